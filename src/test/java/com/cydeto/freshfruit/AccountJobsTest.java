/*
 * Robolectric tests that drive the account screens the way a user would: login, registering,
 * changing the password or phone, editing the profile, logging out, settings, sharing,
 * collections, footprints and fruit coins. Each test types into views, clicks them and answers
 * dialogs, then checks the rows in server.store, the User singleton, the latest toast and the
 * screens that were started. Server replies arrive asynchronously, so checks that depend on them
 * poll through waitUntil, while local input checks are asserted right after the click. Before each
 * test the user is logged out. started() consumes the queue of started screens, so the order of
 * its calls matters.
 */
package com.cydeto.freshfruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.cydeto.freshfruit.activity.AboutActivity;
import com.cydeto.freshfruit.activity.ChangePwdTelActivity;
import com.cydeto.freshfruit.activity.CollectionActivity;
import com.cydeto.freshfruit.activity.FootPrintActivity;
import com.cydeto.freshfruit.activity.FruitDetailActivity;
import com.cydeto.freshfruit.activity.GetFruitCoinActivity;
import com.cydeto.freshfruit.activity.LoginActivity;
import com.cydeto.freshfruit.activity.MainActivity;
import com.cydeto.freshfruit.activity.OutLineActivty;
import com.cydeto.freshfruit.activity.RegisterActivity;
import com.cydeto.freshfruit.activity.SelectRoleActivity;
import com.cydeto.freshfruit.activity.SettingActivity;
import com.cydeto.freshfruit.activity.ShareActivity;
import com.cydeto.freshfruit.activity.ShopActivity;
import com.cydeto.freshfruit.activity.UpdateMsgActivity;
import com.cydeto.freshfruit.activity.VerifyCodeActivity;
import com.cydeto.freshfruit.activity.ViewPicActivity;
import com.cydeto.freshfruit.activity.WebActivity;
import com.cydeto.freshfruit.activity.role.UserInfoActivity;
import com.cydeto.freshfruit.base.BaseActivity;
import com.cydeto.freshfruit.callback.LoginCallBack;
import com.cydeto.freshfruit.fragment.role.MeFragment;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.SpUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.Farmer;
import com.cydeto.freshfruit.util.role.User;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Account jobs J19-J28 through their screens against the replacement server, then their refusals. */
public class AccountJobsTest extends AppTestBase {
	/** A password that passes StringUtil.isPwd; set on the seeded account a test logs in with. */
	static final String PWD = "fresh2024";

	/** A screen that asked for a login and wants to be called back (AfterLoginType). */
	public static class Requester extends BaseActivity implements LoginCallBack {
		/**
		 * Stays -1 until afterLogin runs; j19 expects 7 because it passes request_code "7" to
		 * LoginActivity.
		 */
		int index = -1;

		@Override
		public void afterLogin(int index) {
			this.index = index;
		}
	}

