/*
 * Shows a splash screen for DELAY ms and then moves on once: to the guide when the stored
 * app_is_first_in flag is empty or "true", otherwise to the main screen. The wait is done with a
 * delayed mHandler message whose what code picks the target.
 */
package com.cydeto.freshfruit.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleNoActivity;
import com.cydeto.freshfruit.util.ActivityManager;
import com.cydeto.freshfruit.util.SpUtil;
import com.cydeto.freshfruit.util.Util;

public class LaunchActivity extends CommonTitleNoActivity {
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	private static final int DELAY = 2000;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 界面的创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		init();
	}

	/**
	 * 初始化方法
	 */
	private void init() {
		/**
		 * 判断是否是第一次进入程序
		 */
		String isFirstIn = SpUtil.getInstance(mContext).getString("app_is_first_in");
		
		// An unset flag reads as empty and is treated the same as "true", so the guide is shown.
		if (TextUtils.isEmpty(isFirstIn) || "true".equals(isFirstIn)) {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, DELAY);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_HOME, DELAY);
		}
	}

	/**
	 * 跳转到主界面
	 */
	private void goHome() {
		// The next screen starts only while ActivityManager still lists this activity. finish()
		// runs in both cases, so the splash leaves the back stack once the delay ends.
		if (ActivityManager.getInstance().containActivity(this)) {
			Util.startActivity(mContext, MainActivity.class, null);
		}
		finish();
	}

	/**
	 * 跳转到引导界面
	 */
	private void goGuide() {
		if (ActivityManager.getInstance().containActivity(this)) {
			Util.startActivity(this, GuideActivity.class, null);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		
	}

}
