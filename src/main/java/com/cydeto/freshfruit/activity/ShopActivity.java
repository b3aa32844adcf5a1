/*
 * Shows one shop's page: a header with name, logo, address, sales total, opening time and
 * collected state, and a grid of the goods it sells, loaded from the server ten at a time.
 * onCreate reads the window width, binds views, resolves shopId from the launching intent, then
 * requests page one. That order matters because header sizing needs winW and the request needs
 * shopId. Later pages load when a touch ends with the scroll view at its bottom and every grid
 * item visible, while pull-to-refresh empties mList and restarts at page one. The collect button
 * adds the shop to or removes it from the logged-in user's favourites and keeps isCollect in step
 * with its icon and label.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.FarmerShopFruitAdapter;
import com.cydeto.freshfruit.base.CommonTitleNoActivity;
import com.cydeto.freshfruit.bean.fastjson.ShopGoodBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.Farmer;
import com.cydeto.freshfruit.util.role.Retailer;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.CircleImageView;
import com.cydeto.freshfruit.view.FGridView;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农户主页-界面
 * 
 */
public class ShopActivity extends CommonTitleNoActivity {
	private LinearLayout emptyLl;
	private FarmerShopFruitAdapter rAdapter;
	private ScrollView mScrollView;
	/**
	 * Index one past the last visible grid item, updated on every grid scroll; it is compared with
	 * the adapter count to tell whether the whole grid is on screen.
	 */
	private int lastIndex = -1;
	private SwipeRefreshLayout swipeRefreshLayout;
	private String shopNameData;
	/**
	 * Raw "collected" value from the server; only the exact string "true" counts as collected.
	 */
	private String isCollected;
	private String logoUrl;

	private int winW;
	/**
	 * Next page to request; starts at 1, advances only when a page returns goods, and is reset to
	 * 1 by pull-to-refresh.
	 */
	private int pageNo = 1;
	/**
	 * Set before a load-more request and cleared in both of its callbacks, so repeated touches at
	 * the bottom send only one request at a time.
	 */
	private boolean isGettingMore = false;

	private TextView saleNumTv;
	private TextView openShopYear;
	private LinearLayout collectShop;
	private ImageView collectImage;
	private TextView collectTv;
	private TextView contactShop;
	private TextView address;
	private TextView shopName;
	private ImageView back;
	private FGridView farmerShellFruit;
	private CircleImageView logo;

