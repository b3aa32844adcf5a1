/*
 * Shows the food-safety certification menu. Each of its three entries opens its own activity
 * through Util.startActivity, with no extras.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.util.Util;

public class SafeActivity extends CommonTitleYesActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_safe);

		setTitleText("食品安全认证");

		// 有机
		findViewById(R.id.youji).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null bundle means the opened page receives no arguments.
				Util.startActivity(mContext, YouJiActivity.class, null);
			}
		});

		// 绿色
		findViewById(R.id.lvse).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.startActivity(mContext, LvseActivity.class, null);
			}
		});

		// 无公害
		findViewById(R.id.wugonghai).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.startActivity(mContext, WuGongHaiActivity.class, null);
			}
		});

	}
}
