/*
 * Shows delivery-area templates as a paged list fetched from the server with the user's token, ten
 * per page. getMarketAreaModelData flattens each response by joining the names and division codes
 * of a template's linked areas into its areaName and divisionCodes strings. It then appends the
 * rows to the list the adapter shares. Scrolling to the last row asks for the next page, while
 * swipe-to-refresh and every onResume clear the list and reload from page 1. Tapping a row opens
 * AddMarketAreaModelActivity with that template, and the add button opens it with no bundle.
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
import com.cydeto.freshfruit.adapter.MarketAreaModelAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.fastjson.MarketAreaModelBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FarmerMarketAreaModelActivity extends CommonTitleYesActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Next page to request. It only advances after a non-empty page arrives, so an empty reply
	 * asks for the same page again next time.
	 */
	private int pageNo = 1;
	/**
	 * One past the last visible row, set by onScroll. It equals the adapter count when the final
	 * row is on screen.
	 */
	private int lastIndex = -1;
	/**
	 * Set before a scroll-triggered load and cleared in both callbacks, so only one such load runs
	 * at a time.
	 */
	private boolean isGettingMore = false;
	private int pageSize = 10;

	private TextView addModelTv;

	/**
	 * Backing list handed to the adapter, so changes here only show after notifyDataSetChanged.
	 */
	private ArrayList<MarketAreaModelBean.MarketAreaModel> marketAreaModelList;
	private MarketAreaModelAdapter marketAreaModelAdapter;
	private ListView mListView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayout emptyTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farmer_market_area_model);
		setTitleText("配送地区");

		initView();
	}

	private void getMarketAreaModelData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");
		NetUtil.send(mContext, Constant.URL.Api.GET_MARKET_AREA_MODEL, params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						swipeRefreshLayout.setRefreshing(false);
						MarketAreaModelBean marketAreaObj = JSON.parseObject(result,
								MarketAreaModelBean.class);
						// A reply with succ false or no obj changes nothing on screen, and only
						// isGettingMore is reset below.
						if (marketAreaObj.succ && marketAreaObj.obj != null) {
								if(marketAreaObj.obj.size() >0) {
								//拼接出地区列表
									for(int i = 0; i < marketAreaObj.obj.size(); i++) {
										String areaName = "";
										String divisionCodes = "";
										MarketAreaModelBean.MarketAreaModel marketAreaModel = marketAreaObj.obj.get(i);
										// Each name and code is followed by a comma, so links
										// named A and B give areaName "A,B," with a trailing
										// comma. A model with no links gets empty strings.
										for(int j = 0; j < marketAreaModel.linkList.size(); j++) {
											MarketAreaModelBean.MarketAreaModel.MarketAreaModelData marketAreaModelData = marketAreaModel.linkList.get(j);
											areaName += marketAreaModelData.name + ",";	
											divisionCodes += marketAreaModelData.divisionCode+",";
										}
										marketAreaObj.obj.get(i).areaName = areaName;
										marketAreaObj.obj.get(i).divisionCodes = divisionCodes;
									}

									marketAreaModelList.addAll(marketAreaObj.obj);
									marketAreaModelAdapter.notifyDataSetChanged();
									pageNo++;
									emptyTip.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								} else {
									// An empty page after earlier pages means the end was reached.
									// An empty first page shows the empty tip in place of the
									// list.
									if(marketAreaModelList.size()>0) {
										NotificationToast.toast(mContext, "已经到底了");
									} else {
										emptyTip.setVisibility(View.VISIBLE);
										mListView.setVisibility(View.GONE);
									}
								}
						}
						isGettingMore = false;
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
		mListView = (ListView) findViewById(R.id.freight_lv);
		addModelTv = (TextView) findViewById(R.id.add_new_area);
		addModelTv.setOnClickListener(this);
		marketAreaModelList = new ArrayList<MarketAreaModelBean.MarketAreaModel>();
		mListView.setOnItemClickListener(this);
		marketAreaModelAdapter = new MarketAreaModelAdapter(mContext,
				marketAreaModelList);
		mListView.setAdapter(marketAreaModelAdapter);
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with 10 rows loaded and rows 4 through 9 visible, onScroll stores 4 + 6
				// = 10. That matches the count, so stopping the scroll requests the next page.
				int itemsLastIndex = marketAreaModelAdapter.getCount();

				int lastIndexVisible = lastIndex;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastIndexVisible == itemsLastIndex) {
					if (!isGettingMore) {
						isGettingMore = true;
						getMarketAreaModelData();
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

	private void setRefreshView() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Clears and notifies before fetching so the reloaded page 1 replaces the
						// old rows instead of following them.
						if (null != marketAreaModelList
								&& marketAreaModelList.size() > 0) {
							marketAreaModelList.clear();
						}
						marketAreaModelAdapter.notifyDataSetChanged();
						pageNo = 1;
						getMarketAreaModelData();
					}
				});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.add_new_area:
			Util.startActivity(this, AddMarketAreaModelActivity.class, null);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first after onCreate, and reloads page 1 as a
		// refresh does.
		marketAreaModelList.clear();
		marketAreaModelAdapter.notifyDataSetChanged();
		pageNo = 1;
		getMarketAreaModelData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The tapped template, with its joined areaName and divisionCodes, is passed as a
		// Serializable under the key "update".
		bundle.putSerializable("update", marketAreaModelList.get(position));
		Util.startActivity(mContext, AddMarketAreaModelActivity.class, bundle);
	}

}
