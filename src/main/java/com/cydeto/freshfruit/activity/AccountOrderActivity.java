/*
 * Shows a paged list of account bill records inside a PullToRefreshLayout. The first page loads on
 * create, a pull-down reloads from page 1, and a pull-up asks for the next page. Each getListInfo
 * call carries a state code, refresh or load, so its callbacks stop the matching spinner and,
 * after a failed load, step the page back. Tapping a row opens PostalDetailActivity with that
 * row's id.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.AccountOrderAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.fastjson.AccountBillBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.freshfruit.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AccountOrderActivity extends CommonTitleYesActivity implements
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
	private ListView orderListView;
	private LinearLayout emptyTip;
	private PullToRefreshLayout refreshView;

	/**
	 * Rows from every loaded page, in order. List view positions index it directly.
	 */
	private ArrayList<AccountBillBean.AccountBill> mCardList = new ArrayList<AccountBillBean.AccountBill>();
	private AccountOrderAdapter orderAdapter;

	/**
	 * refresh and load are the two state codes that getListInfo hands on to its callbacks.
	 */
	private int refresh = 0;
	private int load = 1;
	private int pageNo = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_order);
		setTitleText("结算单");
		initView();

		// The first load uses the refresh state, so the top spinner is the one that gets stopped.
		getListInfo(refresh);
	}

	private void initView() {
		orderListView = (ListView) findViewById(R.id.order_list);
		orderListView.setOnItemClickListener(this);
		emptyTip = (LinearLayout) findViewById(R.id.empty_tip);
		refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);
		orderAdapter = new AccountOrderAdapter(mContext, mCardList);
		orderListView.setAdapter(orderAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putString("id", mCardList.get(position).id);
		Util.startActivity(mContext, PostalDetailActivity.class, bundle);
	}

	// 获取数据
	private void getListInfo(final int state) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		// type is always "1" here; only pageNo changes between calls.
		params.put("type", "1");
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");

		NetUtil.send(mContext, Constant.URL.Api.ACCOUNT_ORDER_LIST, params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						AccountBillBean accountObj = JSON.parseObject(result,
								AccountBillBean.class);

						// When succ is false or obj is null, no view is shown or hidden and only
						// the spinner stops.
						if (accountObj.succ) {
							if (accountObj.obj != null) {
								if (accountObj.obj.size() > 0) {
									mCardList.addAll(accountObj.obj);
									orderAdapter.notifyDataSetChanged();
									orderListView.setVisibility(View.VISIBLE);
									emptyTip.setVisibility(View.GONE);
								} else {
									// An empty page after earlier rows only shows a toast, and
									// pageNo is not stepped back here. With no rows at all, the
									// empty tip replaces the list.
									if (mCardList.size() > 0) {
										NotificationToast
												.toast(mContext, "已经到底了");
									} else {
										orderListView.setVisibility(View.GONE);
										emptyTip.setVisibility(View.VISIBLE);
									}
								}
							}
						}
						// Also called in onFailed, so the spinner stops whether or not the request succeeds.
						notifyRefreshLayout(state);
					}

					@Override
					public void onFailed(String error) {
						NotificationToast.toast(mContext, "服务器连接失败！");
						// A failed load steps the page back, so a move from 2 to 3 that fails
						// returns to 2 and the next pull-up asks for page 3 again.
						if (state == load) {
							pageNo--;
						}
						notifyRefreshLayout(state);
					}
				});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		pageNo = 1;
		// Cleared before the request so page 1 replaces the old rows rather than following them.
		mCardList.clear();
		orderAdapter.notifyDataSetChanged();
		getListInfo(refresh);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The page increases before the request and is rolled back only if that request fails.
		pageNo++;
		getListInfo(load);
	}

	private void notifyRefreshLayout(int state) {
		// Stops only the spinner that matches the state. Any other value stops neither.
		if (state == refresh) {
			refreshView.refreshFinish(0);
		} else if (state == load) {
			refreshView.loadmoreFinish(0);
		}
	}
}
