/*
 * Hosts three product-detail tabs (pictures, properties and cultivation), each backed by a child
 * fragment built in onCreateView with the same goodsId from this fragment's arguments. A tab tap
 * resets all three labels to the unselected look, swaps the tapped tab's fragment into
 * R.id.content through switchFragment and then highlights that label. initView does the same for
 * the pictures tab. It must run after onCreateView, since it uses the labels and child fragments
 * created there.
 */
package com.cydeto.freshfruit.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.BaseFragment;

/**
 * 水果详情--Fragment切换
 */
@SuppressLint("SetJavaScriptEnabled")
public class FruitDetailFragment2 extends BaseFragment {

	private String goodsId;
	private TextView property,pics,cultrue;
	/**
	 * Opaque red and opaque black in ARGB, for the selected and unselected tab labels.
	 */
	final int SELECT_TEXT_COLOR = 0xffff0000;
	final int UNSELECT_TEXT_COLOR =  0xff000000;
	/**
	 * Sizes are in sp; the selected label grows from 10 to 14.
	 */
	final float SELECT_TEXT_SIZE = 14;
	final float UNSELECT_TEXT_SIZE = 10;

	private FruitPropertyFragment fruitPropertyFragment;
	private FruitDetailPicFragment fruitDetailPicFragment;
	private FruitCultureFragment fruitCultureFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_fruit_detail2, null);
		goodsId = getArguments().getString("goodsId");

		// New child fragments are made each time the view is built, and each receives goodsId
		// through its arguments.
		fruitPropertyFragment = new FruitPropertyFragment(goodsId);
		fruitDetailPicFragment = new FruitDetailPicFragment(goodsId);
		fruitCultureFragment = new FruitCultureFragment(goodsId);
		property = (TextView) rootView.findViewById(R.id.property);
		pics = (TextView) rootView.findViewById(R.id.pics);
		cultrue = (TextView) rootView.findViewById(R.id.cultrue);
		// Taps on the three labels come to onClick below, which tells them apart by view id.
		property.setOnClickListener(this);
		pics.setOnClickListener(this);
		cultrue.setOnClickListener(this);
		// R.id.content stays empty until initView runs or a tab is tapped.
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pics:
			// Resetting first leaves only the tapped label highlighted.
			initTextView();
			switchFragment(R.id.content, fruitDetailPicFragment);
			pics.setTextColor(SELECT_TEXT_COLOR);
			pics.setTextSize(TypedValue.COMPLEX_UNIT_SP,SELECT_TEXT_SIZE);
			break;
		case R.id.property:
			initTextView();
			switchFragment(R.id.content, fruitPropertyFragment);
			property.setTextColor(SELECT_TEXT_COLOR);
			property.setTextSize(TypedValue.COMPLEX_UNIT_SP,SELECT_TEXT_SIZE);
			break;
		case R.id.cultrue:
			initTextView();
			switchFragment(R.id.content, fruitCultureFragment);
			cultrue.setTextColor(SELECT_TEXT_COLOR);
			cultrue.setTextSize(TypedValue.COMPLEX_UNIT_SP,SELECT_TEXT_SIZE);
			break;
		}
	}

	/**
	 * Puts all three labels back to black at 10sp before one of them is highlighted.
	 */
	private void initTextView() {
		property.setTextColor(UNSELECT_TEXT_COLOR);
		pics.setTextColor(UNSELECT_TEXT_COLOR);
		cultrue.setTextColor(UNSELECT_TEXT_COLOR);
		property.setTextSize(TypedValue.COMPLEX_UNIT_SP,UNSELECT_TEXT_SIZE);
		pics.setTextSize(TypedValue.COMPLEX_UNIT_SP,UNSELECT_TEXT_SIZE);
		cultrue.setTextSize(TypedValue.COMPLEX_UNIT_SP,UNSELECT_TEXT_SIZE);
	}

	public void initView() {
		initTextView();
		switchFragment(R.id.content,fruitDetailPicFragment);
		pics.setTextColor(SELECT_TEXT_COLOR);
		pics.setTextSize(TypedValue.COMPLEX_UNIT_SP, SELECT_TEXT_SIZE);
	}
}
