/*
 * Shows a swipeable guide of three pages in a ViewPager. initViews inflates the pages once and
 * passes them, together with this activity, to LancherAdapter.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.LancherAdapter;
import com.cydeto.freshfruit.base.CommonTitleNoActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends CommonTitleNoActivity{
	private ViewPager vp;
	private List<View> views;
	private LancherAdapter vpAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		initViews();
	}
	
	private void initViews() {
		views = new ArrayList<View>();
		views.add(View.inflate(mContext, R.layout.start_1, null));	
		views.add(View.inflate(mContext, R.layout.start_2, null));
		views.add(View.inflate(mContext, R.layout.start_3, null));
		
		vpAdapter = new LancherAdapter(views, this);
		vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(vpAdapter);

	}
}
