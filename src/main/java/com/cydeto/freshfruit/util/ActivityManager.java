package com.cydeto.freshfruit.util;

import android.app.Activity;

import com.cydeto.freshfruit.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities (BaseActivity adds itself in onCreate, removes itself in onDestroy),
 * oldest first, so screens can be closed together or looked up by class.
 */
public class ActivityManager {
	private static ActivityManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	private ActivityManager() {
	}

	/**
	 * Only creation is synchronized. The list is used from activity lifecycle methods, which run
	 * on the main thread.
	 */
	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void add(Activity activity) {
		// Adding the same activity twice keeps one entry.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	public boolean containActivity(Activity activity) {
		return activities.contains(activity);
	}

	/**
	 * The newest live activity of that class, or null.
	 */
	public Activity getActivity(Class<?> cls) {
		// Searching from the end returns the newest match.
		for (int i = activities.size() - 1; i >= 0; i--) {
			// Only an exact class match counts; subclasses do not.
			if (activities.get(i).getClass().equals(cls)) {
				return activities.get(i);
			}
		}
		return null;
	}

	/**
	 * Whether the newest (foreground) activity is of that class.
	 */
	public boolean isTop(Class<?> cls) {
		return !activities.isEmpty() && activities.get(activities.size() - 1).getClass().equals(cls);
	}

	public void finishAll() {
		// Works on a copy, so the list may change while activities are being finished.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared at once; the remove() calls that come later from each onDestroy find nothing.
		activities.clear();
	}

	/**
	 * Finishes every activity except those of class keep.
	 */
	public void finishAll(Class<?> keep) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Only an exact class match is kept.
			if (!activity.getClass().equals(keep)) {
				activity.finish();
				activities.remove(activity);
			}
		}
	}

	/**
	 * Back to the main screen: closes everything above MainActivity, or opens it when it is gone.
	 */
	public void toMainActivity() {
		Activity main = getActivity(MainActivity.class);
		// MainActivity is started from the newest activity. Its onCreate runs later, so it is not
		// in the list yet and the finishAll below leaves it alone. With no live activity, nothing
		// is started.
		if (main == null && !activities.isEmpty()) {
			Util.startActivity(activities.get(activities.size() - 1), MainActivity.class, null);
		}
		finishAll(MainActivity.class);
	}
}
