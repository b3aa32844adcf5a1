/*
 * Hosts three fragments for goods on sale, goods taken off sale and goods that failed review, and
 * switches them in one container as their radio buttons are checked. Each fragment is created once
 * with the activity and receives the activity's intent extras as its arguments before any of them
 * is shown. Checking selling at the end of onCreate fires its listener, so the on-sale fragment is
 * the first one displayed. The back button finishes the activity, and getGoodsOffSale posts the
 * user token to the off-sale endpoint and toasts the server message when the request does not
 * succeed.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleNoActivity;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.fragment.NotPassFragment;
import com.cydeto.freshfruit.fragment.OffSellFragment;
import com.cydeto.freshfruit.fragment.SellingFragment;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水果管理
 */
public class FruitManagerActivity extends CommonTitleNoActivity {
	private ImageView backButton;
	private RadioButton selling;
	private RadioButton off;
	private RadioButton notPass;

	/**
	 * All three fragments are handed to switchFragment with this same container id.
	 */
	private static final int contentId = R.id.fragment_fruit_content;
	private SellingFragment mSellingFragment = new SellingFragment();
	private OffSellFragment mOffSellFragment = new OffSellFragment();
	private NotPassFragment mNotPassFragment = new NotPassFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fruit_manage);

		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		selling = (RadioButton) findViewById(R.id.selling);
		off = (RadioButton) findViewById(R.id.off);
		notPass = (RadioButton) findViewById(R.id.not_pass);
		// Arguments can only be set before a fragment is attached, so these calls come before
		// selling.setChecked(true) below triggers the first switch.
		mSellingFragment.setArguments(getIntent().getExtras());
		mOffSellFragment.setArguments(getIntent().getExtras());
		mNotPassFragment.setArguments(getIntent().getExtras());
		selling.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A checked button turns theme red and an unchecked one turns white, so the label
				// colour marks the active tab.
				if (isChecked) {
					switchFragment(contentId, mSellingFragment);
					selling.setTextColor(getResources().getColor(R.color.red_theme));
				} else {
					selling.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					switchFragment(contentId, mOffSellFragment);
					off.setTextColor(getResources().getColor(R.color.red_theme));
				} else {
					off.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		notPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					switchFragment(contentId, mNotPassFragment);
					notPass.setTextColor(getResources().getColor(R.color.red_theme));
				} else {
					notPass.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		// This runs after all three listeners are attached; checking the button earlier would show
		// no fragment.
		selling.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/** 请求水果下架接口，失败时提示返回的信息 */
	private void getGoodsOffSale() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GOODS_OFFSALE, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				JSONObject respone;
				try {
					respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					// optString turns a boolean true into the string "true", so this matches
					// whether the server sends succ as a boolean or as text; a missing succ counts
					// as failure.
					if (!"true".equals(succ)) {
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					// A malformed body is only logged, and the user sees no message.
					e.printStackTrace();
				}
			}

			// Network failures are left silent.
			@Override
			public void onFailed(String error) {
			}
		});
	}
}
