/*
 * Robolectric tests that walk the browsing screens: home page, location and city pick, search, QR
 * scan, presale list, fruit detail, evaluations, shop page and delivery areas. Each test clicks
 * views and then checks what a screen shows or which activity it starts next. Server data arrives
 * after setup, so each check first waits with waitUntil on something visible, such as a filled
 * text or an adapter count. Helpers copy extras from a captured intent into a fresh one, read and
 * type-check the next started intent, and read texts or adapter sizes. Some tests change records
 * in server.store, and j05/locationRules set the location system property; reset undoes the login,
 * location and stored-code state after every test.
 */
package com.cydeto.freshfruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydeto.freshfruit.activity.DietitianActivity;
import com.cydeto.freshfruit.activity.EvaluateActivity;
import com.cydeto.freshfruit.activity.FruitDetailActivity;
import com.cydeto.freshfruit.activity.FruitGrowDetailActivity;
import com.cydeto.freshfruit.activity.FruitMarketAreaActivity;
import com.cydeto.freshfruit.activity.FruitMarketAreaInFruitDetailActivity;
import com.cydeto.freshfruit.activity.GetFruitCoinActivity;
import com.cydeto.freshfruit.activity.GoodsSpecActivity;
import com.cydeto.freshfruit.activity.GuoKuActivity;
import com.cydeto.freshfruit.activity.LoginActivity;
import com.cydeto.freshfruit.activity.MainActivity;
import com.cydeto.freshfruit.activity.PresaleActivity;
import com.cydeto.freshfruit.activity.PromiseActivity;
import com.cydeto.freshfruit.activity.ProvinceCityActivity;
import com.cydeto.freshfruit.activity.SearchActivity;
import com.cydeto.freshfruit.activity.SearchResultActivity;
import com.cydeto.freshfruit.activity.ShareActivity;
import com.cydeto.freshfruit.activity.ShopActivity;
import com.cydeto.freshfruit.activity.WebActivity;
import com.cydeto.freshfruit.bean.fastjson.SearchFruitBean;
import com.cydeto.freshfruit.qrcode.CaptureActivity;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.SpUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.DragLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Browsing jobs J04-J11 through the app's screens against the replacement server. */
public class BrowseJobsTest extends AppTestBase {

	/** SpUtil and User are process-wide singletons: each test starts logged out, with no location. */
	@After
	public void reset() {
		// The location tests set this property before building MainActivity; clearing it means the
		// next MainActivity starts with no location fix.
		System.clearProperty("freshfruit.location.city");
		Util.logout(RuntimeEnvironment.getApplication());
		// Stored as an empty string rather than removed, which is exactly the value locationRules
		// checks for as "no code stored".
		SpUtil.getInstance(RuntimeEnvironment.getApplication()).setString("location_city_code", "");
	}

