/*
 * Attaches and detaches the guide views as the pager asks. Only the last page gets a click
 * handler, which calls goHome to end the guide.
 */
package com.cydeto.freshfruit.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.MainActivity;
import com.cydeto.freshfruit.util.SpUtil;
import com.cydeto.freshfruit.util.Util;

import java.util.List;

/**
 * The first-run guide pages. The last page's start button marks the guide as seen
 * (app_is_first_in = "false", read by LaunchActivity) and opens MainActivity.
 */
public class LancherAdapter extends PagerAdapter {
	private List<View> views;
	private Activity activity;

	public LancherAdapter(List<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null view list counts as zero pages rather than throwing.
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view, 0);
		// Only the last page is searched for a start view. If it has none, no handler is set and
		// this adapter offers no way out of the guide.
		if (position == views.size() - 1) {
			View start = view.findViewById(R.id.start);
			if (start != null) {
				start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goHome();
					}
				});
			}
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	private void goHome() {
		// The flag is written before leaving. finish then removes the guide activity, so Back from
		// MainActivity does not return to it.
		SpUtil.getInstance(activity).setString("app_is_first_in", "false");
		Util.startActivity(activity, MainActivity.class, null);
		activity.finish();
	}
}
