/*
 * Robolectric tests that walk the app's message, chat, health-test, recommendation, fruit-library
 * and dietitian screens by clicking views. Each step takes the next screen from the intent the
 * previous one started and then checks what appears on screen against rows held in `server.store`.
 * Some tests change `server.store` before a screen reads it, and others read back what a screen
 * saved to it. Most results arrive asynchronously, so each check first polls with `waitUntil` and
 * only then asserts. Login state lives in app preferences that persist across tests, so every test
 * starts by clearing them.
 */
package com.cydeto.freshfruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.cydeto.freshfruit.activity.BodyHealthTestActivity;
import com.cydeto.freshfruit.activity.BodyHealthTestStartActivity;
import com.cydeto.freshfruit.activity.CareDiseaseActivity;
import com.cydeto.freshfruit.activity.ChatActivity;
import com.cydeto.freshfruit.activity.ChineseTestActivity;
import com.cydeto.freshfruit.activity.ChineseTestResultActivity;
import com.cydeto.freshfruit.activity.ChineseTestStartActivity;
import com.cydeto.freshfruit.activity.ClassCategoryActivity;
import com.cydeto.freshfruit.activity.ClassTasteActivity;
import com.cydeto.freshfruit.activity.DietitianActivity;
import com.cydeto.freshfruit.activity.FruitDetailActivity;
import com.cydeto.freshfruit.activity.GuoKuActivity;
import com.cydeto.freshfruit.activity.HealthInfoActivity;
import com.cydeto.freshfruit.activity.LoginActivity;
import com.cydeto.freshfruit.activity.MainActivity;
import com.cydeto.freshfruit.activity.MessageActivity;
import com.cydeto.freshfruit.activity.MessageDetailActivity;
import com.cydeto.freshfruit.activity.MessageListActivity;
import com.cydeto.freshfruit.activity.RecentChatActivity;
import com.cydeto.freshfruit.activity.RoleActivity;
import com.cydeto.freshfruit.activity.UpdateMsgActivity;
import com.cydeto.freshfruit.activity.WebActivity;
import com.cydeto.freshfruit.activity.WorkTypeActivity;
import com.cydeto.freshfruit.activity.role.UserInfoActivity;
import com.cydeto.freshfruit.db.bean.ChatDetail;
import com.cydeto.freshfruit.db.bean.Message;
import com.cydeto.freshfruit.service.TimedRequestNetworkService;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ChatMessageController;
import com.cydeto.freshfruit.util.DBUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.FoodMatchView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Messages and health jobs J29-J36 through their screens against the replacement server, then their rules. */
public class HealthJobsTest extends AppTestBase {

	/**
	 * Builds an intent aimed at `cls`, copies the extras when there are any, and drives the
	 * activity through Robolectric's `setup()` (create, start, postCreate, resume, visible). A
	 * null bundle gives a bare intent, which the guest and no-extras cases rely on.
	 */
	private static <T extends Activity> T start(Class<T> cls, Bundle extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (extras != null) {
			i.putExtras(extras);
		}
		return Robolectric.buildActivity(cls, i).setup().get();
	}


