/*
 * Common base for the app's activities. On creation it registers the activity with
 * ActivityManager, removes the title bar and configures the push agent. For a logged-in user it
 * also opens an AVIM messaging client under the user id and installs handlers for offline events
 * and incoming messages. Subclasses override onClientLogin to receive the result of opening the
 * client, and call switchFragment to show one fragment at a time in a container. onDestroy
 * unregisters the activity and clears the camera capture directory, while onResume and onPause
 * report to MobclickAgent.
 */
package com.cydeto.freshfruit.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.MainActivity;
import com.cydeto.freshfruit.activity.OutLineActivty;
import com.cydeto.freshfruit.push.CustomMessageHandler;
import com.cydeto.freshfruit.push.PushMessageHandler;
import com.cydeto.freshfruit.util.ActivityManager;
import com.cydeto.freshfruit.util.Config;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseActivity extends Activity implements View.OnClickListener {
	protected Context mContext;
	private AVIMClient client;
	protected Fragment currentFragment;
	private PushAgent mPushAgent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		getWindow().setWindowAnimations(R.style.activity_anim);

		ActivityManager.getInstance().add(this);

		// requestWindowFeature has to run before any setContentView, so subclasses must call
		// super.onCreate before setting their layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		PushAgent mPushAgent = PushAgent.getInstance(mContext);
		// Push notifications are set to play no sound, lights or vibration, and the display count
		// is set to 10.
		mPushAgent.setNotificationPlaySound(0);
		mPushAgent.setNotificationPlayLights(0);
		mPushAgent.setNotificationPlayVibrate(0);
		mPushAgent.setDisplayNotificationNumber(10);
		mPushAgent.setMessageHandler(new PushMessageHandler());

		// Messaging and the push alias are set up only for a logged-in user. Otherwise client
		// stays null and onClientLogin is never called.
		if (User.getInstance(mContext).isLogin()) {

			mPushAgent.setAlias(User.getInstance(mContext).getUserId(), "gaozhen_user_id");
			client = AVIMClient.getInstance(User.getInstance(mContext).getUserId(), "Mobile");
			AVIMClient.setMessageQueryCacheEnable(false);
			// open finishes asynchronously, and its callback hands the client and any error to
			// onClientLogin.
			client.open(new AVIMClientCallback() {

				@Override
				public void done(AVIMClient avimClient, AVIMException e) {
					onClientLogin(avimClient, e);
				}

			});
			// The connection resume and pause events are ignored; only the offline status below is
			// acted on.
			AVIMClient.setClientEventHandler(new AVIMClientEventHandler() {
				@Override
				public void onConnectionResume(AVIMClient avimClient) {

				}

				@Override
				public void onConnectionPaused(AVIMClient avimClient) {

				}

				@Override
				public void onClientOffline(AVIMClient client, int status) {
					// 4111: the same user logged in on another device
					if (status == 4111) {
						// Logout runs before the offline screen is started, so that screen opens
						// with the user already signed out.
						Util.logout(mContext);
						ActivityManager.getInstance().finishAll(MainActivity.class);
						Util.startActivity(mContext, OutLineActivty.class, null);
					}
				}

			});
			AVIMMessageManager.registerDefaultMessageHandler(new CustomMessageHandler(getApplicationContext()));
		}

		if (Config.isDebug == 0) {
			NotificationToast.toast(mContext, "内部测试版");
		}
	}

    /**
     * Hook invoked from the open callback; empty here. A non-null e carries the failure from
     * opening the client.
     */
    protected void onClientLogin(AVIMClient client, AVIMException e) {

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().remove(this);
		Util.clearCameraCaptureDir(this);
	}

	/**
	 * Shows target in container and hides the current fragment. Target is added only on first use
	 * and shown on later switches, so its state is kept. Switching A to B to A adds A, adds B and
	 * hides A, then shows A and hides B. Passing the fragment that is already current does
	 * nothing. target must not be null.
	 */
	public void switchFragment(int container, Fragment target) {
		if (currentFragment != target) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			if (target.isAdded()) {
				transaction.show(target);
			} else {
				transaction.add(container, target);
			}
			if (null != currentFragment) {
				transaction.hide(currentFragment);
			}
			transaction.commit();
			currentFragment = target;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Empty default; subclasses that register this activity as a click listener override it.
	 */
	@Override
	public void onClick(View v) {
	}


}
