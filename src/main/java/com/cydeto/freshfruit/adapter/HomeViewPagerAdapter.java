package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cydeto.freshfruit.view.HImageView;

import java.util.ArrayList;

/**
 * The home banner pager: endless, page n shows banner n % size, so HomeFragment's auto scroll
 * (starting at 5000 and counting up) keeps going round.
 */
public class HomeViewPagerAdapter extends PagerAdapter {
	private ArrayList<HImageView> views;

	public HomeViewPagerAdapter(Context context, ArrayList<HImageView> views) {
		this.views = views;
		// Two banners would have the pager's three live pages share a view: each gets a twin.
		if (views.size() == 2) {
			for (int i = 0; i < 2; i++) {
				HImageView twin = new HImageView(context);
				twin.setData(views.get(i).getData());
				views.add(twin);
			}
		}
	}

	@Override
	public int getCount() {
		return views.size() < 2 ? views.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		HImageView view = views.get(position % views.size());
		// With few banners one view serves several positions: move it to the new one.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		((ViewGroup) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Kept in place: the same view may already serve a neighbouring position.
	}
}