	/** The main screen showing its Me tab. */
	private static MainActivity meTab() {
		// Built without an intent, as the launcher would start it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling the main looper after the tab click runs work the click posted, so the Me tab's
		// views exist before callers look them up.
		main.findViewById(R.id.me_ll).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** The screen a started next, checked and brought up. */
	private static <T extends Activity> T follow(Activity a, Class<T> cls) {
		// `getNextStartedActivity` removes the intent from the shadow's queue, so each call
		// consumes one start; with none queued it returns null and `getComponent()` throws. The
		// intent is reused as is, so its extras reach the new screen.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static String nextUrl(Activity a) {
		// Consumes the started intent just as `follow` does, then returns only its "urlString"
		// extra.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
		return i.getStringExtra("urlString");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int count(AdapterView<?> list) {
		// A list whose adapter is not set yet counts as zero, so polling predicates can run before
		// the screen binds its data.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Row i of a list, bound by its adapter. */
	private static View row(AdapterView<?> list, int i) {
		// Passing a null convertView makes the adapter inflate and bind a new row for position
		// `i`. Tests read text from that copy or click its children; it is not the view shown on
		// screen.
		return list.getAdapter().getView(i, null, (ViewGroup) list);
	}

	private static void tapItem(AdapterView<?> list, int i) {
		// The id argument is the position, not the adapter's `getItemId`.
		list.performItemClick(row(list, i), i, i);
	}

	private static AdapterView<?> list(Activity a, int id) {
		return (AdapterView<?>) a.findViewById(id);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static JSONObject info(String userId) {
		// Tests put fields into this object to change what the server will report (j31), and read
		// it to check what a screen saved (j32, j33).
		return server.store.byId("users", userId).getJSONObject("userInfoDTO");
	}

	/** A private field of the screen (state the tests wait on). */
	private static Object field(Object o, String name) {
		// `getDeclaredField` looks only at the runtime class, so a field declared in a superclass
		// is not found.
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			// Reflection failures become assertion failures that carry their cause, so the test
			// fails instead of erroring.
			throw new AssertionError(e);
		}
	}

	/** The user comes back to screen a. */
	private static void reopen(Activity a) throws Exception {
		// Invoking `Activity.onResume` reflectively still dispatches to the screen's override, so
		// its refresh runs without a pause or stop first.
		java.lang.reflect.Method resume = Activity.class.getDeclaredMethod("onResume");
		resume.setAccessible(true);
		resume.invoke(a);
	}

	/** The IM conversation of client with the other member, opened on this device as the other side would. */
	private static AVIMConversation conversationOf(String client, String other) {
		AVIMClient c = AVIMClient.getInstance(client);
		// Opens the IM client for id `client` on this device with no callback; the conversation
		// created next belongs to that client.
		c.open(null);
		AVIMConversation[] found = new AVIMConversation[1];
		// One other member, an empty name and no attributes. The callback keeps only the
		// conversation, so when creation fails `found[0]` stays null and the wait below runs until
		// `waitUntil` stops it.
		c.createConversation(Collections.singletonList(other), "", null, new AVIMConversationCreatedCallback() {
			@Override
			public void done(AVIMConversation conversation, AVIMException e) {
				found[0] = conversation;
			}
		});
		waitUntil("conversation of " + client, () -> found[0] != null);
		return found[0];
	}

	private static List<String> history(AVIMConversation c) {
		List<String> texts = new ArrayList<String>();
		boolean[] done = new boolean[1];
		// Fetches at most 20 messages. A non-text message becomes an empty string so positions
		// still line up; j30 reads the last entry as the message it just sent.
		c.queryMessages(20, new AVIMMessagesQueryCallback() {
			@Override
			public void done(List<AVIMMessage> messages, AVIMException e) {
				for (AVIMMessage m : messages) {
					texts.add(m instanceof AVIMTextMessage ? ((AVIMTextMessage) m).getText() : "");
				}
				done[0] = true;
			}
		});
		waitUntil("history", () -> done[0]);
		return texts;
	}

	/** Every test starts as a guest (the app's preferences outlive a test). */
	@Before
	public void logout() {
		// Clears the stored user so that `login` in a test is the only way to be signed in.
		User.getInstance(RuntimeEnvironment.getApplication()).clear();
	}

	@Test
	public void j29SystemMessagesComeFromTheServiceAndAreMarkedRead() {
		// Only `create()` is called on the service; the test expects that alone to fetch the
		// headlines into the database.
		Robolectric.buildService(TimedRequestNetworkService.class).create();
		DBUtil db = DBUtil.getInstance(RuntimeEnvironment.getApplication());
		// At least two messages are needed because the read flag of the second one is checked
		// after the first is opened.
		waitUntil("headlines stored", () -> db.getAllMessage(Constant.MsgType.SysMsg).size() >= 2);

		MainActivity main = meTab();
		main.findViewById(R.id.msg_manage_iv).performClick();
		Activity center = follow(main, MessageActivity.class);
		center.findViewById(R.id.sys_msg_layout).performClick();
		MessageListActivity list = follow(center, MessageListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.message_lv);
		assertEquals(db.getAllMessage(Constant.MsgType.SysMsg).size(), count(lv));
		// Index 0 of the database list is treated as the newest message and must match the list's
		// first row.
		Message newest = db.getAllMessage(Constant.MsgType.SysMsg).get(0);
		assertEquals(Constant.MsgReadFlag.NotRead, newest.isHasRead());
		assertTrue(texts(row(lv, 0)).contains(newest.getTitle()));

		// Tapping the row marks only that message read; the next assertion shows the second one
		// still unread.
		tapItem(lv, 0);
		assertEquals(Constant.MsgReadFlag.HasRead, db.getMessage(newest.getId()).isHasRead());
		assertEquals(Constant.MsgReadFlag.NotRead, db.getAllMessage(Constant.MsgType.SysMsg).get(1).isHasRead());
		Activity detail = follow(list, MessageDetailActivity.class);
		assertEquals(newest.getTitle(), text(detail, R.id.title_tv));
		assertEquals(newest.getDetail(), text(detail, R.id.content_tv));
	}

	@Test
	public void j30ChatWithASellerBothWaysThenRecentChats() throws Exception {
		// Signs in as the buyer, user 1; the goods belong to shop 101, whose owner loads as user
		// id "2".
		login("13800000001");
		Bundle goods = new Bundle();
		goods.putString("goodsId", "1");
		goods.putString("shopId", "101");
		FruitDetailActivity detail = start(FruitDetailActivity.class, goods);
		waitUntil("seller known", () -> "2".equals(field(detail, "shopUserId")));
		detail.findViewById(R.id.contact2Seller).performClick();
		ChatActivity chat = follow(detail, ChatActivity.class);
		ListView lv = (ListView) chat.findViewById(R.id.chat_listView);
		waitUntil("conversation open", () -> field(chat, "conversation") != null);
		// After the conversation opens, idling lets the screen add any earlier history, so `base`
		// counts whatever is already shown.
		ShadowLooper.idleMainLooper();
		int base = count(lv);
		// An empty input only produces a toast and adds no row.
		chat.findViewById(R.id.chat_send_bt).performClick();
		assertEquals("请输入聊天内容", toast());
		((TextView) chat.findViewById(R.id.chat_msg_et)).setText("苹果还有货吗");
		chat.findViewById(R.id.chat_send_bt).performClick();
		waitUntil("message sent", () -> count(lv) == base + 1);
		assertEquals("", text(chat, R.id.chat_msg_et));

		// the seller's side: the history holds the message, the reply reaches the open chat
		AVIMConversation seller = conversationOf("2", "1");
		List<String> history = history(seller);
		assertEquals("苹果还有货吗", history.get(history.size() - 1));
		AVIMTextMessage reply = new AVIMTextMessage();
		reply.setText("有的，今天刚摘");
		seller.sendMessage(reply, null);
		waitUntil("reply shown", () -> count(lv) == base + 2);
		String shown = texts(row(lv, base + 1));
		// The reply row must show both the text and the sender's phone number.
		assertTrue(shown, shown.contains("有的，今天刚摘") && shown.contains("13800000002"));

		// a photo: taken, uploaded, sent as an image message and shown
		chat.findViewById(R.id.chat_send_pic_layout).performClick();
		// The permission is granted before the choice is made, and item 1 is the entry that starts
		// a camera intent carrying `EXTRA_OUTPUT`.
		shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(chat).getNextStartedActivity();
		// Writes an 8×8 PNG to the screen's own output URI, as a camera would, before the result
		// comes back with no data intent.
		try (OutputStream out = chat.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		waitUntil("photo sent", () -> count(lv) == base + 3);
		ChatDetail photo = (ChatDetail) lv.getAdapter().getItem(base + 2);
		assertEquals(Constant.ChatMsg.Img, photo.getMsgType());
		// An image message's content is the download prefix plus the file key, so removing the
		// prefix gives the key the upload stored.
		assertTrue(server.store.files.containsKey(photo.getContent().replace(Constant.URL.FileServer.DOWNLOAD_PIC_PATH, "")));
		row(lv, base + 2).findViewById(R.id.chat_send_image).performClick();
		// Tapping the image starts a viewer whose "pic" extra is that same URL.
		assertEquals(photo.getContent(), shadowOf(chat).getNextStartedActivity().getStringExtra("pic"));

		// the seller's message centre syncs the conversation from the IM service; recent chats open it
		login("13800000002");
		Activity center = start(MessageActivity.class, null);
		// The photo is the latest message, so the wait passes only once the synced conversation
		// reports an image type.
		waitUntil("conversations synced", () -> ChatMessageController.getInstance(center).getConversations().size() > 0
				&& ChatMessageController.getInstance(center).getConversations().get(0).getLatestMsgType() == Constant.ChatMsg.Img);
		center.findViewById(R.id.chat_msg_layout).performClick();
		RecentChatActivity recent = follow(center, RecentChatActivity.class);
		ListView conversations = (ListView) recent.findViewById(R.id.conversation_lv);
		// An image message is summarised as "[图片]" in the recent list.
		assertTrue(texts(row(conversations, 0)).contains("[图片]"));
		tapItem(conversations, 0);
		ChatActivity again = follow(recent, ChatActivity.class);
		assertEquals("1", again.getIntent().getStringExtra("chaterId"));
		// The reopened chat is expected to show all `base + 3` messages, but never more than 50;
		// for example, a `base` of 48 gives 51 messages and 50 shown.
		waitUntil("history shown", () -> count((ListView) again.findViewById(R.id.chat_listView)) == Math.min(base + 3, 50));
	}

	@Test
	public void j31HealthCentreShowsTheLatestResultsAndLeadsToBothTests() throws Exception {
		login("13800000003");
		MainActivity main = meTab();
		main.findViewById(R.id.health_test_ll).performClick();
		HealthInfoActivity health = follow(main, HealthInfoActivity.class);
		// User 3 starts with no results, so both fields read "未测试".
		waitUntil("health info", () -> "未测试".equals(text(health, R.id.bmi_tv)));
		assertEquals("未测试", text(health, R.id.chinese_test_result_tv));

		// Writes a BMI result into the stored user; `reopen` makes the screen fetch it again and
		// display "BMI:" plus value, a space and the name.
		info("3").put("bmiValue", "20.8");
		info("3").put("bmiName", "正常");
		info("3").put("bmiAddDate", "2026-12-01");
		reopen(health);
		waitUntil("bmi shown", () -> "BMI:20.8 正常".equals(text(health, R.id.bmi_tv)));
		assertEquals("上次测试时间：2026-12-01", text(health, R.id.bmi_time_tv));

		health.findViewById(R.id.zytzcs_rl).performClick();
		// Each click's started intent is consumed before the next click, so the two checks do not
		// interfere.
		assertEquals(ChineseTestStartActivity.class.getName(), shadowOf(health).getNextStartedActivity().getComponent().getClassName());
		health.findViewById(R.id.body_heath_test).performClick();
		assertEquals(BodyHealthTestStartActivity.class.getName(), shadowOf(health).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j32BmiTestWithItsPickersRecommendsFruit() throws Exception {
		login("13800000001");
		BodyHealthTestStartActivity test = start(BodyHealthTestStartActivity.class, null);
		// birthday and sex pickers
		test.findViewById(R.id.birthday_rl).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// `updateDate` takes a zero-based month, so 4 means May; the screen shows it unpadded as
		// "1995-5-20".
		date.updateDate(1995, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("birthday saved", () -> "1995-5-20".equals(text(test, R.id.birthday_textview)));
		test.findViewById(R.id.sex_rl).performClick();
		// Item 1 is shown as "女" and saved to the token info as "2".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitUntil("sex saved", () -> "女".equals(text(test, R.id.sex_name)));
		JSONObject tokenInfo = server.store.byId("users", "1").getJSONObject("tokenInfo");
		assertEquals("1995-5-20", tokenInfo.getString("birthday"));
		assertEquals("2", tokenInfo.getString("sex"));
		// height and weight
		for (Object[] field : new Object[][] {{R.id.height_rl, "165"}, {R.id.weight_rl, "50"}}) {
			test.findViewById((Integer) field[0]).performClick();
			Activity update = follow(test, UpdateMsgActivity.class);
			((TextView) update.findViewById(R.id.message)).setText((String) field[1]);
			update.findViewById(R.id.submit).performClick();
			waitUntil("saved " + field[1], update::isFinishing);
		}
		// work type picker
		test.findViewById(R.id.work_type_rl).performClick();
		WorkTypeActivity work = follow(test, WorkTypeActivity.class);
		waitUntil("work types", () -> count(list(work, R.id.type_list)) == 3);
		// The second work type is the one later shown as "中体力劳动".
		tapItem(list(work, R.id.type_list), 1);
		work.findViewById(R.id.save_select).performClick();
		waitUntil("work type saved", work::isFinishing);
		// followed diseases
		test.findViewById(R.id.care_rl).performClick();
		CareDiseaseActivity care = follow(test, CareDiseaseActivity.class);
		waitUntil("diseases", () -> count(list(care, R.id.care_gride)) == 6);
		// Tapping the names at positions 0 and 2 selects disease ids 1 and 3, which are saved as
		// "1,3," with a trailing comma.
		for (int i : new int[] {0, 2}) {
			row(list(care, R.id.care_gride), i).findViewById(R.id.disease_name).performClick();
		}
		care.findViewById(R.id.save_care).performClick();
		waitUntil("diseases saved", care::isFinishing);
		assertEquals("1,3,", info("1").getString("diseaseIds"));

		// Reopening refreshes the shown work type after the picker screen has closed.
		reopen(test);
		assertEquals("中体力劳动", text(test, R.id.work_type_select));
		test.findViewById(R.id.start_test_tv).performClick();
		waitUntil("test done", test::isFinishing);
		// 50 kg over 1.65 m squared is 50 / 2.7225 ≈ 18.37, saved as "18.4".
		assertEquals("18.4", info("1").getString("bmiValue"));
		BodyHealthTestActivity result = follow(test, BodyHealthTestActivity.class);
		assertEquals("18.4(偏瘦)", text(result, R.id.user_bmi_tv));
		AdapterView<?> fruit = list(result, R.id.fruit_gv);
		waitUntil("recommended fruit", () -> count(fruit) >= 2);
		tapItem(fruit, 0);
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(FruitDetailActivity.class.getName(), detail.getComponent().getClassName());
		JSONObject goods = server.store.byId("goods", detail.getStringExtra("goodsId"));
		// Any recommended goods must be of fruit 2 or 3, and the detail intent must carry that
		// goods' shop.
		assertTrue(goods.getString("fruitId").matches("[23]"));
		assertEquals(goods.getString("shopId"), detail.getStringExtra("shopId"));
		result.findViewById(R.id.what_is_bmi).performClick();
		assertEquals(Constant.URL.PhoneWeb.WHAT_IS_BMI, nextUrl(result));
	}

	@Test
	public void j33TcmTestAsksTheQuestionsAndShowsTheTypeWithFruit() {
		login("13800000001");
		ChineseTestStartActivity startScreen = start(ChineseTestStartActivity.class, null);
		startScreen.findViewById(R.id.start_test_tv).performClick();
		ChineseTestActivity test = follow(startScreen, ChineseTestActivity.class);
		ListView lv = (ListView) test.findViewById(R.id.tests_lv);
		int questions = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.man_questions).length;
		// The list has one row per question plus a final row that submits.
		assertEquals(questions + 1, count(lv));
		// 阳虚 (questions 3 and 4) always, the rest never
		for (int i = 0; i < questions; i++) {
			// Every other question is answered "none", so only 阳虚 can score.
			row(lv, i).findViewById(i == 2 || i == 3 ? R.id.always_iv : R.id.none_iv).performClick();
		}
		row(lv, questions).performClick();
		waitUntil("result", test::isFinishing);
		// Submitting finishes both the test screen and the start screen that opened it.
		assertTrue(startScreen.isFinishing());
		assertEquals("阳虚质", info("1").getString("constiyName"));

		ChineseTestResultActivity result = follow(test, ChineseTestResultActivity.class);
		assertEquals(View.VISIBLE, result.findViewById(R.id.yangxu_rl).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.pinghe_rl).getVisibility());
		AdapterView<?> fruit = list(result, R.id.recommend_gv);
		waitUntil("recommended fruit", () -> count(fruit) >= 2);
		tapItem(fruit, 1);
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals("2", server.store.byId("goods", detail.getStringExtra("goodsId")).getString("fruitId"));
	}

	@Test
	public void j34RecommendationHostShowsThreeMealsWithSwapAndSetMeals() {
		// set meals a dietitian has published (Seller's rows), made with the breakfast foods
		String[][] published = {{"西湖藕粉果盘", "1,", "藕粉配时令水果"}, {"山楂开胃套餐", "3,", "冰糖葫芦配苹果"}, {"江南早餐", "1,2,3,", "藕粉配虾仁"}};
		for (String[] m : published) {
			JSONObject row = new JSONObject();
			row.put("dieticianId", "201");
			row.put("setmealName", m[0]);
			row.put("foodIds", m[1]);
			row.put("description", m[2]);
			row.put("pic", "");
			server.store.insert("setmeals", row);
		}
		// The "recommend" role makes the host show the personal recommendation page titled "个性推荐".
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RoleActivity.class).putExtra("role", "recommend");
		RoleActivity host = Robolectric.buildActivity(RoleActivity.class, i).setup().get();
		assertEquals("个性推荐", text(host, R.id.title));
		FoodMatchView breakfast = (FoodMatchView) host.findViewById(R.id.food1);
		TextView food = (TextView) breakfast.getFoodView().findViewById(R.id.food_name);
		waitUntil("three meals", () -> "西湖藕粉".equals(food.getText().toString()));
		assertTrue(texts(breakfast).contains("推荐理由：藕粉配时令水果"));
		// Advancing the looper clock by 4.5 s runs the delayed tasks the view has posted before
		// the food is tapped.
		ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
		breakfast.getFoodView().performClick();
		waitUntil("breakfast swapped", () -> "冰糖葫芦".equals(food.getText().toString()));
		assertTrue(texts(breakfast).contains("推荐理由：冰糖葫芦配苹果"));
		// the old cycle's next advance (due 1.5 s later) was cancelled with the swap
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertTrue(texts(breakfast).contains("推荐理由：冰糖葫芦配苹果"));
		breakfast.performClick();
		// A click on the whole meal view opens the web detail of the set meal currently shown.
		assertEquals(Constant.URL.PhoneWeb.SETMEA_DETAIL + "?id=" + breakfast.getCurrentSetmealId(), nextUrl(host));

		host.findViewById(R.id.recommond).performClick();
		ShadowLooper.idleMainLooper();
		ListView meals = (ListView) host.findViewById(R.id.recommend_list);
		// The set-meal list must hold every stored set meal, including the three inserted above.
		waitUntil("set meals", () -> count(meals) == server.store.table("setmeals").size());
		// A guest sees the hint to log in for better recommendations.
		assertTrue(text(host, R.id.header).contains("登录之后推荐更精确"));
		tapItem(meals, 0);
		// Stripping the prefix from the opened URL gives the id, whose stored name must appear in
		// the tapped row.
		String id = nextUrl(host).replace(Constant.URL.PhoneWeb.SETMEA_DETAIL + "?id=", "");
		assertTrue(texts(row(meals, 0)).contains(server.store.byId("setmeals", id).getString("setmealName")));
	}

	@Test
	public void j35FruitLibraryClassesAndFlavoursOpenTheirFruitPages() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.guo_ku_layout).performClick();
		GuoKuActivity library = follow(main, GuoKuActivity.class);
		AdapterView<?> grid = list(library, R.id.category_detail);
		// The first category tab has 8 classes, and the first of them opens as "仁果类".
		assertEquals(8, count(grid));
		tapItem(grid, 0);
		ClassCategoryActivity pome = follow(library, ClassCategoryActivity.class);
		assertEquals("仁果类", pome.getTitle());
		AdapterView<?> fruits = list(pome, R.id.category_name);
		// That class lists 2 groups and 2 fruits; the first fruit opens page 911.
		waitUntil("groups and fruits", () -> count(fruits) == 2);
		assertEquals(2, count(list(pome, R.id.category_fruit)));
		tapItem(fruits, 0);
		assertEquals(Constant.URL.PhoneWeb.FRUIT_GARDEN_URL + "911.html", nextUrl(pome));
		tapItem(list(pome, R.id.category_fruit), 1);
		// Choosing the second group narrows the fruit list to one.
		waitUntil("pears", () -> count(fruits) == 1);

		// The second tab switches the same grid to 10 flavours.
		tapItem(list(library, R.id.category), 1);
		assertEquals(10, count(grid));
		tapItem(grid, 1);
		ClassTasteActivity cold = follow(library, ClassTasteActivity.class);
		AdapterView<?> coldFruits = list(cold, R.id.taste_name);
		waitUntil("cold fruits", () -> count(coldFruits) == 2);
		tapItem(coldFruits, 1);
		assertEquals(Constant.URL.PhoneWeb.FRUIT_GARDEN_URL + "920.html", nextUrl(cold));
	}

	@Test
	public void j36DietitianDirectoryListsApprovedDietitians() {
		// Copies dietitian user 5 into a second row with its own id, phone, dietitian id and name;
		// the nested DTO is cloned as well before its fields change.
		JSONObject second = (JSONObject) server.store.byId("users", "5").clone();
		second.put("id", "55");
		second.put("mobilePhone", "13800000055");
		JSONObject dto = (JSONObject) second.getJSONObject("dieticianInfoDTO").clone();
		dto.put("id", "255");
		dto.put("zsUserName", "吴营养");
		second.put("dieticianInfoDTO", dto);
		server.store.insert("users", second);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.dietician_layout).performClick();
		DietitianActivity dietitians = follow(main, DietitianActivity.class);
		AdapterView<?> grid = list(dietitians, R.id.dietitian_gv);
		// Both dietitians must be listed, and the second row shows the new name.
		waitUntil("dietitians", () -> count(grid) == 2);
		assertTrue(texts(row(grid, 1)).contains("姓名：吴营养"));
		tapItem(grid, 0);
		assertEquals(Constant.URL.PhoneWeb.DIETITIAN_INFO + "?dieticianId=201", nextUrl(dietitians));
		// A guest who applies is sent to the login screen.
		dietitians.findViewById(R.id.apply_dietitian).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(dietitians).getNextStartedActivity().getComponent().getClassName());

		login("13800000005");
		// A user who is already a dietitian only gets a toast and no screen starts.
		dietitians.findViewById(R.id.apply_dietitian).performClick();
		assertEquals("您的已经是营养师了", toast());
		assertNull(shadowOf(dietitians).getNextStartedActivity());
	}

