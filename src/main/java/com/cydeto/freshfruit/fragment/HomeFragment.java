/*
 * Builds the home screen: a list whose header holds a banner pager, a row of feature shortcuts, a
 * news ticker and four banner grids, followed by product rows loaded page by page. onCreateView
 * wires the views and starts location. onResume reloads the header content through getHomePageData
 * when the last successful load is more than three minutes old, and scrolling to the bottom of the
 * list calls getHomeListData for the next page. Banner auto-advance runs between onStart and
 * onStop: a background task bumps currentItem and a handler moves the pager. A location fix, or a
 * city picked in another screen, is stored in shared preferences as a city name and code, and the
 * name is shown in the title bar.
 */
package com.cydeto.freshfruit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.DietitianActivity;
import com.cydeto.freshfruit.activity.FruitDetailActivity;
import com.cydeto.freshfruit.activity.GetFruitCoinActivity;
import com.cydeto.freshfruit.activity.GuoKuActivity;
import com.cydeto.freshfruit.activity.PresaleActivity;
import com.cydeto.freshfruit.activity.ProvinceCityActivity;
import com.cydeto.freshfruit.activity.SearchActivity;
import com.cydeto.freshfruit.activity.WebActivity;
import com.cydeto.freshfruit.adapter.HomeChoiceAdapter;
import com.cydeto.freshfruit.adapter.HomeViewPagerAdapter;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.bean.HomeListPageData;
import com.cydeto.freshfruit.bean.Location;
import com.cydeto.freshfruit.bean.fastjson.HomeChoiceList;
import com.cydeto.freshfruit.bean.fastjson.SpotLight;
import com.cydeto.freshfruit.callback.BaiduLocationListener;
import com.cydeto.freshfruit.callback.LocationCallBack;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.qrcode.CaptureActivity;
import com.cydeto.freshfruit.util.Config;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.SpUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.HImageView;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.freshfruit.view.newsview.JDAdverView;
import com.cydeto.freshfruit.view.newsview.JDViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: HomeFragment 
 * @Description: 首页
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, LocationCallBack {
	/**
	 * Root layout inflated in onCreateView. setTitleBar, setRefreshView and getSpotLight look up
	 * their views in it, while the banner slots are found in headerView.
	 */
	private View view;
	/**
	 * Request code for the city picker started from the location label; onActivityResult only
	 * accepts results carrying this code.
	 */
	private final int UPDATE_LOCATION = 100;
	/**
	 * Started in getLocation and stopped once a city is known, either from a fix in onLocation or
	 * from the picker result.
	 */
	private LocationClient mLocationClient;
	private ListView homeList;
	private View headerView;
	private HomeChoiceAdapter jingXuanAdapter;
	private TextView locationTV;
	private ViewPager viewPager;
	private ImageView toTopIV;
	/**
	 * pageNo is the next page getHomeListData requests. It resets to 1 on pull-to-refresh and on a
	 * stale resume, and advances only after a successful response. Each page asks for 20 items.
	 */
	private int pageNo = 1, pageSize = 20;
	/**
	 * Backing list shared with jingXuanAdapter. Pages are appended to it, and it is cleared
	 * together with a notify so the adapter never shows removed rows.
	 */
	private List<HomeChoiceList.HomeChoice> gvList = new ArrayList<HomeChoiceList.HomeChoice>();
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Every header banner size below is computed from this width using integer division.
	 */
	private int winW;// 屏幕宽度
	/**
	 * Banner index used by the auto-advance. It starts at 5000, so the first tick moves to 5001,
	 * and onPageSelected overwrites it with whatever page the user lands on.
	 */
	private int currentItem = 5000;
	/**
	 * Recreated in each onStart because onStop shuts it down, and a shut-down executor cannot
	 * accept new tasks.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Banner data for the pager. initArrayList fills it with five empty entries, and a successful
	 * home load replaces them with one entry per focus image.
	 */
	private ArrayList<HomeListPageData> arrayList1;
	private HImageView bichi_1, bichi_2, bichi_3, bichi_4, bichi_5;
	private HImageView shuiguodiy_1, shuiguodiy_2, shuiguodiy_3, shuiguodiy_4, shuiguodiy_5, shuiguodiy_6, shuiguodiy_7, shuiguodiy_8, shuiguodiy_9;
	private HImageView dangjijianhuo_1, dangjijianhuo_2, dangjijianhuo_3, dangjijianhuo_4, dangjijianhuo_5, dangjijianhuo_6, dangjijianhuo_7, dangjijianhuo_8;
	private HImageView maishoulijian_1, maishoulijian_2, maishoulijian_3, maishoulijian_4, maishoulijian_5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params are not resolved against
		// container.
		view = inflater.inflate(R.layout.fragment_home, null);
		winW = Util.getWindowWidth(mContext);
		// Clearing the stored load time makes the first onResume treat the data as stale, because
		// an empty value is read back there as 0.
		SpUtil.getInstance(mContext).setString("home_fragment_resume_time", "");
		homeList = (ListView) view.findViewById(R.id.home_list);
		headerView = View.inflate(mContext, R.layout.view_home_scrollview, null);
		// Adding the header shifts every item position by one, which the click and scroll handlers
		// in initArrayList account for. It is added before initArrayList sets the adapter.
		homeList.addHeaderView(headerView);
		toTopIV = (ImageView) view.findViewById(R.id.to_top_iv);
		toTopIV.setVisibility(View.GONE);
		toTopIV.setOnClickListener(this);
		// Order matters here. Each set* helper reads winW and headerView, and initArrayList
		// creates jingXuanAdapter, which onResume and the refresh listener both use.
		getLocation();
		setRefreshView();
		setTitleBar();
		setViewPager();
		setFeatureAndTouTiaoViews();
		setMeiRiBiChi();
		setShuiGuoDIY();
		setDangJiJianHuo();
		setMaiShouLiJian();
		initArrayList();
		getSpotLight();
		return view;
	}

	private void setRefreshView() {
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// Clearing and notifying first keeps the adapter consistent with the emptied list.
				// Only the header data is reloaded here; the product rows refill through the
				// scroll listener once the list settles at its end.
				gvList.clear();
				jingXuanAdapter.notifyDataSetChanged();
				pageNo = 1;
				toTopIV.setVisibility(View.GONE);
				getHomePageData();

			}
		});
	}

	/**
	 * Creates the banner placeholders and the product adapter, then installs click and scroll
	 * handling on the list. It must run after the header has been added.
	 */
	private void initArrayList() {
		arrayList1 = new ArrayList<HomeListPageData>();
		// Five blank banner entries exist until the first successful home response clears them.
		for (int x = 0; x < 5; x++) {
			arrayList1.add(new HomeListPageData());
		}

		// The adapter works on gvList itself, so every change to that list is followed by
		// notifyDataSetChanged.
		jingXuanAdapter = new HomeChoiceAdapter(mContext, gvList);
		homeList.setAdapter(jingXuanAdapter);
		homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header view
				if (position < 1 || position - 1 >= gvList.size())
					return;
				Bundle bundle = new Bundle();
				// The list position minus one indexes gvList, and the row's goodsId and shopId are
				// passed to the detail screen.
				bundle.putString("goodsId", gvList.get(position - 1).id);
				bundle.putString("shopId", gvList.get(position - 1).fruitShopId);
				Util.startActivity(mContext, FruitDetailActivity.class, bundle);
			}
		});
		homeList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// lastIndex is a list position that counts the header, while the adapter count
					// does not, so the two are equal when the last product row is on screen. With
					// 20 products, showing positions 15 to 20 gives lastIndex 20, which matches
					// the count, so the next page is fetched. With an empty list, only the header
					// shows, and lastIndex 0 equals count 0.
					if (lastIndex == jingXuanAdapter.getCount()) {
						// isGettingMore blocks a second request while one is in flight; both
						// callbacks of getHomeListData clear it.
						if (isGettingMore == false) {
							isGettingMore = true;
							System.out.println("get_more");
							getHomeListData();
						} else
							System.out.println("is_getting");
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The back-to-top button shows whenever more than one row is on screen and hides
				// otherwise.
				if (visibleItemCount > 1)
					toTopIV.setVisibility(View.VISIBLE);
				else
					toTopIV.setVisibility(View.GONE);
				// Last visible position, including the header row. For example, firstVisibleItem 3
				// with 5 visible rows gives 7.
				lastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});

	}

	/**
	 * Finds the five buyer-pick images and sizes them from winW. On a 1080 pixel wide screen the
	 * second is 360 by 420, since 1080*145/3 is 52200 and 52200/124 truncates to 420. The third
	 * and fourth are 720 by 220.
	 */
	private void setMaiShouLiJian() {
		maishoulijian_1 = (HImageView) headerView.findViewById(R.id.maishoulijian_1);
		maishoulijian_2 = (HImageView) headerView.findViewById(R.id.maishoulijian_2);
		maishoulijian_3 = (HImageView) headerView.findViewById(R.id.maishoulijian_3);
		maishoulijian_4 = (HImageView) headerView.findViewById(R.id.maishoulijian_4);
		maishoulijian_5 = (HImageView) headerView.findViewById(R.id.maishoulijian_5);

		Util.setViewWH(mContext, maishoulijian_1, winW, winW / 5);
		Util.setViewWH(mContext, maishoulijian_2, winW / 3, (winW * 145 / 3) / 124);
		Util.setViewWH(mContext, maishoulijian_3, (winW * 2) / 3, (winW * 48) / 235);
		Util.setViewWH(mContext, maishoulijian_4, (winW * 2) / 3, (winW * 48) / 235);
		// Full width at a 3:8 height ratio, giving 1080 by 405 on a 1080 pixel screen.
		Util.setViewWH(mContext, maishoulijian_5, winW, (winW) * 3 / 8);
	}

	/**
	 * Sizes two rows of four seasonal images. Each row is one third plus three two-ninths of the
	 * width, so 360 + 240*3 fills 1080 pixels. All are 284 pixels high, since 16200/57 truncates
	 * to 284.
	 */
	private void setDangJiJianHuo() {
		dangjijianhuo_1 = (HImageView) headerView.findViewById(R.id.dangjijianhuo_1);
		dangjijianhuo_2 = (HImageView) headerView.findViewById(R.id.dangjijianhuo_2);
		dangjijianhuo_3 = (HImageView) headerView.findViewById(R.id.dangjijianhuo_3);
		dangjijianhuo_4 = (HImageView) headerView.findViewById(R.id.dangjijianhuo_4);

		dangjijianhuo_5 = (HImageView) headerView.findViewById(R.id.dangjijianhuo_5);
		dangjijianhuo_6 = (HImageView) headerView.findViewById(R.id.dangjijianhuo_6);
		dangjijianhuo_7 = (HImageView) headerView.findViewById(R.id.dangjijianhuo_7);
		dangjijianhuo_8 = (HImageView) headerView.findViewById(R.id.dangjijianhuo_8);

		Util.setViewWH(mContext, dangjijianhuo_1, winW / 3, winW * 15 / 57);
		Util.setViewWH(mContext, dangjijianhuo_2, winW * 2 / 9, winW * 15 / 57);
		Util.setViewWH(mContext, dangjijianhuo_3, winW * 2 / 9, winW * 15 / 57);
		Util.setViewWH(mContext, dangjijianhuo_4, winW * 2 / 9, winW * 15 / 57);

		Util.setViewWH(mContext, dangjijianhuo_5, winW / 3, winW * 15 / 57);
		Util.setViewWH(mContext, dangjijianhuo_6, winW * 2 / 9, winW * 15 / 57);
		Util.setViewWH(mContext, dangjijianhuo_7, winW * 2 / 9, winW * 15 / 57);
		Util.setViewWH(mContext, dangjijianhuo_8, winW * 2 / 9, winW * 15 / 57);
	}

	/**
	 * The first image is a full-width 3:8 banner. The next four are quarter-width tiles, 333
	 * pixels high at 1080 width. The last four are square half-width tiles that form a two by two
	 * grid.
	 */
	private void setShuiGuoDIY() {
		shuiguodiy_1 = (HImageView) headerView.findViewById(R.id.shuiguodiy_1);
		shuiguodiy_2 = (HImageView) headerView.findViewById(R.id.shuiguodiy_2);
		shuiguodiy_3 = (HImageView) headerView.findViewById(R.id.shuiguodiy_3);
		shuiguodiy_4 = (HImageView) headerView.findViewById(R.id.shuiguodiy_4);
		shuiguodiy_5 = (HImageView) headerView.findViewById(R.id.shuiguodiy_5);
		shuiguodiy_6 = (HImageView) headerView.findViewById(R.id.shuiguodiy_6);
		shuiguodiy_7 = (HImageView) headerView.findViewById(R.id.shuiguodiy_7);
		shuiguodiy_8 = (HImageView) headerView.findViewById(R.id.shuiguodiy_8);
		shuiguodiy_9 = (HImageView) headerView.findViewById(R.id.shuiguodiy_9);
		Util.setViewWH(mContext, shuiguodiy_1, winW, winW * 3 / 8);
		Util.setViewWH(mContext, shuiguodiy_2, winW / 4, winW * 55 / 178);
		Util.setViewWH(mContext, shuiguodiy_3, winW / 4, winW * 55 / 178);
		Util.setViewWH(mContext, shuiguodiy_4, winW / 4, winW * 55 / 178);
		Util.setViewWH(mContext, shuiguodiy_5, winW / 4, winW * 55 / 178);
		Util.setViewWH(mContext, shuiguodiy_6, winW / 2, winW / 2);
		Util.setViewWH(mContext, shuiguodiy_7, winW / 2, winW / 2);
		Util.setViewWH(mContext, shuiguodiy_8, winW / 2, winW / 2);
		Util.setViewWH(mContext, shuiguodiy_9, winW / 2, winW / 2);
	}

	/**
	 * Sizes the five daily-pick images. At 1080 width the second is 360 by 411, the third 720 by
	 * 161, and the last two 360 by 240.
	 */
	private void setMeiRiBiChi() {
		bichi_1 = (HImageView) headerView.findViewById(R.id.bichi_1);
		bichi_2 = (HImageView) headerView.findViewById(R.id.bichi_2);
		bichi_3 = (HImageView) headerView.findViewById(R.id.bichi_3);
		bichi_4 = (HImageView) headerView.findViewById(R.id.bichi_4);
		bichi_5 = (HImageView) headerView.findViewById(R.id.bichi_5);
		Util.setViewWH(mContext, bichi_1, winW, winW * 3 / 8);
		Util.setViewWH(mContext, bichi_2, winW / 3, winW * 45 / 118);
		Util.setViewWH(mContext, bichi_3, winW * 2 / 3, winW * 36 / 241);
		Util.setViewWH(mContext, bichi_4, winW / 3, winW * 2 / 9);
		Util.setViewWH(mContext, bichi_5, winW / 3, winW * 2 / 9);
	}

	/**
	 * Binds the five feature shortcuts to onClick and sizes the feature row at a 360:80 ratio,
	 * which is 240 pixels high on a 1080 pixel screen.
	 */
	private void setFeatureAndTouTiaoViews() {
		LinearLayout featuresLayout = (LinearLayout) headerView.findViewById(R.id.features);
		LinearLayout signLayout = (LinearLayout) headerView.findViewById(R.id.sign_layout);
		signLayout.setOnClickListener(this);
		LinearLayout pinGuoGuoLayout = (LinearLayout) headerView.findViewById(R.id.pinguoguo_layout);
		pinGuoGuoLayout.setOnClickListener(this);
		LinearLayout presaleLayout = (LinearLayout) headerView.findViewById(R.id.presale_layout);
		presaleLayout.setOnClickListener(this);

		LinearLayout dieticianLayout = (LinearLayout) headerView.findViewById(R.id.dietician_layout);
		dieticianLayout.setOnClickListener(this);

		LinearLayout guoKuLayout = (LinearLayout) headerView.findViewById(R.id.guo_ku_layout);
		guoKuLayout.setOnClickListener(this);

		Util.setViewWH(mContext, featuresLayout, winW, winW * 80 / 360);
	}

	/**
	 * @Description: 设置titlebar
	 */
	private void setTitleBar() {
		locationTV = (TextView) view.findViewById(R.id.location_tv);
		ImageView scanIV = (ImageView) view.findViewById(R.id.scan_iv);
		ImageView searchIV = (ImageView) view.findViewById(R.id.search_iv);
		locationTV.setOnClickListener(this);
		scanIV.setOnClickListener(this);
		searchIV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One bundle is created per click, and only the cases that pass extras fill it; the others
		// start their screen with no bundle.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.search_iv:// 搜索
			Util.startActivity(mContext, SearchActivity.class, null);
			break;
		case R.id.location_tv:// 更新位置
			// Marks the picker launch as a location update; the picked city comes back through
			// onActivityResult with request code UPDATE_LOCATION.
			bundle.putString("update_location", "update_location");
			Util.startActivityForResult(mContext, ProvinceCityActivity.class, bundle, UPDATE_LOCATION);
			break;
		case R.id.scan_iv:// 扫一扫
			Util.startActivity(mContext, CaptureActivity.class, null);
			break;
		case R.id.to_top_iv:
			// Scrolls to position 0, the header, so the banner area is shown again.
			homeList.smoothScrollToPositionFromTop(0, 0);
			break;
		case R.id.sign_layout:// 签到得货币
			Util.startActivity(mContext, GetFruitCoinActivity.class, null);
			break;
		case R.id.guo_ku_layout:// 果库
			Util.startActivity(mContext, GuoKuActivity.class, null);
			break;
		case R.id.presale_layout:// 预售
			Util.startActivity(mContext, PresaleActivity.class, null);
			break;
		case R.id.dietician_layout:// 营养师
			Util.startActivity(mContext, DietitianActivity.class, null);
			break;
		case R.id.pinguoguo_layout:// 苹果果
			bundle.putString("urlString", Constant.URL.PhoneWeb.PINGUOGUO);
			Util.startActivity(mContext, WebActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * Configures the client for high accuracy with GPS, addresses and place descriptions,
	 * coordinates in the bd09ll system, and a request every 3000 milliseconds. The repeating
	 * requests continue until onLocation or onActivityResult stops the client.
	 */
	private void getLocation() {// 首页地理位置定位
		mLocationClient = new LocationClient(mContext.getApplicationContext()); // 声明LocationClient类
		// The listener is given this fragment, typed as a LocationCallBack.
		mLocationClient.registerLocationListener(new BaiduLocationListener(this)); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(3000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void setViewPager() {
		viewPager = (ViewPager) headerView.findViewById(R.id.home_viewPager);
		// The banner pager is full width at a 12:5 ratio, which is 450 pixels high at 1080 width.
		Util.setViewWH(mContext, viewPager, winW, winW * 5 / 12);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The time stored after the last successful home load decides whether the header content
		// is reloaded.
		String time = SpUtil.getInstance(mContext).getString("home_fragment_resume_time");
		if (TextUtils.isEmpty(time))
			time = "0";
		long timeL = Long.parseLong(time);
		// Reloads when more than 180000 milliseconds, three minutes, have passed; a stored time of
		// 0 always qualifies. The time is only written when a reply arrives, so after a network
		// failure the next resume tries again.
		if (System.currentTimeMillis() - timeL > 3 * 60 * 1000) {
			// The product list is emptied and paging restarts at 1, just as on pull-to-refresh.
			gvList.clear();
			jingXuanAdapter.notifyDataSetChanged();
			pageNo = 1;
			getHomePageData();
		}
	}

	// /////////////////////////// Home 页面数据/////////////////////////////

	private void getHomePageData() {
		// Fetches every header section in one request with no parameters, then spreads the lists
		// over the banner pager and the fixed image slots.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		NetUtil.send(mContext, Constant.URL.Api.GET_HOME_DATA, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				// The refresh spinner stops on any reply. The load time is stored before parsing,
				// so a reply that fails to parse still counts as fresh for three minutes.
				swipeRefreshLayout.setRefreshing(false);
				SpUtil.getInstance(mContext).setString("home_fragment_resume_time", System.currentTimeMillis() + "");
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					respone.optString("msg");
					// Only a succ field equal to the string true updates anything; any other reply
					// leaves the current images in place.
					if ("true".equals(succ)) {
						arrayList1.clear();
						JSONObject object = respone.optJSONObject("obj");
						// getJSONArray throws when a key is missing or is not an array, and the
						// catch then ends parsing. All arrays are read before any slot is filled,
						// so the slots keep their old data, though arrayList1 has already been
						// cleared.
						JSONArray array1 = object.getJSONArray("List1"); // 首页焦点图
						@SuppressWarnings("unused")
						JSONArray array2 = object.getJSONArray("List2"); // 首页头条
						JSONArray array3 = object.getJSONArray("List3"); // 首页每日必吃:必吃一
						JSONArray array4 = object.getJSONArray("List4"); // 首页每日必吃:必吃二
						JSONArray array5 = object.getJSONArray("List5"); // 首页每日必吃:必吃三
						JSONArray array6 = object.getJSONArray("List6"); // 首页每日必吃:必吃四
						JSONArray array7 = object.getJSONArray("List7");// 首页水果DIY:DIY1
						JSONArray array8 = object.getJSONArray("List8");// 首页水果DIY:DIY2
						JSONArray array9 = object.getJSONArray("List9");// 首页水果DIY:DIY3
						JSONArray array10 = object.getJSONArray("List10");// 首页每季健活:EachSeason1
						JSONArray array11 = object.getJSONArray("List11");// 首页每季健活:EachSeason2
						JSONArray array12 = object.getJSONArray("List12");// 首页买手里捡:LookForBuyer1
						JSONArray array13 = object.getJSONArray("List13");// 首页买手里捡:LookForBuyer2
						JSONArray array14 = object.getJSONArray("List14");// 首页买手里捡:LookForBuyer3
						JSONArray array15 = object.getJSONArray("List15");// 首页买手里捡:LookForBuyer4

						int i = 0;

						// An empty focus list keeps the previous pager adapter. Otherwise one
						// center-cropped image view is built per entry, and a new adapter replaces
						// the old one.
						if (array1 != null) {// 首页焦点图
							if (array1.length() > 0) {
								arrayList1.clear();
								for (i = 0; i < array1.length(); i++) {
									JSONObject obj = array1.optJSONObject(i);
									String id = obj.optString("id");
									String picAddress = obj.optString("picAddress");
									String linkUrl = obj.optString("linkUrl");
									String description = obj.optString("desciption");
									String imgType = obj.optString("imgType");
									String belong = obj.optString("belong");
									String shopId = obj.optString("shopId");
									String goodsId = obj.optString("fruitId");
									arrayList1.add(new HomeListPageData(id, picAddress, linkUrl, description, imgType, belong, shopId, goodsId));
								}

								ArrayList<HImageView> imageViews = new ArrayList<HImageView>();
								for (int i1 = 0; i1 < arrayList1.size(); i1++) {
									HImageView imageView = new HImageView(mContext);
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									imageView.setData(arrayList1.get(i1));
									imageViews.add(imageView);
								}

								HomeViewPagerAdapter viewPagerAdapter = new HomeViewPagerAdapter(mContext, imageViews);

								viewPager.setAdapter(viewPagerAdapter);
								// The page listener is attached together with the adapter, so
								// nowAction and currentItem only follow user swipes once banners
								// exist.
								viewPager.setOnPageChangeListener(HomeFragment.this);
							}
						}
						// Each section below turns its entries into HomeListPageData and hands
						// only the first few to fixed image slots by index. Extra entries are
						// parsed and dropped, and an absent entry leaves its slot as it was.
						if (array3 != null) {// 首页每日必吃:必吃一
							if (array3.length() > 0) {
								for (i = 0; i < array3.length(); i++) {
									JSONObject obj = array3.optJSONObject(i);

									// This section fills the object through setters; the others
									// use the eight-argument constructor with the same fields in
									// the same order.
									HomeListPageData data = new HomeListPageData();

									String id = obj.optString("id");
									data.setId(id);
									String picAddress = obj.optString("picAddress");
									data.setPicAddress(picAddress);
									String linkUrl = obj.optString("linkUrl");
									data.setLinkUrl(linkUrl);
									String description = obj.optString("desciption");
									data.setDescription(description);
									String imgType = obj.optString("imgType");
									data.setImgType(imgType);
									String belong = obj.optString("belong");
									data.setBelong(belong);
									String shopId = obj.optString("shopId");
									data.setShopId(shopId);
									String goodsId = obj.optString("fruitId");
									data.setGoodsId(goodsId);

									if (i == 0) {// 每日必吃
										bichi_1.setData(data);
									}
								}
							}
						}

						if (array4 != null) {// 首页每日必吃:必吃二
							if (array4.length() > 0) {
								for (i = 0; i < array4.length(); i++) {
									JSONObject obj = array4.optJSONObject(i);
									String id = obj.optString("id");
									String picAddress = obj.optString("picAddress");
									String linkUrl = obj.optString("linkUrl");
									String description = obj.optString("desciption");
									String imgType = obj.optString("imgType");
									String belong = obj.optString("belong");
									String shopId = obj.optString("shopId");
									String goodsId = obj.optString("fruitId");
									HomeListPageData data = new HomeListPageData(id, picAddress, linkUrl, description, imgType, belong, shopId, goodsId);
									if (i == 0)// 每日必吃
										bichi_2.setData(data);
								}
							}
						}

						if (array5 != null) {// 首页每日必吃:必吃三
							if (array5.length() > 0) {
								for (i = 0; i < array5.length(); i++) {
									JSONObject obj = array5.optJSONObject(i);
									String id = obj.optString("id");
									String picAddress = obj.optString("picAddress");
									String linkUrl = obj.optString("linkUrl");
									String description = obj.optString("desciption");
									String imgType = obj.optString("imgType");
									String belong = obj.optString("belong");
									String shopId = obj.optString("shopId");
									String goodsId = obj.optString("fruitId");
									HomeListPageData data = new HomeListPageData(id, picAddress, linkUrl, description, imgType, belong, shopId, goodsId);
									if (i == 0)// 每日必吃
										bichi_3.setData(data);
								}
							}
						}

						// List6 feeds two slots: entry 0 goes to bichi_4 and entry 1 to bichi_5.
						if (array6 != null) {// 首页每日必吃:必吃四
							if (array6.length() > 0) {
								for (i = 0; i < array6.length(); i++) {
									JSONObject obj = array6.optJSONObject(i);
									String id = obj.optString("id");
									String picAddress = obj.optString("picAddress");
									String linkUrl = obj.optString("linkUrl");
									String description = obj.optString("desciption");
									String imgType = obj.optString("imgType");
									String belong = obj.optString("belong");
									String shopId = obj.optString("shopId");
									String goodsId = obj.optString("fruitId");
									HomeListPageData data = new HomeListPageData(id, picAddress, linkUrl, description, imgType, belong, shopId, goodsId);
									if (i == 0) {// 每日必吃
										bichi_4.setData(data);
									} else if (i == 1) {
										bichi_5.setData(data);
									}
								}
							}
						}
						int i1 = 0;
						if (array7 != null) {// 首页水果DIY:DIY1
							if (array7.length() > 0) {
								for (i1 = 0; i1 < array7.length(); i1++) {
									JSONObject obj = array7.optJSONObject(i1);
									String id = obj.optString("id");
									String picAddress = obj.optString("picAddress");
									String linkUrl = obj.optString("linkUrl");
									String description = obj.optString("desciption");
									String imgType = obj.optString("imgType");
									String belong = obj.optString("belong");
									String shopId = obj.optString("shopId");
									String goodsId = obj.optString("fruitId");
									HomeListPageData data = new HomeListPageData(id, picAddress, linkUrl, description, imgType, belong, shopId, goodsId);
									if (i1 == 0)// 水果diy
										shuiguodiy_1.setData(data);
								}
							}
						}

						// Entries 0 to 3 go to shuiguodiy_2 through shuiguodiy_5, the row of
						// quarter-width tiles.
						if (array8 != null) {// 首页水果DIY:DIY2
							if (array8.length() > 0) {
								for (i1 = 0; i1 < array8.length(); i1++) {
									JSONObject obj = array8.optJSONObject(i1);
									String id = obj.optString("id");
									String picAddress = obj.optString("picAddress");
									String linkUrl = obj.optString("linkUrl");
									String description = obj.optString("desciption");
									String imgType = obj.optString("imgType");
									String belong = obj.optString("belong");
									String shopId = obj.optString("shopId");
									String goodsId = obj.optString("fruitId");
									HomeListPageData data = new HomeListPageData(id, picAddress, linkUrl, description, imgType, belong, shopId, goodsId);
									if (i1 == 0)// 水果diy
										shuiguodiy_2.setData(data);
									else if (i1 == 1) {
										shuiguodiy_3.setData(data);
									} else if (i1 == 2) {
										shuiguodiy_4.setData(data);
									} else if (i1 == 3) {
										shuiguodiy_5.setData(data);
									}
								}
							}
						}

						// Entries 0 to 3 fill the two by two grid, shuiguodiy_6 to shuiguodiy_9.
						if (array9 != null) {// 首页水果DIY:DIY3
							if (array9.length() > 0) {
								for (i1 = 0; i1 < array9.length(); i1++) {
									JSONObject obj = array9.optJSONObject(i1);
									String id = obj.optString("id");
									String picAddress = obj.optString("picAddress");
									String linkUrl = obj.optString("linkUrl");
									String description = obj.optString("desciption");
									String imgType = obj.optString("imgType");
									String belong = obj.optString("belong");
									String shopId = obj.optString("shopId");
									String goodsId = obj.optString("fruitId");
									HomeListPageData data = new HomeListPageData(id, picAddress, linkUrl, description, imgType, belong, shopId, goodsId);
									if (i1 == 0) {// 水果diy
										shuiguodiy_6.setData(data);
									} else if (i1 == 1) {
										shuiguodiy_7.setData(data);
									} else if (i1 == 2) {
										shuiguodiy_8.setData(data);
									} else if (i1 == 3) {
										shuiguodiy_9.setData(data);
									}
								}
							}
						}

						// Entry 0 fills the one-third-width image of the top row and entry 1 the
						// one-third-width image of the bottom row.
						if (array10 != null) {// 首页每季健活:EachSeason1
							if (array10.length() > 0) {
								for (i1 = 0; i1 < array10.length(); i1++) {
									JSONObject obj = array10.optJSONObject(i1);
									String id = obj.optString("id");
									String picAddress = obj.optString("picAddress");
									String linkUrl = obj.optString("linkUrl");
									String description = obj.optString("desciption");
									String imgType = obj.optString("imgType");
									String belong = obj.optString("belong");
									String shopId = obj.optString("shopId");
									String goodsId = obj.optString("fruitId");
									HomeListPageData data = new HomeListPageData(id, picAddress, linkUrl, description, imgType, belong, shopId, goodsId);
									if (i1 == 0)// 当季健活
										dangjijianhuo_1.setData(data);
									else if (i1 == 1)
										dangjijianhuo_5.setData(data);
								}
							}
						}

						// Up to six entries fill the two-ninths-width slots, three per row:
						// entries 0 to 2 go to the top row and 3 to 5 to the bottom row.
						if (array11 != null) {// 首页每季健活:EachSeason2
							if (array11.length() > 0) {
								for (i1 = 0; i1 < array11.length(); i1++) {
									JSONObject obj = array11.optJSONObject(i1);
									String id = obj.optString("id");
									String picAddress = obj.optString("picAddress");
									String linkUrl = obj.optString("linkUrl");
									String description = obj.optString("desciption");
									String imgType = obj.optString("imgType");
									String belong = obj.optString("belong");
									String shopId = obj.optString("shopId");
									String goodsId = obj.optString("fruitId");
									HomeListPageData data = new HomeListPageData(id, picAddress, linkUrl, description, imgType, belong, shopId, goodsId);
									if (i1 == 0)// 当季健活
										dangjijianhuo_2.setData(data);
									else if (i1 == 1) {
										dangjijianhuo_3.setData(data);
									} else if (i1 == 2) {
										dangjijianhuo_4.setData(data);
									} else if (i1 == 3) {
										dangjijianhuo_6.setData(data);
									} else if (i1 == 4) {
										dangjijianhuo_7.setData(data);
									} else if (i1 == 5) {
										dangjijianhuo_8.setData(data);
									}
								}
							}
						}

						if (array12 != null) {// 首页买手里捡:LookForBuyer1
							if (array12.length() > 0) {
								for (i1 = 0; i1 < array12.length(); i1++) {
									JSONObject obj = array12.optJSONObject(i1);
									String id = obj.optString("id");
									String picAddress = obj.optString("picAddress");
									String linkUrl = obj.optString("linkUrl");
									String description = obj.optString("desciption");
									String imgType = obj.optString("imgType");
									String belong = obj.optString("belong");
									String shopId = obj.optString("shopId");
									String goodsId = obj.optString("fruitId");
									HomeListPageData data = new HomeListPageData(id, picAddress, linkUrl, description, imgType, belong, shopId, goodsId);
									if (i1 == 0)// 买手里捡
										maishoulijian_1.setData(data);
								}
							}
						}

						if (array13 != null) {// 首页买手里捡:LookForBuyer2
							if (array13.length() > 0) {
								for (i1 = 0; i1 < array13.length(); i1++) {
									JSONObject obj = array13.optJSONObject(i1);
									String id = obj.optString("id");
									String picAddress = obj.optString("picAddress");
									String linkUrl = obj.optString("linkUrl");
									String description = obj.optString("desciption");
									String imgType = obj.optString("imgType");
									String belong = obj.optString("belong");
									String shopId = obj.optString("shopId");
									String goodsId = obj.optString("fruitId");
									HomeListPageData data = new HomeListPageData(id, picAddress, linkUrl, description, imgType, belong, shopId, goodsId);
									if (i1 == 0)// 买手里捡
										maishoulijian_2.setData(data);
								}
							}
						}
						// Entries 0 and 1 fill the two two-thirds-width images.
						if (array14 != null) {// 首页买手里捡:LookForBuyer3
							if (array14.length() > 0) {
								for (i1 = 0; i1 < array14.length(); i1++) {
									JSONObject obj = array14.optJSONObject(i1);
									String id = obj.optString("id");
									String picAddress = obj.optString("picAddress");
									String linkUrl = obj.optString("linkUrl");
									String description = obj.optString("desciption");
									String imgType = obj.optString("imgType");
									String belong = obj.optString("belong");
									String shopId = obj.optString("shopId");
									String goodsId = obj.optString("fruitId");
									HomeListPageData data = new HomeListPageData(id, picAddress, linkUrl, description, imgType, belong, shopId, goodsId);
									if (i1 == 0)// 买手里捡
										maishoulijian_3.setData(data);
									else if (i1 == 1) {
										maishoulijian_4.setData(data);
									}
								}
							}
						}

						if (array15 != null) {// 首页买手里捡:LookForBuyer4
							if (array15.length() > 0) {
								for (i1 = 0; i1 < array15.length(); i1++) {
									JSONObject obj = array15.optJSONObject(i1);
									String id = obj.optString("id");
									String picAddress = obj.optString("picAddress");
									String linkUrl = obj.optString("linkUrl");
									String description = obj.optString("desciption");
									String imgType = obj.optString("imgType");
									String belong = obj.optString("belong");
									String shopId = obj.optString("shopId");
									String goodsId = obj.optString("fruitId");
									HomeListPageData data = new HomeListPageData(id, picAddress, linkUrl, description, imgType, belong, shopId, goodsId);
									if (i1 == 0)// 买手里捡
										maishoulijian_5.setData(data);
								}
							}
						}
					}
				} catch (JSONException e) {
					// Parsing errors are only logged; the user sees the spinner stop and the
					// previous images remain.
					swipeRefreshLayout.setRefreshing(false);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
				// On network failure only the spinner stops; the stored load time is untouched, so
				// the next resume retries.
				swipeRefreshLayout.setRefreshing(false);

			}
		});

	}

	// ======================get spotlight数据=====================
	private void getSpotLight() {
		// Requests the first page of five news items for the ticker. It runs once per view
		// creation and is not repeated by pull-to-refresh or resume.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("pageSize", "5");
		params.put("pageNo", "1");
		NetUtil.send(mContext, Constant.URL.Api.GET_SPOTLIGHTS, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				SpotLight object = JSON.parseObject(result, SpotLight.class);
				List<SpotLight.News> datas = new ArrayList<SpotLight.News>();
				// fastjson maps the reply onto SpotLight. The ticker is only started when succ is
				// true and the list is non-empty; otherwise it keeps whatever it showed.
				if (object != null && object.succ) {
					if (object.obj != null && object.obj.size() > 0) {
						datas.addAll(object.obj);
						JDViewAdapter adapter = new JDViewAdapter(mContext, datas);
						JDAdverView tbView = (JDAdverView) view.findViewById(R.id.jdadver);
						tbView.setAdapter(adapter);
						tbView.start();
					}
				}

			}

			@Override
			public void onFailed(String error) {

			}
		});

	}

	// ======================get首页商品数据=====================
	private int lastIndex = -1;
	private boolean isGettingMore = false;

	/**
	 * Requests page pageNo of 20 products and appends the result to gvList. It is called only from
	 * the scroll listener, when the last row is visible and no request is pending.
	 */
	private void getHomeListData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");
		NetUtil.send(mContext, Constant.URL.Api.GET_HOME_LIST, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				// pageNo advances on every successful reply, including an empty one. Once the end
				// is reached, each further bottom scroll asks for the next page number and shows
				// the end-of-list toast again.
				pageNo++;
				HomeChoiceList list = JSON.parseObject(result, HomeChoiceList.class);
				// A non-empty page is appended after the existing rows; an empty page means there
				// is nothing more to show.
				if (list.obj.size() != 0) {
					gvList.addAll(list.obj);
					jingXuanAdapter.notifyDataSetChanged();
				} else {
					NotificationToast.toast(mContext, "已经到底了");
				}

				// Cleared only after the list is updated, so a scroll that settles in the meantime
				// cannot start an overlapping request.
				isGettingMore = false;

			}

			@Override
			public void onFailed(String error) {
				// On failure pageNo stays put, so the next bottom scroll retries the same page.
				isGettingMore = false;
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		// Creates a fresh single-thread scheduler on each start. The first tick comes after one
		// second, then one every three seconds while the fragment is started.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 界面显示出来后，每三秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
	}

	@Override
	public void onStop() {
		super.onStop();
		// 界面不可见的时候停止切换
		scheduledExecutorService.shutdown();
	}

	/**
	 * Timer task that runs on the scheduler thread. It advances currentItem unless the user is
	 * dragging, and leaves moving the pager to the handler, because views may only be changed on
	 * the thread that created them.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (viewPager) {
				// While a drag is in progress the tick is skipped, so the banner does not jump
				// under the user's finger.
				if (nowAction == false) {
					currentItem++;
					handler.sendEmptyMessage(ViewPagerScroll);
					handler.obtainMessage().sendToTarget();
				}
			}
		}
	}

	/**
	 * Set true when a drag starts and false when the pager settles. The pager callbacks write it
	 * and ScrollTask reads it.
	 */
	boolean nowAction = false;
	/**
	 * Message code that handleMessage treats as a request to show currentItem.
	 */
	private final int ViewPagerScroll = 3;

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// The settling state, which is neither idle nor dragging, leaves the flag unchanged.
		if (arg0 == ViewPager.SCROLL_STATE_IDLE)
			nowAction = false;
		if (arg0 == ViewPager.SCROLL_STATE_DRAGGING)
			nowAction = true;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the auto-advance going from the page the user chose rather than jumping back to
		// the old index.
		currentItem = arg0;
	}

	/**
	 * Built with the no-argument constructor, which binds it to the looper of the thread creating
	 * the fragment, so messages sent from ScrollTask are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ViewPagerScroll:
				// Each tick shows the next index; with the start value 5000, the first tick shows
				// item 5001.
				viewPager.setCurrentItem(currentItem);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 定位回调：显示所在城市并获取城市编码
	 */
	@Override
	public void onLocation(Location location) {
		// Only a non-empty city is acted on; empty results are ignored and the client keeps
		// reporting every three seconds.
		String city = location.getCity();
		if (!TextUtils.isEmpty(city)) {
			// The first two characters of the city name are sent for the code lookup, while the
			// full name is shown and stored.
			String shortCity = city.substring(0, 2);
			locationTV.setText(city);
			// Stopping after the first usable fix means the label and stored city are set once per
			// view creation.
			mLocationClient.stop();
			SpUtil.getInstance(mContext).setString("location_city_str", city);
			getCityCode(shortCity);
		}
	}

	/**
	 * Looks up the code for the shortened city name and stores it as location_city_code. When
	 * Config.isDebug equals 2 it then calls savePhoneVersion, which reads that stored code.
	 */
	private void getCityCode(String city) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("cityName", city);
		NetUtil.send(mContext, Constant.URL.Api.GET_CITY_CODE, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					// When succ is true but obj is empty, the server's msg is shown as a toast;
					// when succ is not true, nothing happens.
					if ("true".equals(succ)) {
						String cityCode = respone.optString("obj");
						if (!TextUtils.isEmpty(cityCode)) {
							SpUtil.getInstance(mContext).setString("location_city_code", cityCode);
							if (Config.isDebug == 2) {
								// Runs only after the code is stored, so the report carries the
								// new city code.
								savePhoneVersion();
							}
						} else {
							NotificationToast.toast(mContext, msg);
						}
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailed(String error) {

			}
		});

	}

	/**
	 * Sends the user's phone number and nickname, the app version code, the OS version, a phone
	 * type, the stored city code and the debug setting. No callback is passed, so the reply is not
	 * handled here.
	 */
	private void savePhoneVersion() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("phone", User.getInstance(mContext).getPhoneNum());
		params.put("phoneVersion", Util.getAppVersionCode(mContext) + "");
		params.put("phoneType", 1 + "");// 1为安卓
		params.put("userName", User.getInstance(mContext).getNickName());
		params.put("osVersion", Util.getAndroidOSVersion() + "");
		params.put("cityCode", SpUtil.getInstance(mContext).getString("location_city_code"));
		params.put("config", Config.isDebug + "");
		NetUtil.send(mContext, Constant.URL.Api.SAVE_PHONE_VERSION, params, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the picker launched with UPDATE_LOCATION is handled; a
		// cancelled picker leaves the city as it was.
		if (requestCode == UPDATE_LOCATION && resultCode == Activity.RESULT_OK) {
			// The cityCode and cityStr extras both overwrite the stored location and the label
			// text.
			Bundle bundle = data.getExtras();
			String cityCode = bundle.getString("cityCode");
			String cityStr = bundle.getString("cityStr");
			SpUtil.getInstance(mContext).setString("location_city_code", cityCode);
			SpUtil.getInstance(mContext).setString("location_city_str", cityStr);
			locationTV.setText(cityStr);
			// Stopping the client keeps later automatic fixes from replacing the city the user
			// picked.
			mLocationClient.stop();
		}
	}
}
