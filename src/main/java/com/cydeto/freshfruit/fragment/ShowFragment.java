/*
 * Hosts three child fragments behind three radio buttons and swaps one into fragment_show_content
 * when its button becomes checked. Each button's listener both switches content through the
 * inherited switchFragment and recolors its own text: red_theme when checked, white when
 * unchecked. The three fragments are created once with this fragment and reused on every switch.
 * Checking showKu at the end makes GuoKuFragment the first page shown.
 */
package com.cydeto.freshfruit.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.BaseFragment;

public class ShowFragment extends BaseFragment {
	/**
	 * Created at construction, so every switch to a tab passes the same instance rather than a new
	 * one.
	 */
	private Fragment mShowHuiFragment = new GuoHuiFragment();
	private Fragment mShowKuFragment = new GuoKuFragment();
	private Fragment mShowMinFragment  = new GuoMiFragment();
	
	
	private RadioButton showHui, showKu, showMin;
	private static final int contentId = R.id.fragment_show_content;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.fragment_show, null);

		showKu = (RadioButton) view.findViewById(R.id.show_ku);
		showHui = (RadioButton) view.findViewById(R.id.show_hui);
		showMin = (RadioButton) view.findViewById(R.id.show_min);

		showKu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					switchFragment(contentId, mShowKuFragment);
					showKu.setTextColor(getActivity().getResources().getColor(R.color.red_theme));
				}else {
					showKu.setTextColor(getActivity().getResources().getColor(R.color.white));
				}
			}
		});
		
		showHui.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					switchFragment(contentId, mShowHuiFragment);
					showHui.setTextColor(getActivity().getResources().getColor(R.color.red_theme));
				}else {
					showHui.setTextColor(getActivity().getResources().getColor(R.color.white));
				}
			}
		});
		
		showMin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					switchFragment(contentId, mShowMinFragment);
					showMin.setTextColor(getActivity().getResources().getColor(R.color.red_theme));
				}else {
					showMin.setTextColor(getActivity().getResources().getColor(R.color.white));
				}
			}
		});

		// Must come after the listeners are set, because it fires showKu's listener, which loads
		// the initial fragment and colors its text.
		showKu.setChecked(true);
		return view;
	}
}
