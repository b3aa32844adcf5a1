package com.cydeto.freshfruit.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of one multi-step flow (the body-type test), so the last step can close them together.
 */
public class ActivityStack {
	private static ActivityStack instance;
	private List<Activity> activities = new ArrayList<Activity>();

	private ActivityStack() {
	}

	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void add(Activity activity) {
		// A screen already held is not added twice, so finishAll finishes each screen once.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every screen of the flow and forgets them. */
	public void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is cleared after the loop, not inside it, so it is never changed while being
		// iterated.
		activities.clear();
	}
}
