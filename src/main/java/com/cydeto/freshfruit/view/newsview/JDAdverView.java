/*
 * Shows one row view and rebinds it to each adapter item in turn on a repeating timer. setAdapter
 * replaces the row and binds item 0. start posts mNext, which binds the next item, slides the row
 * up from one view-height below, and reposts itself every mGap ms. mRunning keeps the timer from
 * being posted twice, and detaching from the window stops it.
 */
package com.cydeto.freshfruit.view.newsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cydeto.freshfruit.R;

/**
 * The home news ticker: shows one headline at a time; every gap ms the next one slides in from
 * below (attrs gap and animDuration, in ms).
 */
public class JDAdverView extends LinearLayout {
	private JDViewAdapter mAdapter;
	private View mItemView;
	private int mPosition;
	private int mGap;
	private int mAnimDuration;
	private boolean mRunning;

	public JDAdverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JDAdverView);
		mGap = a.getInteger(R.styleable.JDAdverView_gap, 3000);
		mAnimDuration = a.getInteger(R.styleable.JDAdverView_animDuration, 500);
		a.recycle();
	}

	public void setAdapter(JDViewAdapter adapter) {
		boolean wasRunning = mRunning;
		removeCallbacks(mNext);
		mRunning = false;
		mAdapter = adapter;
		mPosition = 0;
		removeAllViews();
		if (adapter.getCount() > 0) {
			mItemView = adapter.getView(this);
			adapter.setItem(mItemView, adapter.getItem(0));
			addView(mItemView);
		}
		if (wasRunning) {
			start();
		}
	}

	public void start() {
		// With one item or none there is nothing to rotate, so the timer is not started.
		if (!mRunning && mAdapter != null && mAdapter.getCount() > 1) {
			mRunning = true;
			postDelayed(mNext, mGap);
		}
	}

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			// Wraps back to 0 after the last item; with 3 items the positions run 1, 2, 0, 1.
			mPosition = (mPosition + 1) % mAdapter.getCount();
			mAdapter.setItem(mItemView, mAdapter.getItem(mPosition));
			mItemView.setTranslationY(getHeight());
			mItemView.animate().translationY(0).setDuration(mAnimDuration);
			postDelayed(this, mGap);
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mNext);
		mRunning = false;
	}
}
