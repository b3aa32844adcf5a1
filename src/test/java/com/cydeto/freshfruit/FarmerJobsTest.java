/*
 * Drives the app's role-application, shop, goods, growth-record and certificate screens under
 * Robolectric and checks what lands in the server's store. Each test logs in with one phone
 * number, then either starts a screen with start or follows the intent the previous screen fired
 * with follow. It fills views with type and check and answers pickers through pickRegion,
 * takePhoto and forResult. Server replies arrive asynchronously, so each expectation is polled
 * with waitUntil. Assertions read server.store records directly or issue raw GETs through get.
 * Tests that swap server routes or change stored records put them back in finally blocks, so the
 * stored data is left as it was found.
 */
package com.cydeto.freshfruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cydeto.freshfruit.activity.AddCertificateActivity;
import com.cydeto.freshfruit.activity.AddFruitProcessActivity;
import com.cydeto.freshfruit.activity.AddMarketAreaModelActivity;
import com.cydeto.freshfruit.activity.ChooseExpressActivity;
import com.cydeto.freshfruit.activity.FarmerMarketAreaActivity;
import com.cydeto.freshfruit.activity.FarmerMarketAreaModelActivity;
import com.cydeto.freshfruit.activity.FruitClassActivity;
import com.cydeto.freshfruit.activity.FruitGrowDetailActivity;
import com.cydeto.freshfruit.activity.FruitGrowProcessActivity;
import com.cydeto.freshfruit.activity.FruitManagerActivity;
import com.cydeto.freshfruit.activity.LvseActivity;
import com.cydeto.freshfruit.activity.PromiseActivity;
import com.cydeto.freshfruit.activity.ReleaseGoodsActivity;
import com.cydeto.freshfruit.activity.ReleaseGoodsConfirmActivity;
import com.cydeto.freshfruit.activity.ReleaseGoodsDetailActivity;
import com.cydeto.freshfruit.activity.SafeActivity;
import com.cydeto.freshfruit.activity.SelectAddressActivity;
import com.cydeto.freshfruit.activity.SelectRoleActivity;
import com.cydeto.freshfruit.activity.SelectSpecActivity;
import com.cydeto.freshfruit.activity.UpdateMsgActivity;
import com.cydeto.freshfruit.activity.WuGongHaiActivity;
import com.cydeto.freshfruit.activity.YouJiActivity;
import com.cydeto.freshfruit.activity.apply.ApplyDieticianActivity;
import com.cydeto.freshfruit.activity.apply.ApplyDiyActivity;
import com.cydeto.freshfruit.activity.apply.ApplyFarmerActivity;
import com.cydeto.freshfruit.activity.apply.ApplyRetailerActivity;
import com.cydeto.freshfruit.activity.role.DietitianShopInfoActivity;
import com.cydeto.freshfruit.activity.role.DiyShopInfoActivity;
import com.cydeto.freshfruit.activity.role.FarmerShopInfoActivity;
import com.cydeto.freshfruit.activity.role.RetailerShopActivity;
import com.cydeto.freshfruit.bean.AddressInformation;
import com.cydeto.freshfruit.bean.AreaProvince;
import com.cydeto.freshfruit.bean.fastjson.FarmerSellingBean;
import com.cydeto.freshfruit.bean.fastjson.FruitClassBean;
import com.cydeto.freshfruit.fragment.NotPassFragment;
import com.cydeto.freshfruit.fragment.role.FarmerActivity;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.view.PullToRefreshLayout;
import com.cydeto.freshfruit.view.UploadImgLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

import freshfruit.server.FruitServer;

/** Role and farmer jobs J37-J49 through the app's screens against the replacement server. */
public class FarmerJobsTest extends AppTestBase {

