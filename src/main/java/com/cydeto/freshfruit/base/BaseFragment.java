package com.cydeto.freshfruit.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.View;

/**
 * Base for the app's fragments: mContext is the host activity (set on attach), and
 * switchFragment shows one child fragment in a container, hiding the one shown before.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
	protected Context mContext;
	protected Fragment currentFragment;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext is null until onAttach runs.
		mContext = activity;
	}

	/**
	 * Child fragments are added once and then only hidden/shown, like BaseActivity.switchFragment.
	 */
	public void switchFragment(int containerId, Fragment target) {
		// Choosing the fragment already shown does nothing and commits no transaction.
		if (currentFragment != target) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			// Adding an already added fragment throws, so it is only shown again.
			if (target.isAdded()) {
				transaction.show(target);
			} else {
				transaction.add(containerId, target);
			}
			if (null != currentFragment) {
				transaction.hide(currentFragment);
			}
			transaction.commit();
			// This is updated at commit time, while the transaction itself runs later.
			currentFragment = target;
		}
	}

	@Override
	public void onClick(View v) {
	}
}
