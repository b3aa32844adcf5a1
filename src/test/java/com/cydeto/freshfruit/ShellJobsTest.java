/*
 * Drives start-up, the main tabs, the background service, the update offer and the login redirect
 * through Robolectric, against the replacement server that the class shares. Each test begins
 * logged out and builds activities or services directly. Timed steps are run by advancing the main
 * looper, and answers that arrive on HTTP threads are polled for with waitUntil. Helpers read
 * started intents from the application's queue, the fragment shown in an activity, and the system
 * messages saved in the local database. Tests that insert rows into the server store remove them
 * at their end.
 */
package com.cydeto.freshfruit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cydeto.freshfruit.activity.GuideActivity;
import com.cydeto.freshfruit.activity.LaunchActivity;
import com.cydeto.freshfruit.activity.LoginActivity;
import com.cydeto.freshfruit.activity.MainActivity;
import com.cydeto.freshfruit.activity.SafeActivity;
import com.cydeto.freshfruit.broadcast.AutoStartReceiver;
import com.cydeto.freshfruit.broadcast.MountSDReceiver;
import com.cydeto.freshfruit.db.bean.Message;
import com.cydeto.freshfruit.dialog.TipDialog;
import com.cydeto.freshfruit.fragment.CartFragment;
import com.cydeto.freshfruit.fragment.HomeFragment;
import com.cydeto.freshfruit.fragment.PresaleFragment;
import com.cydeto.freshfruit.fragment.role.MeFragment;
import com.cydeto.freshfruit.service.TimedRequestNetworkService;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DBUtil;
import com.cydeto.freshfruit.util.DirManager;
import com.cydeto.freshfruit.util.SpUtil;
import com.cydeto.freshfruit.util.TagDate;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The start (J01 launch and guide, J02 main tabs and background, J03 update) and the rules they rest on. */
public class ShellJobsTest extends AppTestBase {