	private ArrayList<ShopGoodBean.ShopMsgGood.ShopGood> mList;
	private String intentShopId = "";
	private String phoneNumber;
	/**
	 * Mirrors the collect button's displayed state and decides whether a tap adds or cancels the
	 * collection.
	 */
	private boolean isCollect;
	/**
	 * Id sent with every request; set in initFillData from the stored farmer or retailer profile
	 * or from the intent.
	 */
	private String shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);

		winW = Util.getWindowWidth(mContext);

		initTitleBar();
		initView();
		initFillData();
		getShopInfo();
	}

	private void initTitleBar() {
		ImageView shareIv = (ImageView) findViewById(R.id.share_iv);
		shareIv.setOnClickListener(this);
	}

	/**
	 * 获取农户的店铺信息
	 * 
	 */
	private void getShopInfo() {
		// 创建参数
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("shopId", shopId);
		// The token is sent only when a user is logged in; anonymous visitors request the shop
		// without it.
		if (User.getInstance(mContext).isLogin()) {
			params.put("token", User.getInstance(mContext).getToken());
		}
		// pageNo goes as text with a fixed page size of 10; e.g. after two non-empty pages pageNo
		// is 3.
		params.put("pageNo", pageNo + "");
		params.put("pageSize", "10");
		NetUtil.send(mContext, Constant.URL.Api.GET_SHOP_DETAIL, params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						// Both callbacks stop the refresh spinner and clear isGettingMore, so a
						// failed request never leaves loading blocked.
						swipeRefreshLayout.setRefreshing(false);
						ShopGoodBean shopGoodBean = JSON.parseObject(result,
								ShopGoodBean.class);
						// When succ is not true the header and list are left as they were, but the
						// adapter is still notified and the flag cleared below.
						if (shopGoodBean.succ) {
							fillShopMesData(shopGoodBean);
							// A non-empty page is appended and advances pageNo; an empty page
							// leaves pageNo unchanged, so the next bottom swipe asks for the same
							// page again. An empty page on an empty list shows the empty view;
							// otherwise it only reports that no more goods are on sale.
							if (shopGoodBean.obj.goods.size() > 0) {
								pageNo++;
								emptyLl.setVisibility(View.GONE);
								mList.addAll(shopGoodBean.obj.goods);
							} else {
								if (mList.size() == 0) {
									NotificationToast.toast(mContext, "没有正在销售的水果");
									emptyLl.setVisibility(View.VISIBLE);
								} else {
									NotificationToast.toast(mContext, "没有更多正在销售的水果");
								}
							}
						}
						rAdapter.notifyDataSetChanged();
						isGettingMore = false;
					}

					@Override
					public void onFailed(String error) {
						swipeRefreshLayout.setRefreshing(false);
						isGettingMore = false;
					}
				});
	}

	/**
	 * 填充Activity页面数据
	 */
	private void fillShopMesData(ShopGoodBean shopGoodBean) {
		// Header fields are rewritten on every page load, not only the first, so each request
		// refreshes the name, logo, sales and collected state.
		shopNameData = shopGoodBean.obj.shopName;
		isCollected = shopGoodBean.obj.collected;
		logoUrl = shopGoodBean.obj.logo;
		phoneNumber = shopGoodBean.obj.shopPhone;
		phoneNumber = shopGoodBean.obj.shopPhone;

		shopName.setText(shopNameData);
		ImageUtil.setImage(mContext, logo, Constant.URL.FileServer.DOWNLOAD_PIC_PATH +logoUrl );
		address.setText(shopGoodBean.obj.address);

		// A missing or empty sales volume is shown as 0.
		if (TextUtils.isEmpty(shopGoodBean.obj.saleVolumn)) {
			saleNumTv.setText("店铺总销量：0");
		}else {
			saleNumTv.setText("店铺总销量：" + shopGoodBean.obj.saleVolumn);
		}
		
		
		if ("true".equals(isCollected)) {
			collectImage.setImageResource(R.drawable.is_collected);
			collectTv.setText("已收藏");
			isCollect = true;
		} else {
			collectImage.setImageResource(R.drawable.is_not_collected);
			collectTv.setText("收藏店铺");
			isCollect = false;
		}

		// The opening-time line is hidden entirely when the server sends no openTime.
		if (!TextUtils.isEmpty(shopGoodBean.obj.openTime)) {
			openShopYear.setVisibility(View.VISIBLE);
			openShopYear.setText(shopGoodBean.obj.openTime);
		} else {
			openShopYear.setVisibility(View.GONE);
		}

	}

	/**
	 * 填充页面信息
	 */
	private void initFillData() {

		Intent intent = getIntent();
		// Requires the launching intent to carry extras holding "shopId"; getExtras() returns null
		// otherwise and this line throws.
		intentShopId = intent.getExtras().getString("shopId");
		// If the id is the current farmer's or retailer's own, this is the user's own shop:
		// contact and collect are hidden and the header is prefilled from the stored profile until
		// the server response replaces it.
		if (Farmer.getInstance(mContext).getId().equals(intentShopId)) {
			contactShop.setVisibility(View.GONE);
			shopId = Farmer.getInstance(mContext).getId();
			collectShop.setVisibility(View.GONE);
			address.setText(Farmer.getInstance(mContext).getAddress());
			shopName.setText(Farmer.getInstance(mContext).getShopName());
			ImageUtil.setImage(
					mContext,
					logo,
					Constant.URL.FileServer.DOWNLOAD_PIC_PATH + Farmer.getInstance(mContext).getLogoPath());
		} else if (Retailer.getInstance(mContext).getId()
				.equals(intentShopId)) {
			contactShop.setVisibility(View.GONE);
			shopId = Retailer.getInstance(mContext).getId();

			collectShop.setVisibility(View.GONE);
			address.setText(Retailer.getInstance(mContext).getAddress());
			shopName.setText(Retailer.getInstance(mContext).getShopName());
			ImageUtil.setImage(
					mContext,
					logo,
					Constant.URL.FileServer.DOWNLOAD_PIC_PATH + Retailer.getInstance(mContext).getLogoPath());
		} else {
			// Any other shop gets a visitor's view with the contact button available.
			shopId = intentShopId;
			contactShop.setVisibility(View.VISIBLE);
		}

	}

	private void initView() {
		mScrollView = (ScrollView) findViewById(R.id.sop_content);
		emptyLl = (LinearLayout) findViewById(R.id.empty_ll);
		LinearLayout shop_bg = (LinearLayout) findViewById(R.id.shop_bg);
		// The header background keeps a 9:2 ratio to the window width, e.g. 1080 px wide gives 240
		// px high.
		Util.setViewWH(mContext, shop_bg, winW, (winW * 2) / 9);

		collectShop = (LinearLayout) findViewById(R.id.shop_collect);
		saleNumTv = (TextView) findViewById(R.id.sale_nun_tv);
		address = (TextView) findViewById(R.id.shop_address);
		shopName = (TextView) findViewById(R.id.shop_name);
		openShopYear = (TextView) findViewById(R.id.year_num);
		back = (ImageView) findViewById(R.id.back_btn);
		logo = (CircleImageView) findViewById(R.id.logo);

		mList = new ArrayList<ShopGoodBean.ShopMsgGood.ShopGood>();
		farmerShellFruit = (FGridView) findViewById(R.id.sell_fruit_fgv);
		rAdapter = new FarmerShopFruitAdapter(mContext, mList);
		farmerShellFruit.setAdapter(rAdapter);

		farmerShellFruit.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// E.g. items 0 to 5 visible in a six-item grid gives 6, equal to getCount(), so
				// the grid's end is showing.
				lastIndex = firstVisibleItem + visibleItemCount;
			}
		});

		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The load-more check runs only when the finger lifts: the scroll view must sit
				// exactly at its bottom (scrollY plus its own height equals its child's measured
				// height) and lastIndex must equal the item count.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int scrollY = v.getScrollY();
					int height = v.getHeight();
					int scrollViewMeasuredHeight = mScrollView.getChildAt(0)
							.getMeasuredHeight();
					if ((scrollY + height) == scrollViewMeasuredHeight/* 表示滑动到底部了 */) {
						if (lastIndex == rAdapter.getCount()) {
							if (!isGettingMore) {// 防止多次请求
								isGettingMore = true;
								getShopInfo();
							}
						}
					}
				}
				// Returning false lets the ScrollView still handle the touch and scroll normally.
				return false;
			}
		});

		farmerShellFruit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The tapped position is used as an index into mList, the list handed to the
				// adapter.
				bundle.putString("goodsId", mList.get(position).id);
				bundle.putString("shopId", shopId);
				Util.startActivity(mContext, FruitDetailActivity.class, bundle);
			}
		});

		back.setOnClickListener(this);
		collectShop.setOnClickListener(this);
		collectImage = (ImageView) findViewById(R.id.is_collected);
		collectTv = (TextView) findViewById(R.id.is_collected_name);

		contactShop = (TextView) findViewById(R.id.contact_shop);
		contactShop.setOnClickListener(this);

		setRefreshView();
	}

	private void setRefreshView() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing and notifying before the request removes the old goods at once;
				// resetting pageNo makes the request fetch page one.
				if (mList != null && mList.size() > 0) {
					mList.clear();
				}
				rAdapter.notifyDataSetChanged();
				pageNo = 1;
				getShopInfo();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.share_iv:
			// The share link carries shopId as a query parameter; summary and image reuse the name
			// and logo from the last shop response.
			String title = "我在【鲜果铺】发现一个物美价廉的水果店，快来看看";
			String summary = shopNameData;
			String imgUrl = Constant.URL.FileServer.DOWNLOAD_PIC_PATH+logoUrl;
			String url = Constant.URL.PhoneWeb.SHARE_FRUIT_SHOP + "?shopId="
					+ shopId;
			Util.share(mContext, title, summary, url, imgUrl);
			break;
		case R.id.contact_shop:
			// An empty or missing phone number shows a toast instead of dialing.
			if (TextUtils.isEmpty(phoneNumber)) {
				NotificationToast.toast(mContext, "该商铺暂无电话");
			} else {
				Util.call(mContext, phoneNumber);
			}
			break;
		case R.id.shop_collect:
			// 判断是否登录
			if (User.getInstance(mContext).isLogin()) {
				if (isCollect) {
					cancelCollectShop();
				} else {
					add2CollectionShop();
				}
			} else {
				Util.startActivity(mContext, LoginActivity.class, null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加店铺到收藏
	 */
	private void add2CollectionShop() {
		// Nothing is sent when shopId is null or empty.
		if (!TextUtils.isEmpty(shopId)) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("token", User.getInstance(mContext).getToken());
			params.put("shopId", shopId);
			// 网络请求
			NetUtil.send(mContext, Constant.URL.Api.COLLECTION_SHOP_DATA,
					params, new NetCallBack() {
						@Override
						public void onSuccess(String result) {
							try {
								JSONObject respone = new JSONObject(result);
								String succ = respone.optString("succ");
								String msg = respone.optString("msg");
								// Only a "succ" of exactly "true" updates the icon and label;
								// otherwise the server's msg is appended to the toast. Any
								// failure, including unparseable JSON, leaves isCollect false.
								if ("true".equals(succ)) {
									collectImage
											.setImageResource(R.drawable.is_collected);
									collectTv.setText("已收藏");
									isCollect = true;
								} else {
									NotificationToast.toast(mContext,"添加收藏失败" + msg);
									isCollect = false;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								isCollect = false;
							}
						}

						@Override
						public void onFailed(String error) {
							NotificationToast.toast(mContext, "添加收藏失败");
							isCollect = false;
						}
					});
		}
	}

	/**
	 * 取消店铺收藏
	 */
	private void cancelCollectShop() {
		// Same guard as add2CollectionShop: no request without a shopId.
		if (!TextUtils.isEmpty(shopId)) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("token", User.getInstance(mContext).getToken());
			params.put("shopId", shopId);
			// 网络请求
			NetUtil.send(mContext, Constant.URL.Api.CANCEL_COLLECT_SHOP,
					params, new NetCallBack() {
						@Override
						public void onSuccess(String result) {
							try {
								JSONObject respone = new JSONObject(result);
								String succ = respone.optString("succ");
								respone.optString("msg");

								// The button switches back to uncollected only on success; on any
								// failure the icon, label and isCollect stay as collected.
								if ("true".equals(succ)) {
									collectImage
											.setImageResource(R.drawable.is_not_collected);
									collectTv.setText("收藏店铺");
									isCollect = false;
								} else {
									NotificationToast.toast(mContext,"取消收藏失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailed(String error) {
							NotificationToast.toast(mContext, "取消收藏失败");
						}
					});
		}
	}

}
