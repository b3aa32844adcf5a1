/*
 * Pages through the caller's ImageViews using the View-container overloads of instantiateItem and
 * destroyItem. Each overload casts the container to ViewGroup to add or remove a page.
 */
package com.cydeto.freshfruit.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The picture pager of the fruit detail page: one page per goods picture.
 */
public class FruitDetailViewPagerAdapter extends PagerAdapter {
	private List<ImageView> views;

	public FruitDetailViewPagerAdapter(List<ImageView> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewGroup) container).addView(views.get(position));
		// Returns the view itself as the page key, which is what isViewFromObject compares
		// against.
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}
}
