/*
 * Robolectric tests for buying: basket, checkout and payment, buy now with a presale deposit,
 * order list and detail, refund, reviews with a photo, the address book, and server-side state
 * rules. Every activity is built through controller(), which records its controller in the static
 * started list; tearDown destroys them all and switches the Alipay and WeChat test answers back to
 * unpaid. Screens are driven by clicks and waited on by visible text; row() finds a list row by
 * its text and click() performs that row's item click. api() calls server endpoints directly to
 * play the payment gateway or to check refusals. Tests that change goods or basket records in
 * server.store restore them afterwards, some in finally blocks.
 */
package com.cydeto.freshfruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.cydeto.freshfruit.activity.AddressActivity;
import com.cydeto.freshfruit.activity.CartActivity;
import com.cydeto.freshfruit.activity.CommentPicActivity;
import com.cydeto.freshfruit.activity.ConfirmOrderActivity;
import com.cydeto.freshfruit.activity.ConfirmOrderBuyImmediatelyActivity;
import com.cydeto.freshfruit.activity.MainActivity;
import com.cydeto.freshfruit.activity.OrderDetailActivity;
import com.cydeto.freshfruit.activity.OrderListActivity;
import com.cydeto.freshfruit.activity.PaySuccessActivity;
import com.cydeto.freshfruit.activity.UserCommentListActivity;
import com.cydeto.freshfruit.callback.CartChangeNum;
import com.cydeto.freshfruit.callback.CartChangeNumCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J12-J18 (basket, checkout and pay, buy now / presale, orders, refund, reviews, addresses) and their rules. */
@Config(qualifiers = "h2000dp") // tall enough for every list row to be laid out
public class BuyJobsTest extends AppTestBase {
	/**
	 * Static, so it outlives a single test; tearDown clears it after destroying each controller,
	 * so no screen stays registered with OrderOperator.
	 */
	private static final List<ActivityController<Activity>> started = new ArrayList<>();

	/** Back to unpaid answers; the screens of the test are destroyed (they unregister from OrderOperator). */
	@After
	public void tearDown() {
		PayTask.answerPaidForTests(false);
		WXAPIFactory.setWXAppInstalledForTests(false);
		for (ActivityController<Activity> c : started) {
			// The full pause, stop, destroy order drives each screen's lifecycle down to its
			// unregister step.
			c.pause().stop().destroy();
		}
		started.clear();
	}

