/*
 * Inflates the fragment_guo_mi layout and returns it; the title TextView is looked up, but nothing
 * in it is changed.
 */
package com.cydeto.freshfruit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.BaseFragment;

public class GuoMiFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(mContext,R.layout.fragment_guo_mi,null);
		TextView textView = (TextView)view.findViewById(R.id.title_text);
		return view;
	}
}
