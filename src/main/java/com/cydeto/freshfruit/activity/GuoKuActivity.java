package com.cydeto.freshfruit.activity;

import android.os.Bundle;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.fragment.ShowFragment;

/**
 * 果库: hosts ShowFragment, whose tabs show the fruit library (classes and flavours), 果汇 and 果秘.
 */
public class GuoKuActivity extends CommonTitleYesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guo_ku);
		setTitleText("果库");
		// The fragment fills guo_ku_content, while the title bar stays with this activity.
		switchFragment(R.id.guo_ku_content, new ShowFragment());
	}
}
