/*
 * Shows the fruit presale screen with its layout and title; onClick accepts clicks but does
 * nothing with them.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;

/**
 * 鲜果预售
 */
public class PresaleActivity extends CommonTitleYesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_presale);
		setTitleText("鲜果预售");
	}

	@Override
	public void onClick(View v) {

	}

}
