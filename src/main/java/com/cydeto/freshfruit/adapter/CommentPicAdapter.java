/*
 * Pages through a prepared list of ImageViews. instantiateItem attaches the view for a position to
 * the pager and returns that view as the page key, and destroyItem detaches it again.
 */
package com.cydeto.freshfruit.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 评价图片浏览：每页是给定的一张 ImageView
 */
public class CommentPicAdapter extends PagerAdapter {
	private List<ImageView> imageViews;

	public CommentPicAdapter(List<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This matches because instantiateItem uses the page view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = imageViews.get(position);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