	@Test
	public void j12BasketGroupsLinesChangesCountDeletesAndSettles() {
		login("13800000001");
		Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.basket_ll).performClick();
		View root = main.getWindow().getDecorView();
		waitText(root, "阳山水蜜桃");
		assertTrue(texts(root).contains("老王果园\n"));
		assertTrue(texts(root).contains("老张水果店\n"));
		assertTrue(texts(root).contains("￥211.60")); // 2 × 6.80 + 3 × 58.00 + 24.00
		// The plus button on the apple row raises its count, and the settle label follows the new
		// ticked total.
		row(root, "洛川红富士苹果").findViewById(R.id.iv_jia).performClick();
		waitText(root, "结算(7)");
		root.findViewById(R.id.select_all).performClick();
		waitText(root, "结算(0)"); // rows drawn again unticked
		Robolectric.buildActivity(CartActivity.class).setup().pause().stop().destroy(); // the basket screen of a goods page, closed
		// Ticking one row after the other basket screen was destroyed shows the Basket tab still
		// updates its own count.
		row(root, "阳山水蜜桃").findViewById(R.id.cbCheckBox).performClick();
		waitText(root, "结算(1)"); // the Basket tab still counts its ticks
		root.findViewById(R.id.delete).performClick();
		// In this dialog, btn_no is the button that leads to the delete, as the wait that follows
		// confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		waitUntil("peach deleted", () -> !texts(root).contains("阳山水蜜桃"));
		root.findViewById(R.id.select_all).performClick();
		root.findViewById(R.id.settle).performClick();
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
		// cartIds is the comma-terminated list of the ticked basket line ids.
		assertEquals("7001,7002,", next.getStringExtra("cartIds"));
	}

	/** The goods page's basket screen and the Basket tab, once closed, hear no more count changes. */
	@Test
	public void j12ClosedBasketsLeaveTheCountListeners() {
		// A copy of the listener list before the test, for the equality check at the end.
		List<CartChangeNumCallBack> before = new ArrayList<>(CartChangeNum.getInstance().list);
		Robolectric.buildActivity(CartActivity.class).setup().pause().stop().destroy();
		login("13800000001");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		AdapterView<?> list;
		// While the block holds server.store, the basket tab registers exactly one listener and is
		// destroyed before its answer can be built.
		synchronized (server.store) { // the basket's answer comes only after it is closed
			main.get().findViewById(R.id.basket_ll).performClick();
			ShadowLooper.idleMainLooper();
			list = main.get().findViewById(R.id.fruit_commodity_list);
			assertEquals(before.size() + 1, CartChangeNum.getInstance().list.size());
			main.pause().stop().destroy();
		}
		// Both the goods page's basket screen and the tab have left, so the list is back to its
		// starting content.
		assertEquals(before, CartChangeNum.getInstance().list);
		// The late answer still reaches the destroyed tab's list without an exception.
		waitUntil("late basket answer", () -> list.getAdapter() != null);
	}

	@Test
	public void j13CheckoutFromBasketPlacesOneOrderPerShopAndAnswersUnpaid() {
		for (String id : new String[] {"1", "2"}) { // apple and orange: buyer-paid, one ¥10 courier group
			server.store.byId("goods", id).fluentPut("freightType", "1").put("freightId", "501");
		}
		// A second basket line for user 3 puts goods from two shops into the checkout.
		server.store.insert("cart", JSON.parseObject("{\"userId\":\"3\",\"goodsId\":\"2\",\"num\":\"1\"}"));
		login("13800000003");
		Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.basket_ll).performClick();
		waitText(main.getWindow().getDecorView(), "阳山水蜜桃");
		main.findViewById(R.id.settle).performClick();
		Activity confirm = start(Shadows.shadowOf(main).getNextStartedActivity());
		View root = confirm.getWindow().getDecorView();
		waitText(root, "阳山水蜜桃");
		assertTrue(texts(root).contains("曙光路5号"));
		assertEquals("￥105.60", ((TextView) confirm.findViewById(R.id.money_tv)).getText().toString()); // 13.60 + 58.00 + 10.00 + 24.00
		confirm.findViewById(R.id.conform_tv).performClick();
		// Without the test switch the pay answer is unpaid: the confirm screen finishes with a
		// failure toast, yet the orders are placed.
		waitUntil("unpaid answer", () -> confirm.isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// Checkout empties the basket and places one order per shop, both still in state "1".
		assertTrue(server.store.where("cart", "userId", "3").isEmpty());
		assertEquals(2, server.store.where("orders", "userId", "3").size());
		assertEquals("1", server.store.where("orders", "userId", "3").get(0).getString("orderState"));
		// Restores the free-delivery state of both goods for the other tests.
		server.store.byId("goods", "1").put("freightType", "2");
		server.store.byId("goods", "2").put("freightType", "2");
	}

	/** A shop note typed before a freight pick still shows in the rows drawn again after it. */
	@Test
	public void j13NoteStaysShownAfterAFreightPick() {
		JSONObject apple = server.store.byId("goods", "1").fluentPut("freightType", "1").fluentPut("freightId", "501");
		// insert returns the stored record, whose generated id becomes the cartIds entry.
		String cartId = server.store.insert("cart", JSON.parseObject("{\"userId\":\"5\",\"goodsId\":\"1\",\"num\":\"1\"}")).getString("id");
		try {
			login("13800000005");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class);
			Activity confirm = start(intent.putExtra("cartIds", cartId + ","));
			waitText(confirm.getWindow().getDecorView(), "快递:￥10.00");
			EditText note = (EditText) confirm.findViewById(R.id.words_edittext);
			note.setText("放门口");
			confirm.findViewById(R.id.freight_layout).performClick();
			// Picking the first freight option redraws the rows, which creates a new note
			// EditText, so the wait compares view identity.
			Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			waitUntil("rows drawn again", () -> confirm.findViewById(R.id.words_edittext) != note);
			assertEquals("放门口", ((EditText) confirm.findViewById(R.id.words_edittext)).getText().toString());
		} finally {
			// Restores the apple and deletes the added line even if an assertion failed.
			apple.fluentPut("freightType", "2").put("freightId", "");
			server.store.remove("cart", "id", cartId);
		}
	}

	@Test
	public void j14PresaleBuyNowPaysDepositAndGatewayMarksItPaid() throws Exception {
		login("13800000001");
		// A second address of user 1, not the default one, for the buyer to pick.
		server.store.insert("addresses", JSON.parseObject("{\"userId\":\"1\",\"divisionCode\":\"440305001\",\"addressName\":\"广东省深圳市南山区粤海街道\","
				+ "\"address\":\"科技园9号\",\"postCode\":\"518000\",\"receiveName\":\"小鲜\",\"mobilePhone\":\"13800000001\",\"isDefault\":\"0\"}"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderBuyImmediatelyActivity.class);
		// The controller is kept so the screen can be paused and resumed after the address pick.
		ActivityController<Activity> buyController = controller(intent.putExtra("goodsId", "3").putExtra("num", "2")).setup();
		Activity buy = buyController.get();
		View root = buy.getWindow().getDecorView();
		waitText(root, "夏黑葡萄预售");
		waitText(root, "西湖路1号");
		assertTrue(texts(root).contains("阶段一：预付款：￥11.94")); // 30% of 2 × 19.90
		assertTrue(texts(root).contains("阶段二：尾款（含运费）：￥27.86"));
		buy.findViewById(R.id.place_rl).performClick(); // the buyer picks the non-default address in the book
		// The address book is started for a result, and that result is handed back to buy by hand.
		Intent pick = Shadows.shadowOf(buy).getNextStartedActivityForResult().intent;
		Activity book = start(pick);
		waitText(book.getWindow().getDecorView(), "科技园9号");
		click(row(book.getWindow().getDecorView(), "科技园9号"));
		Shadows.shadowOf(buy).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(book).getResultIntent());
		// Pausing and resuming is the return to the screen, when a reload of the default address
		// could replace the pick.
		buyController.pause().resume();
		PayTask.answerPaidForTests(true);
		buy.findViewById(R.id.conform_tv).performClick();
		waitUntil("paid answer", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(root).contains("科技园9号")); // not replaced by the default address on return
		JSONObject order = newest("1");
		assertEquals("广东省深圳市南山区粤海街道科技园9号", order.getString("receiveAddress"));
		assertEquals("1", order.getString("advance"));
		assertEquals("1", order.getString("orderState"));
		// The gateway's notify call carries paySn as out_trade_no; the order object read earlier
		// shows the new state, so the store returns its live record.
		api("customerOrder/updatePayState", "out_trade_no", order.getString("paySn"));
		assertEquals("2", order.getString("orderState"));
	}

	@Test
	public void j15OrderListDetailAndConfirmReceipt() {
		login("13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
		// from "user" makes this the buyer's list, filtered by the given order state.
		Activity list = start(intent.putExtra("from", "user").putExtra("order_state", 3));
		View root = list.getWindow().getDecorView();
		waitText(root, "订单号：20261104");
		assertTrue(texts(root).contains("订单号：20261109"));
		assertTrue(texts(root).contains("待收货"));
		click(row(root, "订单号：20261104"));
		Activity detail = start(Shadows.shadowOf(list).getNextStartedActivity());
		View d = detail.getWindow().getDecorView();
		waitText(d, "新鲜水果正在奔向您");
		assertTrue(texts(d).contains("物流单号：SF1000001"));
		assertTrue(texts(d).contains("赣南脐橙礼盒"));
		assertEquals("￥71.60", ((TextView) detail.findViewById(R.id.goods_money)).getText().toString());
		assertEquals("￥0.00", ((TextView) detail.findViewById(R.id.freight_money)).getText().toString());
		detail.findViewById(R.id.confirm_receive).performClick();
		waitUntil("detail closed", () -> detail.isFinishing());
		assertEquals("4", server.store.byId("orders", "20261104").getString("orderState"));
		// The list screen, still open, drops the confirmed order.
		assertFalse(texts(root).contains("订单号：20261104"));
	}

	@Test
	public void j16RefundRequestNeedsReasonAndMovesOrderToRefunding() {
		login("13800000001");
		Activity detail = detail("20261102");
		waitText(detail.getWindow().getDecorView(), "您的订单快要发货啦");
		detail.findViewById(R.id.refund).performClick();
		Intent intent = Shadows.shadowOf(detail).getNextStartedActivity();
		Activity refund = start(intent);
		refund.findViewById(R.id.ok).performClick();
		// An empty reason is refused on the client with a toast before any request.
		assertEquals("退款原因不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) refund.findViewById(R.id.refund_reason)).setText("买多了");
		refund.findViewById(R.id.ok).performClick();
		waitUntil("refund sent", () -> refund.isFinishing());
		JSONObject order = server.store.byId("orders", "20261102");
		assertEquals("5", order.getString("orderState"));
		assertEquals("买多了", order.getString("refundReason"));
	}

	@Test
	public void j17ReviewWithUploadedPhoto() throws Exception {
		login("13800000001");
		Activity list = start(new Intent(RuntimeEnvironment.getApplication(), UserCommentListActivity.class));
		View root = list.getWindow().getDecorView();
		waitText(root, "赣南脐橙礼盒");
		assertTrue(texts(root).contains("洛川红富士苹果"));
		click(row(root, "赣南脐橙礼盒"));
		Activity comment = start(Shadows.shadowOf(list).getNextStartedActivity());
		comment.findViewById(R.id.image_add_tv).performClick();
		// Item 0 of the picture dialog starts a pick for a result; the result points at a PNG
		// written to the cache directory.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = Shadows.shadowOf(comment).getNextStartedActivityForResult().intent;
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
		Files.write(png.toPath(), pngBytes());
		Shadows.shadowOf(comment).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		waitUntil("photo uploaded", () -> server.store.files.size() > 0);
		((EditText) comment.findViewById(R.id.input_comment)).setText("很甜");
		// The grid becomes visible when the upload has answered, which must happen before
		// submitting so the picture id is sent with the review.
		waitUntil("upload answered", () -> comment.findViewById(R.id.goods_image_gv).getVisibility() == View.VISIBLE);
		comment.findViewById(R.id.submit_tv).performClick();
		waitUntil("comment sent", () -> comment.isFinishing());
		JSONObject rate = server.store.find("evaluations", "rateContent", "很甜");
		assertEquals("2", rate.getString("goodsId"));
		assertEquals("1", rate.getString("buyerId"));
		// showPicIds is a comma list; its first id must name a file the server stored.
		String pic = rate.getString("showPicIds").split(",")[0];
		assertTrue(server.store.files.containsKey(pic));
	}

	@Test
	public void j18AddressBookAddsWithRegionPickerAndReturnsPickedAddress() {
		login("13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class);
		// address_get 1 makes the book return the tapped address as its result.
		ActivityController<Activity> bookController = controller(intent.putExtra("address_get", 1)).setup();
		Activity book = bookController.get();
		View root = book.getWindow().getDecorView();
		waitText(root, "西湖路1号");
		// Editing the default address and saving it must keep isDefault "1".
		row(root, "西湖路1号").findViewById(R.id.edit_tv).performClick(); // the default address, edited and saved, stays default
		Activity editDefault = start(Shadows.shadowOf(book).getNextStartedActivity());
		assertTrue(((CheckBox) editDefault.findViewById(R.id.default_address_cb)).isChecked());
		editDefault.findViewById(R.id.save).performClick();
		waitUntil("default address saved", () -> editDefault.isFinishing());
		assertEquals("1", server.store.byId("addresses", "8001").getString("isDefault"));
		book.findViewById(R.id.add_new_address).performClick();
		Activity edit = start(Shadows.shadowOf(book).getNextStartedActivity());
		edit.findViewById(R.id.address_get_rl).performClick();
		Intent pickRegion = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
		Activity region = start(pickRegion);
		// The region picker has four levels in one list; each level is waited for, then its row
		// clicked.
		for (String name : new String[] {"广东省", "深圳市", "南山区", "粤海街道"}) {
			waitText(region.getWindow().getDecorView(), name);
			click(row(region.findViewById(R.id.all_message), name));
		}
		Shadows.shadowOf(edit).receiveResult(pickRegion, Activity.RESULT_OK, Shadows.shadowOf(region).getResultIntent());
		((EditText) edit.findViewById(R.id.detailedaddress_edittext)).setText("科技园1号");
		((EditText) edit.findViewById(R.id.receivername_edittext)).setText("小鲜");
		((EditText) edit.findViewById(R.id.editing_phonenumber_edittext)).setText("1380000000");
		((EditText) edit.findViewById(R.id.postcode_edittext)).setText("518000");
		edit.findViewById(R.id.save).performClick();
		assertEquals("手机号格式有误！必须为11位！", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.editing_phonenumber_edittext)).setText("13800000001");
		edit.findViewById(R.id.save).performClick();
		waitUntil("address saved", () -> edit.isFinishing());
		JSONObject saved = server.store.find("addresses", "address", "科技园1号");
		assertEquals("广东省深圳市南山区粤海街道", saved.getString("addressName"));
		// Resuming the book reloads it, so the new address shows up.
		bookController.pause().resume();
		waitText(root, "科技园1号");
		click(row(root, "科技园1号"));
		assertTrue(book.isFinishing());
		assertEquals(saved.getString("id"), Shadows.shadowOf(book).getResultIntent().getStringExtra("addressId"));
	}

	/** Unpaid answers of both stand-ins, Alipay's paid answer through the test switch, and the screens started on their own. */
	@Test
	public void payAnswersUnpaidByDefaultAndPaidOnlyThroughTheTestSwitch() throws Exception {
		login("13800000001");
		Activity unpaid = detail("20261101");
		waitText(unpaid.getWindow().getDecorView(), "继续支付");
		unpaid.findViewById(R.id.continue_pay).performClick();
		waitUntil("unpaid answer", () -> unpaid.isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		((TextView) unpaid.findViewById(R.id.wx_pay_rb)).performClick();
		unpaid.findViewById(R.id.continue_pay).performClick();
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		WXAPIFactory.setWXAppInstalledForTests(true);
		unpaid.findViewById(R.id.continue_pay).performClick();
		waitUntil("WeChat request", () -> WXAPIFactory.sentRequests().size() > 0);
		PayReq req = (PayReq) WXAPIFactory.sentRequests().get(WXAPIFactory.sentRequests().size() - 1);
		// The WeChat request carries the order's paySn as prepayId, and the order stays in state
		// "1".
		assertEquals(server.store.byId("orders", "20261101").getString("paySn"), req.prepayId);
		assertEquals("1", server.store.byId("orders", "20261101").getString("orderState"));

		Activity balance = detail("20261103");
		waitText(balance.getWindow().getDecorView(), "阶段二：尾款（含运费）：￥69.65");
		PayTask.answerPaidForTests(true);
		balance.findViewById(R.id.pay_last_fee).performClick();
		waitUntil("paid answer", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = server.store.byId("orders", "20261103");
		// After the notify for the balance, advanceType becomes "1".
		api("customerOrder/updatePayState", "out_trade_no", order.getString("paySn"));
		assertEquals("1", order.getString("advanceType"));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class);
		Activity success = start(intent.putExtra("totalPrice", "69.65"));
		assertTrue(texts(success.getWindow().getDecorView()).contains("您已成功付款69.65元！等待收货吧！"));
		Activity pics = start(new Intent(RuntimeEnvironment.getApplication(), CommentPicActivity.class));
		assertTrue(texts(pics.getWindow().getDecorView()).contains("1/5"));
	}

	/** Buyer-paid goods: one group per courier with its flat fee, free goods without; the order charges it. */
	@Test
	public void freightIsTheCourierFeeOncePerShopOrder() {
		// Two couriers, 501 and 502, so the confirm screen shows two freight groups.
		JSONObject apple = server.store.byId("goods", "1");
		JSONObject orange = server.store.byId("goods", "2");
		apple.put("freightType", "1");
		apple.put("freightId", "501");
		orange.put("freightType", "1");
		orange.put("freightId", "502");
		try {
			login("13800000005");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class);
			Activity confirm = start(intent.putExtra("cartIds", "7021,7022,"));
			View root = confirm.getWindow().getDecorView();
			waitText(root, "赣南脐橙礼盒");
			((EditText) confirm.findViewById(R.id.words_edittext)).setText("放门口"); // the note of the first group only
			assertTrue(texts(root).contains("快递:￥10.00"));
			assertTrue(texts(root).contains("平邮:￥8.00"));
			confirm.findViewById(R.id.conform_tv).performClick();
			// The click sends the orders and the wait ends when both exist.
			waitUntil("orders placed", () -> server.store.where("orders", "userId", "5").size() == 2);
			JSONObject first = server.store.where("orders", "userId", "5").get(0);
			assertEquals("10.00", first.getString("sendPrice"));
			assertEquals("23.60", first.getString("sumPrice")); // 2 × 6.80 + 10.00
			assertEquals("放门口", first.getString("message"));
			// The second group had no note, so its message is empty.
			assertEquals("", server.store.where("orders", "userId", "5").get(1).getString("message"));
		} finally {
			apple.put("freightType", "2");
			orange.put("freightType", "2");
		}
	}

	/** Each order step only from its state; seller lists hold the paid orders of the seller's shop. */
	@Test
	public void stateTransitionsAreRefusedInTheWrongState() throws Exception {
		// A session token taken straight from the store, used with api() calls.
		String token = server.store.login(server.store.byId("users", "1")); // a session of 13800000001
		int stock = server.store.byId("goods", "4").getIntValue("stock");
		// Cancelling returns one unit to goods 4's stock; the cancelled order can then be deleted.
		assertEquals("true", api("fruitShopOrder/cancelOrder", "token", token, "shopSn", "20261110").getString("succ"));
		assertEquals(stock + 1, server.store.byId("goods", "4").getIntValue("stock"));
		assertEquals("true", api("fruitShopOrder/deleteOrder", "token", token, "shopSn", "20261110").getString("succ"));
		// Each call is refused in its order's current state; every call carries the same extra
		// parameters.
		String[][] refused = {{"fruitShopOrder/cancelOrder", "20261110"},
				{"fruitShopOrder/cancelOrder", "20261106"}, {"fruitShopOrder/comfireOrder", "20261101"},
				{"customerOrder/applyBackOrder", "20261106"}, {"fruitShopOrder/deleteOrder", "20261106"},
				{"customerOrder/continuPay", "20261106"}, {"customerOrder/pay_balance", "20261106"}};
		for (String[] call : refused) {
			JSONObject answer = api(call[0], "token", token, "shopSn", call[1], "remark", "x", "type", "1");
			assertEquals(call[0], "false", answer.getString("succ"));
		}
		// The refused calls left this order's state unchanged.
		assertEquals("5", server.store.byId("orders", "20261106").getString("orderState"));
		assertEquals("该商品不能评价", api("customerRate/cusutomerPubRate/", "token", token, "orderInfoId", "20261101",
				"goodsId", "4", "rateContent", "x").getString("msg"));
		assertEquals("预售已结束", api("fruitCart/buyNow", "token", token, "goodsId", "5", "num", "1").getString("msg"));
		assertEquals("该商品不能加入购物车", api("fruitCart/fruitCartAppend", "token", token, "id", "3", "number", "1").getString("msg"));
		// Without a token the order list answers with a login message.
		assertEquals("请先登录", api("customerOrder/getOrderList", "orderState", "8").getString("msg"));

		login("13800000002");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
		// from "farmer" is the seller list; it holds the seller shop's paid orders only.
		Activity list = start(intent.putExtra("from", "farmer").putExtra("order_state", 8));
		waitText(list.getWindow().getDecorView(), "订单号：20261105");
		assertFalse(texts(list.getWindow().getDecorView()).contains("20261108"));
	}

	// ------------------------------------------------------------------ helpers

	private static Activity start(Intent intent) {
		return controller(intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> controller(Intent intent) {
		try {
			// The class comes from the intent's component name, so every intent passed in needs an
			// explicit component; an unknown name becomes an IllegalStateException.
			ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
			started.add(c);
			return c;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Activity detail(String shopSn) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
		// from "user" and the order number open the buyer's view of one order.
		return start(intent.putExtra("from", "user").putExtra("shopOrderSn", shopSn));
	}

	private static JSONObject newest(String userId) {
		// The last record that where returns; an empty list throws.
		java.util.List<JSONObject> mine = server.store.where("orders", "userId", userId);
		return mine.get(mine.size() - 1);
	}

	private static void waitText(View root, String text) {
		waitUntil(text, () -> texts(root).contains(text));
	}

	/** The row (child of a list) under root that shows text. */
	private static View row(View root, String text) {
		// Depth-first: the first view whose parent is an AdapterView and whose texts contain the
		// text, or null if none matches.
		if (root.getParent() instanceof AdapterView && texts(root).contains(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = row(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void click(View row) {
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// The position comes from the list itself, so item click handlers receive the same
		// position and id as a real tap.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** A GET straight to the replacement server (as the gateway or another client would call it). */
	private static JSONObject api(String path, String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// Values are URL-encoded and keys are not; api("a", "k", "v w") requests /a?k=v+w.
			q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// The answer is read as UTF-8 JSON from the server's local port.
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/" + path + q).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** A 1×1 PNG. */
	private static byte[] pngBytes() {
		// Decoded from Base64 on every call.
		return java.util.Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	}
}
