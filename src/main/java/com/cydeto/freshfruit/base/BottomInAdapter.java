/*
 * Wraps an integer ArrayAdapter in a bottom swing-in animation with a 200 ms initial delay and
 * attaches it to the ListView. It then fills the adapter with 0 to size-1, giving size rows.
 */
package com.cydeto.freshfruit.base;

import android.widget.ListView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

public class BottomInAdapter extends SwingBottomInAnimationAdapter {

	public BottomInAdapter(ArrayAdapter<Integer> adapter, ListView listview, int size) {
		super(adapter);
		setAbsListView(listview);
		getViewAnimator().setInitialDelayMillis(200);
		listview.setAdapter(this);
		for (int i = 0; i < size; i++) {
			adapter.add(i);
		}
	}
}
