package com.cydeto.freshfruit.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * The set-meal pager of FoodMatchView: pages swipe as usual, and a plain tap (no drag) is handed
 * to the nearest clickable parent, so the meal view's click opens the shown set meal.
 */
public class MyViewPager extends ViewPager {
	private float downX, downY;
	private int touchSlop;

	public MyViewPager(Context context) {
		this(context, null);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
			for (ViewParent p = getParent(); p instanceof View; p = p.getParent()) {
				if (((View) p).isClickable()) {
					((View) p).performClick();
					break;
				}
			}
		}
		return super.onTouchEvent(ev);
	}
}
