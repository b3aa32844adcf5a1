/*
 * Requests a verification code for an 11-character phone number and then submits the entered code;
 * when the server confirms it, RegisterActivity opens with the phone number and code. Pressing the
 * code button starts a 60-second MyCount countdown and makes the button unclickable until the
 * countdown ends. The flag field guards against starting a second timer. If the server rejects the
 * request, the timer is cancelled and the button reset exactly as onFinish does. onClick copies
 * both inputs into string fields, which getVerifyCode, isValide and submit then read.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码页面
 */
public class VerifyCodeActivity extends CommonTitleYesActivity {

	private TextView next;
	private Button identifying_code_bt;
	private EditText telephone_num, identifying_code_edittext;
	/**
	 * Trimmed input copies, refreshed on every click and read later by the network callbacks.
	 */
	private String Identifying_code_edittext;
	private String Telephone_Num;
	private MyCount mc;
	/**
	 * True while no countdown is running. It turns false when MyCount starts and true again on
	 * onFinish or on a rejected request.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_code);
		setTitleText("获取验证码");

		telephone_num = (EditText) findViewById(R.id.telephone_num);
		identifying_code_edittext = (EditText) findViewById(R.id.identifying_code_edittext);
		identifying_code_bt = (Button) findViewById(R.id.identifying_code_bt);
		identifying_code_bt.setOnClickListener(this);

		next = (TextView) findViewById(R.id.next);
		identifying_code_bt.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Telephone_Num = telephone_num.getText().toString().trim();
		Identifying_code_edittext = identifying_code_edittext.getText().toString().trim();
		switch (v.getId()) {
		case R.id.identifying_code_bt:
			// Only emptiness and a length of exactly 11 characters are checked, not the characters
			// themselves.
			if (!TextUtils.isEmpty(Telephone_Num) && Telephone_Num.length() == 11) {
				if (flag) {
					// 60000 ms in total with a tick every 1000 ms, so the button label counts down
					// in whole seconds.
					mc = new MyCount(60000, 1000);
					mc.start();
					flag = false;
					identifying_code_bt.setClickable(false);
					identifying_code_bt.setTextColor(getResources().getColor(R.color.back_grey));
				}
				getVerifyCode();
			} else {
				NotificationToast.toast(mContext, "手机号码不合法！ ");
			}
			break;
		case R.id.next:
			if (isValide()) {
				// Disabled so repeated taps don't send duplicate submissions; the callbacks
				// re-enable it only when the code is rejected or the request fails.
				next.setEnabled(false);
				submit();
			}
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobilePhone", Telephone_Num);
		params.put("businessClass", "1");
		NetUtil.send(mContext, Constant.URL.Api.GET_VERIFY_CODE, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String msg = respone.optString("msg");
					String succ = respone.optString("succ");
					// optString yields "" for a missing key, so anything but the literal "true",
					// absence included, is treated as rejection.
					if (!"true".equals(succ)) {
						mc.cancel();
						identifying_code_bt.setText("重新获取");
						identifying_code_bt.setClickable(true);
						identifying_code_bt.setTextColor(getResources().getColor(R.color.red_theme));
						flag = true;
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed(String error) {
				// A network failure leaves the countdown running, so the button stays unclickable
				// until onFinish.
				NotificationToast.toast(mContext, "获取失败");
			}
		});
	}

	private boolean isValide() {
		// With the values trimmed in onClick, a field holding only spaces counts as empty here.
		if ("".equals(Telephone_Num) || Telephone_Num == null) {
			NotificationToast.toast(mContext,"手机号码不能为空 ");
			return false;
		}
		if ("".equals(Identifying_code_edittext) || Identifying_code_edittext == null) {
			NotificationToast.toast(mContext, "验证码不能为空 ");
			return false;
		}
		return true;
	}

	private void submit() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("verifyCode", Identifying_code_edittext);
		params.put("mobilePhone", Telephone_Num);
		params.put("businessClass", "1");
		NetUtil.send(mContext, Constant.URL.Api.VERIFY_CODE, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String msg = respone.optString("msg");
					String succ = respone.optString("succ");
					// On confirmation, the entered code and phone number go to RegisterActivity
					// under keys named like the fields.
					if ("true".equals(succ)) {
						finish();
						new Intent(mContext, RegisterActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("Identifying_code_edittext",Identifying_code_edittext);
						bundle.putString("Telephone_Num",Telephone_Num);
						Util.startActivity(mContext, RegisterActivity.class, bundle);
						finish();
					} else {
						NotificationToast.toast(mContext, msg);
						next.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "验证码不正确~~~!");
				next.setEnabled(true);
			}
		});
	}

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the same button state as the rejection path in getVerifyCode, allowing a
			// new request.
			identifying_code_bt.setText("重新获取");
			identifying_code_bt.setClickable(true);
			identifying_code_bt.setTextColor(getResources().getColor(R.color.red_theme));
			flag = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder: 45300 ms remaining shows as 45.
			identifying_code_bt.setText("请等待(" + millisUntilFinished / 1000 + ")秒");
		}

	}
}
