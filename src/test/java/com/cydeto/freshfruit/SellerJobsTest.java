/*
 * Drives the app's seller-side screens under Robolectric against a test HTTP server whose records
 * live in server.store; login, waitUntil and texts come from AppTestBase. The static helpers do
 * two jobs: api, token, ok, paidOrder and receivedOrder seed orders with plain HTTP GETs, while
 * open, click, type, started, answer, tick and pick build activities and act on their views. Each
 * test seeds state over HTTP, logs a role in, opens screens, and follows the intents they start
 * into the next screen. It then checks both what the screens show and what the store holds,
 * polling with waitUntil because views fill in only after the app's requests return.
 */
package com.cydeto.freshfruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydeto.freshfruit.activity.*;
import com.cydeto.freshfruit.bean.AddressInformation;
import com.cydeto.freshfruit.fragment.role.MeFragment;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.richeditor.RichTextEditor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J50-J60: seller orders, comments, wallet, cards and the retailer, DIY and dietitian dashboards. */
public class SellerJobsTest extends AppTestBase {
	/**
	 * Login phone numbers of the five seeded roles; token() finds each user's password in the
	 * store by this number.
	 */
	static final String BUYER = "13800000001", FARMER = "13800000002", DIY = "13800000003", RETAILER = "13800000004",
			DIETITIAN = "13800000005";

	/** A GET of the replacement server, as the app sends it; answers the envelope (or the page as "html"). */
	static JSONObject api(String path, String... kv) throws Exception {
		// kv is read as key, value pairs, so it must have an even length or kv[i + 1] runs past
		// the end; e.g. ("a", "1", "b", "x y") becomes "?a=1&b=x+y" once the values are
		// URL-encoded.
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL("http://phoneimpl.fruitshop-test.example/" + path + q).openConnection();
		try (InputStream in = con.getInputStream()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// A body not starting with "{" is a page rather than the JSON envelope, so it is
			// wrapped as {"html": body} for callers such as the article-page check in j59.
			return body.startsWith("{") ? JSON.parseObject(body) : JSON.parseObject("{}").fluentPut("html", body);
		}
	}

	/**
	 * Logs in with the password stored for that phone and returns obj.tokenInfo.token; each call
	 * performs a fresh login request.
	 */
	static String token(String phone) throws Exception {
		String pwd = server.store.find("users", "mobilePhone", phone).getString("userPassword");
		return api("user/loginNew", "mobilePhone", phone, "userPassword", pwd).getJSONObject("obj")
				.getJSONObject("tokenInfo").getString("token");
	}

	/** api(...) that must succeed: its obj. */
	static Object ok(String path, String... kv) throws Exception {
		JSONObject r = api(path, kv);
		// The message names the path and the server's msg, so a failing setup step reports which
		// call was refused and why.
		assertTrue(path + ": " + r.getString("msg"), r.getBooleanValue("succ"));
		return r.get("obj");
	}

	/** The consumer buys num of goodsId through the Buy endpoints and the gateway notifies payment: the shopSn. */
	static String paidOrder(String goodsId, int num) throws Exception {
		String t = token(BUYER);
		// Inserting an address on every call keeps the buyer's getDefault answer non-empty even on
		// a fresh store.
		ok("buyerAddress/insert", "token", t, "divisionCode", "3301", "address", "文三路1号", "postCode", "310000",
				"receiveName", "小鲜", "mobilePhone", BUYER);
		String address = ((JSONObject) ok("buyerAddress/getDefault", "token", t)).getString("id");
		// The cart is emptied first so that after the append below the cart holds only this goods,
		// and shops[0].goods[0] is the line just added.
		for (Object line : ((JSONObject) ok("fruitCart/fruitCartInfo", "token", t)).getJSONArray("shops")) {
			for (Object g : ((JSONObject) line).getJSONArray("goods")) {
				ok("fruitCart/goodsCartDelete", "token", t, "ids", ((JSONObject) g).getString("cartId"));
			}
		}
		ok("fruitCart/fruitCartAppend", "token", t, "id", goodsId, "number", "" + num);
		JSONObject shop = ((JSONObject) ok("fruitCart/fruitCartInfo", "token", t)).getJSONArray("shops").getJSONObject(0);
		// Builds the one-element goodsSelected array the order call expects: the shop id plus the
		// single cartId, with empty message and freight fields.
		String sel = "[{\"shopId\":\"" + shop.getString("shopId") + "\",\"buyerMessage\":\"\",\"freightSubId\":\"\",\"cartIds\":\""
				+ shop.getJSONArray("goods").getJSONObject(0).getString("cartId") + "\"}]";
		String payInfo = ((JSONObject) ok("fruitCart/customerOrder", "token", t, "addressId", address, "goodsSelected", sel,
				"type", "1")).getString("payInfo");
		// The regex keeps only the quoted value that follows out_trade_no= at the start of
		// payInfo; for example out_trade_no="A7"&x=1 yields A7, which is sent as the payment
		// notice.
		ok("customerOrder/updatePayState", "out_trade_no", payInfo.replaceAll("^out_trade_no=\"([^\"]+)\".*", "$1"));
		// Reads the newest paid order (orderState 2, first page of five) and assumes it is the one
		// just placed.
		return ((com.alibaba.fastjson.JSONArray) ok("customerOrder/getOrderList", "token", t, "orderState", "2", "pageNo", "1",
				"pageSize", "5")).getJSONObject(0).getString("shopSn");
	}

