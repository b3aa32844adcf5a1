package com.cydeto.freshfruit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.cydeto.freshfruit.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import freshfruit.server.FruitServer;

/**
 * The start (README): the replacement server, then LaunchActivity as the launcher starts it, followed
 * to each screen it opens, printing what the screen shows. Run as a single test: it is not in the suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		// The server is started before LaunchActivity, so the first screen's requests have
		// something to answer them.
		FruitServer.start(0);
		Activity screen = show(Robolectric.buildActivity(LaunchActivity.class).setup().get());
		// LaunchActivity opens the next screen after its delay
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		screen = show(follow(screen));
		// The guide appears only on a first run. Otherwise the launch screen has gone straight to
		// the main screen.
		if (screen.findViewById(R.id.viewpager) != null) {
			// the first-run guide: its last page's button opens the main screen
			ViewPager pager = screen.findViewById(R.id.viewpager);
			// The start button lives on the last page, so the pager jumps there first.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			ShadowLooper.idleMainLooper();
			pager.findViewById(R.id.start).performClick();
			screen = show(follow(screen));
		}
		for (int tab : new int[] {R.id.basket_ll, R.id.me_ll}) {
			screen.findViewById(tab).performClick();
			show(screen);
		}
	}

	private static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The class comes from the recorded intent. With no start recorded, next is null and this
		// throws.
		return Robolectric.buildActivity(loadClass(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> loadClass(Intent intent) {
		try {
			// The named class is assumed to be an Activity; the cast is not checked.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the screen's HTTP answers arrive, then prints its visible texts. */
	private static Activity show(Activity screen) throws InterruptedException {
		// 40 rounds of idling and 50 ms sleeps give answers on other threads about 2 s to post
		// back to the main looper.
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		System.out.println("==== " + screen.getClass().getSimpleName() + " ====");
		System.out.print(AppTestBase.texts(screen.getWindow().getDecorView()));
		return screen;
	}
}
