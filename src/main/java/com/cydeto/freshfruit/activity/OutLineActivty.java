package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.BaseActivity;
import com.cydeto.freshfruit.util.Util;

/**
 * Shown when the same account logged in on another device (BaseActivity, IM status 4111): the
 * user is already logged out here; the button leads to LoginActivity.
 */
public class OutLineActivty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_out_line);
		findViewById(R.id.relogin_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.relogin_btn) {
			// This screen finishes after opening login, so Back from LoginActivity does not return
			// here.
			Util.startActivity(mContext, LoginActivity.class, null);
			finish();
		}
	}
}
