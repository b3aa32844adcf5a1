/*
 * Shows one food beside a pager of matching set meals: the food's picture and name, one page per
 * set meal, and the reason text and id of the set meal on screen. setData builds the pages and
 * starts a handler loop that moves to the next page every three seconds and wraps to the first.
 * Swipes and automatic moves both pass through onPageSelected, which keeps position, reason and id
 * in step. Attaching restarts the loop from the current page; detaching stops it.
 */
package com.cydeto.freshfruit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.fragment.FoodMatchFragment;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class FoodMatchView extends LinearLayout {

	private static final long TIME = 3000;

	private Context context;

	private View view;

	private TextView foodType;

	private FoodOrSetmealView foodView;

	private MyViewPager matchViewPager;

	private ArrayList<FoodOrSetmealView> setmealViews = new ArrayList<FoodOrSetmealView>();

	private TextView foodReason;

	/**
	 * 当前所选套餐ID
	 */
	private String currentSetmealId = "";

	/**
	 * Each message shows page msg.what and queues the next. Changing the page runs onPageSelected,
	 * which sets currentPosition to it before the increment here; with three set meals the queued
	 * pages go 0, 1, 2, 0.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			matchViewPager.setCurrentItem(msg.what);
			currentPosition++;
			if (currentPosition > setmealViews.size() - 1) {
				currentPosition = 0;
			}
			Message m = new Message();
			m.what = currentPosition;
			this.sendMessageDelayed(m, TIME);
		};
	};

	private int currentPosition = 0;

	public FoodMatchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		view = inflate(context, R.layout.view_food_match, this);
		foodType = (TextView) view.findViewById(R.id.food_type);
		foodView = (FoodOrSetmealView) view.findViewById(R.id.food);
		// The food view and the pager are both made square, half the window width wide.
		int w = Util.getWindowWidth(context) / 2;
		matchViewPager = (MyViewPager) view.findViewById(R.id.match);
		Util.setViewWH(context, foodView, w, w);
		Util.setViewWH(context, matchViewPager, w, w);
		foodReason = (TextView) view.findViewById(R.id.food_reason);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FoodMatchView);
		// Index 0 of the FoodMatchView styleable sets the food type label; an empty or missing
		// value keeps the layout's own text.
		String foodTypeStr = typedArray.getString(0);
		if (!TextUtils.isEmpty(foodTypeStr)) {
			foodType.setText(foodTypeStr);
		}
		typedArray.recycle();
	}

	public FoodOrSetmealView getFoodView() {
		return foodView;
	}

	public void setData(FoodMatchFragment.Food food) {
		// Removes every queued advance, so only the new cycle runs.
		handler.removeCallbacksAndMessages(null);
		foodView.setPic(food.pic);
		foodView.setName(food.foodName);
		// setmealList must not be null. A fresh list is built so the new adapter sees only this
		// food's set meals.
		setmealViews = new ArrayList<FoodOrSetmealView>();
		final ArrayList<FoodMatchFragment.FoodSetmeal> setmealList = food.setmealList;
		for (int i = 0; i < setmealList.size(); i++) {
			FoodOrSetmealView foodOrSetmealView = new FoodOrSetmealView(context);
			foodOrSetmealView.setPic(setmealList.get(i).setmealPic);
			foodOrSetmealView.setName(setmealList.get(i).setmealName);
			foodOrSetmealView.setMealId(setmealList.get(i).id);
			setmealViews.add(foodOrSetmealView);
		}
		matchViewPager.setAdapter(new Adapter());
		matchViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				foodReason.setText("推荐理由：" + setmealList.get(position).foodReason);
				currentSetmealId = setmealList.get(position).id;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// With no set meals, the reason text and id keep their earlier values and no loop starts.
		if (setmealList.size() != 0) {
			foodReason.setText("推荐理由：" + setmealList.get(0).foodReason);
			currentSetmealId = setmealList.get(0).id;
			Message m = new Message();
			m.what = 0;
			handler.sendMessageDelayed(m, TIME);
		}

	}

	public String getCurrentSetmealId() {
		return currentSetmealId;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Pending messages are cleared first so reattaching never runs two loops at once.
		handler.removeCallbacksAndMessages(null);
		if (setmealViews.size() != 0) {
			Message m = new Message();
			m.what = currentPosition;
			handler.sendMessageDelayed(m, TIME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	class Adapter extends PagerAdapter {

		@Override
		public int getCount() {
			return setmealViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			FoodOrSetmealView foodOrSetmealView = setmealViews.get(position);
			ViewParent vp = foodOrSetmealView.getParent();
			// A view can have only one parent, and destroyItem leaves pages in the pager, so a
			// page is detached from wherever it sits before it is added again.
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(foodOrSetmealView);
			}
			((ViewPager) container).addView(foodOrSetmealView);
			return foodOrSetmealView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}
	}
}
