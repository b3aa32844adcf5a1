/*
 * Shows the about screen. It sets the layout and title, then fills the version label from the
 * app's version name and code.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.util.Util;

public class AboutActivity extends CommonTitleYesActivity {
	private TextView versionNumTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitleText("关于青禾坊");

		versionNumTV = (TextView) this.findViewById(R.id.version_num_tv);
		// The label is the name, two spaces, "V", the version name, an underscore and the version
		// code, so name 1.2 with code 5 gives "  V1.2_5" after the name.
		versionNumTV.setText("青禾坊" + "  V" + Util.getAppVersionName(mContext)
				+ "_" + Util.getAppVersionCode(mContext));

	}
}