	/**
	 * Only the extras of `from` are copied, so its component is ignored and cls decides the
	 * screen; a null `from` or one without extras starts cls with no extras. setup() takes the
	 * activity through create, start and resume, so its views are ready to click.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent from) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (from != null && from.getExtras() != null) {
			i.putExtras(from.getExtras());
		}
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The next screen started from a, checked to be cls. */
	private static Intent next(Activity a, Class<?> cls) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call consumes
		// one start and two calls expect two starts.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Arguments alternate key and value, so an odd count throws at kv[k + 1]; extras("goodsId",
	 * "2", "shopId", "101") gives two string extras.
	 */
	private static Intent extras(String... kv) {
		Intent i = new Intent();
		for (int k = 0; k < kv.length; k += 2) {
			i.putExtra(kv[k], kv[k + 1]);
		}
		return i;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns 0 while no adapter is set yet, so waitUntil conditions can call this before the list
	 * has any data.
	 */
	private static int count(Activity a, int id) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/**
	 * Only the latest toast is compared, so a matching toast that was followed by another one no
	 * longer satisfies the wait.
	 */
	private static void waitToast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The fruit detail page of a goods, once its data has arrived. */
	private static FruitDetailActivity detail(String goodsId, String shopId) {
		FruitDetailActivity d = start(FruitDetailActivity.class, extras("goodsId", goodsId, "shopId", shopId));
		// A non-empty fruit name is taken as the sign that the goods answer has been bound to the
		// page.
		waitUntil("goods " + goodsId, () -> text(d, R.id.fruit_name_tv).length() > 0);
		return d;
	}


	private static String sp(String key) {
		return SpUtil.getInstance(RuntimeEnvironment.getApplication()).getString(key);
	}

	@Test
	public void j04HomePage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager banners = (ViewPager) main.findViewById(R.id.home_viewPager);
		waitUntil("home banners", () -> banners.getAdapter() != null);
		// The banner adapter reports Integer.MAX_VALUE pages so the carousel can keep moving
		// forward without reaching an end.
		assertEquals(Integer.MAX_VALUE, banners.getAdapter().getCount());
		banners.setCurrentItem(5001); // as the auto scroll does: both neighbours of the two banners show one
		ShadowLooper.idleMainLooper();
		// The ViewPager keeps the current page plus one neighbour on each side attached, hence
		// three children.
		assertEquals(3, banners.getChildCount());
		View news = main.findViewById(R.id.jdadver);
		waitUntil("news ticker", () -> texts(news).contains("预售葡萄开始接受预订"));
		// Advancing the main looper clock by three seconds lets the ticker move on to its next
		// message.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(texts(news).contains("平台新增产地直发专区"));

		// the recommended list pages in when scrolled to its end
		ListView list = (ListView) main.findViewById(R.id.home_list);
		// The scroll listener is fed by hand: first visible 0, 1 visible out of a total of 1 means
		// the last row is showing, and the idle state then starts the next page load.
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		scroll.onScroll(list, 0, 1, 1);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Six rows after the first page; scrolling to the end of those six fetches nothing more
		// and shows the end-of-list toast.
		waitUntil("recommended goods", () -> list.getAdapter().getCount() == 6);
		scroll.onScroll(list, 0, 6, 6);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitToast("已经到底了");
		// Position 5 is the sixth row, whose goods id is "1".
		list.performItemClick(null, 5, 0);
		assertEquals("1", next(main, FruitDetailActivity.class).getStringExtra("goodsId"));

		// a section slot opens its goods, the link banner its page
		main.findViewById(R.id.bichi_1).performClick();
		assertEquals("2", next(main, FruitDetailActivity.class).getStringExtra("goodsId"));

		// The two arrays are parallel: shortcut i must open screens[i], so both need the same
		// length and order.
		int[] shortcuts = {R.id.search_iv, R.id.scan_iv, R.id.sign_layout, R.id.guo_ku_layout, R.id.presale_layout, R.id.dietician_layout};
		Class<?>[] screens = {SearchActivity.class, CaptureActivity.class, GetFruitCoinActivity.class, GuoKuActivity.class,
				PresaleActivity.class, DietitianActivity.class};
		for (int i = 0; i < shortcuts.length; i++) {
			main.findViewById(shortcuts[i]).performClick();
			next(main, screens[i]);
		}
		main.findViewById(R.id.pinguoguo_layout).performClick();
		assertEquals(Constant.URL.PhoneWeb.PINGUOGUO, next(main, WebActivity.class).getStringExtra("urlString"));
	}

	@Test
	public void j05LocationAndCity() {
		// Set before MainActivity is built, so its location lookup sees this city name.
		System.setProperty("freshfruit.location.city", "杭州市");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView city = (TextView) main.findViewById(R.id.location_tv);
		// The code is stored only after the city name has been looked up on the server, so the
		// test waits for it.
		waitUntil("city code", () -> "3301".equals(sp("location_city_code")));
		assertEquals("杭州市", city.getText().toString());

		// the manual pick: province, then city
		city.performClick();
		Intent pick = next(main, ProvinceCityActivity.class);
		ProvinceCityActivity picker = start(ProvinceCityActivity.class, pick);
		ListView all = (ListView) picker.findViewById(R.id.all_message);
		waitUntil("provinces", () -> all.getAdapter() != null && all.getAdapter().getCount() == 3);
		// Picking the third province puts that province's cities into the same ListView, whose
		// count then drops to two.
		shadowOf(all).performItemClick(2);
		waitUntil("cities of 广东省", () -> all.getAdapter().getCount() == 2);
		// Picking a city finishes the picker with a result intent and starts no further level.
		shadowOf(all).performItemClick(1);
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		// The picker was built separately, so its result is handed back to main by hand.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals("深圳市", city.getText().toString());
		assertEquals("4403", sp("location_city_code"));
	}

	@Test
	public void j06SearchGoodsAndShops() {
		SearchActivity search = start(SearchActivity.class, null);
		((EditText) search.findViewById(R.id.search_content)).setText("桃");
		search.findViewById(R.id.search_iv).performClick();
		Intent goods = next(search, SearchResultActivity.class);
		// searchType is 1 for a goods search; the shop search below first switches the type label
		// through a popup.
		assertEquals(1, goods.getIntExtra("searchType", 0));
		// The search history now holds the one term that was searched.
		assertEquals("桃\n", texts(search.findViewById(R.id.flowLayout)));
		SearchResultActivity result = start(SearchResultActivity.class, goods);
		waitUntil("goods found", () -> count(result, R.id.search_list) == 2);
		ListView list = (ListView) result.findViewById(R.id.search_list);
		// Each sort button reloads the list, so the count is waited for again before row 0 is
		// read; price and sales order put different goods first.
		result.findViewById(R.id.price_tv).performClick();
		waitUntil("by price", () -> count(result, R.id.search_list) == 2);
		assertEquals("水蜜桃预售", ((SearchFruitBean.SearchData.SearchFruit) list.getAdapter().getItem(0)).goodsTitle);
		result.findViewById(R.id.sell_num_tv).performClick();
		waitUntil("by sales", () -> count(result, R.id.search_list) == 2);
		assertEquals("阳山水蜜桃", ((SearchFruitBean.SearchData.SearchFruit) list.getAdapter().getItem(0)).goodsTitle);
		shadowOf(list).performItemClick(0);
		assertEquals("4", next(result, FruitDetailActivity.class).getStringExtra("goodsId"));

		// the effect filter lists the fruit effects
		result.findViewById(R.id.function_ll).performClick();
		// The effect popup is read from the application shadow as the latest popup window shown.
		PopupWindow effects = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AdapterView<?> grid = (AdapterView<?>) effects.getContentView().findViewById(R.id.functions_gv);
		waitUntil("effects", () -> grid.getAdapter().getCount() > 0);
		shadowOf(grid).performItemClick(0);
		// Picking an effect closes the popup.
		assertFalse(effects.isShowing());

		// shops: the type popup, then the shop page
		search.findViewById(R.id.search_type_tv).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shop_tv).performClick();
		assertEquals("店铺", text(search, R.id.search_type_tv));
		((EditText) search.findViewById(R.id.search_content)).setText("老王");
		search.findViewById(R.id.search_iv).performClick();
		SearchResultActivity shops = start(SearchResultActivity.class, next(search, SearchResultActivity.class));
		waitUntil("shop found", () -> count(shops, R.id.search_list) == 1);
		shadowOf((ListView) shops.findViewById(R.id.search_list)).performItemClick(0);
		assertEquals("101", next(shops, ShopActivity.class).getStringExtra("shopId"));
	}

	@Test
	public void j06PullToRefreshLaysTheListOutAgainBeforeTheAnswer() {
		SearchResultActivity result = start(SearchResultActivity.class, extras("searchContent", "桃"));
		waitUntil("goods found", () -> count(result, R.id.search_list) == 2);
		View pull = result.findViewById(R.id.refresh_view);
		// One idle second lets the header of the first load hide before the pull starts.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);	// the first load's head has hidden
		// the finger pulls the list down, a frame follows, then it lets go: the list moves while the refresh runs
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
		ShadowLooper.idleMainLooper();
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
		waitUntil("goods found again", () -> count(result, R.id.search_list) == 2);
	}

	@Test
	public void searchRules() {
		SearchActivity search = start(SearchActivity.class, null);
		search.findViewById(R.id.search_iv).performClick();
		// An empty search only shows a toast and starts no screen.
		assertEquals("还没有输入要搜索的内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		((EditText) search.findViewById(R.id.search_content)).setText("榴莲");
		search.findViewById(R.id.search_iv).performClick();
		SearchResultActivity none = start(SearchResultActivity.class, next(search, SearchResultActivity.class));
		// A term with no match gives both the toast and the visible empty tip.
		waitToast("没有搜索到此水果");
		assertEquals(View.VISIBLE, none.findViewById(R.id.empty_tip).getVisibility());
		// Clearing the history empties the flow layout.
		search.findViewById(R.id.clearAllSearch).performClick();
		assertEquals("", texts(search.findViewById(R.id.flowLayout)));
	}

	@Test
	public void j07ScanTheGoodsQrCode() {
		FruitDetailActivity d = detail("2", "101");
		d.findViewById(R.id.qr_code_iv).performClick();
		// The QR bitmap shown in the dialog is turned into a luminance frame and fed to
		// decodeFrame, as if it were a camera frame of the same size.
		Dialog dialog = ShadowDialog.getLatestDialog();
		Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qr_iv)).getDrawable()).getBitmap();
		CaptureActivity capture = start(CaptureActivity.class, null);
		capture.decodeFrame(luminance(qr), qr.getWidth(), qr.getHeight());
		assertEquals("2", next(capture, FruitDetailActivity.class).getStringExtra("goodsId"));
		assertTrue(capture.isFinishing());
	}

	@Test
	public void scanRules() {
		CaptureActivity capture = start(CaptureActivity.class, null);
		// A plain white frame holds no code, so nothing is started.
		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		capture.decodeFrame(luminance(blank), 200, 200);
		assertNull(shadowOf(capture).getNextStartedActivity());
		// Text that is not a link is shown on the scan screen; a link opens WebActivity with it as
		// urlString.
		Bitmap text = Util.createQRImage("鲜果铺");
		capture.decodeFrame(luminance(text), text.getWidth(), text.getHeight());
		assertEquals("鲜果铺", text(capture, R.id.scan_result_tv));
		Bitmap link = Util.createQRImage("http://www.example.com/");
		capture.decodeFrame(luminance(link), link.getWidth(), link.getHeight());
		assertEquals("http://www.example.com/", next(capture, WebActivity.class).getStringExtra("urlString"));
	}

	/** A camera frame's Y plane: the brightness of each pixel. */
	private static byte[] luminance(Bitmap bmp) {
		// The plane is row-major with stride w, w × h bytes long, and carries no chroma.
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] px = new int[w * h];
		bmp.getPixels(px, 0, w, 0, 0, w, h);
		byte[] y = new byte[w * h];
		for (int i = 0; i < px.length; i++) {
			// Each byte is the truncated mean of R, G and B: a pixel (30, 60, 90) gives 60, and
			// white gives 255, which the cast stores as the byte -1 (0xFF unsigned).
			y[i] = (byte) ((Color.red(px[i]) + Color.green(px[i]) + Color.blue(px[i])) / 3);
		}
		return y;
	}

	@Test
	public void j08PresaleList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The presale tab loads its list into main's own view tree.
		main.findViewById(R.id.presale_ll).performClick();
		waitUntil("presale goods", () -> count(main, R.id.presale_lv) == 3);
		ListView list = (ListView) main.findViewById(R.id.presale_lv);
		// getView builds row 1 directly, so its texts can be read without laying out the list.
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("水蜜桃预售"));
		shadowOf(list).performItemClick(1);
		assertEquals("5", next(main, FruitDetailActivity.class).getStringExtra("goodsId"));
	}

	@Test
	public void j09FruitDetail() throws Exception {
		FruitDetailActivity d = detail("1", "101");
		assertTrue(texts(d.findViewById(R.id.first)).contains("售价：￥6.80 / 斤"));
		assertEquals("运费：包邮", text(d, R.id.freight_tv));
		assertEquals("坏果包赔 48小时发货 ", text(d, R.id.goods_promise_tv));
		assertEquals("加入果篮", text(d, R.id.add2cart));

		d.findViewById(R.id.fruit_spec_rl).performClick();
		GoodsSpecActivity spec = start(GoodsSpecActivity.class, next(d, GoodsSpecActivity.class));
		assertEquals("尺寸\n大果\n", texts(((ListView) spec.findViewById(R.id.goods_spec_lv)).getAdapter().getView(0, null, null)));
		d.findViewById(R.id.goods_promise_tv).performClick();
		PromiseActivity promises = start(PromiseActivity.class, next(d, PromiseActivity.class));
		waitUntil("promises", () -> count(promises, R.id.gv_list) == 2);
		d.findViewById(R.id.latest_pics_layout).performClick();
		// The latest-pictures entry opens the grow detail in progress mode.
		assertTrue(next(d, FruitGrowDetailActivity.class).getBooleanExtra("view_progress", false));

		// collect and basket need a login
		d.findViewById(R.id.collect_tv).performClick();
		// Collecting while logged out opens the login screen; after login the same click marks the
		// goods collected.
		next(d, LoginActivity.class);
		login("13800000001");
		d.findViewById(R.id.collect_tv).performClick();
		waitUntil("collected", () -> "已收藏".equals(text(d, R.id.collect_tv)));
		// The plus button raises the quantity before the goods is added to the basket.
		d.findViewById(R.id.fruit_add_iv).performClick();
		d.findViewById(R.id.add2cart).performClick();
		waitToast("添加成功");

		// page 2: drag up past the end of page 1 shows the goods' rich-text page
		((ScrollView) d.findViewById(R.id.first).findViewById(R.id.dragup_tip).getParent().getParent()).scrollTo(0, 100000);
		DragLayout drag = (DragLayout) d.findViewById(R.id.draglayout);
		long t = SystemClock.uptimeMillis();
		// Four events 10 ms apart: DOWN at y 400, MOVE to 350, MOVE to 50, and UP reusing 50
		// through Math.min(i, 2), an upward drag of 350 px.
		float[] ys = {400, 350, 50};
		for (int i = 0; i < 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			drag.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, ys[Math.min(i, 2)], 0));
		}
		ShadowLooper.idleMainLooper();
		String url = Constant.URL.PhoneWeb.GOODS_DATA + "?goodsId=1";
		assertEquals(url, shadowOf((android.webkit.WebView) d.findViewById(R.id.webview)).getLastLoadedUrl());
		// The same URL is fetched over the network to check that the page the web view loaded
		// carries the goods text.
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("洛川苹果，海拔高"));
		}
	}

	/** Page 2's pictures and culture pages, brought back by the system, still show their goods. */
	@Test
	public void detailPagesKeepTheirGoodsWhenTheScreenIsRecreated() {
		ActivityController<FruitDetailActivity> c = Robolectric.buildActivity(FruitDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FruitDetailActivity.class).putExtra("goodsId", "1").putExtra("shopId", "101")).setup();
		// Both page-2 tabs are opened before recreation, so each has a child fragment with its own
		// web view.
		c.get().findViewById(R.id.pics).performClick();
		c.get().findViewById(R.id.cultrue).performClick();
		ShadowLooper.idleMainLooper();
		c.recreate();
		ShadowLooper.idleMainLooper();
		List<String> urls = new ArrayList<>();
		for (Fragment page : c.get().getFragmentManager().getFragments()) {
			for (Fragment child : page.getChildFragmentManager().getFragments()) {
				urls.add(shadowOf((android.webkit.WebView) child.getView().findViewById(R.id.webview)).getLastLoadedUrl());
			}
		}
		// After recreation every child web view must still load the goods-data page of goods 1,
		// two in total.
		assertEquals(Collections.nCopies(2, Constant.URL.PhoneWeb.GOODS_DATA + "?goodsId=1"), urls);
	}

	@Test
	public void detailPricesAndStates() {
		FruitDetailActivity tiers = detail("2", "101");
		assertEquals(2, count(tiers, R.id.sale_price_lv));
		assertEquals("1", text(tiers, R.id.fruit_num_et));
		server.store.byId("goods", "1").fluentPut("freightType", "1").put("freightId", "501"); // buyer-paid, delivered to 杭州市 only
		// The city code is written straight into SpUtil, so the detail page computes freight for
		// that city without a location fix.
		SpUtil.getInstance(RuntimeEnvironment.getApplication()).setString("location_city_code", "3301");
		assertTrue(text(detail("1", "101"), R.id.freight_tv).contains("汽运:￥10.00"));
		SpUtil.getInstance(RuntimeEnvironment.getApplication()).setString("location_city_code", "4403");
		// For a city outside the freight area no price is shown.
		assertFalse(text(detail("1", "101"), R.id.freight_tv).contains("￥"));
		// Setting freightType back to "2" restores the goods to the free-delivery state that j09
		// expects.
		server.store.byId("goods", "1").put("freightType", "2");
		((EditText) tiers.findViewById(R.id.fruit_num_et)).setText("51");
		// A quantity of 51 typed into the field disables adding to the basket.
		assertFalse(tiers.findViewById(R.id.add2cart).isEnabled());
		assertEquals("立即购买", text(detail("3", "101"), R.id.add2cart));
		FruitDetailActivity over = detail("5", "103");
		// Goods 5 of shop 103 is a presale that has ended, so buying is blocked and the delivery
		// text follows the presale end.
		assertEquals("预售已结束\n不可购买", text(over, R.id.add2cart));
		assertEquals("预售结束后5天之内发货", text(over, R.id.send_time_tv));
		over.findViewById(R.id.evaluate_count_rl).performClick();
		// With no evaluations the entry only shows a toast.
		assertEquals("暂无评论", ShadowToast.getTextOfLatestToast());
		login("13800000002");
		// The user logged in here owns shop 101, so that shop's goods page hides the seller block.
		assertEquals(View.GONE, start(FruitDetailActivity.class, extras("goodsId", "1", "shopId", "101")).findViewById(R.id.seller_layout).getVisibility());
	}

	@Test
	public void j10Evaluations() {
		Calendar evening = Calendar.getInstance();
		// Calendar.set keeps the current milliseconds, which the seconds-precision text shown on
		// screen does not show; the time is set and read back in the same default zone.
		evening.set(2025, Calendar.DECEMBER, 6, 21, 0, 0);
		server.store.byId("evaluations", "301").put("appendTime", String.valueOf(evening.getTimeInMillis()));
		FruitDetailActivity d = detail("1", "101");
		assertEquals("2个", text(d, R.id.evaluate_count));
		d.findViewById(R.id.evaluate_count_rl).performClick();
		EvaluateActivity list = start(EvaluateActivity.class, next(d, EvaluateActivity.class));
		waitUntil("evaluations", () -> count(list, R.id.lv_list) == 2);
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		String newest = texts(lv.getAdapter().getView(0, null, lv));
		assertTrue(newest, newest.contains("个头偏小") && newest.contains("中评  新鲜度：一般  是否缺斤少两：否"));
		assertTrue(texts(lv.getAdapter().getView(1, null, lv)).contains("小鲜"));
		assertTrue(texts(lv.getAdapter().getView(1, null, lv)).contains("2025-12-06 21:00:00"));

		// the seller dashboards open it without a goods: the ratings of the user's shop
		login("13800000002");
		// Without goods extras the screen lists the evaluations of the logged-in user's shop.
		EvaluateActivity mine = start(EvaluateActivity.class, null);
		waitUntil("shop evaluations", () -> count(mine, R.id.lv_list) == 2);
	}

	@Test
	public void j11ShopPage() {
		FruitDetailActivity d = detail("1", "101");
		d.findViewById(R.id.go_shop).performClick();
		ShopActivity shop = start(ShopActivity.class, next(d, ShopActivity.class));
		waitUntil("shop goods", () -> count(shop, R.id.sell_fruit_fgv) == 3);
		assertEquals("老王果园", text(shop, R.id.shop_name));
		assertEquals("店铺总销量：435", text(shop, R.id.sale_nun_tv));
		shadowOf((AdapterView<?>) shop.findViewById(R.id.sell_fruit_fgv)).performItemClick(0);
		assertEquals("1", next(shop, FruitDetailActivity.class).getStringExtra("goodsId"));
		shop.findViewById(R.id.share_iv).performClick();
		assertTrue(next(shop, ShareActivity.class).getStringExtra("url").endsWith("getShopInfo.html?shopId=101"));
		shop.findViewById(R.id.contact_shop).performClick();
		// The dial intent has no component, so it is read raw instead of through next().
		assertEquals("tel:13800000002", shadowOf(shop).getNextStartedActivity().getDataString());

		login("13800000001");
		shop.findViewById(R.id.shop_collect).performClick();
		waitUntil("collected", () -> "已收藏".equals(text(shop, R.id.is_collected_name)));
		// A fresh ShopActivity must read the collected state back from the server.
		ShopActivity again = start(ShopActivity.class, extras("shopId", "101"));
		waitUntil("collected on return", () -> "已收藏".equals(text(again, R.id.is_collected_name)));
	}

	@Test
	public void shopRules() {
		// Shop 103 has goods but no phone, so contacting it only shows a toast.
		ShopActivity retailer = start(ShopActivity.class, extras("shopId", "103"));
		waitUntil("shop goods", () -> count(retailer, R.id.sell_fruit_fgv) == 2);
		retailer.findViewById(R.id.contact_shop).performClick();
		assertEquals("该商铺暂无电话", ShadowToast.getTextOfLatestToast());
		ShopActivity diy = start(ShopActivity.class, extras("shopId", "102"));
		waitToast("没有正在销售的水果");
		assertEquals(View.VISIBLE, diy.findViewById(R.id.empty_ll).getVisibility());
		// A shop with no goods on sale still fills its header.
		assertEquals("小李果拼", text(diy, R.id.shop_name)); // the header of a shop with no goods on sale
		login("13800000002");
		ShopActivity own = start(ShopActivity.class, extras("shopId", "101"));
		// On the user's own shop the contact and collect buttons are hidden.
		assertEquals(View.GONE, own.findViewById(R.id.contact_shop).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.shop_collect).getVisibility());
	}

	@Test
	public void deliveryAreasOfAGoods() {
		FruitMarketAreaActivity areas = start(FruitMarketAreaActivity.class, extras("goodsId", "1"));
		waitUntil("provinces", () -> count(areas, R.id.province_lv) == 1);
		shadowOf((ListView) areas.findViewById(R.id.province_lv)).performItemClick(0);
		assertEquals("杭州市\n", texts(((ListView) areas.findViewById(R.id.city_lv)).getAdapter().getView(0, null, null)));

		// The variant used from the detail page finishes as soon as a city is picked and returns
		// the freight price as a string.
		FruitMarketAreaInFruitDetailActivity pick = start(FruitMarketAreaInFruitDetailActivity.class, extras("goodsId", "1"));
		waitUntil("provinces", () -> count(pick, R.id.province_lv) == 1);
		shadowOf((ListView) pick.findViewById(R.id.province_lv)).performItemClick(0);
		shadowOf((ListView) pick.findViewById(R.id.city_lv)).performItemClick(0);
		assertTrue(pick.isFinishing());
		assertEquals("0.00", shadowOf(pick).getResultIntent().getStringExtra("price"));

		// Goods 4 has no delivery areas, which gives a toast.
		start(FruitMarketAreaActivity.class, extras("goodsId", "4"));
		waitToast("配送地区为空");
	}

	@Test
	public void locationRules() {
		// no fix: the label keeps waiting and no code is stored
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs pending callbacks; with no fix the label stays on the waiting text.
		ShadowLooper.idleMainLooper();
		assertEquals("定位中", text(main, R.id.location_tv));
		assertEquals("", sp("location_city_code"));
		// a city the server doesn't know: its message
		System.setProperty("freshfruit.location.city", "拉萨市");
		Robolectric.buildActivity(MainActivity.class).setup();
		waitToast("暂不支持该城市");
		// a municipality is picked at the first level
		ProvinceCityActivity picker = start(ProvinceCityActivity.class, extras("update_location", "update_location"));
		waitUntil("provinces", () -> count(picker, R.id.all_message) == 3);
		// Row 0 is picked at the first level, and the picker returns at once with cityCode "11".
		shadowOf((ListView) picker.findViewById(R.id.all_message)).performItemClick(0);
		assertEquals("11", shadowOf(picker).getResultIntent().getStringExtra("cityCode"));
	}
}
