/*
 * Shows the static fragment_guo_hui layout and attaches no data or listeners.
 */
package com.cydeto.freshfruit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.BaseFragment;

public class GuoHuiFragment extends BaseFragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the view is attached only when the fragment manager adds it.
		View view=View.inflate(mContext, R.layout.fragment_guo_hui, null);
		return view;
	}
}