	/**
	 * Builds an explicit intent for cls and attaches extras only when given, so null means an
	 * intent with no extras. setup() then carries the activity through create, start and resume
	 * before it is returned, so its first server requests are already under way.
	 */
	private static <T extends Activity> T start(Class<T> cls, Bundle extras) {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
		if (extras != null) {
			i.putExtras(extras);
		}
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/**
	 * Builds a one-entry Bundle for screens that read a single string extra, such as "from" or
	 * "goodsId" below.
	 */
	private static Bundle extras(String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		return b;
	}

	/** The screen a started next, checked and brought up. */
	private static <T extends Activity> T follow(Activity a, Class<T> cls) {
		// getNextStartedActivity consumes the recorded intent, so a later call returns the
		// following one, or null. The class-name check fails at once when the screen opened
		// something else.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// The new screen is built from the very intent a fired, so it sees every extra a attached.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Clicks view id of a, follows the screen it opens for a result, lets act finish it and hands its result back. */
	private static <T extends Activity> T forResult(Activity a, int id, Class<T> cls, java.util.function.Consumer<T> act) {
		a.findViewById(id).performClick();
		// peek leaves the intent queued so follow can still consume it. The request is kept
		// because receiveResult matches a result to the intent it answers.
		Intent request = shadowOf(a).peekNextStartedActivity();
		T screen = follow(a, cls);
		act.accept(screen);
		// act must leave the screen finishing; a screen that never finishes has no result to hand
		// back.
		assertTrue(cls.getSimpleName() + " finished", screen.isFinishing());
		// Delivers the screen's result code and intent to a's onActivityResult, the way the
		// platform would after the child screen closes.
		shadowOf(a).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	/**
	 * Sets the text directly, without key events; TextWatchers on the field still run because
	 * setText notifies them.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * setChecked runs the box's OnCheckedChangeListener but not any click listener.
	 */
	private static void check(Activity a, int id) {
		((CompoundButton) a.findViewById(id)).setChecked(true);
	}

	/**
	 * Returns null when no toast has been shown.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Reads the user record from the server store by id, so tests see what the app's requests
	 * saved rather than what the screen shows.
	 */
	private static JSONObject user(String id) {
		return server.store.byId("users", id);
	}

	/**
	 * Each role's verify state lives under userInfoDTO as role + "VerifyId". For example,
	 * state("1", "farmer") reads farmerVerifyId. The tests expect "-1" before an application and
	 * "2" while one waits.
	 */
	private static String state(String userId, String role) {
		return user(userId).getJSONObject("userInfoDTO").getString(role + "VerifyId");
	}

	/**
	 * A list whose adapter is not set yet counts as empty, so waitUntil can poll before the first
	 * server reply binds one.
	 */
	private static int count(AdapterView<?> list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Row i of a list, bound by its adapter. */
	private static View row(AdapterView<?> list, int i) {
		// A null convertView makes the adapter inflate and bind a fresh row that is not attached
		// to the list. Clicks on it still reach the listeners the adapter set on it.
		return list.getAdapter().getView(i, null, (ViewGroup) list);
	}

	/** The private field of the screen (state the tests wait on). */
	private static Object field(Object o, String name) {
		// getDeclaredField looks only at o's own class, not its superclasses. A wrong name becomes
		// an AssertionError, so the test fails instead of erroring.
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The user comes back to screen a. */
	private static void reopen(Activity a) throws Exception {
		// onResume is protected, so it is called by reflection. Only the screen's own resume logic
		// runs (for example, reloading a list), without a preceding pause or any other lifecycle
		// step.
		java.lang.reflect.Method resume = Activity.class.getDeclaredMethod("onResume");
		resume.setAccessible(true);
		resume.invoke(a);
	}

	/** The user pulls list screen's SwipeRefreshLayout down to reload. */
	private static void pull(View swipe) {
		// A down event at y 0 followed by an up event 5000 px lower, both stamped at time 0,
		// stands for one long downward drag on the view.
		swipe.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		swipe.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 5000, 0));
	}

	/** Answers the region picker opened from view id with 浙江省杭州市西湖区北山街道. */
	private static void pickRegion(Activity a, int id) {
		// The click makes a fire the region picker, and that intent is consumed here. It is
		// answered with RESULT_OK, an AddressInformation under "INFO" and a division code under
		// "DIVISIONCODE". The stored divisionName is this region followed by the detail address
		// typed later, as j38 and j43 check.
		a.findViewById(id).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		AddressInformation info = new AddressInformation();
		info.setPartName("浙江省杭州市西湖区北山街道");
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("INFO", info).putExtra("DIVISIONCODE", "330106001"));
	}

	/** Answers the open picture dialog of a with a camera photo (and the crop, when a crops). */
	private static void takePhoto(Activity a) throws Exception {
		// The permission is granted first, so the app's check passes and the camera intent is
		// started straight away.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Item 1 of the latest alert dialog is taken to be the camera choice, so this helper
		// depends on the order of the dialog's items.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(a).getNextStartedActivity();
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The app expects the photo at the camera intent's EXTRA_OUTPUT. An 8x8 PNG is written
		// there through the content resolver, so a real image exists when the result arrives.
		Uri photo = (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", photo.getScheme()); // no file:// may leave the app
		try (OutputStream out = a.getContentResolver().openOutputStream(photo)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answers with RESULT_OK and no data, as a camera does once it has written to
		// EXTRA_OUTPUT.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// A screen that crops fires a second intent, which is answered with the bitmap under
		// "data". A screen that does not crop starts nothing more, so crop is null.
		Intent crop = shadowOf(a).getNextStartedActivity();
		if (crop != null) {
			shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
		}
	}

	/** A GET of the replacement server (for what other screens would show). */
	private static String get(String path) throws Exception {
		// Appends path to the app's API base and reads the whole reply: the "\\A" delimiter
		// matches only at the start of input, so next() returns everything. An empty body makes
		// next() throw NoSuchElementException.
		try (Scanner s = new Scanner(new URL(Constant.URL.Server.SERVER_API + path).openStream(), "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	@Test
	public void j37ChooseARoleOpensItsApplyForm() {
		// For this account the farmer state reads "-1", and the last check shows that its
		// dietitian role is already verified.
		login("13800000005");
		Activity a = start(SelectRoleActivity.class, null);
		// The role screen fetches verify states from the server. Tapping before they are cached in
		// User would take another branch, so the test waits for the farmer state first.
		waitUntil("verify states", () -> "-1".equals(com.cydeto.freshfruit.util.role.User.getInstance(a).getFarmerVerifyState()));
		a.findViewById(R.id.rl_orchardman).performClick();
		assertEquals("请先填写您的果农信息", toast());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ApplyFarmerActivity.class.getName(), next.getComponent().getClassName());
		// The "from" value guide_line marks the guided onboarding path, which j38 follows on to
		// the shop info screen.
		assertEquals("guide_line", next.getStringExtra("from"));
		// a verified dietitian is not sent to the form again
		a.findViewById(R.id.rl_dietician).performClick();
		// Null means the dietitian tap started no screen at all.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void j38ApplyAsFarmerWaitsForReviewAndStillGetsTheDashboard() throws Exception {
		login("13800000001");
		Activity a = start(ApplyFarmerActivity.class, extras("from", "guide_line"));
		// With every field empty, the first check (the manager name) stops the submit before
		// anything is sent.
		a.findViewById(R.id.identity_bt).performClick();
		assertEquals("负责人不能为空", toast());
		type(a, R.id.user_name_et, "陈果农");
		type(a, R.id.user_id_et, "13811112222");
		pickRegion(a, R.id.place_data_tv);
		type(a, R.id.address_detail_et, "龙井路1号");
		a.findViewById(R.id.identity_bt).performClick();
		// With all fields filled but the agreement box unchecked, the agreement toast shows, so
		// that check runs after the field checks.
		assertEquals("未同意鲜果汇果农用户使用协议", toast());
		check(a, R.id.agree_checkbox);
		a.findViewById(R.id.identity_bt).performClick();
		// The screen finishes only once the server accepts the application, so isFinishing marks
		// the reply.
		waitUntil("application", a::isFinishing);
		assertEquals("2", state("1", "farmer"));
		JSONObject farmer = user("1").getJSONObject("farmerInfoDTO");
		assertEquals("浙江省杭州市西湖区北山街道龙井路1号", farmer.getString("divisionName"));
		assertEquals("陈果农", farmer.getString("orchardLinkPeople"));
		// the guided onboarding goes on to the shop info, whose next step asks for a fruit class
		Activity info = follow(a, FarmerShopInfoActivity.class);
		// The manager name filled in on the form is waited for, so the shop info has loaded before
		// next is tapped.
		waitUntil("shop info", () -> "陈果农".equals(((TextView) info.findViewById(R.id.link_people_tv)).getText().toString()));
		info.findViewById(R.id.next_tv).performClick();
		assertEquals(FruitClassActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// a waiting farmer gets in, but must add a fruit class before releasing goods
		Activity dash = start(FarmerActivity.class, extras("from", "main"));
		waitUntil("order badges", () -> ((ViewGroup) dash.findViewById(R.id.wait_pay_ll)).findViewWithTag("num_badge") != null);
		// The shop has no fruit class yet, so the dashboard toasts and opens FruitClassActivity
		// instead of the release form.
		dash.findViewById(R.id.release_rl).performClick();
		assertEquals("您还未添加水果种类，请先添加水果类型", toast());
		assertEquals(FruitClassActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j39ApplyAsRetailerUploadsLicencePhotos() throws Exception {
		login("13800000003");
		Activity a = start(ApplyRetailerActivity.class, null);
		type(a, R.id.user_name_et, "李零售");
		type(a, R.id.user_id_et, "13833334444");
		pickRegion(a, R.id.place_data_tv);
		type(a, R.id.address_detail_et, "文三路8号");
		check(a, R.id.agree_checkbox);
		// Every text field and the agreement are set, so the only thing missing is the photos.
		a.findViewById(R.id.identity_bt).performClick();
		assertEquals("请上传图片", toast());
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.retailer_gv);
		// Position 0 is the add tile of the empty grid. After one upload the grid holds one image
		// plus the add tile, hence a count of 2.
		grid.performItemClick(null, 0, 0);
		takePhoto(a);
		waitUntil("licence upload", () -> count(grid) == 2);
		for (int n = 2; n <= 5; n++) {
			// The nth photo taps position n-1, where the add tile sits after n-1 images.
			grid.performItemClick(null, n - 1, 0);
			takePhoto(a);
			// The loop variable changes on every pass, and a lambda may only capture effectively
			// final locals, so n is copied first.
			int images = n;
			// The wait ends when the grid holds n images plus one tile, or when the screen's
			// isAddImage field reads true, whichever happens after the nth upload.
			waitUntil("licence upload " + n, () -> count(grid) == images + 1 || (boolean) field(a, "isAddImage"));
		}
		a.findViewById(R.id.identity_bt).performClick();
		waitUntil("application", a::isFinishing);
		assertEquals("2", state("3", "retailer"));
		// attachFilesIds is a comma-separated list: five entries match the five uploads, and the
		// first id must name a file the server stored.
		String photo = user("3").getJSONObject("retailerInfoDTO").getString("attachFilesIds").split(",")[0];
		assertEquals(5, user("3").getJSONObject("retailerInfoDTO").getString("attachFilesIds").split(",").length);
		assertTrue(server.store.files.containsKey(photo));
	}

	@Test
	public void j40ApplyAsDiyMaker() {
		login("13800000004");
		Activity a = start(ApplyDiyActivity.class, null);
		type(a, R.id.user_name_et, "周拼盘");
		// This number has ten digits, so the phone check rejects it; the retry with eleven digits
		// passes.
		type(a, R.id.user_phone_et, "1385555666");
		pickRegion(a, R.id.place_data_tv);
		type(a, R.id.address_detail_et, "湖滨路2号");
		type(a, R.id.hygiene_license_et, "WS-88");
		type(a, R.id.business_license_et, "YY-99");
		check(a, R.id.agree_cb);
		a.findViewById(R.id.identity_tv).performClick();
		assertEquals("负责人手机号不合法", toast());
		type(a, R.id.user_phone_et, "13855556666");
		a.findViewById(R.id.identity_tv).performClick();
		waitUntil("application", a::isFinishing);
		assertEquals("2", state("4", "diy"));
		// The licence numbers typed on the form reach diyInfoDTO as they were entered.
		assertEquals("WS-88", user("4").getJSONObject("diyInfoDTO").getString("hygieneLicense"));
	}

	@Test
	public void j41ApplyAsDietitianWithCertificatePhoto() throws Exception {
		login("13800000002");
		Bundle b = new Bundle();
		b.putInt("open_type", 2);
		Activity a = start(ApplyDieticianActivity.class, b);
		a.findViewById(R.id.regist_button).performClick();
		// With nothing filled, the first failing check is the head image.
		assertEquals("头像不能为空！", toast());
		a.findViewById(R.id.perhead_iv).performClick();
		takePhoto(a);
		// headId stays null until the upload reply returns, so the test waits for it before going
		// on.
		waitUntil("head upload", () -> field(a, "headId") != null);
		type(a, R.id.graduate_school_et, "浙江大学");
		type(a, R.id.work_unit_et, "省人民医院");
		type(a, R.id.work_year_et, "5");
		check(a, R.id.cb_1);
		type(a, R.id.good_et, "减脂");
		type(a, R.id.introduce_et, "十年临床营养");
		// Picking the primary level and a certificate number leaves the certificate photo as the
		// only missing item. The server stores this choice as linLeval "1".
		a.findViewById(R.id.rb_primary).performClick();
		type(a, R.id.l_num_et, "LC-001");
		a.findViewById(R.id.regist_button).performClick();
		assertEquals("请上传临床营养师证书", toast());
		a.findViewById(R.id.l_dietitian_iv).performClick();
		takePhoto(a);
		waitUntil("certificate upload", () -> field(a, "leftDietitianFileId") != null);
		a.findViewById(R.id.regist_button).performClick();
		// This screen is not checked through isFinishing; the test polls the server's verify state
		// instead.
		waitUntil("application", () -> "2".equals(state("2", "dietician")));
		JSONObject d = user("2").getJSONObject("dieticianInfoDTO");
		assertEquals("1", d.getString("linLeval"));
		assertEquals("LC-001", d.getString("dietitianCertificate"));
		assertTrue(server.store.files.containsKey(d.getString("dietitianFileId")));
	}

	@Test
	public void j42FarmerDashboardOpensReleaseWhenTheShopHasClasses() {
		login("13800000002");
		Activity a = start(FarmerActivity.class, extras("from", "main"));
		// texts collects the strings shown under the decor view; the shop name comes from the
		// logged-in farmer's data.
		assertTrue(texts(a.getWindow().getDecorView()).contains("老王果园"));
		// The release tap branches on ifHaveFruitClass. Waiting for it to read true keeps the tap
		// off the no-class branch that j38 covers.
		waitUntil("class check", () -> (Boolean) field(a, "ifHaveFruitClass"));
		a.findViewById(R.id.release_rl).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ReleaseGoodsActivity.class.getName(), next.getComponent().getClassName());
		a.findViewById(R.id.safe_rl).performClick();
		assertEquals(SafeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j43ShopInfoOfEachRoleIsShownAndEdited() throws Exception {
		login("13800000002");
		Activity dash = start(FarmerActivity.class, extras("from", "main"));
		// On the dashboard, the view with id login opens the farmer shop info screen.
		dash.findViewById(R.id.login).performClick();
		Activity info = follow(dash, FarmerShopInfoActivity.class);
		TextView name = (TextView) info.findViewById(R.id.shop_name_tv);
		// Waiting for the manager name ensures the shop info has loaded before its rows are
		// tapped.
		waitUntil("shop info", () -> "王大山".equals(((TextView) info.findViewById(R.id.link_people_tv)).getText().toString()));
		info.findViewById(R.id.shop_name_rl).performClick();
		Activity upd = follow(info, UpdateMsgActivity.class);
		// The edit screen opens already holding the current shop name, passed from info.
		assertEquals("老王果园", ((EditText) upd.findViewById(R.id.message)).getText().toString());
		type(upd, R.id.message, "老王生态果园");
		upd.findViewById(R.id.submit).performClick();
		waitUntil("name saved", upd::isFinishing);
		assertEquals("老王生态果园", user("2").getJSONObject("farmerInfoDTO").getString("shopName"));
		// One edit updates both the user's farmerInfoDTO and shop 101's own record.
		assertEquals("老王生态果园", server.store.byId("shops", "101").getString("shopName"));
		info.findViewById(R.id.address_rl).performClick();
		Activity addr = follow(info, SelectAddressActivity.class);
		pickRegion(addr, R.id.division_rl);
		type(addr, R.id.address_et, "梅家坞9号");
		addr.findViewById(R.id.save_bt).performClick();
		waitUntil("address saved", addr::isFinishing);
		assertEquals("浙江省杭州市西湖区北山街道梅家坞9号", user("2").getJSONObject("farmerInfoDTO").getString("divisionName"));
		// info stayed open behind its child screens. Running its resume makes it reload, and the
		// new name then appears in the field captured earlier.
		reopen(info);
		waitUntil("new name shown", () -> "老王生态果园".equals(name.getText().toString()));
		// the other roles' info screens show what the server keeps
		shows("13800000003", DiyShopInfoActivity.class, "小李果拼");
		shows("13800000004", RetailerShopActivity.class, "老张水果店");
		shows("13800000005", DietitianShopInfoActivity.class, "市第一医院");
		Bundle unit = new Bundle();
		// update_title chooses the field UpdateMsgActivity saves. As the assertions show, 31 saves
		// dieticianInfoDTO.workUnit for user 5, and 52 below saves
		// retailerInfoDTO.orchardLinkPeople for user 4.
		unit.putInt("update_title", 31);
		Activity work = start(UpdateMsgActivity.class, unit);
		type(work, R.id.message, "浙江省杭州市第一人民医院营养科");
		work.findViewById(R.id.submit).performClick();
		waitUntil("work unit saved", work::isFinishing);
		assertEquals("浙江省杭州市第一人民医院营养科", user("5").getJSONObject("dieticianInfoDTO").getString("workUnit"));
		// login switches the user, and the same bundle is reused with only the key overwritten.
		login("13800000004");
		unit.putInt("update_title", 52);
		Activity manager = start(UpdateMsgActivity.class, unit);
		type(manager, R.id.message, "张三丰李四光王五赵六钱"); // one past the 10 the server keeps
		manager.findViewById(R.id.submit).performClick();
		waitUntil("manager saved", manager::isFinishing);
		// Eleven characters were sent and ten are kept: the server cuts the name short instead of
		// refusing it.
		assertEquals("张三丰李四光王五赵六", user("4").getJSONObject("retailerInfoDTO").getString("orchardLinkPeople"));
	}

	private static void shows(String phone, Class<? extends Activity> screen, String want) {
		// Logs in as the role's owner, opens its info screen with no extras and waits until want
		// appears anywhere on it.
		login(phone);
		Activity s = start(screen, null);
		waitUntil(want, () -> texts(s.getWindow().getDecorView()).contains(want));
	}

	@Test
	public void j44FruitClassesAreAddedAndRemoved() {
		login("13800000002");
		Activity a = start(FruitClassActivity.class, null);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.fruit_class_gv);
		// The grid lists every fruit class the server returns, which is four here, whether or not
		// the shop has them.
		waitUntil("classes", () -> count(grid) == 4);
		// 水蜜桃 (2) is not one of the shop's classes yet
		row(grid, 1).findViewById(R.id.disease_name).performClick();
		waitUntil("class added", () -> ((FruitClassBean.FruitClass) grid.getAdapter().getItem(1)).isSelect);
		assertTrue(shopHasClass("2"));
		// fruitIds keeps each id followed by a comma, so "2," tests for membership of class 2.
		assertTrue(user("2").getJSONObject("farmerInfoDTO").getString("fruitIds").contains("2,"));
		// A second tap on the same row removes the class again.
		row(grid, 1).findViewById(R.id.disease_name).performClick();
		waitUntil("class removed", () -> !shopHasClass("2"));
		// 红富士 (1) has goods on sale: the server refuses
		row(grid, 0).findViewById(R.id.disease_name).performClick();
		waitUntil("refusal", () -> "该种类还有在售的商品，不能移除".equals(toast()));
		// After the refusal, class 1 is still in the shop's set.
		assertTrue(shopHasClass("1"));
	}

	/** Whether the server keeps the class in shop 101's set. */
	private static boolean shopHasClass(String fruitId) {
		// Scans every shopFruitClasses row of shop 101, so a duplicate row for the same class
		// still reads as kept.
		for (JSONObject r : server.store.where("shopFruitClasses", "shopId", "101")) {
			if (fruitId.equals(r.getString("fruitId"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void j45ReleaseThenEditGoods() throws Exception {
		login("13800000002");
		Activity a = start(ReleaseGoodsActivity.class, extras("from", "farmer_fragment"));
		Spinner unit = (Spinner) a.findViewById(R.id.unit_sp);
		// Both spinners fill from the server; the test waits for three types and four units before
		// touching them.
		waitUntil("types and units", () -> count((Spinner) a.findViewById(R.id.type_sp)) == 3 && count(unit) == 4);
		// Calls the selection listener directly, so the screen records unit 0 without waiting for
		// a layout pass.
		unit.getOnItemSelectedListener().onItemSelected(unit, null, 0, 0);
		AdapterView<?> pics = (AdapterView<?>) a.findViewById(R.id.goods_image_gv);
		UploadImgLayout pack = (UploadImgLayout) a.findViewById(R.id.pack_gv);
		pack.performItemClick(null, count(pack) - 1, 0); // the packaging picker, left unused
		pics.performItemClick(null, 0, 0);
		takePhoto(a);
		// One uploaded photo plus the add tile gives a count of 2.
		waitUntil("goods photo", () -> count(pics) == 2);
		type(a, R.id.goods_name_et, "老王红富士");
		type(a, R.id.goods_description_et, "新鲜采摘");
		type(a, R.id.good_save_et, "50");
		// The spec picker returns only after the first option of each of its two spec rows is
		// clicked and OK is pressed.
		forResult(a, R.id.goods_spec_tv, SelectSpecActivity.class, s -> {
			ListView lv = (ListView) s.findViewById(R.id.select_spec);
			waitUntil("specs", () -> count(lv) == 2);
			for (int i = 0; i < 2; i++) {
				((ViewGroup) row(lv, i).findViewById(R.id.spec_ll)).getChildAt(0).performClick();
			}
			s.findViewById(R.id.ok).performClick();
		});
		// step prices: a tier must be complete before the next is added
		a.findViewById(R.id.step_true_rb).performClick();
		AdapterView<?> tiers = (AdapterView<?>) a.findViewById(R.id.price_lv);
		View tier = row(tiers, 0);
		type2(tier, R.id.start_et, "1");
		// A tier with a start but no end blocks adding the next one.
		a.findViewById(R.id.add_step_price_tv).performClick();
		assertEquals("请填写完整上一个区间的结束值再添加新的区间", toast());
		type2(tier, R.id.end_et, "10");
		type2(tier, R.id.price_et, "9.90");
		// A complete tier lets the next be added, and its start is prefilled as the previous end
		// plus one: end 10 gives start 11.
		a.findViewById(R.id.add_step_price_tv).performClick();
		View tier2 = row(tiers, 1);
		assertEquals("11", ((EditText) tier2.findViewById(R.id.start_et)).getText().toString());
		type2(tier2, R.id.price_et, "8.80");
		type2(tier2, R.id.end_et, "99999999999"); // past the whole numbers the ranges hold
		// The bad end value is caught by the release tap itself, so only the toast appears and no
		// confirm screen opens.
		a.findViewById(R.id.release_goods_tv).performClick();
		assertEquals("请输入正确的结束值", toast());
		type2(tier2, R.id.end_et, "50");
		// Two packaging photos are added; getImgsCount counts images only, so after photo n it
		// reads n.
		for (int i = 0; i < 2; i++) {
			pack.performItemClick(null, count(pack) - 1, 0);
			takePhoto(a);
			int n = i + 1;
			// The loop index is copied into n so the lambda captures a fixed value.
			waitUntil("package photo", () -> pack.getImgsCount() == n);
		}
		// Buyer-paid freight is chosen before the courier. The first courier picked is stored
		// later as freightId 501.
		a.findViewById(R.id.buyer_freight_rb).performClick();
		forResult(a, R.id.choose_delivery_layout, ChooseExpressActivity.class, s -> {
			ListView lv = (ListView) s.findViewById(R.id.express_lv);
			waitUntil("couriers", () -> count(lv) == 2);
			// Tapping a courier row finishes the screen with that choice; no OK is needed.
			lv.performItemClick(null, 0, 0);
		});
		forResult(a, R.id.promise_rl, PromiseActivity.class, s -> {
			ListView lv = (ListView) s.findViewById(R.id.gv_list);
			waitUntil("promises", () -> count(lv) > 0);
			lv.performItemClick(null, 0, 0);
			s.findViewById(R.id.confirm_tv).performClick();
		});
		forResult(a, R.id.goods_detail_layout, ReleaseGoodsDetailActivity.class, s -> {
			// the camera is asked for only once its permission is given, and gets a content:// address
			shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
			s.findViewById(R.id.add_pic_camera).performClick();
			assertEquals(Manifest.permission.CAMERA, shadowOf(s).getLastRequestedPermission().requestedPermissions[0]);
			assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(s).getNextStartedActivity().getAction()); // no camera yet
			shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
			s.findViewById(R.id.add_pic_camera).performClick();
			assertEquals("content", ((Uri) shadowOf(s).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
			// The first child of richEditor holds the text fields. The two lines typed into its
			// first EditText are stored by the server with the newline turned into </br>.
			ViewGroup editor = (ViewGroup) ((ViewGroup) s.findViewById(R.id.richEditor)).getChildAt(0);
			((EditText) editor.getChildAt(0)).setText("山地果园\n当天发货");
			s.findViewById(R.id.ok).performClick();
		});
		// Release opens a confirm screen showing the goods name; confirming finishes that screen
		// and sends the goods.
		forResult(a, R.id.release_goods_tv, ReleaseGoodsConfirmActivity.class, s -> {
			assertTrue(texts(s.findViewById(R.id.confirm_content_tv)).contains("老王红富士"));
			s.findViewById(R.id.confirm_release_tv).performClick();
		});
		// find returns null until the goods record exists, so it serves as the wait condition.
		waitUntil("released", () -> server.store.find("goods", "title", "老王红富士") != null);
		JSONObject g = server.store.find("goods", "title", "老王红富士");
		assertEquals("101", g.getString("shopId"));
		// The two tiers reach the server as two price entries.
		assertEquals(2, g.getJSONArray("fruitGoodsPrice").size());
		assertEquals("山地果园</br>当天发货", g.getString("details"));
		assertEquals("501", g.getString("freightId"));
		// Both the search endpoint and the shop info endpoint now list the new goods, so other
		// screens would show them.
		assertTrue(get("search/goods?q=" + URLEncoder.encode("老王红富士", "UTF-8") + "&s=&pageNo=1&pageSize=10").contains(g.getString("id")));
		assertTrue(get("fruitShop/getShopInfo?shopId=101&pageNo=1&pageSize=10").contains("老王红富士"));
		// edit: the form is filled from the server, the change is saved on the same goods
		Activity e = start(ReleaseGoodsActivity.class, extras("goodsId", g.getString("id")));
		waitUntil("goods filled", () -> "老王红富士".equals(((EditText) e.findViewById(R.id.goods_name_et)).getText().toString()));
		Spinner eu = (Spinner) e.findViewById(R.id.unit_sp);
		// Fires the unit listener for the position already selected, as the new-goods form above
		// does for unit 0.
		eu.getOnItemSelectedListener().onItemSelected(eu, null, eu.getSelectedItemPosition(), 0);
		type(e, R.id.good_save_et, "80");
		forResult(e, R.id.release_goods_tv, ReleaseGoodsConfirmActivity.class, s -> s.findViewById(R.id.confirm_release_tv).performClick());
		// Stock on the record found before the edit turns "80", so the save changed the same goods
		// instead of adding another.
		waitUntil("edited", () -> "80".equals(g.getString("stock")));
		// a presale goods comes back with its dates, its weight locked as it is on sale
		server.store.byId("goods", "3").put("unitName", "箱");
		Activity p = start(ReleaseGoodsActivity.class, extras("goodsId", "3"));
		waitUntil("presale filled", () -> "2027-6-1 20:0:00".equals(((TextView) p.findViewById(R.id.prepay_endtime_tv)).getText().toString()));
		waitUntil("presale unit", () -> "箱".equals(field(p, "fruitUnit")));
		server.store.byId("goods", "3").put("unitName", "斤");
		// The weight field is locked for this goods, as the comment above it states.
		assertFalse(p.findViewById(R.id.input_weight_et).isEnabled());
	}

	/** Goods to edit, with no promises, that come before the type and unit lists keep their own type, unit and weight. */
	@Test
	@SuppressWarnings("unchecked")
	public void j45EditedGoodsThatComeBeforeTheListsKeepTheirTypeAndUnit() {
		login("13800000002");
		// routes is a private map of the server, read by reflection. The three original endpoints
		// are kept so finally can put them back.
		Map<String, FruitServer.Endpoint> routes = (Map<String, FruitServer.Endpoint>) field(server, "routes");
		FruitServer.Endpoint types = routes.get("seller/getFruitClass"), units = routes.get("seller/getFruitUnit"), goods = routes.get("goodsInfo/goodsDetail");
		boolean[] go = {false};
		try {
			// the lists wait (letting go of the store) until the goods are on the form
			server.route("seller/getFruitClass", c -> { while (!go[0]) server.store.wait(); return types.call(c); });
			server.route("seller/getFruitUnit", c -> { while (!go[0]) server.store.wait(); return units.call(c); });
			// The goods detail is served with its promise entry removed, so the form fills without
			// promises.
			server.route("goodsInfo/goodsDetail", c -> ((JSONObject) goods.call(c)).fluentRemove("promise"));
			ReleaseGoodsActivity e = start(ReleaseGoodsActivity.class, extras("goodsId", "2"));
			waitUntil("goods filled", () -> "赣南脐橙礼盒".equals(((EditText) e.findViewById(R.id.goods_name_et)).getText().toString()));
			// go[0] is set and notifyAll is called while holding the store's lock; notifyAll
			// outside it would throw IllegalMonitorStateException.
			synchronized (server.store) {
				go[0] = true;
				server.store.notifyAll();
			}
			waitUntil("types and units", () -> count((Spinner) e.findViewById(R.id.type_sp)) == 3 && count((Spinner) e.findViewById(R.id.unit_sp)) == 4);
			// Runs pending main-thread work, so the spinner callbacks have run before the fields
			// are read.
			ShadowLooper.idleMainLooper();
			// Lists that arrive after the goods must not replace typeId 4, the unit or the weight
			// 5 that the goods brought.
			assertEquals("4", field(e, "typeId"));
			assertEquals("箱", field(e, "fruitUnit"));
			assertEquals("5", ((EditText) e.findViewById(R.id.input_weight_et)).getText().toString());
		} finally {
			// Releases the blocked handlers again in finally, so a failed assertion leaves no
			// server thread waiting before the routes are restored.
			synchronized (server.store) {
				go[0] = true;
				server.store.notifyAll();
			}
			server.route("seller/getFruitClass", types);
			server.route("seller/getFruitUnit", units);
			server.route("goodsInfo/goodsDetail", goods);
		}
	}

	/** OK tapped before the specs have come leaves the picker open; once loaded it asks for a pick. */
	@Test
	public void j45SpecPickerOkBeforeTheSpecsLoad() {
		login("13800000002");
		SelectSpecActivity s;
		// Holding the store's lock while the screen starts and OK is tapped keeps the server from
		// answering, so OK sees no specs loaded.
		synchronized (server.store) { // the server answers only after the tap
			s = start(SelectSpecActivity.class, extras("gardeningId", "11"));
			s.findViewById(R.id.ok).performClick();
		}
		// The screen is not finishing, so the early OK was ignored.
		assertFalse(s.isFinishing());
		ListView lv = (ListView) s.findViewById(R.id.select_spec);
		waitUntil("specs", () -> count(lv) == 2);
		s.findViewById(R.id.ok).performClick();
		// With the specs loaded but none picked, OK shows the toast instead of closing the screen.
		assertEquals("尺寸规格没有选", toast());
	}

	/**
	 * Same as type, but looks up the field inside a list row instead of an activity.
	 */
	private static void type2(View v, int id, String text) {
		((TextView) v.findViewById(id)).setText(text);
	}

	@Test
	public void j46GoodsGoOffShelfBackOnSaleAndNotPassedAreRemoved() {
		login("13800000002");
		Activity a = start(FruitManagerActivity.class, extras("from", "farmer"));
		ListView selling = (ListView) a.findViewById(R.id.selling_list);
		waitUntil("on sale", () -> count(selling) > 0);
		// rowWithTitle binds rows until one's title matches; its price text is then checked.
		View orange = rowWithTitle(selling, "赣南脐橙礼盒");
		assertTrue(texts(orange).contains("￥58.00"));
		orange.findViewById(R.id.off_shelves_tv).performClick();
		// Clicking btn_no in the confirm dialog carries out the action, as the store's change to
		// "0" shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		// shelvesBj reads "0" once the goods is off the shelf and "1" while it is on sale.
		waitUntil("off shelf", () -> "0".equals(server.store.byId("goods", "2").getString("shelvesBj")));
		a.findViewById(R.id.off).performClick();
		waitUntil("off shelf list", () -> count((ListView) a.findViewById(R.id.off_sell_list)) > 0);
		rowWithTitle((ListView) a.findViewById(R.id.off_sell_list), "赣南脐橙礼盒").findViewById(R.id.onsell).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		waitUntil("on sale again", () -> "1".equals(server.store.byId("goods", "2").getString("shelvesBj")));
		a.findViewById(R.id.not_pass).performClick();
		// The not-passed tab lists exactly one goods here, and removing it deletes goods 96 from
		// the store.
		waitUntil("not passed", () -> count((ListView) a.findViewById(R.id.not_pass_sell_list)) == 1);
		row((ListView) a.findViewById(R.id.not_pass_sell_list), 0).findViewById(R.id.remove).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		waitUntil("removed", () -> server.store.byId("goods", "96") == null);
	}

	@Test
	public void j46OffShelfConfirmedAfterAnEarlierReplyTakesItsOwnRow() {
		login("13800000002");
		Activity a = start(FruitManagerActivity.class, extras("from", "farmer"));
		ListView selling = (ListView) a.findViewById(R.id.selling_list);
		// At least two rows are needed, because the second row's dialog is used.
		waitUntil("on sale", () -> count(selling) > 1);
		int before = count(selling);
		// Ids are captured up front because rows shift as goods leave the list.
		String[] ids = new String[before];
		for (int i = 0; i < before; i++) {
			ids[i] = ((FarmerSellingBean.FarmerSelling) selling.getAdapter().getItem(i)).id;
		}
		try {
			// the second row's dialog is opened while the first row's request is still pending
			row(selling, 0).findViewById(R.id.off_shelves_tv).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
			row(selling, 1).findViewById(R.id.off_shelves_tv).performClick();
			Dialog second = ShadowDialog.getLatestDialog();
			// The first reply shrinks the list while the second dialog is still open. The second
			// confirm must still act on row 1's goods: ids[1] goes off the shelf and rows 2 onward
			// stay "1".
			waitUntil("first off shelf", () -> count(selling) == before - 1);
			second.findViewById(R.id.btn_no).performClick();
			waitUntil("second off shelf", () -> count(selling) == before - 2);
			assertEquals("0", server.store.byId("goods", ids[1]).getString("shelvesBj"));
			for (int i = 2; i < before; i++) {
				assertEquals("1", server.store.byId("goods", ids[i]).getString("shelvesBj"));
			}
		} finally {
			// Puts every captured goods back on sale, including the two taken off.
			for (String id : ids) {
				server.store.byId("goods", id).put("shelvesBj", "1");
			}
		}
	}

	@Test
	public void j46NotPassedListShowsRowsThatARefreshBringsAfterAnEmptyLoad() {
		// This account's not-passed tab starts empty.
		login("13800000004");
		Activity a = start(FruitManagerActivity.class, extras("from", "retailer"));
		a.findViewById(R.id.not_pass).performClick();
		NotPassFragment f = (NotPassFragment) field(a, "mNotPassFragment");
		// The fragment's view exists only after the tab switch. While empty, the list is hidden
		// and the empty tip is shown.
		waitUntil("empty list", () -> f.getView() != null && f.getView().findViewById(R.id.not_pass_sell_list).getVisibility() == View.GONE);
		ListView list = (ListView) f.getView().findViewById(R.id.not_pass_sell_list);
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.empty_tip).getVisibility());
		try {
			// Goods 4 with verifyStatus "0" counts as not passed. The refresh is called directly
			// on the fragment instead of through a gesture.
			server.store.byId("goods", "4").put("verifyStatus", "0");
			f.onRefresh((PullToRefreshLayout) f.getView().findViewById(R.id.refresh_view));
			waitUntil("not passed", () -> count(list) == 1);
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(View.GONE, f.getView().findViewById(R.id.empty_tip).getVisibility());
		} finally {
			// The status is put back to "1" so goods 4 is not left as not passed.
			server.store.byId("goods", "4").put("verifyStatus", "1");
		}
	}

	private static View rowWithTitle(ListView list, String title) {
		// Binds rows one by one and compares title_tv exactly. A missing title fails with its
		// name.
		for (int i = 0; i < count(list); i++) {
			View v = row(list, i);
			if (title.equals(((TextView) v.findViewById(R.id.title_tv)).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void j47DeliveryAreaTemplateIsAddedFromThePicker() throws Exception {
		login("13800000002");
		Activity list = start(FarmerMarketAreaModelActivity.class, null);
		ListView lv = (ListView) list.findViewById(R.id.freight_lv);
		// One template exists at first; its area text lists cities, each followed by a comma.
		waitUntil("areas", () -> count(lv) == 1);
		assertEquals("浙江省杭州市,", ((TextView) row(lv, 0).findViewById(R.id.area_tv)).getText().toString());
		list.findViewById(R.id.add_new_area).performClick();
		Activity add = follow(list, AddMarketAreaModelActivity.class);
		add.findViewById(R.id.add_new_areas).performClick();
		// Saving with an empty name shows the toast before any request is sent.
		assertEquals("名称不能为空", toast());
		type(add, R.id.name_et, "广东配送");
		forResult(add, R.id.areas_rl, FarmerMarketAreaActivity.class, s -> {
			ListView provinces = (ListView) s.findViewById(R.id.province_lv);
			// Three provinces load; the comments below use indices 0, 1 and 2 for them.
			waitUntil("provinces", () -> count(provinces) == 3);
			ListView cities = (ListView) s.findViewById(R.id.city_lv);
			View allProvinces = s.findViewById(R.id.all_province_cb), allCities = s.findViewById(R.id.all_city_cb);
			// Reads province i's check state: the tests treat 1 as fully ticked and 0 as cleared.
			java.util.function.IntUnaryOperator state = i -> ((AreaProvince) provinces.getAdapter().getItem(i)).getCheckState();
			// 北京's "all cities" ticked, then 广东 opened: one tap ticks 广东's cities
			provinces.performItemClick(null, 0, 0);
			allCities.performClick();
			// Clicking province 2's row loads its cities into the city list that "all cities" acts
			// on.
			provinces.performItemClick(null, 2, 2);
			allCities.performClick();
			assertEquals(1, state.applyAsInt(2));
			// 广东 cleared by its own box while shown: one tap on "all cities" ticks it again
			row(provinces, 2).findViewById(R.id.state_tv).performClick();
			allCities.performClick();
			assertEquals(1, state.applyAsInt(2));
			// 浙江 ticked too, so every province is full: one tap on "all provinces" clears all
			row(provinces, 1).findViewById(R.id.state_tv).performClick();
			allProvinces.performClick();
			assertEquals(0, state.applyAsInt(2));
			// all ticked, then a city of 广东 off: one tap on "all provinces" ticks all again
			allProvinces.performClick();
			// Clicking the bound first city row clears that city of province 2.
			row(cities, 0).performClick();
			allProvinces.performClick();
			assertEquals(1, state.applyAsInt(2));
			allProvinces.performClick();
			// Everything is cleared, then province 2 is ticked by its own box, so only its two
			// cities are returned on OK.
			row(provinces, 2).findViewById(R.id.state_tv).performClick();
			s.findViewById(R.id.ok).performClick();
		});
		assertEquals("广东省广州市,广东省深圳市,", ((TextView) add.findViewById(R.id.areas_tv)).getText().toString());
		add.findViewById(R.id.add_new_areas).performClick();
		waitUntil("saved", () -> server.store.find("marketAreas", "name", "广东配送") != null);
		// divisionCodes holds the province code followed by its city codes, each ending with a
		// comma.
		assertEquals("44,4401,4403,", server.store.find("marketAreas", "name", "广东配送").getString("divisionCodes"));
		// Resume reloads the list, and the new template appears as row 1.
		reopen(list);
		waitUntil("new template listed", () -> count(lv) == 2);
		assertEquals("广东省广州市,广东省深圳市,", ((TextView) row(lv, 1).findViewById(R.id.area_tv)).getText().toString());
	}

	@Test
	public void j47AllCitiesTicksAProvinceAgainAfterOneCityIsCleared() {
		login("13800000002");
		// Started on its own, so the result is read from the screen's result intent under "areas".
		FarmerMarketAreaActivity s = start(FarmerMarketAreaActivity.class, null);
		ListView provinces = (ListView) s.findViewById(R.id.province_lv);
		waitUntil("provinces", () -> count(provinces) == 3);
		ListView cities = (ListView) s.findViewById(R.id.city_lv);
		View allCities = s.findViewById(R.id.all_city_cb);
		// 广东 ticked whole, then 广州 cleared: one tap on "all cities" ticks both cities again
		provinces.performItemClick(null, 2, 2);
		allCities.performClick();
		row(cities, 0).performClick();
		allCities.performClick();
		s.findViewById(R.id.ok).performClick();
		assertEquals("广东省广州市,广东省深圳市,", shadowOf(s).getResultIntent().getStringExtra("areas"));
	}

	@Test
	public void j48GrowthRecordIsAddedToAFruitClass() throws Exception {
		login("13800000002");
		Activity list = start(FruitGrowProcessActivity.class, null);
		ListView lv = (ListView) list.findViewById(R.id.grow_list);
		// Three fruit classes are listed, and each row shows its newest growth stage.
		waitUntil("classes", () -> count(lv) == 3);
		assertTrue(texts(row(lv, 0)).contains("开花"));
		lv.performItemClick(null, 0, 0);
		Activity detail = follow(list, FruitGrowDetailActivity.class);
		waitUntil("records", () -> count((ListView) detail.findViewById(R.id.list)) == 1);
		detail.findViewById(R.id.add_grow_process_tv).performClick();
		Activity add = follow(detail, AddFruitProcessActivity.class);
		type(add, R.id.name, "挂果");
		add.findViewById(R.id.ok).performClick();
		// With a name but no time, save stops with the time toast.
		assertEquals("时间不能为空", toast());
		add.findViewById(R.id.time).performClick();
		// The time tap opens a DatePickerDialog; the date is set and a positive click is sent as
		// if the user pressed OK.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2026, 5, 20);
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		AdapterView<?> pics = (AdapterView<?>) add.findViewById(R.id.process_gv);
		pics.performItemClick(null, 0, 0);
		takePhoto(add);
		// One uploaded photo plus the add tile gives a count of 2.
		waitUntil("photo", () -> count(pics) == 2);
		add.findViewById(R.id.ok).performClick();
		waitUntil("record saved", add::isFinishing);
		reopen(detail);
		ListView records = (ListView) detail.findViewById(R.id.list);
		// Once the detail screen reloads, the new record comes first, and the class list then
		// shows it as that class's newest stage.
		waitUntil("new record first", () -> count(records) == 2 && texts(row(records, 0)).contains("挂果"));
		reopen(list);
		waitUntil("classes reloaded", () -> count(lv) == 3 && texts(row(lv, 0)).contains("挂果"));
	}

	@Test
	public void j49CertificateIsAddedAndEdited() throws Exception {
		login("13800000002");
		Activity safe = start(SafeActivity.class, null);
		safe.findViewById(R.id.youji).performClick();
		Activity youji = follow(safe, YouJiActivity.class);
		ListView lv = (ListView) youji.findViewById(R.id.list);
		waitUntil("certificates", () -> count(lv) == 1);
		// The single existing certificate row shows its product name.
		assertTrue(texts(row(lv, 0)).contains("产品名称：红富士"));
		youji.findViewById(R.id.add_organic_tv).performClick();
		Activity add = follow(youji, AddCertificateActivity.class);
		type(add, R.id.safe_no_et, "YJ-2026-002");
		type(add, R.id.start_date_et, "2026-06-01");
		type(add, R.id.end_date_et, "2027-06-01");
		// The save checks run only after the fruit spinner has loaded.
		waitUntil("fruit classes", () -> count((Spinner) add.findViewById(R.id.fruit_sp)) > 0);
		add.findViewById(R.id.save_tv).performClick();
		assertEquals("请上传证书图片", toast());
		add.findViewById(R.id.cert_iv).performClick();
		takePhoto(add);
		// safeFiles changes from the empty string once the upload reply brings the file id.
		waitUntil("photo", () -> !"".equals(field(add, "safeFiles")));
		add.findViewById(R.id.save_tv).performClick();
		waitUntil("added", add::isFinishing);
		JSONObject cert = server.store.find("certificates", "safeNo", "YJ-2026-002");
		// Certificates added from this list get safeClass "1"; the loop below uses "2" for the
		// Lvse list and "3" for the WuGongHai list.
		assertEquals("1", cert.getString("safeClass"));
		// The list is reloaded through the pull gesture, and the new certificate can land in
		// either row, so i picks whichever row holds it.
		pull(youji.findViewById(R.id.swipe_container));
		waitUntil("listed", () -> count(lv) == 2);
		int i = texts(row(lv, 0)).contains("YJ-2026-002") ? 0 : 1;
		row(lv, i).findViewById(R.id.update_tv).performClick();
		Activity edit = follow(youji, AddCertificateActivity.class);
		assertEquals("YJ-2026-002", ((EditText) edit.findViewById(R.id.safe_no_et)).getText().toString());
		type(edit, R.id.safe_no_et, "YJ-2026-003");
		waitUntil("fruit classes", () -> count((Spinner) edit.findViewById(R.id.fruit_sp)) > 0);
		edit.findViewById(R.id.save_tv).performClick();
		waitUntil("edited", edit::isFinishing);
		// The record found after adding now carries the new number, so the edit updated it instead
		// of adding another.
		assertEquals("YJ-2026-003", cert.getString("safeNo"));
		reopen(youji);
		waitUntil("edit listed", () -> count(lv) == 2 && (texts(row(lv, 0)) + texts(row(lv, 1))).contains("YJ-2026-003"));
		// the green and pollution-free lists reload page 1 on return as well
		for (Class<? extends Activity> cls : java.util.Arrays.asList(LvseActivity.class, WuGongHaiActivity.class)) {
			String type = cls == LvseActivity.class ? "2" : "3";
			server.store.insert("certificates", JSONObject.parseObject("{\"shopId\":\"101\",\"safeClass\":\"" + type + "\",\"fruitIds\":\"1,\"}"));
			Activity s = start(cls, null);
			ListView l = (ListView) s.findViewById(R.id.list);
			waitUntil("one listed", () -> count(l) == 1);
			server.store.insert("certificates", JSONObject.parseObject("{\"shopId\":\"101\",\"safeClass\":\"" + type + "\",\"fruitIds\":\"1,\"}"));
			reopen(s);
			waitUntil("both listed", () -> count(l) == 2);
		}
	}

	@Test
	public void serverKeepsRoleAndShopRules() throws Exception {
		// a login-only endpoint without a token, then an application while one waits
		assertTrue(get("farmer/getFarmerInfo").contains("请先登录"));
		login("13800000001");
		String token = com.cydeto.freshfruit.util.role.User.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getToken();
		String apply = "diy/diyApply?token=" + token + "&orchardLinkPeople=a&linkPeoplePhone=13800000009&divisionCode=330106001"
				+ "&addressInfo=b&hygieneLicense=c&businessLicense=d";
		// A phone number with a dash is refused and the diy state stays "-1". The first valid
		// application succeeds, and repeating it returns the under-review reply.
		assertTrue(get(apply.replace("13800000009", "136-2345678")).contains("负责人手机号不正确"));
		assertEquals("-1", state("1", "diy"));
		assertTrue(get(apply).contains("\"succ\":true"));
		assertTrue(get(apply).contains("您的申请正在审核中"));
		// tiers must be contiguous; another shop's goods cannot be touched
		login("13800000002");
		token = com.cydeto.freshfruit.util.role.User.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getToken();
		// The tiers cover 1 to 10 and then 12 to 20, which leaves 11 uncovered, so the server
		// refuses the price list.
		String release = "seller/saveSellerGoods?token=" + token + "&fruitId=1&type=1&title=t&instruction=i&unitId=1&stock=5"
				+ "&goodsWeight=1&picids=p&freightType=2&startStep=1&goodsPrice="
				+ URLEncoder.encode("[{\"startNum\":\"1\",\"endNum\":\"10\",\"price\":\"5\"},{\"startNum\":\"12\",\"endNum\":\"20\",\"price\":\"4\"}]", "UTF-8");
		assertTrue(get(release).contains("价格区间不正确"));
		// Goods 4 appears in another account's list in the test above; taking it off the shelf
		// with shop 101's token is answered as goods that do not exist.
		assertTrue(get("goodsInfo/outOfShelf?token=" + token + "&goodsId=4").contains("商品不存在"));
	}
}
