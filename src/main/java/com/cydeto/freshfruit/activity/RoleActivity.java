/*
 * Reads the "role" string extra and places the matching dashboard fragment into the role_fl
 * container through the base class's switchFragment.
 */
package com.cydeto.freshfruit.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.BaseActivity;
import com.cydeto.freshfruit.fragment.RecommendHomeFragment;
import com.cydeto.freshfruit.fragment.role.DIYFragment;
import com.cydeto.freshfruit.fragment.role.DietitianFragment;
import com.cydeto.freshfruit.fragment.role.RetailerFragment;

/**
 * Host for the fragment-only dashboards: String extra "role" = "diy", "retailer", "dietitian"
 * or "recommend" picks the fragment shown.
 */
public class RoleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_role);
		String role = getIntent().getStringExtra("role");
		Fragment fragment;
		// The string is compared with equals on the constant side, so a missing extra (null)
		// causes no error and, like any unknown value, falls to RecommendHomeFragment.
		if ("diy".equals(role)) {
			fragment = new DIYFragment();
		} else if ("retailer".equals(role)) {
			fragment = new RetailerFragment();
		} else if ("dietitian".equals(role)) {
			fragment = new DietitianFragment();
		} else {
			fragment = new RecommendHomeFragment();
		}
		switchFragment(R.id.role_fl, fragment);
	}
}
