/*
 * Shows a wallet screen with money totals and a paged list of bills. The "type_data" extra picks
 * one of two variants: role "4" uses a dietitian endpoint parsed by hand with org.json, and any
 * other value uses a shop endpoint parsed into beans with fastjson. Both variants share pageNo,
 * lastIndex and isGettingMore. A resume or pull-down starts again at page 1, reaching the last row
 * fetches the next page, and each answer appends rows and moves the page on. The withdraw tap
 * first asks for bound bank cards and, when some exist, re-enters its own click handler to check
 * the balance and open the withdrawal screen.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.DietitianBillAdapter;
import com.cydeto.freshfruit.adapter.ShopBillAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.DietitianBill;
import com.cydeto.freshfruit.bean.fastjson.ShopAccountOrderBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountCentersActivity extends CommonTitleYesActivity implements
		AdapterView.OnItemClickListener {
	private TextView cutPriceTv;
	private TextView countPriceTv;
	private TextView orderCountTv;
	private TextView countTv;
	private TextView cardTv;
	private TextView postalTv;

	private ListView billListView;
	private ShopBillAdapter shopBillAdapter;
	/**
	 * Shop rows. The list is created only when roleType is not "4", so it stays null for
	 * dietitians.
	 */
	private ArrayList<ShopAccountOrderBean.ShopAccountOrderData.ShopAccountOrderList> shopAccountOrderList;
	private DietitianBillAdapter dietitianBillAdapter;
	/**
	 * Dietitian rows. The list is created only for role "4" and stays null otherwise.
	 */
	private List<DietitianBill> dietitianBillList;
	private LinearLayout orderLl;

	/**
	 * These money strings are kept as the server sent them. totalMoney also gates withdrawal, and
	 * on the dietitian path it is set from "money".
	 */
	private String chargebackMoney;
	private String reflectMoney;
	private String totalMoney;
	private String moneyStr;

	private LinearLayout emptyTip;

	/**
	 * Read once from the "type_data" extra. It is null when the intent has no extras, and null
	 * takes the shop path.
	 */
	private String roleType;
	/**
	 * Set by a successful page-1 shop answer so the three labels are written once, then cleared
	 * right after.
	 */
	private boolean isFillData = false;
	/**
	 * True only between a card check that found cards and the click that check triggers; that
	 * click resets it.
	 */
	private boolean hasBandCard = false;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_center);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			roleType = bundle.getString("type_data");
		}

		setTitleText("我的钱包");
		// initView reads roleType to hide the order row, so roleType must be set first. The
		// adapters come after it because billListView is looked up in initView.
		initView();

		if ("4".equals(roleType)) {
			dietitianBillList = new ArrayList<DietitianBill>();
			dietitianBillAdapter = new DietitianBillAdapter(mContext,
					dietitianBillList);
			billListView.setAdapter(dietitianBillAdapter);
		} else {
			shopAccountOrderList = new ArrayList<ShopAccountOrderBean.ShopAccountOrderData.ShopAccountOrderList>();
			shopBillAdapter = new ShopBillAdapter(mContext, shopAccountOrderList);
			billListView.setAdapter(shopBillAdapter);
		}

	}

	/**
	 * Loads page 1 afresh on every resume, as a pull-down refresh does, so returning from another
	 * screen (e.g. after a withdrawal) shows the current bills and figures.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		pageNo = 1;
		if ("4".equals(roleType)) {
			getDietitianAccountData();
		} else {
			// The shop fetch only appends, so old rows are dropped here. The dietitian fetch
			// clears its own list when a page-1 answer succeeds.
			shopAccountOrderList.clear();
			shopBillAdapter.notifyDataSetChanged();
			getShopAccountData();
		}

	}

	/**
	 * Paging state shared by both roles. The page number starts at 1 and only goes up after a
	 * non-empty page arrives.
	 */
	private int pageNo = 1;
	/**
	 * One past the index of the last visible row, updated by onScroll. It equals the adapter count
	 * when the final row is on screen.
	 */
	private int lastIndex = -1;
	/**
	 * Blocks a second next-page request while one is in flight. Both callbacks of each fetch reset
	 * it.
	 */
	private boolean isGettingMore = false;
	private int pageSize = 10;

	/**
	 * Fetches one page of shop bills and appends it to the list. The totals are taken from each
	 * page-1 answer.
	 */
	private void getShopAccountData() {

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The shop request also sends roleType; the dietitian request does not.
		params.put("token", User.getInstance(mContext).getToken());
		params.put("roleType", roleType);
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");

		NetUtil.send(mContext, Constant.URL.Api.GET_SHOP_ACCOUNT, params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						// When parsing gives null or succ is false, no rows change, and only the
						// labels (if pending), spinner and flag are handled below.
						ShopAccountOrderBean shopObj = JSON.parseObject(result,
								ShopAccountOrderBean.class);
						if (shopObj != null) {
							if (shopObj.succ) {
								// Totals are taken from page 1 only; later pages keep them.
								if (pageNo == 1) {
									chargebackMoney = shopObj.obj.chargebackMoney;
									reflectMoney = shopObj.obj.reflectMoney;
									totalMoney = shopObj.obj.totalMoney;

									isFillData = true;
								}

								// An empty page leaves pageNo unchanged, so the next scroll to the
								// bottom asks for the same page again.
								if (shopObj.obj.orderList.size() > 0) {
									shopAccountOrderList
											.addAll(shopObj.obj.orderList);
									shopBillAdapter.notifyDataSetChanged();

									pageNo++;
									billListView.setVisibility(View.VISIBLE);
									emptyTip.setVisibility(View.GONE);
								} else {
									// If rows are already shown, the end was reached and only a
									// toast appears. With no rows at all, the empty tip replaces
									// the list.
									if (shopAccountOrderList.size() > 0) {
										NotificationToast.toast(mContext,
												"已经到底了");
									} else {
										emptyTip.setVisibility(View.VISIBLE);
										billListView.setVisibility(View.GONE);
									}
								}
							}
						}
						// The labels map as chargebackMoney to cutPriceTv, reflectMoney to
						// countPriceTv and totalMoney to orderCountTv, each through Util.toPrice
						// with a yuan sign.
						if (isFillData) {
							cutPriceTv.setText("￥" + Util.toPrice(chargebackMoney));
							countPriceTv.setText("￥" + Util.toPrice(reflectMoney));
							orderCountTv.setText("￥" + Util.toPrice(totalMoney));

							isFillData = false;
						}

						// Runs on every successful answer so the spinner stops and the scroll
						// listener may fetch again.
						swipeRefreshLayout.setRefreshing(false);
						isGettingMore = false;
					}

					@Override
					public void onFailed(String error) {
						swipeRefreshLayout.setRefreshing(false);
						isGettingMore = false;
					}

				});

	}

	// 获取营养师钱包金额与流水
	private void getDietitianAccountData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");

		NetUtil.send(mContext, Constant.URL.Api.GET_DIETITIAN_ACCOUNT, params,
				new NetCallBack() {
					@Override
					public void onSuccess(String result) {
						JSONObject respone;
						try {
							respone = new JSONObject(result);
							String succ = respone.optString("succ");
							// optString turns a JSON boolean true into the string "true", so both
							// the boolean and the string form pass.
							if ("true".equals(succ)) {
								if (pageNo == 1) {
									// A page-1 answer replaces the list, which is how resume and
									// pull-down clear dietitian rows.
									dietitianBillList.clear();
								}
								JSONObject object = respone
										.optJSONObject("obj");
								if (object != null) {
									// The dietitian balance also becomes totalMoney, so the
									// withdrawal check against 100 uses it.
									moneyStr = object.optString("money");
									totalMoney = moneyStr;
									JSONArray array = object
											.optJSONArray("setmealList");
									// pageNo moves on only when this page had rows. For example,
									// 10 rows on page 1 make the next request ask for page 2,
									// while an empty array keeps it at page 1.
									if (array != null && array.length() != 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject obj = array
													.getJSONObject(i);
											String functionType = obj
													.optString("functionType");
											String foodType = obj
													.optString("foodType");
											String percentage = obj
													.optString("percentage");
											String receiverDate = obj
													.optString("receiverDate");
											String addUserId = obj
													.optString("addUserId");
											dietitianBillList
													.add(new DietitianBill(
															functionType,
															foodType,
															percentage,
															receiverDate,
															addUserId));
										}
										pageNo++;
									}
								}
								dietitianBillAdapter.notifyDataSetChanged();
								// Unlike the shop labels, the balance is shown as sent, without
								// Util.toPrice or a currency sign.
								countPriceTv.setText(moneyStr);
							}
							// The list view is hidden when there are no rows and shown again
							// once rows exist.
							if (dietitianBillList.size() == 0) {
								emptyTip.setVisibility(View.VISIBLE);
								billListView.setVisibility(View.GONE);
							} else {
								billListView.setVisibility(View.VISIBLE);
								emptyTip.setVisibility(View.GONE);
							}
							swipeRefreshLayout.setRefreshing(false);
							isGettingMore = false;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String error) {
						swipeRefreshLayout.setRefreshing(false);
						isGettingMore = false;
					}

				});
	}

	private void initView() {
		emptyTip = (LinearLayout) findViewById(R.id.empty_tip);
		billListView = (ListView) findViewById(R.id.bill_lv);
		cutPriceTv = (TextView) findViewById(R.id.order_cut_tv);
		orderCountTv = (TextView) findViewById(R.id.order_count_tv);
		countPriceTv = (TextView) findViewById(R.id.count_price_tv);

		countTv = (TextView) findViewById(R.id.count_tv);
		// These three views send their clicks to this activity's onClick.
		countTv.setOnClickListener(this);
		cardTv = (TextView) findViewById(R.id.card_tv);
		cardTv.setOnClickListener(this);
		postalTv = (TextView) findViewById(R.id.postal_tv);
		postalTv.setOnClickListener(this);

		orderLl = (LinearLayout) findViewById(R.id.order_ll);
		if ("4".equals(roleType)) {
			// INVISIBLE hides the order row for role "4" but keeps its space in the layout.
			orderLl.setVisibility(View.INVISIBLE);
		}

		billListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fetches only when scrolling stops with the last row visible. For example, first
				// visible 4 plus 6 visible gives 10, which matches an adapter count of 10.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if ("4".equals(roleType)) {
						if (lastIndex == dietitianBillAdapter.getCount()) {
							if (!isGettingMore) {
								isGettingMore = true;
								getDietitianAccountData();
							}
						}
					} else {
						if (lastIndex == shopBillAdapter.getCount()) {
							if (!isGettingMore) {
								isGettingMore = true;
								getShopAccountData();
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastIndex = firstVisibleItem + visibleItemCount;
			}
		});

		setRefreshView();
	}

	// 配置SwipeRefreshLayout的下拉刷新
	private void setRefreshView() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if ("4".equals(roleType)) {
							// Rows are cleared before the request so the page-1 answer does not
							// land after stale rows.
							if (dietitianBillList != null
									&& dietitianBillList.size() > 0) {
								dietitianBillList.clear();
							}
							dietitianBillAdapter.notifyDataSetChanged();
							// pageNo is reset before the call because the request reads it when it
							// builds its parameters.
							pageNo = 1;
							getDietitianAccountData();
						} else {
							if (shopAccountOrderList != null
									&& shopAccountOrderList.size() > 0) {
								shopAccountOrderList.clear();
							}
							shopBillAdapter.notifyDataSetChanged();
							pageNo = 1;
							getShopAccountData();
						}

					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.count_tv:
			Util.startActivity(mContext, AccountOrderActivity.class, null);
			break;

		case R.id.card_tv:
			Util.startActivity(mContext, CardActivity.class, null);
			break;

		case R.id.postal_tv:
			// The card check is an asynchronous request; on a card its answer taps again, which
			// goes on below.
			if (!hasBandCard) {
				checkHasBandCard();
			} else {
				// Reset first so the next tap checks the cards again.
				hasBandCard = false;
				// With no balance loaded yet, the tap does nothing.
				if (null == totalMoney || totalMoney.equals("")) {
					return;
				} else {
					// The balance is parsed as a float and compared with 100: "99.5" shows the
					// toast, while "100" opens the withdrawal screen.
					float money = Float.valueOf(totalMoney);
					if (money < 100) {
						NotificationToast.toast(mContext, "金额大于100才能提现！");
						return;
					}
				}
				Bundle bundle = new Bundle();
				// PostalActivity gets the role under the key "roleType", not the "type_data" key
				// this screen reads.
				bundle.putString("roleType", roleType);
				Util.startActivity(mContext, PostalActivity.class, bundle);
			}
			break;

		default:
			break;
		}

	}

	// 检查是否有绑定的银行卡号
	private void checkHasBandCard() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GAIN_BAND_LIST, params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						JSONObject respone;
						try {
							respone = new JSONObject(result);
							String succ = respone.optString("succ");
							String msg = respone.optString("msg");
							if ("true".equals(succ)) {
								// Cards are counted from the obj array. A null or empty array
								// shows the add-card toast and leaves hasBandCard false.
								JSONArray array = respone.optJSONArray("obj");
								if (array == null || array.length() == 0) {
									NotificationToast.toast(mContext,
											"您尚未添加银行卡，请添加银行卡");
								} else {
									hasBandCard = true;
									// Calls onClick directly with hasBandCard now true, so the
									// balance check and navigation run without another tap.
									onClick(postalTv);
								}
							} else {
								// When succ is not "true", the server's msg is shown instead.
								NotificationToast.toast(mContext, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String error) {
						NotificationToast.toast(mContext, "服务器连接失败！");
					}

				});

	}

}
