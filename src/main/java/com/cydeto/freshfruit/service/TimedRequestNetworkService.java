package com.cydeto.freshfruit.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.db.bean.Message;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DBUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Background requests on a timer, (re)started by MainActivity, the time-tick/screen and SD
 * receivers and the push/IM handlers. Every INTERVAL (and on a start once INTERVAL has passed):
 * new platform headlines become unread system messages in the local message table (read by
 * MessageListActivity), and a logged-in user's role verify states are refreshed.
 */
public class TimedRequestNetworkService extends Service {
	/**
	 * 5 * 60 * 1000 = 300000 ms.
	 */
	public static final long INTERVAL = 5 * 60 * 1000;

	/**
	 * Created when the service is constructed, on the main thread, so the loop and the network
	 * callbacks run there.
	 */
	private Handler handler = new Handler();
	private long lastRequest;
	private Runnable loop = new Runnable() {
		@Override
		public void run() {
			request();
			// The next run is scheduled without waiting for this run's replies.
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The first request goes out at once.
		handler.post(loop);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A lastRequest of 0 means the first run is still pending, so nothing more is posted. A
		// start within INTERVAL keeps the current schedule. A later start, for example after deep
		// sleep stalled the uptime-based delay, runs at once and restarts the timer.
		if (lastRequest != 0 && System.currentTimeMillis() - lastRequest >= INTERVAL) {
			// Removing before posting keeps a single loop running.
			handler.removeCallbacks(loop);
			handler.post(loop);
		}
		// START_STICKY lets the system recreate the service after it is killed; onCreate then
		// starts the loop again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Stops the loop, so nothing is posted after destroy.
		handler.removeCallbacks(loop);
		super.onDestroy();
	}

	private void request() {
		// Set before sending, so the interval is measured from when the requests went out.
		lastRequest = System.currentTimeMillis();
		getSystemMessages();
		// Login is checked on every run, so logging in or out takes effect at the next run.
		if (User.getInstance(this).isLogin()) {
			getVerifyStatus();
		}
	}

	/** The latest platform headlines; those not stored yet are added as unread system messages. */
	private void getSystemMessages() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Only page 1, five headlines, is fetched on each run.
		params.put("pageSize", "5");
		params.put("pageNo", "1");
		NetUtil.send(this, Constant.URL.Api.GET_SPOTLIGHTS, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					JSONArray news = respone.optJSONArray("obj");
					// succ is compared as text, so only the exact string "true" counts.
					if (!"true".equals(respone.optString("succ")) || news == null) {
						return;
					}
					DBUtil db = DBUtil.getInstance(TimedRequestNetworkService.this);
					ArrayList<Message> stored = db.getAllMessage(Constant.MsgType.SysMsg);
					// All messages of one run share one timestamp: the time they were fetched, not
					// when they were published.
					String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
					// oldest first, so the newest headline gets the highest id
					for (int i = news.length() - 1; i >= 0; i--) {
						String title = news.getJSONObject(i).optString("title");
						// Titles are the only key: a headline is skipped when any stored system
						// message has the same title.
						if (TextUtils.isEmpty(title) || contains(stored, title)) {
							continue;
						}
						Message msg = new Message();
						msg.setTitle(title);
						// The response gives only a title, so intro and detail repeat it.
						msg.setIntro(title);
						msg.setDetail(title);
						msg.setTime(now);
						msg.setMsgType(Constant.MsgType.SysMsg);
						msg.setHasRead(Constant.MsgReadFlag.NotRead);
						db.insertMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
			}
		});
	}

	private static boolean contains(ArrayList<Message> messages, String title) {
		for (Message m : messages) {
			if (title.equals(m.getTitle())) {
				return true;
			}
		}
		return false;
	}

	/** The user's role verify states, saved as PushMessageHandler saves pushed ones. */
	private void getVerifyStatus() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The token is read when the request is sent, so it is the one current at that run.
		params.put("token", User.getInstance(this).getToken());
		NetUtil.send(this, Constant.URL.Api.GET_USER_VERIFY_STATUS, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					JSONObject obj = respone.optJSONObject("obj");
					if (!"true".equals(respone.optString("succ")) || obj == null) {
						return;
					}
					User user = User.getInstance(TimedRequestNetworkService.this);
					// A state missing from the reply is saved as "-1" by state().
					user.saveRealNameVerifyState(state(obj, "realNameVerifyStatus"));
					user.saveFarmerVerifyState(state(obj, "farmerVerifyStatus"));
					user.saveDieticianVerifyState(state(obj, "dieticianVerifyStatus"));
					user.saveDIYVerifyState(state(obj, "diyVerifyStatus"));
					user.saveRetailerVerifyState(state(obj, "retailerVerifyStatus"));
					user.saveCourierVerifyState(state(obj, "courierVerifyStatus"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
			}
		});
	}

	/** an empty state counts as "-1" (none), as MeFragment reads it */
	private static String state(JSONObject obj, String key) {
		String s = obj.optString(key);
		// optString gives "" for a missing key, which maps to "-1" here.
		return TextUtils.isEmpty(s) ? "-1" : s;
	}
}
