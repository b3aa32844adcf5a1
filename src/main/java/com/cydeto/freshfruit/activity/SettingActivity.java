/*
 * Settings screen. One row toggles whether images load over cellular data, stored as the text
 * "true" or "false" under a single preference key; other rows open sharing, the about page and
 * logout. The checkbox only shows the state: taps on its row flip it, and its change listener is
 * what writes the preference.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.SpUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.umeng.message.PushAgent;

public class SettingActivity extends CommonTitleYesActivity {
	private CheckBox  dataTrafficCheckbox;
	private RelativeLayout dataTraffic;
	private RelativeLayout aboutUs;
	private RelativeLayout shareLayout;
	private Button logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		setTitleText("设置");
		
		logout = (Button)findViewById(R.id.exit_button);
		
		shareLayout = (RelativeLayout) findViewById(R.id.share);
		logout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		// The logout button is made visible only for a logged-in user; otherwise it keeps the
		// visibility set in the layout.
		if(User.getInstance(mContext).isLogin()) {
			logout.setVisibility(View.VISIBLE);
		}
		
		dataTraffic = (RelativeLayout)findViewById(R.id.data_traffic);
		dataTrafficCheckbox = (CheckBox)findViewById(R.id.data_traffic_checkbox);
		// The checkbox ignores taps and focus, so the row's onClick branch is the only place that
		// toggles it.
		dataTrafficCheckbox.setClickable(false);
		dataTrafficCheckbox.setFocusable(false);
		dataTrafficCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					SpUtil.getInstance(mContext).setString("cellular_show_img", "true");
				} else {
					SpUtil.getInstance(mContext).setString("cellular_show_img", "false");
				}
			}
		});
		dataTraffic.setOnClickListener(this);
		
		aboutUs = (RelativeLayout) findViewById(R.id.about_us);
		aboutUs.setOnClickListener(this);
		
		// A missing value is treated as "false". The listener is already attached here, so
		// setChecked writes the value back only when it changes the box's state.
		String isShowImg = SpUtil.getInstance(mContext).getString("cellular_show_img");
		if(TextUtils.isEmpty(isShowImg)) {
			isShowImg = "false";
		}
		if(isShowImg.equals("true")) {
			dataTrafficCheckbox.setChecked(true);
		} else {
			dataTrafficCheckbox.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_traffic:
			if(dataTrafficCheckbox.isChecked()) {
				dataTrafficCheckbox.setChecked(false);
			} else {
				dataTrafficCheckbox.setChecked(true);
			}
			break;
		case R.id.share:
			String title = "我发现一个物美价廉的优质水果商城";
			String summary = "果农直供，可口新鲜";
			String imgUrl = Constant.URL.Server.SERVER_LOGO;
			String url = "http://www.shop.example";
			Util.share(mContext, title, summary, url, imgUrl);
			break;
		case R.id.about_us:
			Util.startActivity(mContext, AboutActivity.class, null);
			break;
		case R.id.exit_button:
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the local login, then swaps the push alias: it removes the alias bound to the user
	 * id, binds "-1" under the same alias type, and closes the screen.
	 */
	private void logout() {
		Util.logout(mContext);
		//清空推送的alias
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // deleteAlias is wrapped so that a thrown exception only prints a trace and the
        // replacement alias is still set.
        try {
        	mPushAgent.deleteAlias(User.getInstance(mContext).getUserId(), "gaozhen_user_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
        mPushAgent.setAlias("-1", "gaozhen_user_id");
		finish();
	}
}
