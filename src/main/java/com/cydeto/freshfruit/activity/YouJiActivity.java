/*
 * Shows a paged list of certificates for the category with type code "1", reloaded from the first
 * page on every resume or pull-to-refresh and extended a page at a time as the user scrolls to the
 * bottom. getListData is the only loader. The refresh and resume paths clear mList and set pageNo
 * to 1 first, and the scroll path asks for the page after the last one received. isGettingMore and
 * lastIndex decide when a scroll stop triggers a request, and the add button opens
 * AddCertificateActivity for the same category.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.CertificateAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.fastjson.CertificateBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class YouJiActivity extends CommonTitleYesActivity {
	private ArrayList<CertificateBean.Certificate> mList;
	private ListView mListView;
	private LinearLayout emptyTip;
	private CertificateAdapter mAdapter;
	private TextView addOrganicCertificate;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Next page to request; it advances only when a page returns items, so an empty page is
	 * requested again on a later scroll.
	 */
	private int pageNo = 1;
	/**
	 * Holds one past the last visible row. Because -1 matches no count, no page is fetched by
	 * scrolling before onScroll has reported once.
	 */
	private int lastIndex = -1; // 最后数据
	/**
	 * Raised before a scroll load and lowered in onSuccess and onFailed alike, so one request at a
	 * time comes from scrolling.
	 */
	private boolean isGettingMore = false; // 重复请求数据的标记
	private int pageSize = 10;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youji);
		setTitleText("有机食品安全认证");
		initView();
	}

	private void initView() {
		emptyTip = (LinearLayout) findViewById(R.id.empty_tip);
		mListView = (ListView) findViewById(R.id.list);
		mList = new ArrayList<>();
		// "1" here, the "type" parameter and the "safe_class" extra name one category and must
		// stay equal.
		mAdapter = new CertificateAdapter(mContext, mList, "1");
		mListView.setAdapter(mAdapter);
		addOrganicCertificate = (TextView) findViewById(R.id.add_organic_tv);
		addOrganicCertificate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_add", true);
				bundle.putString("safe_class", "1");
				Util.startActivity(mContext, AddCertificateActivity.class,
						bundle);

			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// 如果是自动加载,可以在这里放置异步加载数据的代码
					if (lastIndex == mAdapter.getCount() && !isGettingMore) {
						isGettingMore = true;
						getListData();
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
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if (mList != null && mList.size() > 0)
							mList.clear();
						// Emptying the adapter immediately keeps the list in step with mList until
						// the first page comes back.
						mAdapter.notifyDataSetChanged();
						pageNo = 1;
						getListData();
					}
				});
	}

	private void getListData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("type", "1");
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");

		NetUtil.send(mContext, Constant.URL.Api.GET_SHOPSAFE, params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						// The spinner stops before parsing, so it stops even when the reply is
						// unsuccessful.
						swipeRefreshLayout.setRefreshing(false);
						CertificateBean certificateObj = JSON.parseObject(
								result, CertificateBean.class);
						if (certificateObj != null && certificateObj.succ) {
							// Items present: append and show the list. No items but a list
							// already: toast that the end is reached. No items and an empty list:
							// show the empty tip in place of the list.
							if (certificateObj.obj.size() > 0) {
								mList.addAll(certificateObj.obj);
								mAdapter.notifyDataSetChanged();
								pageNo++;
								emptyTip.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							} else if (mList.size() > 0) {
								NotificationToast.toast(mContext, "已经到底了");
							} else {
								emptyTip.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}
						}
						// Reset on every reply so a later scroll to the end can request again.
						isGettingMore = false;
					}

					@Override
					public void onFailed(String error) {
						swipeRefreshLayout.setRefreshing(false);
						isGettingMore = false;
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first, which makes it the initial load; returning
		// from another screen reloads page 1 as a refresh does.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		pageNo = 1;
		getListData();
	}

}
