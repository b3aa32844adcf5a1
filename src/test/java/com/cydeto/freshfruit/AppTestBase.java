package com.cydeto.freshfruit;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydeto.freshfruit.activity.LoginActivity;
import com.cydeto.freshfruit.util.role.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import freshfruit.server.FruitServer;

/** Base of the app's tests: a fresh replacement server per test class, reached through the JVM proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static FruitServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = FruitServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until cond holds (HTTP answers arrive on background threads); fails after 10 s. */
	public static void waitUntil(String what, BooleanSupplier cond) {
		// The deadline is 10 000 ms from the first call, matching the 10 s in the method's
		// description.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Callbacks posted from background threads only run when the main looper is idled, so
			// it is idled before each check.
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which is what ends the loop on timeout.
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Logs in through LoginActivity as the user with this phone, with the seeded password fresh2024. */
	public static void login(String phone) {
		// tests of one class share the server: an earlier test may have changed the password
		server.store.find("users", "mobilePhone", phone).put("userPassword", "fresh2024");
		User user = User.getInstance(RuntimeEnvironment.getApplication());
		// The token is read before the click, so the wait below ends only on a new login, even
		// when this phone is already logged in.
		String before = user.getToken();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phoneNum)).setText(phone);
		((EditText) login.findViewById(R.id.pwdLoginEdittext)).setText("fresh2024");
		login.findViewById(R.id.login_layout).performClick();
		waitUntil("login of " + phone, () -> user.isLogin() && phone.equals(user.getPhoneNum()) && !before.equals(user.getToken()));
	}

	/** The texts of the visible TextViews under v, one per line. */
	public static String texts(View v) {
		StringBuilder out = new StringBuilder();
		collect(v, out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		// An invisible or gone view hides its whole subtree, so its children are skipped too.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so an output line is never blank; EditTexts count as
		// TextViews.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
