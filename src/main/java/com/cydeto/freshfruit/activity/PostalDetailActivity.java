/*
 * Shows one settlement's header details and its order list, loaded page by page. The balance id
 * arrives in the "id" extra and is sent with pageNo and pageSize on every request. Each response
 * may fill the header labels, then appends that page's orders to settlementOrderList, which the
 * adapter shares. A new page loads when the finger lifts with the ScrollView at its bottom and
 * every loaded row visible. Pull-to-refresh empties the list and restarts at page 1. isGettingMore
 * blocks repeated scroll loads, and isFillData stops the header from being rewritten once it holds
 * a shop name and an amount.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.PostalDetailAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.fastjson.SettlementOrderBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.FListView;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PostalDetailActivity extends CommonTitleYesActivity {
	private TextView tv_id;
	private TextView tv_danwei;
	private TextView tv_date;
	private TextView tv_status;
	private TextView tv_name;
	private TextView tv_period;
	private TextView tv_account;
	private TextView tv_time;
	private TextView tv_money;
	private TextView tv_finish_time;
	private TextView tv_daxie;
	private TextView tv_band;
	private FListView postalListView;
	/**
	 * When there are no extras this stays "", and no request is sent from onCreate.
	 */
	private String idStr = "";
	private PostalDetailAdapter mAdapter;
	private ArrayList<SettlementOrderBean.SettlementOrderData.SettlementOrderList> settlementOrderList;
	/**
	 * The next page to request. It starts at 1, grows only after a non-empty page arrives, and is
	 * reset to 1 by pull-to-refresh.
	 */
	private int pageNo = 1;
	/**
	 * One past the last visible row, as reported by onScroll. It stays -1 until the first scroll
	 * callback.
	 */
	private int lastIndex = -1;
	private String noId;
	private String shopName;
	private String confirmDate;
	private String startDate;
	private String endDate;
	private String balanceDate;
	private String bankName;
	private String cardNo;
	private String orderMoney;
	private String moneyCh;
	private String status;
	private ScrollView postalSv;
	/**
	 * Set only by the scroll trigger and cleared in both network callbacks, so at most one
	 * scroll-triggered load is in flight.
	 */
	private boolean isGettingMore = false;
	private LinearLayout emptyTip;
	private SwipeRefreshLayout swipeRefreshLayout;
	private int pageSize = 10;
	/**
	 * Once true, later responses skip rewriting the header labels. Refresh does not reset it.
	 */
	private boolean isFillData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postal_detail);
		setTitleText("结算明细");
		initView();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			idStr = bundle.getString("id");
			getpostaldetail(idStr);
		}

	}

	private void initView() {
		emptyTip = (LinearLayout) findViewById(R.id.empty_tip);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_danwei = (TextView) findViewById(R.id.tv_danwei);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_period = (TextView) findViewById(R.id.tv_period);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_daxie = (TextView) findViewById(R.id.tv_daxie);
		tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
		tv_band = (TextView) findViewById(R.id.tv_band);
		postalListView = (FListView) findViewById(R.id.postal_list);
		postalListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with firstVisibleItem 0 and visibleItemCount 10, lastIndex is 10. That
				// matches the adapter count when all 10 loaded rows are on screen.
				lastIndex = firstVisibleItem + visibleItemCount;
			}
		});
		postalSv = (ScrollView) findViewById(R.id.postal_sv);
		// 滑到底部且列表已全部显示时加载下一页
		postalSv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// The ScrollView is at its bottom when scrollY plus its own height equals the
					// child's measured height. For example, 900 + 600 = 1500.
					int scrollY = v.getScrollY();
					int height = v.getHeight();
					int scrollViewMeasuredHeight = postalSv.getChildAt(0).getMeasuredHeight();

					if (scrollY + height == scrollViewMeasuredHeight) {
						// This loads only when the visible rows reach the end of the loaded data,
						// so a short list that ends mid-screen never requests more.
						if (lastIndex == mAdapter.getCount()) {

							if (!isGettingMore) {
								isGettingMore = true;
								getpostaldetail(idStr);
							}
						}
					}
					break;
				}
				// Returning false leaves the event to the ScrollView, so scrolling still works.
				return false;
			}
		});
		// The adapter receives this same list instance, so the later addAll and clear calls reach
		// it once notifyDataSetChanged runs.
		settlementOrderList = new ArrayList<>();

		mAdapter = new PostalDetailAdapter(mContext, settlementOrderList);
		postalListView.setAdapter(mAdapter);
		setRefreshView();
	}

	/**
	 * 说明：下拉刷新
	 */
	private void setRefreshView() {
		// Now find the SwipeRefreshLayout to setup
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

		// Set the colors of refresh indicator
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);

		// Setup the custom listener to be called when a refresh is triggered
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The list is emptied before page 1 is fetched, so refreshed rows are not appended
				// after the old ones. This path does not check isGettingMore.
				if (settlementOrderList != null && settlementOrderList.size() > 0) {
					settlementOrderList.clear();
				}
				mAdapter.notifyDataSetChanged();

				pageNo = 1;
				getpostaldetail(idStr);

			}
		});
	}

	/**
	 * 说明：获取结算单详情及当前页的订单
	 */
	private void getpostaldetail(final String id) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("balanceId", id);
		// pageNo is read when the request is built, so the response belongs to the page that was
		// current at that moment.
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "" + pageSize);

		NetUtil.send(mContext, Constant.URL.Api.ACCOUNT_FINISH_ORDER_LIST, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				// The refresh indicator is stopped on every response, whatever it contains.
				swipeRefreshLayout.setRefreshing(false);
				SettlementOrderBean settlementObj = JSON.parseObject(result,
						SettlementOrderBean.class);
				if (settlementObj.succ) {
					if (settlementObj.obj != null) {
						if (settlementObj.obj.balance != null) {
							noId = settlementObj.obj.balance.id;
							shopName = settlementObj.obj.balance.shopName;
							confirmDate = settlementObj.obj.balance.confirmDate;
							startDate = settlementObj.obj.balance.startDate;
							endDate = settlementObj.obj.balance.endDate;
							balanceDate = settlementObj.obj.balance.balanceDate;
							bankName = settlementObj.obj.balance.bankName;
							cardNo = settlementObj.obj.balance.cardNo;
							orderMoney = settlementObj.obj.balance.orderMoney;
							moneyCh = settlementObj.obj.balance.moneyCh;
							status = settlementObj.obj.balance.status;
							// The header is written only while isFillData is false. It is false on
							// the first response, or when the previous response lacked a shop name
							// or amount.
							if (!isFillData) {
								tv_id.setText("No：" + noId);
								tv_danwei.setText("收款单位：" + shopName);
								tv_date.setText("时间：" + confirmDate);
								tv_name.setText("收款人姓名：");
								tv_period.setText("结算周期：" + startDate + " 至 " + endDate);
								// "0" and "1" both show 未打款 as the payment time; only "2" shows
								// balanceDate. Any other status leaves these two labels as they
								// were.
								if (status.equals("0")) {
									tv_status.setText("结算状态：未结算");
									tv_finish_time.setText("付款时间：未打款");
								} else if (status.equals("1")) {
									tv_status.setText("结算状态：已确认");
									tv_finish_time.setText("付款时间：未打款");
								} else if (status.equals("2")) {
									tv_status.setText("结算状态：已结算");
									tv_finish_time.setText("付款时间：" + balanceDate);
								}

								tv_band.setText("收款银行：" + bankName);
								tv_account.setText("收款账户：" + cardNo);
								tv_time.setText("收款人确认时间：" + confirmDate);
								tv_money.setText("结算金额：￥" + orderMoney);
								tv_daxie.setText("大写：" + moneyCh);
							}

							// This is decided after the header step. A response with an empty
							// shopName or orderMoney therefore lets the next response write the
							// header again.
							if (!TextUtils.isEmpty(shopName) && !TextUtils.isEmpty(orderMoney)) {
								isFillData = true;
							} else {
								isFillData = false;
							}

							if (settlementObj.obj.orderInfoList != null) {
								if (settlementObj.obj.orderInfoList.size() > 0) {
									// pageNo advances only here. After an empty page the next
									// scroll asks for the same page again.
									settlementOrderList.addAll(settlementObj.obj.orderInfoList);
									mAdapter.notifyDataSetChanged();
									pageNo++;
									emptyTip.setVisibility(View.GONE);
									postalListView.setVisibility(View.VISIBLE);
								} else {
									// An empty page shows a toast when rows already exist.
									// Otherwise the list is hidden and the empty tip is shown.
									if (settlementOrderList.size() > 0) {
										NotificationToast.toast(mContext, "已经到底了");
									} else {
										emptyTip.setVisibility(View.VISIBLE);
										postalListView.setVisibility(View.GONE);
									}

								}
							}
						}
					}
				}

				// This is cleared whether or not succ was true, so the user can retry by scrolling
				// to the bottom again.
				isGettingMore = false;
			}

			@Override
			public void onFailed(String error) {
				swipeRefreshLayout.setRefreshing(false);
				// Failure leaves the list and pageNo unchanged, so a retry requests the same page.
				isGettingMore = false;
			}
		});
	}

}