	/** paidOrder, shipped by the seller and received by the buyer. */
	static String receivedOrder(String goodsId, int num, String seller) throws Exception {
		// Moves the order on two steps: the seller ships it with expressId 1 and tracking SF100,
		// then the buyer confirms receipt.
		String sn = paidOrder(goodsId, num);
		ok("farmerOrder/sendGoods", "token", token(seller), "shopSn", sn, "expressId", "1", "expressNo", "SF100");
		ok("fruitShopOrder/comfireOrder", "token", token(BUYER), "shopSn", sn);
		return sn;
	}


	/**
	 * Orders are keyed by their shopSn, so the sn returned by paidOrder looks up the stored record
	 * directly.
	 */
	static JSONObject order(String sn) {
		return server.store.byId("orders", sn);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Polls because the toast appears only after the screen's request answers; compares against
	 * the latest toast only.
	 */
	static void waitToast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	static void waitText(Activity a, String text) {
		waitUntil(text, () -> screen(a).contains(text));
	}

	/** The next screen started of that class (earlier ones skipped). */
	static Intent started(Class<?> cls) {
		Intent[] found = new Intent[1];
		waitUntil("start of " + cls.getSimpleName(), () -> {
			// Drains the application's queue of started activities; intents of other classes read
			// along the way are consumed, so a later started() cannot see them.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		// Holds the matching intent; waitUntil is expected to fail the test rather than return, so
		// this is not reached with null.
		return found[0];
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() runs the activity through create, start and resume, so its views and first
		// requests are live on return.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent());
	}

	static RoleActivity dashboard(String role) {
		return open(RoleActivity.class, new Intent().putExtra("role", role));
	}

	/** What a picker started for result by from answers, handed back to from. */
	static void answer(Activity from, Activity picker) {
		// Takes the next for-result request from the caller and checks it targets the picker's
		// class, then feeds the picker's own result code and intent back to the caller; the picker
		// itself is opened separately by the tests.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(picker.getClass().getName(), request.getComponent().getClassName());
		shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Ticks item i of the picker's adapter view. */
	static void tick(AdapterView<?> list, int i) {
		((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.cb_function)).performClick();
	}

	/**
	 * Covers both the dashboard link into the awaiting-shipment list and the ship screen's
	 * validation, saving and reloading of the chosen courier.
	 */
	@Test
	public void j50_retailerShipsAPaidOrderWithCourierAndTrackingNumber() throws Exception {
		// Goods 4 belongs to the retailer's shop, so the paid order shows up on the retailer's
		// side.
		String sn = paidOrder("4", 1);
		login(RETAILER);
		RoleActivity home = dashboard("retailer");
		click(home, R.id.wait_deliver_ll);
		Intent list = started(OrderListActivity.class);
		assertEquals("retailer", list.getStringExtra("from"));
		assertEquals(2, list.getIntExtra("order_state", 0));
		// The unpaid list is opened straight from an intent with order_state 1, not through the
		// dashboard.
		OrderListActivity unpaid = open(OrderListActivity.class, new Intent().putExtra("from", "retailer").putExtra("order_state", 1));
		waitText(unpaid, "订单号：20261110");

		SendGoodsActivity send = open(SendGoodsActivity.class, new Intent().putExtra("orderSn", sn));
		Spinner express = send.findViewById(R.id.select_express);
		// Courier choices load from the server; selecting index 1 is what makes the stored
		// expressName checked below.
		waitUntil("couriers", () -> express.getCount() == 3);
		express.setSelection(1);
		click(send, R.id.sure);
		// With a courier chosen but no tracking number, the screen stops at the empty-number toast
		// and sends nothing.
		assertEquals("快递单号不能为空", ShadowToast.getTextOfLatestToast());
		type(send, R.id.delivery_order_sn, "ZT123456");
		click(send, R.id.sure);
		waitUntil("shipped", send::isFinishing);
		// State 3 means the shipment was recorded: sendGoods moved the order on from the paid
		// state 2.
		assertEquals("3", order(sn).getString("orderState"));
		assertEquals("中通快递", order(sn).getString("expressName"));
		assertEquals("ZT123456", order(sn).getString("expressNo"));
		// the courier recorded on the order is preselected next time
		SendGoodsActivity again = open(SendGoodsActivity.class, new Intent().putExtra("orderSn", sn));
		Spinner sp = again.findViewById(R.id.select_express);
		waitUntil("preselected courier", () -> sp.getSelectedItemPosition() == 1);
	}

	/**
	 * Checks the ship endpoint's refusals in order: another seller's token, an unknown expressId,
	 * then a first send that succeeds and a repeat that finds the state already changed.
	 */
	@Test
	public void j50_shippingRules() throws Exception {
		String sn = paidOrder("4", 1);
		String retailer = token(RETAILER);
		assertEquals("订单不存在", api("farmerOrder/sendGoods", "token", token(FARMER), "shopSn", sn, "expressId", "1",
				"expressNo", "X").getString("msg"));
		assertEquals("请选择快递名称", api("farmerOrder/sendGoods", "token", retailer, "shopSn", sn, "expressId", "9",
				"expressNo", "X").getString("msg"));
		assertTrue(api("farmerOrder/sendGoods", "token", retailer, "shopSn", sn, "expressId", "1", "expressNo", "X").getBoolean("succ"));
		assertEquals("订单状态已改变，不能发货", api("farmerOrder/sendGoods", "token", retailer, "shopSn", sn, "expressId",
				"1", "expressNo", "X").getString("msg"));
		// expressList without a token is refused with the login message.
		assertEquals("请先登录", api("customerOrder/expressList").getString("msg"));
	}

	@Test
	public void j51_farmerRepliesToABuyersComment() throws Exception {
		String sn = receivedOrder("1", 1, FARMER);
		// Rating level 0 with fresh and enough set is what the reply screen renders as the grade
		// line waited for below.
		ok("customerRate/cusutomerPubRate/", "token", token(BUYER), "orderInfoId", sn, "goodsId", "1", "reteLevel", "0",
				"fresh", "1", "enough", "1", "showPicIds", "p1,p2", "rateContent", "有点小");
		login(FARMER);
		Activity farmer = open(com.cydeto.freshfruit.fragment.role.FarmerActivity.class);
		click(farmer, R.id.has_complete_rl);
		// The list is opened from the intent the farmer dashboard started, so extras the dashboard
		// set reach it.
		FarmerCommentListActivity list = open(FarmerCommentListActivity.class, started(FarmerCommentListActivity.class));
		ListView lv = list.findViewById(R.id.list);
		waitUntil("comments", () -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		// The comment row starts the reply screen for a result; its intent also carries the shopSn
		// reused in the duplicate-reply check.
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		FarmerCommentActivity reply = open(FarmerCommentActivity.class, intent);
		waitText(reply, "中评  新鲜度：新鲜  是否足量：是");
		assertTrue(screen(reply).contains("洛川红富士苹果"));
		click(reply, R.id.submit_tv);
		// Submitting without a grade is refused before any request goes out.
		assertEquals("请选择好中差评", ShadowToast.getTextOfLatestToast());
		click(reply, R.id.good_rb);
		type(reply, R.id.input_comment, "谢谢惠顾");
		click(reply, R.id.submit_tv);
		waitUntil("replied", reply::isFinishing);
		JSONObject saved = server.store.find("sellerRates", "shopSn", sn);
		assertEquals("1", saved.getString("rateClass"));
		assertEquals("谢谢惠顾", saved.getString("rateContent"));
		// Once answered, the comment leaves the pending list, and a second reply to the same order
		// is refused.
		assertTrue(api("sellerRate/sellerRateGoodsList", "token", token(FARMER)).getJSONArray("obj").isEmpty());
		assertEquals("该订单没有待回复的评价", api("sellerRate/sellerSub", "token", token(FARMER), "shopOrderInfoId",
				intent.getStringExtra("shopSn"), "rateClass", "1", "rateContent", "again").getString("msg"));
		// two goods of one order: the reply lands on the comment opened (the orange), not the apple
		for (String goods : new String[] {"1", "2"}) {
			// Two comments on two goods of the same seeded order, so the list holds two rows for
			// one order.
			ok("customerRate/cusutomerPubRate/", "token", token(BUYER), "orderInfoId", "20261105", "goodsId", goods,
					"reteLevel", "1", "fresh", "1", "enough", "1", "showPicIds", "", "rateContent", "好吃");
		}
		FarmerCommentListActivity two = open(FarmerCommentListActivity.class);
		ListView lv2 = two.findViewById(R.id.list);
		waitUntil("two comments", () -> lv2.getAdapter().getCount() == 2);
		// Row 1 is the second goods' comment; the last assertion proves the saved reply's rateId
		// is that comment's id rather than the first goods'.
		lv2.performItemClick(null, 1, 0);
		FarmerCommentActivity orange = open(FarmerCommentActivity.class, shadowOf(two).getNextStartedActivityForResult().intent);
		assertTrue(screen(orange).contains("赣南脐橙礼盒"));
		click(orange, R.id.good_rb);
		type(orange, R.id.input_comment, "橙子管够");
		click(orange, R.id.submit_tv);
		waitUntil("orange replied", orange::isFinishing);
		assertEquals(server.store.find("evaluations", "goodsId", "2").getString("id"),
				server.store.find("sellerRates", "rateContent", "橙子管够").getString("rateId"));
	}

	@Test
	public void j52_walletSettlesFinishedOrdersToABankCard() throws Exception {
		// Five of goods 4, shipped and received, is the finished order whose settlement makes up
		// the ￥120.00 balance awaited below.
		String sn = receivedOrder("4", 5, RETAILER);
		String t = token(RETAILER);
		// Two cards for the retailer, one marked default; the settlement screen lists both and the
		// detail screen shows the default card's number.
		ok("bank/saveBankCard", "token", t, "cardNo", "6222020200112233", "phone", RETAILER, "bankId", "1", "def", "1");
		ok("bank/saveBankCard", "token", t, "cardNo", "6222020200998877", "phone", RETAILER, "bankId", "1", "def", "0");
		login(RETAILER);
		Util.canUseMoney(RuntimeEnvironment.getApplication(), "3");
		ActivityController<AccountCentersActivity> wc = Robolectric.buildActivity(AccountCentersActivity.class,
				started(AccountCentersActivity.class)).setup();
		AccountCentersActivity wallet = wc.get();
		TextView withdrawable = wallet.findViewById(R.id.count_price_tv);
		waitUntil("balance", () -> "￥120.00".equals(withdrawable.getText().toString()));
		assertTrue(screen(wallet).contains("订单号：" + sn));
		ListView billList = wallet.findViewById(R.id.bill_lv);
		int rows = billList.getAdapter().getCount();
		// Reads the list's private scroll listener by reflection so the test can fake reaching the
		// end of the list.
		AbsListView.OnScrollListener more = ReflectionHelpers.getField(billList, "mOnScrollListener");
		for (int i = 0; i < 2; i++) { // every scroll to the end asks for the next page
			// The toast is reset so each loop waits for a fresh toast, not the one left by the
			// previous round.
			ShadowToast.reset();
			// first 0, visible rows, total rows means the last row is in view; the idle state
			// change then asks for the next page, answered by the end-of-list toast.
			more.onScroll(billList, 0, rows, rows);
			more.onScrollStateChanged(billList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitToast("已经到底了");
		}
		click(wallet, R.id.postal_tv);
		PostalActivity postal = open(PostalActivity.class, started(PostalActivity.class));
		waitText(postal, "结算金额：￥120.00");
		waitUntil("cards", () -> ((Spinner) postal.findViewById(R.id.cards)).getCount() == 2);
		click(postal, R.id.statement_tv);
		waitToast("结算单已提交");
		// Pausing and resuming makes the wallet reload, after which the balance has dropped to
		// zero while the bill list keeps its row count.
		wc.pause().resume();
		waitUntil("balance after withdrawal", () -> "￥0.00".equals(withdrawable.getText().toString()));
		assertEquals(rows, billList.getAdapter().getCount());
		assertEquals("请先登录", api("user/dietitian/save_balance", "Id", "x").getString("msg"));
		// After the settlement above, a second calculation for this user has no orders left to
		// settle.
		assertEquals("暂无可结算的订单", api("user/dietitian/calculate_balance", "token", t, "balanceType", "1").getString("msg"));

		click(wallet, R.id.count_tv);
		AccountOrderActivity bills = open(AccountOrderActivity.class, started(AccountOrderActivity.class));
		ListView lv = bills.findViewById(R.id.order_list);
		// The adapter is set only when the bills arrive, hence the null check before counting.
		waitUntil("bills", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		PostalDetailActivity detail = open(PostalDetailActivity.class, started(PostalDetailActivity.class));
		// The detail screen shows the settled sum of 120 in words, an unsettled state and the
		// default card chosen earlier.
		waitText(detail, "大写：壹佰贰拾元整");
		assertTrue(screen(detail).contains("结算状态：未结算"));
		assertTrue(screen(detail).contains("收款账户：6222020200112233"));
		ListView orders = detail.findViewById(R.id.postal_list);
		assertTrue(texts(orders.getAdapter().getView(0, null, orders)).contains("订单号：" + sn));
	}

	@Test
	public void j52_dietitianWithdrawsTheCommissionOfSoldSetMeals() throws Exception {
		// Publishes set meal D1 as a goods at price 45, then a received order of 23 of it produces
		// the dietitian's commission.
		ok("setmeal/publicDiySetmeal", "token", token(DIY), "setmealId", "D1", "publicPrice", "45");
		receivedOrder(server.store.find("goods", "setmealId", "D1").getString("id"), 23, DIY);
		ok("bank/saveBankCard", "token", token(DIETITIAN), "cardNo", "6222020200112233", "phone", DIETITIAN, "bankId", "1",
				"def", "1");
		login(DIETITIAN);
		click(dashboard("dietitian"), R.id.account_center_rl);
		AccountCentersActivity wallet = open(AccountCentersActivity.class, started(AccountCentersActivity.class));
		TextView money = wallet.findViewById(R.id.count_price_tv);
		waitUntil("commission", () -> money.getText().length() > 0);
		click(wallet, R.id.postal_tv);
		PostalActivity postal = open(PostalActivity.class, started(PostalActivity.class));
		// The settlement amount must equal whatever commission the wallet displayed, so the test
		// reads it instead of fixing a number.
		waitText(postal, "结算金额：￥" + money.getText());
		waitUntil("card", () -> ((Spinner) postal.findViewById(R.id.cards)).getCount() == 1);
		click(postal, R.id.statement_tv);
		waitToast("结算单已提交");
	}

	@Test
	public void j53_bankCardsAreAddedEditedAndDeleted() throws Exception {
		login(DIY);
		// Kept as a controller so the card list can be paused and resumed to reload after the card
		// is saved.
		ActivityController<CardActivity> cc = Robolectric.buildActivity(CardActivity.class).setup();
		CardActivity cards = cc.get();
		waitUntil("empty tip", () -> cards.findViewById(R.id.empty_tip).getVisibility() == View.VISIBLE);
		click(cards, R.id.add_btn);
		AddCardActivity add = open(AddCardActivity.class, started(AddCardActivity.class));
		waitUntil("branches", () -> ((Spinner) add.findViewById(R.id.card_branch_sp)).getCount() == 3);
		// A four-digit number is refused as a card number; the spaced sixteen-digit form is
		// accepted and stored without spaces.
		type(add, R.id.card_num_et, "6222");
		click(add, R.id.submit_bt);
		assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
		type(add, R.id.card_num_et, "6227 0000 1234 5678");
		type(add, R.id.phone_et, "1380000");
		click(add, R.id.submit_bt);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(add, R.id.phone_et, DIY);
		((Spinner) add.findViewById(R.id.card_branch_sp)).setSelection(1);
		click(add, R.id.submit_bt);
		waitUntil("card saved", add::isFinishing);
		ListView lv = cards.findViewById(R.id.card_list);
		// The list reloads on resume; the wait also needs it visible, since the empty tip showed
		// before.
		cc.pause().resume();
		waitUntil("card listed", () -> lv.getAdapter().getCount() == 1 && lv.getVisibility() == View.VISIBLE);
		View row = lv.getAdapter().getView(0, null, lv);
		// The row masks all but the last four digits.
		assertTrue(texts(row).contains("XXXX XXXX XXXX 5678"));
		assertTrue(texts(row).contains("中国建设银行"));

		// Uses the row built at the listing step; its edit button opens the form prefilled with
		// the stored card.
		row.findViewById(R.id.card_update).performClick();
		AddCardActivity edit = open(AddCardActivity.class, started(AddCardActivity.class));
		assertEquals("6227000012345678", ((EditText) edit.findViewById(R.id.card_num_et)).getText().toString());
		waitUntil("branches", () -> ((Spinner) edit.findViewById(R.id.card_branch_sp)).getCount() == 3);
		type(edit, R.id.phone_et, "13900000009");
		click(edit, R.id.submit_bt);
		waitUntil("card edited", edit::isFinishing);
		// Editing replaces the phone on the same card and keeps its bank, so exactly one card
		// carries the new phone.
		assertEquals(1, server.store.where("bankCards", "phone", "13900000009").size());
		assertEquals("中国建设银行", server.store.where("bankCards", "phone", "13900000009").get(0).getString("bankName"));

		row.findViewById(R.id.card_delete).performClick();
		// Clicking btn_no on the confirmation dialog is what goes on to delete the card, as the
		// following wait shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		waitUntil("card deleted", () -> lv.getAdapter().getCount() == 0);
		assertTrue(server.store.where("bankCards", "userId", "3").isEmpty());
		// Deleting an unknown card id is refused with a not-found message.
		assertEquals("银行卡不存在", api("bank/delBankCard", "token", token(DIY), "myBankId", "nope").getString("msg"));
	}

	@Test
	public void j54_verifiedRetailerTileOpensTheRetailerDashboard() throws Exception {
		// The paid order gives the retailer one order to ship, which the dashboard badge is
		// expected to count.
		paidOrder("4", 1);
		login(RETAILER);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MeFragment me = new MeFragment();
		// commitNow attaches the fragment at once, so its view exists for the click on the next
		// line.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
		me.getView().findViewById(R.id.retailer_ll).performClick();
		RoleActivity home = open(RoleActivity.class, started(RoleActivity.class));
		assertTrue(screen(home).contains("零售商"));
		ViewGroup badge = home.findViewById(R.id.wait_deliver_ll);
		waitUntil("badge", () -> texts(badge).contains("1"));
		click(home, R.id.account_center_rl);
		// The wallet is started with type_data "3" when opened from the retailer dashboard.
		assertEquals("3", started(AccountCentersActivity.class).getStringExtra("type_data"));
		click(home, R.id.release_rl);
		started(RetailerReleaseGoodsActivity.class);
	}

	@Test
	public void j55_retailerReleasesGoodsWithAFreightTemplate() throws Exception {
		login(RETAILER);
		RetailerReleaseGoodsActivity release = open(RetailerReleaseGoodsActivity.class);
		Spinner freight = release.findViewById(R.id.freight_sp);
		Spinner kind = release.findViewById(R.id.type_sp);
		// Releasing needs the freight templates, classes and units loaded; the retailer has
		// exactly one template.
		waitUntil("templates and classes", () -> freight.getCount() == 1 && kind.getCount() > 0
				&& ((Spinner) release.findViewById(R.id.unit_sp)).getCount() > 0);
		type(release, R.id.goods_name_et, "社区鲜橙");
		type(release, R.id.goods_description_et, "当天到店");
		type(release, R.id.good_save_et, "50");
		click(release, R.id.release_goods_tv);
		// With no purchase price entered, the form stops at that field's toast.
		assertEquals("请填写进货价格", ShadowToast.getTextOfLatestToast());
		type(release, R.id.in_price_et, "3");
		type(release, R.id.sell_price_et, "5.5");
		type(release, R.id.input_weight_et, "25");
		((TextView) release.findViewById(R.id.start_date_tv)).setText("2026/12/13");
		((TextView) release.findViewById(R.id.start_time_tv)).setText("08:00");
		click(release, R.id.buyer_freight_rb);
		GridView photos = release.findViewById(R.id.goods_image_gv);
		// A tiny real PNG file serves as the picked photo for all five picks.
		File png = File.createTempFile("orange", ".png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// five photos, the most the grid takes (its add tile then goes)
		for (int n = 1; n <= 5; n++) {
			// The add tile is the adapter's last item; picking it shows a dialog whose first item
			// starts a picker for result, which the test answers with the file's URI.
			photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
			shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(png)));
			// A final copy of n - 1 for the lambda: photo n lands at index n - 1, and the wait is
			// for that slot to stop being an add tile.
			int last = n - 1;
			waitUntil("photo uploaded", () -> !((com.cydeto.freshfruit.bean.AddImage) photos.getAdapter().getItem(last)).getAddImage());
		}
		click(release, R.id.release_goods_tv);
		waitUntil("released", release::isFinishing);
		JSONObject goods = server.store.find("goods", "title", "社区鲜橙");
		assertEquals(5, goods.getJSONArray("fruitGoodsPic").size());
		// The goods lands in the retailer's shop 103 with its only freight template S1.
		assertEquals("103", goods.getString("shopId"));
		assertEquals("S1", goods.getString("freightId"));
		assertEquals("5.5", goods.getString("salePrice"));

		// A DIY user with no template cannot release: the screen toasts, finishes and starts the
		// template list.
		login(DIY);
		RetailerReleaseGoodsActivity none = open(RetailerReleaseGoodsActivity.class);
		waitToast("您尚未添加运费模版，请先添加运费模版");
		assertTrue(none.isFinishing());
		started(FreightModelActivity.class);
	}

	@Test
	public void j56_freightTemplatesAreAddedAndDeleted() throws Exception {
		login(RETAILER);
		click(dashboard("retailer"), R.id.freight_rl);
		// Controller kept so the template list can be reloaded by pause and resume after saving.
		ActivityController<FreightModelActivity> fc = Robolectric.buildActivity(FreightModelActivity.class,
				started(FreightModelActivity.class)).setup();
		FreightModelActivity list = fc.get();
		waitText(list, "江浙沪包邮");
		click(list, R.id.add_new_freight);
		AddFreightModelActivity add = open(AddFreightModelActivity.class, started(AddFreightModelActivity.class));
		type(add, R.id.name_et, "全国包邮");
		click(add, R.id.add_new_freight);
		// Saving without a goods address is refused first; the address picker's result supplies it
		// below.
		assertEquals("商品地址不能为空", ShadowToast.getTextOfLatestToast());
		click(add, R.id.address_rl);
		AddressInformation info = new AddressInformation("", "浙江省杭州市", "", "", "", "", "3301", "", "");
		// Answers the address picker with an AddressInformation carrying the province-city text
		// and division code 3301.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("INFO", info));
		ListView rows = add.findViewById(R.id.freight_lv);
		waitUntil("couriers", () -> rows.getAdapter() != null);
		click(add, R.id.add_send_tv);
		click(add, R.id.add_new_freight);
		// A delivery row was added but left empty, so saving stops at the starting-weight check.
		assertEquals("默认运费起始重量不能为空", ShadowToast.getTextOfLatestToast());
		// Fills a row view built by the adapter; saving then reads the values entered here,
		// courier index 2 included.
		View row = rows.getAdapter().getView(0, null, rows);
		((Spinner) row.findViewById(R.id.express_sp)).setSelection(2);
		((EditText) row.findViewById(R.id.start_num_et)).setText("1");
		((EditText) row.findViewById(R.id.start_price_et)).setText("8");
		((EditText) row.findViewById(R.id.add_num_et)).setText("1");
		((EditText) row.findViewById(R.id.add_price_et)).setText("3");
		click(add, R.id.add_new_freight);
		waitUntil("saved", add::isFinishing);
		JSONObject saved = server.store.find("freights", "name", "全国包邮");
		assertEquals("浙江省杭州市", saved.getString("fruitAddress"));
		JSONObject detail = server.store.find("freightDetails", "freightId", saved.getString("id"));
		assertEquals("圆通速递", detail.getString("name"));
		// The stored detail keeps courier index 2's name and the additional price 3.
		assertEquals("3", detail.getString("price"));

		ListView lv = list.findViewById(R.id.freight_lv);
		fc.pause().resume();
		waitUntil("two templates", () -> lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, 1, 0);
		AddFreightModelActivity edit = open(AddFreightModelActivity.class, started(AddFreightModelActivity.class));
		ListView editRows = edit.findViewById(R.id.freight_lv);
		waitUntil("couriers", () -> editRows.getAdapter() != null);
		View editRow = editRows.getAdapter().getView(0, null, editRows);
		// Reopening the saved template preselects its courier in the first delivery row.
		assertEquals("圆通速递", ((Spinner) editRow.findViewById(R.id.express_sp)).getSelectedItem());
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.delete_tv).performClick();
		waitUntil("deleted", () -> lv.getAdapter().getCount() == 1);
		// Deleting a template also deletes its delivery details.
		assertTrue(server.store.where("freightDetails", "freightId", saved.getString("id")).isEmpty());
		// Another seller cannot delete the retailer's template S1; the server answers as if it did
		// not exist.
		assertEquals("运费模板不存在", api("seller/deleteFreight", "token", token(FARMER), "freightId", "S1").getString("msg"));
	}

	@Test
	public void j56_deliveryRowAddedBeforeTheCouriersArriveIsShown() throws Exception {
		login(RETAILER);
		click(dashboard("retailer"), R.id.freight_rl);
		FreightModelActivity list = open(FreightModelActivity.class, started(FreightModelActivity.class));
		click(list, R.id.add_new_freight);
		// Only create() runs, so the activity is never started or resumed while the row is added.
		AddFreightModelActivity add = Robolectric.buildActivity(AddFreightModelActivity.class,
				started(AddFreightModelActivity.class)).create().get();
		click(add, R.id.add_send_tv);
		ListView rows = add.findViewById(R.id.freight_lv);
		// The added row must still show once couriers load, as a single adapter row.
		waitUntil("the row", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
	}

	@Test
	public void j57_diyPublishesTodaysPackage() throws Exception {
		login(DIY);
		RoleActivity home = dashboard("diy");
		assertTrue(screen(home).contains("DIY"));
		click(home, R.id.today_package_ll);
		DiyTodayPackagesActivity today = open(DiyTodayPackagesActivity.class, started(DiyTodayPackagesActivity.class));
		// The reference price shown comes from the server before anything is typed.
		waitText(today, "今日套餐参考价格：39.90元");
		click(today, R.id.release_tv);
		assertEquals("套餐价格不能为空！", ShadowToast.getTextOfLatestToast());
		type(today, R.id.released_price_et, "45");
		click(today, R.id.release_tv);
		waitUntil("published", today::isFinishing);
		// Publishing once succeeds; a second publish from a fresh screen is refused with the
		// failure toast.
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		DiyTodayPackagesActivity twice = open(DiyTodayPackagesActivity.class);
		waitText(twice, "今日套餐参考价格");
		type(twice, R.id.released_price_et, "45");
		click(twice, R.id.release_tv);
		waitToast("发布失败！");

		DiyMyPackagesActivity mine = open(DiyMyPackagesActivity.class);
		ListView lv = mine.findViewById(R.id.released_packages_lv);
		// The adapter is set only after the list loads, hence the null check.
		waitUntil("my packages", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("今日鲜果拼盘"));
	}

	@Test
	public void j58_dietitianDashboardOpensItsScreens() throws Exception {
		ok("setmeal/publicDiySetmeal", "token", token(DIY), "setmealId", "D1", "publicPrice", "45");
		// Two of the published set meal, shipped and received, give the dietitian a commission.
		receivedOrder(server.store.find("goods", "setmealId", "D1").getString("id"), 2, DIY);
		login(DIETITIAN);
		RoleActivity home = dashboard("dietitian");
		assertTrue(screen(home).contains("营养师"));
		click(home, R.id.my_artical_ll);
		// The articles screen is started with this dietitian's id, 201, the same id used in j59
		// and j60.
		assertEquals("201", started(ArticalListActivity.class).getStringExtra("dietitianId"));
		click(home, R.id.my_package_ll);
		started(DietitianComboActivity.class);
		click(home, R.id.release_package);
		started(ReleaseComboActivity.class);
		click(home, R.id.release_article);
		started(PublishArticleActivity.class);
		click(home, R.id.account_center_rl);
		AccountCentersActivity wallet = open(AccountCentersActivity.class, started(AccountCentersActivity.class));
		TextView money = wallet.findViewById(R.id.count_price_tv);
		// The wallet shows the commission as plain 9.00, without the currency sign seen in j52.
		waitUntil("commission of the package's set meal", () -> "9.00".equals(money.getText().toString()));
	}

	@Test
	public void j59_dietitianPublishesAnArticleWithAPicture() throws Exception {
		login(DIETITIAN);
		PublishArticleActivity publish = open(PublishArticleActivity.class);
		click(publish, R.id.ok);
		assertEquals("请输入文章标题", ShadowToast.getTextOfLatestToast());
		type(publish, R.id.article_title, "梨子润肺");
		click(publish, R.id.ok);
		assertEquals("请输入文章内容", ShadowToast.getTextOfLatestToast());
		// Camera permission is granted so the camera button goes on to start a capture intent
		// instead of asking.
		shadowOf(publish.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(publish, R.id.add_pic_camera);
		// The capture target must be a content URI rather than a file path.
		assertEquals("content", ((Uri) shadowOf(publish).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		File png = File.createTempFile("pear", ".png");
		// Seven bytes are written so the later download can be checked to return exactly seven
		// bytes.
		Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		click(publish, R.id.add_pic_gallery);
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		ViewGroup editor = (ViewGroup) ((RichTextEditor) publish.findViewById(R.id.richEditor)).getChildAt(0);
		// The editor's first child group gains two more children once the picture is uploaded,
		// three in all.
		waitUntil("picture uploaded", () -> editor.getChildCount() == 3);
		((EditText) editor.getChildAt(0)).setText("秋冬干燥");
		click(publish, R.id.ok);
		waitUntil("published", publish::isFinishing);
		JSONObject article = server.store.find("articles", "title", "梨子润肺");
		// Content is the text, a break tag and an img tag pointing at the uploaded file's preview
		// address.
		assertTrue(article.getString("content").startsWith("秋冬干燥</br><img src=\"http://file.orchard.example:82/file/image/preview/"));

		ArticalListActivity list = open(ArticalListActivity.class, new Intent().putExtra("dietitianId", "201"));
		waitText(list, "梨子润肺");
		assertTrue(screen(list).contains("冬季吃什么水果好"));
		String page = api("fruitJsp/dieticianNewsDetail", "id", article.getString("id")).getString("html");
		assertTrue(page.contains("秋冬干燥"));
		// (?s) lets . cross line breaks and the leading .* is greedy, so the src of the last img
		// tag on the page is kept.
		String pic = page.replaceAll("(?s).*<img src=\"([^\"]+)\".*", "$1");
		try (InputStream in = new URL(pic).openStream()) {
			// The picture served back is the same seven bytes that were uploaded.
			assertEquals(7, in.readAllBytes().length);
		}
	}

	@Test
	public void j60_dietitianReleasesASetMealWithItsFourPickers() throws Exception {
		login(DIETITIAN);
		ReleaseComboActivity release = open(ReleaseComboActivity.class);
		type(release, R.id.et_name, "养胃套餐");
		// Releasing with only a name is refused until a food is chosen.
		click(release, R.id.btn_release);
		assertEquals("请选择美食", ShadowToast.getTextOfLatestToast());

		click(release, R.id.choose_food);
		ChoiceFoodActivity food = open(ChoiceFoodActivity.class);
		// The provinces list is reached by reflection through the activity's listView field.
		ListView provinces = ReflectionHelpers.getField(food, "listView");
		waitUntil("provinces", () -> provinces.getAdapter() != null && provinces.getAdapter().getCount() == 3);
		provinces.performItemClick(null, 1, 0);
		GridView foods = food.findViewById(R.id.gv_list);
		// Province row 1 has two foods; ticking the second is what puts its name in the choice
		// field.
		waitUntil("foods of 浙江省", () -> foods.getAdapter().getCount() == 2);
		tick(foods, 1);
		click(food, R.id.btn_true);
		answer(release, food);
		// Chosen names are shown each followed by a comma, while the stored foods value below has
		// none.
		assertEquals("龙井虾仁,", ((TextView) release.findViewById(R.id.choose_food)).getText().toString());

		click(release, R.id.et_effect);
		SelectFunctionActivity effect = open(SelectFunctionActivity.class);
		pick(effect, R.id.select_gride, R.id.save_tv);
		answer(release, effect);
		click(release, R.id.solarterms_select_tv);
		SolartermsSelectionActivity term = open(SolartermsSelectionActivity.class);
		click(term, R.id.apply_tv);
		// Applying with nothing ticked is refused with the prompt toast.
		assertEquals("请选择", ShadowToast.getTextOfLatestToast());
		pick(term, R.id.solarterms_gv, R.id.apply_tv);
		answer(release, term);
		click(release, R.id.division_select_tv);
		DivisionSelectionActivity division = open(DivisionSelectionActivity.class);
		pick(division, R.id.division_gv, R.id.apply_tv);
		answer(release, division);
		assertTrue(screen(release).contains("润肺止咳"));
		assertTrue(screen(release).contains("立春,"));
		assertTrue(screen(release).contains("北京市,"));

		// A price with three decimal places is refused, while 36.5 passes.
		type(release, R.id.et_money, "3.999");
		click(release, R.id.btn_release);
		assertEquals("请输入正确的价格", ShadowToast.getTextOfLatestToast());
		type(release, R.id.et_money, "36.5");
		click(release, R.id.btn_release);
		waitUntil("released", release::isFinishing);
		JSONObject meal = server.store.find("setmeals", "setmealName", "养胃套餐");
		assertEquals("龙井虾仁", meal.getString("foods"));
		// Effect and division ids are stored with a trailing comma, unlike foods.
		assertEquals("1,", meal.getString("effectIds"));
		assertEquals("11,", meal.getString("divisionCodes"));

		DietitianComboActivity combos = open(DietitianComboActivity.class);
		GridView grid = combos.findViewById(R.id.combo_gv);
		// Counts this dietitian's set meals in the store so the grid check holds whatever else is
		// seeded.
		int meals = server.store.where("setmeals", "dieticianId", "201").size();
		waitUntil("set meals", () -> grid.getAdapter().getCount() == meals);
		assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("养胃套餐"));
		// A user without a dietitian profile cannot save a set meal.
		assertEquals("您还不是营养师", api("dietician/saveSetmeal", "token", token(FARMER), "setmealName", "x", "foodIds", "1")
				.getString("msg"));
	}

	/** Ticks the first item of the picker's grid once it has loaded, then confirms. */
	static void pick(Activity picker, int grid, int confirm) {
		GridView gv = picker.findViewById(grid);
		// Choices load from the server, so the wait needs the adapter set and non-empty.
		waitUntil("choices", () -> gv.getAdapter() != null && gv.getAdapter().getCount() > 0);
		tick(gv, 0);
		click(picker, confirm);
		// Confirming with a tick finishes the picker at once, leaving its result for answer().
		assertTrue(picker.isFinishing());
	}

	@Test
	public void j50_completeOrderSearchFillsTheDateRange() {
		CompleteOrderSearchActivity search = open(CompleteOrderSearchActivity.class);
		String today = ((TextView) search.findViewById(R.id.end_time_tv)).getText().toString();
		// The end date is filled in as today in yyyy-MM-dd form.
		assertTrue(today.matches("\\d{4}-\\d{2}-\\d{2}"));
		click(search, R.id.tomonth_tv);
		// The month button moves the start date to the first day of the month.
		assertTrue(((TextView) search.findViewById(R.id.start_time_tv)).getText().toString().endsWith("-01"));
	}
}
