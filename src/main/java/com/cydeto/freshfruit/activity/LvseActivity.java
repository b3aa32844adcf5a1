/*
 * Lists the user's type 2 certificates in pages of ten, with pull-to-refresh, load-more on scroll,
 * and a button that opens AddCertificateActivity in add mode. onResume and onRefresh both clear
 * the list and reset pageNo to 1 before fetching, while stopping a scroll at the end fetches the
 * next page. getListData appends each non-empty page and advances pageNo. An empty page shows the
 * empty tip if nothing is listed, or an end-of-list toast otherwise.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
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

/**
 * 绿色食品认证
 */
public class LvseActivity extends CommonTitleYesActivity {
	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView addGreenCertificate;

	/**
	 * Next page to request, starting at 1. It advances only after a non-empty page arrives.
	 */
	private int pageNo = 1;
	/**
	 * One past the last visible row, updated on every scroll. It stays at -1 until the first
	 * onScroll call.
	 */
	private int lastIndex = -1;
	/**
	 * Blocks a second load-more while one is in flight. Both network callbacks clear it.
	 */
	private boolean isGettingMore = false;
	private int pageSize = 10;

	private ArrayList<CertificateBean.Certificate> mList;
	private CertificateAdapter mAdapter;
	private LinearLayout emptyTip;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lvse);
		setTitleText("绿色食品安全认证");
		initView();
	}

	private void initView() {
		emptyTip = (LinearLayout) findViewById(R.id.empty_tip);
		mListView = (ListView) findViewById(R.id.list);
		mList = new ArrayList<CertificateBean.Certificate>();
		// The adapter shares mList, so changing the list and then calling notifyDataSetChanged
		// updates the view.
		mAdapter = new CertificateAdapter(mContext, mList, "2");
		mListView.setAdapter(mAdapter);
		addGreenCertificate = (TextView) findViewById(R.id.add_green_tv);
		addGreenCertificate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_add", true);
				// The value 2 matches the type parameter sent in getListData.
				bundle.putString("safe_class", "2");
				Util.startActivity(mContext,AddCertificateActivity.class, bundle);
			}
		});

	mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with 10 rows loaded and rows 4 through 9 visible, first is 4 and count
				// is 6, so lastIndex is 10. That equals getCount, so stopping the scroll loads
				// page 2.
				if (scrollState == SCROLL_STATE_IDLE && lastIndex == mAdapter.getCount() + 0
						&& !isGettingMore) {
					// 可以加载
					isGettingMore = true;
					getListData();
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
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (mList!=null&& mList.size()>0) {
					mList.clear();
				}
				mAdapter.notifyDataSetChanged();
				pageNo = 1;
				getListData();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and on every return, for example from AddCertificateActivity. Each
		// time the list is rebuilt from page 1.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		pageNo = 1;
		getListData();
	}

	private void getListData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("type", "2");
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");
		NetUtil.send(mContext, Constant.URL.Api.GET_SHOPSAFE, params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						swipeRefreshLayout.setRefreshing(false);
						// If the parse result is null or succ is false, nothing is added and no
						// visibility changes, but the flag below is still cleared.
						CertificateBean certificateObj = JSON.parseObject(
								result, CertificateBean.class);
						if (certificateObj != null) {
							if (certificateObj.succ) {
								if (certificateObj.obj.size() > 0) {
									mList.addAll(certificateObj.obj);
									mAdapter.notifyDataSetChanged();

									pageNo++;
									emptyTip.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								} else {
									if (mList.size() > 0) {
										NotificationToast.toast(mContext, "已经到底了");
									} else {
										emptyTip.setVisibility(View.VISIBLE);
										mListView.setVisibility(View.GONE);
									}
								}
							}
						}
						// Cleared after every success response so the next scroll to the end can
						// trigger another load.
						isGettingMore = false;
					}

					@Override
					public void onFailed(String error) {
						swipeRefreshLayout.setRefreshing(false);
						isGettingMore = false;
					}

				});
	}

}