	@Before
	public void guest() {
		// Logs out before each test, so that a login in one test does not carry into the next.
		Util.logout(app());
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle(Duration d) {
		// Advances the main looper's clock by d, running each main-thread task that falls due
		// within it.
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	/** The next screen started (earlier ones skipped) of that class, or null. */
	static Intent started(Class<?> cls) {
		// Drains the started-activity queue up to the first match, so any intents ahead of it are
		// used up and not seen by later calls.
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		return null;
	}

	/** The fragment of that class shown (added, not hidden) in the activity. */
	static Fragment shown(Activity a, Class<?> cls) {
		for (Fragment f : a.getFragmentManager().getFragments()) {
			// Only a fragment that is both added and not hidden counts; hidden fragments of the
			// same class are skipped.
			if (cls.isInstance(f) && f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void j01LaunchOpensGuideOnFirstRunThenMain() {
		// An empty first-run flag sends LaunchActivity down the guide path.
		SpUtil.getInstance(app()).setString("app_is_first_in", "");
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// The 1900 ms and 200 ms steps bracket the launch delay: nothing has started by 1.9 s, and
		// the guide has started by 2.1 s.
		idle(Duration.ofMillis(1900));
		assertNull("waits 2 s", shadowOf(app()).getNextStartedActivity());
		idle(Duration.ofMillis(200));
		assertNotNull(started(GuideActivity.class));
		assertTrue(launch.isFinishing());

		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		idle(Duration.ofMillis(100));
		guide.findViewById(R.id.start).performClick();
		// The guide's button stores the string false in the first-run flag, and the third launch
		// below relies on it.
		assertEquals("false", SpUtil.getInstance(app()).getString("app_is_first_in"));
		assertNotNull(started(MainActivity.class));
		assertTrue(guide.isFinishing());

		// the guide is seen: the next launch goes straight to the main screen
		Robolectric.buildActivity(LaunchActivity.class).setup();
		idle(Duration.ofMillis(2100));
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void j02MainShowsTabsFromServerAndStartsBackground() {
		MainActivity main = main();
		// Building MainActivity must start the polling service and register both receivers. These
		// checks read Robolectric's records and do not run them.
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(TimedRequestNetworkService.class.getName(), service.getComponent().getClassName());
		List<Class<?>> receivers = new ArrayList<>();
		for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
			receivers.add(w.getBroadcastReceiver().getClass());
		}
		assertTrue(receivers.contains(AutoStartReceiver.class));
		assertTrue(receivers.contains(MountSDReceiver.class));

		Fragment home = shown(main, HomeFragment.class);
		ViewPager banners = (ViewPager) home.getView().findViewById(R.id.home_viewPager);
		// Banners and headlines arrive from the server, so the test polls for them; titles(String)
		// passes once any headline from the server store shows in the ticker.
		waitUntil("home banners", () -> banners.getAdapter() != null);
		waitUntil("home news", () -> titles(texts(home.getView().findViewById(R.id.jdadver))));

		main.findViewById(R.id.presale_ll).performClick();
		idle(Duration.ZERO);
		assertTrue(home.isHidden());
		Fragment presale = shown(main, PresaleFragment.class);
		ListView presaleList = (ListView) presale.getView().findViewById(R.id.presale_lv);
		// The list must have more than one row, not merely an adapter.
		waitUntil("presale list", () -> presaleList.getAdapter() != null && presaleList.getAdapter().getCount() > 1);

		main.findViewById(R.id.basket_ll).performClick();
		idle(Duration.ZERO);
		assertNotNull(shown(main, CartFragment.class));
		// The selected tab's label must turn the red theme color.
		assertEquals(main.getResources().getColor(R.color.red_theme),
				((TextView) main.findViewById(R.id.basket_text)).getCurrentTextColor());

		main.findViewById(R.id.me_ll).performClick();
		idle(Duration.ZERO);
		assertTrue(texts(shown(main, MeFragment.class).getView()).contains("登录/注册"));

		// After login, a freshly built MainActivity must show the user's nickname in the Me tab
		// where the login prompt was.
		login("13800000001");
		MainActivity again = main();
		again.findViewById(R.id.me_ll).performClick();
		idle(Duration.ZERO);
		assertTrue(texts(shown(again, MeFragment.class).getView()).contains(User.getInstance(app()).getNickName()));
	}

	@Test
	public void j02ServiceStoresNewsAsSystemMessagesOnce() {
		// In this first service run, the test waits for a seeded headline to be saved as a system
		// message, then counts the messages.
		Robolectric.buildService(TimedRequestNetworkService.class).create().startCommand(0, 1);
		waitUntil("system messages", () -> titles().contains("冬季水果保存小窍门"));
		int count = titles().size();
		JSONObject news = new JSONObject();
		news.put("title", "新品上架");
		news.put("appendTime", String.valueOf(System.currentTimeMillis()));
		server.store.insert("news", news);
		// Here create() alone is enough to fetch. A count that grows by exactly one shows the
		// earlier headlines were not stored again.
		Robolectric.buildService(TimedRequestNetworkService.class).create();
		waitUntil("new headline", () -> titles().contains("新品上架"));
		assertEquals(count + 1, titles().size());
		Message first = DBUtil.getInstance(app()).getAllMessage(Constant.MsgType.SysMsg).get(0);
		assertEquals(Constant.MsgReadFlag.NotRead, first.isHasRead());
		// Removes the added headline so that later tests see only the seeded news.
		server.store.remove("news", "title", "新品上架");
	}

	/** Whether the text shows a headline the server keeps. */
	static boolean titles(String text) {
		// Scans every headline row in the server store; the text needs to contain only one of the
		// titles.
		for (Object n : server.store.table("news")) {
			if (text.contains(((JSONObject) n).getString("title"))) {
				return true;
			}
		}
		return false;
	}

	static List<String> titles() {
		List<String> out = new ArrayList<>();
		for (Message m : DBUtil.getInstance(app()).getAllMessage(Constant.MsgType.SysMsg)) {
			out.add(m.getTitle());
		}
		return out;
	}

	@Test
	public void j03UpdateOfferedOnlyForNewerVersionAndDownloaded() throws Exception {
		// the server's newest version is the installed one: no dialog
		assertEquals(1, Util.getAppVersionCode(app()));
		main();
		// With no dialog to wait for, the test lets 30 rounds of 50 ms looper time and 50 ms real
		// time pass, so the version answer has about 1.5 s to arrive.
		for (int i = 0; i < 30; i++) {
			idle(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertFalse(ShadowDialog.getLatestDialog() instanceof TipDialog);

		// The new version row carries versionCode 2 and the apk bytes in Base64, and the download
		// must write back exactly these bytes.
		byte[] apk = "PK new apk".getBytes();
		JSONObject v2 = new JSONObject();
		v2.put("versionCode", "2");
		v2.put("force", "false");
		v2.put("msg", "新版本：更快更稳定");
		v2.put("apk", Base64.getEncoder().encodeToString(apk));
		server.store.insert("versions", v2);
		main();
		waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() instanceof TipDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(texts(tip.getWindow().getDecorView()).contains("新版本：更快更稳定"));
		// With force set to false, the dialog is expected to be cancelable.
		assertTrue(shadowOf(tip).isCancelable());
		tip.findViewById(R.id.btn_no).performClick();	// 立即更新
		// The expected path is the download directory string with the file name appended directly
		// to it.
		File target = new File(DirManager.getDownloadDir(app()) + "ZhenGengYuan_2.apk");
		waitUntil("download", () -> target.exists() && target.length() == apk.length);
		assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
		Intent install = null;
		// Drains every started activity and keeps the last ACTION_VIEW intent, which must carry
		// the APK MIME type.
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
			install = Intent.ACTION_VIEW.equals(i.getAction()) ? i : install;
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		server.store.remove("versions", "versionCode", "2");
	}

	@Test
	public void needLoginScreensSendGuestsToLogin() {
		// A bare Activity is enough to act as the caller of startActivityNeedLogin.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Util.startActivityNeedLogin(from, SafeActivity.class, null);
		Intent login = started(LoginActivity.class);
		// A guest goes to LoginActivity carrying the target class name and request code "0" as
		// string extras.
		assertEquals(SafeActivity.class.getName(), login.getStringExtra(TagDate.AfterLoginType.TYPE));
		assertEquals("0", login.getStringExtra(TagDate.AfterLoginType.REQUEST_CODE));

		login("13800000002");
		Util.startActivityNeedLogin(from, SafeActivity.class, null);
		// Once the user is logged in, the same call opens the target directly.
		assertNotNull(started(SafeActivity.class));
	}

	@Test
	public void staleTokenLogsOutAndRoleStatesAreRefreshed() {
		login("13800000002");
		// Stores a farmer verify state of "2", which the service run is expected to replace with
		// the server's "1".
		User.getInstance(app()).saveFarmerVerifyState("2");
		Robolectric.buildService(TimedRequestNetworkService.class).create();
		waitUntil("verify states", () -> "1".equals(User.getInstance(app()).getFarmerVerifyState()));

		// the server dropped the session: the next answer is "token无效" and the app logs out
		server.store.logout(User.getInstance(app()).getToken());
		// A new service run using the dropped token must log the user out, empty the stored token
		// and kill the process.
		Robolectric.buildService(TimedRequestNetworkService.class).create();
		waitUntil("logout", () -> !User.getInstance(app()).isLogin());
		assertEquals("", User.getInstance(app()).getToken());
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