	@Test
	public void chatNeedsALoginAndOnlyTheOpenChatShowsItsSendersMessages() {
		// Without a login the chat screen finishes at once with a toast.
		ChatActivity guest = start(ChatActivity.class, null);
		assertTrue(guest.isFinishing());
		assertEquals("请先登录", toast());

		login("13800000001");
		Bundle b = new Bundle();
		b.putString("chaterId", "2");
		b.putString("chaterName", "果农老王");
		ChatActivity chat = start(ChatActivity.class, b);
		waitUntil("conversation open", () -> field(chat, "conversation") != null);
		ShadowLooper.idleMainLooper();
		int shown = count((ListView) chat.findViewById(R.id.chat_listView));
		// a message from someone else than the open chat's seller becomes a notification; an
		// unknown sender is named by its id
		AVIMTextMessage other = new AVIMTextMessage();
		other.setText("在吗");
		// Client "99" is not the open chat's partner, so its message must raise one notification
		// titled with its id and leave the chat list unchanged.
		conversationOf("99", "1").sendMessage(other, null);
		NotificationManager nm = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil("notification", () -> shadowOf(nm).size() == 1);
		assertEquals("99", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
		assertEquals(shown, count((ListView) chat.findViewById(R.id.chat_listView)));
	}

	@Test
	public void healthScreensCheckTheirInputsAndTheSex() {
		HealthInfoActivity guest = start(HealthInfoActivity.class, null);
		// The health centre refuses a guest with a toast.
		waitUntil("guest refused", () -> "请先登录".equals(toast()));

		login("13800000004");
		BodyHealthTestStartActivity test = start(BodyHealthTestStartActivity.class, null);
		// With no height entered, the first check to fail is the height.
		test.findViewById(R.id.start_test_tv).performClick();
		assertEquals("身高不能为空！", toast());
		test.findViewById(R.id.birthday_rl).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// A birthday three years ago on January 1 falls under the seven-year minimum, so starting
		// the test is refused.
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 3, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("birthday saved", () -> text(test, R.id.birthday_textview).endsWith("-1-1")
				&& !text(test, R.id.birthday_textview).startsWith("1990"));
		test.findViewById(R.id.start_test_tv).performClick();
		assertEquals("年龄低于7岁的儿童不适于该向测试！", toast());
		WorkTypeActivity work = start(WorkTypeActivity.class, null);
		waitUntil("work types", () -> count(list(work, R.id.type_list)) == 3);
		// Saving without picking a work type or a disease is refused with a toast.
		work.findViewById(R.id.save_select).performClick();
		assertEquals("请选择工作生活类型", toast());
		CareDiseaseActivity care = start(CareDiseaseActivity.class, null);
		waitUntil("diseases", () -> count(list(care, R.id.care_gride)) == 6);
		care.findViewById(R.id.save_care).performClick();
		assertEquals("请选择", toast());

		ChineseTestActivity tcm = start(ChineseTestActivity.class, null);
		ListView lv = (ListView) tcm.findViewById(R.id.tests_lv);
		// Answering only the first question makes submit ask for question 2.
		row(lv, 0).findViewById(R.id.often_iv).performClick();
		row(lv, count(lv) - 1).performClick();
		assertEquals("请回答第2题", toast());
		// without a sex the health centre sends the user to set it first
		User.getInstance(tcm).saveSex("");
		HealthInfoActivity health = start(HealthInfoActivity.class, null);
		health.findViewById(R.id.zytzcs_rl).performClick();
		assertEquals("请先选择您的性别", toast());
		assertEquals(UserInfoActivity.class.getName(), shadowOf(health).getNextStartedActivity().getComponent().getClassName());
	}
}