	@Before
	public void guest() {
		// The User singleton outlives a test, so each test starts as a guest, whatever the
		// previous one left logged in.
		Util.logout(app());
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static User me() {
		return User.getInstance(app());
	}

	static JSONObject row(String phone) {
		// Returns the store's own row, so a put() on it, as in j19 and the expiry change, alters
		// what the server then checks.
		return server.store.find("users", "mobilePhone", phone);
	}

	/** The SMS code the server keeps for phone and businessClass, or null. */
	static String code(String phone, String cls) {
		// Returns the first stored code with that business class. The tests use "1" for
		// registering, "3" for checking the current phone and "5" for a new phone. It gives null
		// until the server has stored the code, which lets waitUntil poll on it.
		for (JSONObject r : server.store.where("verifyCodes", "mobilePhone", phone)) {
			if (cls.equals(r.getString("businessClass"))) {
				return r.getString("code");
			}
		}
		return null;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitToast(String text) {
		// Only the latest toast is compared, so a toast that a later one replaces before a poll
		// can't be seen.
		waitUntil("toast " + text, () -> text.equals(toast()));
	}

	/** The next screen started of that class (earlier ones skipped), waiting for it. */
	static Intent started(Class<?> cls) {
		// An array holds the result because the lambda can't assign a local variable.
		Intent[] found = new Intent[1];
		waitUntil("start of " + cls.getSimpleName(), () -> {
			// getNextStartedActivity removes each intent it returns, so screens of other classes
			// that are skipped here are gone for later calls; two started() calls for one class
			// need two starts.
			for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the screen through create, start and resume, so its views and listeners
		// exist before the test types or clicks.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static LoginActivity signIn(String phone, String pwd, Intent intent) {
		LoginActivity login = open(LoginActivity.class, intent);
		type(login, R.id.phoneNum, phone);
		type(login, R.id.pwdLoginEdittext, pwd);
		click(login, R.id.login_layout);
		// The login reply is asynchronous: this waits until the User reports a login.
		waitUntil("login of " + phone, () -> me().isLogin());
		return login;
	}


	@Test
	public void j19_loginSavesProfileAndRolesCallsBackAndOpensImAndPush() {
		Requester requester = Robolectric.buildActivity(Requester.class).setup().get();
		// The seeded row's password isn't known here, so the live row is given PWD before signing
		// in with it.
		row("13800000002").put("userPassword", PWD);
		Intent intent = new Intent(app(), LoginActivity.class).putExtra("AfterLoginType", Requester.class.getName())
				.putExtra("request_code", "7");
		LoginActivity login = signIn("13800000002", PWD, intent);
		// The saved token must map to the server user with id 2, so the profile saved is that
		// account's.
		assertEquals("2", server.store.userOfToken(me().getToken()).getString("id"));
		assertEquals("果农老王", me().getNickName());
		assertEquals("1", me().getFarmerVerifyState());
		assertEquals("101", Farmer.getInstance(app()).getId());
		assertEquals(7, requester.index);
		assertTrue(login.isFinishing());
		// After login the push alias is the user id; j23 checks it goes back to "-1" on logout.
		assertEquals("2", PushAgent.getInstance(app()).getAlias("gaozhen_user_id"));
	}

	@Test
	public void loginRefusesEmptyPhoneBadAndWrongPassword() {
		LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
		click(login, R.id.login_layout);
		// Local checks answer at once, so the toast is read with no wait. The trailing space is
		// part of the expected text.
		assertEquals("手机号不能为空 ", toast());
		type(login, R.id.phoneNum, "13800000001");
		type(login, R.id.pwdLoginEdittext, "12345");
		click(login, R.id.login_layout);
		// "12345" has 5 characters, below the 8-30 length rule, so it is refused before any
		// request.
		assertEquals("请输入8-30位密码,字母和数字组合", toast());
		type(login, R.id.pwdLoginEdittext, "wrong2024");
		click(login, R.id.login_layout);
		// Only the server can tell that the password is wrong, so this toast comes asynchronously.
		waitToast("手机号或密码错误");
		assertFalse(me().isLogin());
		// After a refused login the button is clickable again, so the user can retry.
		assertTrue(login.findViewById(R.id.login_layout).isClickable());
	}

	@Test
	public void j20_registerWithTheServersSmsCodeLogsInAndOpensRoleChoice() {
		String phone = "13900000020";
		click(open(LoginActivity.class, new Intent(app(), LoginActivity.class)), R.id.regist_button);
		VerifyCodeActivity verify = open(VerifyCodeActivity.class, started(VerifyCodeActivity.class));
		type(verify, R.id.telephone_num, phone);
		click(verify, R.id.identifying_code_bt);
		waitUntil("sms code", () -> code(phone, "1") != null);
		// The server's registration codes are 5 characters long.
		assertEquals(5, code(phone, "1").length());
		type(verify, R.id.identifying_code_edittext, code(phone, "1"));
		click(verify, R.id.next);
		RegisterActivity register = open(RegisterActivity.class, started(RegisterActivity.class));
		click(register, R.id.agree_tv);
		// The agreement link opens WebActivity with the user agreement URL. started() consumes
		// that start here, so the later wait for SelectRoleActivity skips it.
		assertEquals(Constant.AgreeUrl.User, started(WebActivity.class).getStringExtra("urlString"));
		type(register, R.id.pwd_edittext, PWD);
		type(register, R.id.pwd_sure, PWD);
		((CheckBox) register.findViewById(R.id.agree_cb)).setChecked(true);
		click(register, R.id.register_layout);
		waitUntil("login after register", () -> me().isLogin());
		assertEquals(PWD, row(phone).getString("userPassword"));
		assertEquals(phone, me().getPhoneNum());
		// A new account has no farmer verification, shown as "-1", and is sent to choose a role.
		assertEquals("-1", me().getFarmerVerifyState());
		assertNotNull(started(SelectRoleActivity.class));
	}

	@Test
	public void registerRefusesTakenPhoneWrongOrExpiredCodeAndBadPasswords() {
		VerifyCodeActivity verify = open(VerifyCodeActivity.class, new Intent(app(), VerifyCodeActivity.class));
		type(verify, R.id.telephone_num, "13800000001");
		click(verify, R.id.identifying_code_bt);
		// 13800000001 is a seeded account, so a registration code for it is refused.
		waitToast("该手机号已注册");
		String phone = "13900000021";
		type(verify, R.id.telephone_num, phone);
		click(verify, R.id.next);
		assertEquals("验证码不能为空 ", toast());
		click(verify, R.id.identifying_code_bt);
		waitUntil("sms code", () -> code(phone, "1") != null);
		String good = code(phone, "1");
		// Types a code sure to differ from the real one: 54321 if the real one is 12345, else
		// 12345.
		type(verify, R.id.identifying_code_edittext, good.equals("12345") ? "54321" : "12345");
		click(verify, R.id.next);
		waitToast("验证码错误");
		// Setting expires to 0 puts the expiry in the past, so the same correct code is now
		// refused as expired.
		server.store.where("verifyCodes", "mobilePhone", phone).get(0).put("expires", 0L);
		type(verify, R.id.identifying_code_edittext, good);
		click(verify, R.id.next);
		waitToast("验证码已过期，请重新获取");

		// Opens the password step directly with the phone and the now expired code as extras, as
		// VerifyCodeActivity would pass them.
		Intent intent = new Intent(app(), RegisterActivity.class).putExtra("Telephone_Num", phone)
				.putExtra("Identifying_code_edittext", good);
		RegisterActivity register = open(RegisterActivity.class, intent);
		click(register, R.id.register_layout);
		assertEquals("密码不能为空 ", toast());
		// "abc123" has 6 characters and fails the length rule, like "12345" at login.
		type(register, R.id.pwd_edittext, "abc123");
		click(register, R.id.register_layout);
		assertEquals("请输入8-30位密码,字母和数字组合", toast());
		type(register, R.id.pwd_edittext, PWD);
		type(register, R.id.pwd_sure, PWD + "x");
		click(register, R.id.register_layout);
		assertEquals("两次输入密码不一致！", toast());
		type(register, R.id.pwd_sure, PWD);
		click(register, R.id.register_layout);
		assertEquals("未同意臻耕园用户使用协议", toast());
		((CheckBox) register.findViewById(R.id.agree_cb)).setChecked(true);
		click(register, R.id.register_layout);
		// Every local check passes and the server refuses the expired code, so no user row is
		// created.
		waitToast("验证码已过期，请重新获取");
		assertNull(row(phone));
	}

	/** Asks ChangePwdTelActivity for a code by the button id, until the server keeps it and the app got the reply. */
	static void sms(Activity a, int id, String phone, String cls) {
		click(a, id);
		// The code appears in the store before the reply reaches the app, so both the row and the
		// toast are awaited.
		waitUntil("sms code", () -> code(phone, cls) != null);
		waitToast("验证码已发送");
	}

	/** Step one of ChangePwdTelActivity: the class-3 code of the current phone. */
	static void verifyPhone(ChangePwdTelActivity a, String phone) {
		sms(a, R.id.verify_phone_get_verifycode, phone, "3");
		type(a, R.id.verify_phone_verifycode, code(phone, "3"));
		click(a, R.id.verify_phone_verify);
	}

	@Test
	public void j21_forgotPasswordThenChangePhoneFromTheProfile() {
		String phone = "13800000003";
		LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
		type(login, R.id.phoneNum, phone);
		// The forgot-password link carries the phone typed on the login screen, which verifyPhone
		// then uses.
		click(login, R.id.pwdForgetLoginTextView);
		ChangePwdTelActivity forgot = open(ChangePwdTelActivity.class, started(ChangePwdTelActivity.class));
		verifyPhone(forgot, phone);
		// Once the code is accepted, the password step is shown in place of the verify step.
		waitUntil("password step", () -> forgot.findViewById(R.id.change_pwd_layout).getVisibility() == View.VISIBLE);
		type(forgot, R.id.change_pwd_newpwd, "newpass99");
		type(forgot, R.id.change_pwd_repwd, "newpass99");
		click(forgot, R.id.change_pwd_submit);
		waitToast("修改成功，请重新登录");
		assertEquals("newpass99", row(phone).getString("userPassword"));
		// After the password change the app asks for a new login and starts MainActivity.
		assertNotNull(started(MainActivity.class));

		signIn(phone, "newpass99", new Intent(app(), LoginActivity.class));
		UserInfoActivity info = open(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class));
		click(info, R.id.chg_phonenum);
		ChangePwdTelActivity change = open(ChangePwdTelActivity.class, started(ChangePwdTelActivity.class));
		verifyPhone(change, phone);
		waitUntil("phone step", () -> change.findViewById(R.id.change_phone_layout).getVisibility() == View.VISIBLE);
		String newPhone = "13900000031";
		type(change, R.id.change_phone_newphone, newPhone);
		sms(change, R.id.change_phone_get_verifycode, newPhone, "5");
		type(change, R.id.change_phone_verifycode, code(newPhone, "5"));
		click(change, R.id.change_phone_submit);
		waitToast("修改成功，请重新登录");
		// The row found by the new phone still has id 3: the account is the same and only its
		// phone changed, and the user is logged out.
		assertEquals("3", row(newPhone).getString("id"));
		assertFalse(me().isLogin());
	}

	@Test
	public void passwordAndPhoneChangesRefuseWrongCodesAndBadInput() {
		login("13800000004");
		Intent intent = new Intent(app(), ChangePwdTelActivity.class).putExtra("todo", "change_pwd");
		ChangePwdTelActivity a = open(ChangePwdTelActivity.class, intent);
		click(a, R.id.verify_phone_verify);
		assertEquals("请输入验证码", toast());
		sms(a, R.id.verify_phone_get_verifycode, "13800000004", "3");
		// "1" is a wrong code: the server refuses it and the verify step stays visible.
		type(a, R.id.verify_phone_verifycode, "1");
		click(a, R.id.verify_phone_verify);
		waitToast("验证码错误");
		assertEquals(View.VISIBLE, a.findViewById(R.id.verify_phone_layout).getVisibility());
		// The password fields are filled while the verify step still shows. "short1" has 6
		// characters and fails locally; a different confirmation fails next; with both valid the
		// request reaches the server, which refuses the wrong code, so the password in the row
		// stays PWD.
		type(a, R.id.change_pwd_newpwd, "short1");
		type(a, R.id.change_pwd_repwd, "short1");
		click(a, R.id.change_pwd_submit);
		assertEquals("请输入8-30位密码,字母和数字组合", toast());
		type(a, R.id.change_pwd_repwd, "longer2024");
		click(a, R.id.change_pwd_submit);
		assertEquals("确认密码错误", toast());
		type(a, R.id.change_pwd_newpwd, "longer2024");
		click(a, R.id.change_pwd_submit);
		waitToast("验证码错误");
		assertEquals(PWD, row("13800000004").getString("userPassword"));
		// A new phone equal to the current one is refused locally before any code is requested.
		type(a, R.id.change_phone_newphone, "13800000004");
		click(a, R.id.change_phone_get_verifycode);
		assertEquals("新手机号与原手机号不能为同一号码", toast());
		// A 3-character code is refused locally, with no wait for the server.
		type(a, R.id.change_phone_verifycode, "123");
		click(a, R.id.change_phone_submit);
		assertEquals("验证码不正确", toast());
	}

	@Test
	public void j22_profileFromMeEditsNicknameSexAndAvatar() throws Exception {
		login("13800000001");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MeFragment me = new MeFragment();
		// commitNow attaches the fragment at once, so its view can be read on the next line.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
		assertEquals("小鲜", ((TextView) me.getView().findViewById(R.id.nick_name_tv)).getText().toString());
		me.getView().findViewById(R.id.title_ll).performClick();
		UserInfoActivity info = open(UserInfoActivity.class, started(UserInfoActivity.class));
		assertTrue(texts(info.getWindow().getDecorView()).contains("小鲜"));

		click(info, R.id.username_rl);
		UpdateMsgActivity nick = open(UpdateMsgActivity.class, started(UpdateMsgActivity.class));
		assertEquals("小鲜", ((EditText) nick.findViewById(R.id.message)).getText().toString());
		type(nick, R.id.message, "鲜果迷");
		click(nick, R.id.submit);
		waitUntil("nickname saved", nick::isFinishing);
		assertEquals("鲜果迷", row("13800000001").getJSONObject("tokenInfo").getString("userName"));
		assertEquals("鲜果迷", me().getNickName());

		click(info, R.id.sex_rl);
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the sex dialog is saved as "2", both in User and in the server's tokenInfo.
		shadowOf(sex).clickOnItem(1);
		waitUntil("sex saved", () -> "2".equals(me().getSex()));
		assertEquals("2", row("13800000001").getJSONObject("tokenInfo").getString("sex"));

		// a gallery picture for the head goes to the cropper, which answers with the cut Bitmap
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/head.jpg");
		picked.getParentFile().mkdirs();
		// Three bytes of content are enough, since the cropper's answer is simulated below.
		Files.write(picked.toPath(), new byte[] {1, 2, 3});
		click(info, R.id.head_rl);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The next started screen is the cropper that the gallery answer leads to.
		Intent cropper = shadowOf(info).getNextStartedActivity();
		assertEquals("content", cropper.getData().getScheme()); // no file:// may leave the app
		// An 8x8 Bitmap in extras "data" stands for what the cropper returns.
		shadowOf(info).receiveResult(cropper, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// The head path is empty until the upload is answered. The path saved on the server must
		// then match the user's and name an uploaded file.
		waitUntil("head saved", () -> !me().getImagePath().isEmpty());
		String head = row("13800000001").getJSONObject("userInfoDTO").getString("photoPath");
		assertEquals(head, me().getImagePath());
		assertTrue(server.store.files.containsKey(head));
	}

	@Test
	public void j23_logoutForcedOfflineAndStaleToken() {
		login("13800000001");
		SettingActivity setting = open(SettingActivity.class, new Intent(app(), SettingActivity.class));
		// The exit button is visible only when logged in; j24 shows it GONE for a guest.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.exit_button).getVisibility());
		click(setting, R.id.exit_button);
		assertFalse(me().isLogin());
		assertEquals("-1", PushAgent.getInstance(app()).getAlias("gaozhen_user_id"));
		assertTrue(setting.isFinishing());

		login("13800000001");
		open(SettingActivity.class, new Intent(app(), SettingActivity.class));
		// Opening the IM client of user "1" on another device forces this one offline. Idling the
		// main looper delivers that, which logs out and starts OutLineActivty.
		AVIMClient.getInstanceOnOtherDevice("1", "Mobile").open(null);
		ShadowLooper.idleMainLooper();
		assertFalse(me().isLogin());
		assertNotNull(started(OutLineActivty.class));

		login("13800000001");
		// The token is dropped on the server, so GetFruitCoinActivity's next request is refused
		// and the app logs itself out.
		server.store.logout(me().getToken());
		open(GetFruitCoinActivity.class, new Intent(app(), GetFruitCoinActivity.class));
		waitUntil("logout on token无效", () -> !me().isLogin());
	}

	@Test
	public void j24_settingsImageSwitchAboutAndShareForAGuest() throws Exception {
		SettingActivity setting = open(SettingActivity.class, new Intent(app(), SettingActivity.class));
		assertEquals(View.GONE, setting.findViewById(R.id.exit_button).getVisibility());
		boolean was = ((CheckBox) setting.findViewById(R.id.data_traffic_checkbox)).isChecked();
		// on a mobile network a picture loads only while the switch is on
		List<Runnable> loads = new ArrayList<>();
		// Picture downloads are collected here instead of run, so loads counts how many were
		// started.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		Intent pic = new Intent(app(), ViewPicActivity.class).putExtra("pic", "j24");
		open(ViewPicActivity.class, pic);
		// On a mobile network the first open starts no download, and toggling the switch saves its
		// new state as "true" or "false".
		assertTrue(NetUtil.isMobile(app()) && loads.isEmpty());
		click(setting, R.id.data_traffic);
		assertEquals(String.valueOf(!was), SpUtil.getInstance(app()).getString("cellular_show_img"));
		open(ViewPicActivity.class, pic);
		assertEquals(1, loads.size());
		// the picture comes from the server through the proxy and is kept: shown again with no download
		server.store.files.put("j24", java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable/to_top.png")));
		loads.get(0).run();
		ShadowLooper.idleMainLooper();
		// After the download has run and been delivered, a new open starts no download, since the
		// picture was kept.
		open(ViewPicActivity.class, pic);
		assertEquals(1, loads.size());
		click(setting, R.id.about_us);
		AboutActivity about = open(AboutActivity.class, started(AboutActivity.class));
		assertTrue(((TextView) about.findViewById(R.id.version_num_tv)).getText().toString().startsWith("青禾坊  V"));
		click(setting, R.id.share);
		assertEquals("我发现一个物美价廉的优质水果商城", started(ShareActivity.class).getStringExtra("title"));
	}

	@Test
	public void j25_shareToQqWechatMomentsAndWeibo() {
		click(open(SettingActivity.class, new Intent(app(), SettingActivity.class)), R.id.share);
		ShareActivity share = open(ShareActivity.class, started(ShareActivity.class));
		// The count taken before lets the next share be found at that index.
		int before = Tencent.shares().size();
		click(share, R.id.qq_share);
		// With no QQ package installed the app toasts and sends no share.
		assertEquals("请安装QQ或将QQ更新到最新版本", toast());
		assertEquals(before, Tencent.shares().size());

		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(app().getPackageManager()).installPackage(qq);
		click(share, R.id.qq_share);
		assertEquals("我发现一个物美价廉的优质水果商城", Tencent.shares().get(before).getString("title"));

		// The finally block resets the flag, so later tests see no WeChat app installed.
		WXAPIFactory.setWXAppInstalledForTests(true);
		try {
			click(share, R.id.wx_circle_share);
		} finally {
			WXAPIFactory.setWXAppInstalledForTests(false);
		}
		List<?> sent = WXAPIFactory.sentRequests();
		// The last request sent is the one from this click; its scene must be the timeline.
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(sent.size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("果农直供，可口新鲜", req.message.description);

		// The count taken before locates the Weibo request sent by this click.
		int weibo = WeiboShareSDK.requests().size();
		click(share, R.id.wb_share);
		assertTrue(WeiboShareSDK.requests().get(weibo).multiMessage.textObject.text.contains("果农直供"));
	}

	@Test
	public void j26_collectedGoodsAndShopsOpenAndRemove() {
		login("13800000001");
		// The first goods and shop rows are collected for user "1" before the screen loads them.
		JSONObject goods = (JSONObject) server.store.table("goods").get(0);
		JSONObject shop = (JSONObject) server.store.table("shops").get(0);
		JSONObject coll = new JSONObject();
		coll.put("userId", "1");
		coll.put("goodsId", goods.getString("id"));
		server.store.insert("goodsCollections", coll);
		JSONObject shopColl = new JSONObject();
		shopColl.put("userId", "1");
		shopColl.put("shopId", shop.getString("id"));
		server.store.insert("shopCollections", shopColl);

		CollectionActivity collection = open(CollectionActivity.class, new Intent(app(), CollectionActivity.class));
		ListView goodsList = (ListView) collection.findViewById(R.id.collected_commoditys);
		// The list fills asynchronously from the server, so the count is awaited.
		waitUntil("collected goods", () -> goodsList.getAdapter().getCount() == 1);
		assertTrue(texts(goodsList.getAdapter().getView(0, null, goodsList)).contains(goods.getString("title")));
		// A long click opens the delete dialog; cancelling it keeps the item, and a plain click
		// then opens its detail.
		goodsList.getOnItemLongClickListener().onItemLongClick(goodsList, null, 0, 0);
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		goodsList.performItemClick(null, 0, 0);
		assertEquals(goods.getString("id"), started(FruitDetailActivity.class).getStringExtra("goodsId"));
		goodsList.getOnItemLongClickListener().onItemLongClick(goodsList, null, 0, 0);
		// The dialog's btn_no button confirms the removal here.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		// the server removes it before its answer reaches the app, which then toasts
		waitUntil("goods removed", () -> server.store.table("goodsCollections").isEmpty() && "删除成功".equals(toast()));

		((RadioButton) collection.findViewById(R.id.shop_rb)).setChecked(true);
		// Idling delivers the tab change, which shows and loads the shop list.
		ShadowLooper.idleMainLooper();
		ListView shops = (ListView) collection.findViewById(R.id.collected_shops);
		waitUntil("collected shops", () -> shops.getAdapter().getCount() == 1);
		assertTrue(texts(shops.getAdapter().getView(0, null, shops)).contains(shop.getString("shopName")));
		shops.getOnItemLongClickListener().onItemLongClick(shops, null, 0, 0);
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		shops.performItemClick(null, 0, 0);
		assertEquals(shop.getString("id"), started(ShopActivity.class).getStringExtra("shopId"));
		shops.getOnItemLongClickListener().onItemLongClick(shops, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		waitUntil("shop removed", () -> server.store.table("shopCollections").isEmpty());
	}

	@Test
	public void j27_goodsViewedWhenLoggedInShowInFootprints() {
		login("13800000001");
		JSONObject goods = (JSONObject) server.store.table("goods").get(0);
		Intent detail = new Intent(app(), FruitDetailActivity.class).putExtra("goodsId", goods.getString("id"));
		open(FruitDetailActivity.class, detail);
		// Opening a goods detail while logged in records a footprint for user "1" on the server.
		waitUntil("footprint", () -> !server.store.where("footprints", "userId", "1").isEmpty());

		FootPrintActivity prints = open(FootPrintActivity.class, new Intent(app(), FootPrintActivity.class));
		ListView list = (ListView) prints.findViewById(R.id.lv_list);
		waitUntil("footprint list", () -> list.getAdapter().getCount() == 1);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains(goods.getString("title")));
		list.performItemClick(null, 0, 0);
		assertEquals(goods.getString("id"), started(FruitDetailActivity.class).getStringExtra("goodsId"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		// Removal is done only when the server row is gone and the list has emptied.
		waitUntil("footprint removed", () -> server.store.where("footprints", "userId", "1").isEmpty() && list.getAdapter().getCount() == 0);
	}

	@Test
	public void j28_fruitCoinBalanceAndSignIn() {
		GetFruitCoinActivity guest = open(GetFruitCoinActivity.class, new Intent(app(), GetFruitCoinActivity.class));
		// A guest sees no balance, and tapping sign-in sends them to login.
		assertEquals(View.GONE, guest.findViewById(R.id.my_coin).getVisibility());
		click(guest, R.id.sign_btn);
		assertNotNull(started(LoginActivity.class));

		login("13800000001");
		SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// After a pause and resume exactly one accelerometer listener must remain, so registration
		// isn't doubled.
		Robolectric.buildActivity(GetFruitCoinActivity.class).setup().pause().resume();
		assertEquals(1, shadowOf(sensors).getListeners().size());
		GetFruitCoinActivity coins = open(GetFruitCoinActivity.class, new Intent(app(), GetFruitCoinActivity.class));
		TextView num = (TextView) coins.findViewById(R.id.coin_num_tv);
		// The balance is loaded asynchronously; 120 is what the seeded account holds.
		waitUntil("balance", () -> "120".equals(num.getText().toString()));
		click(coins, R.id.sign_btn);
		assertEquals("签到", toast());
		// Signing in shows a toast and a dialog that stays open.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
