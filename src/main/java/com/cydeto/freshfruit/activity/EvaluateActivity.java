/*
 * Paged list of evaluations for the goods id passed in the intent. Each request sends the token,
 * goodsId, the current pageNo and a pageSize of 20. A successful page with rows is appended to the
 * shared list and pageNo advances. Scrolling to the last row while idle loads the next page, with
 * isGettingMore preventing overlapping scroll loads. Pull-to-refresh clears the list and restarts
 * at page 1. An empty page shows either a "reached the bottom" toast or the empty tip, depending
 * on whether any rows are already loaded.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.EvaluateOuterAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.fastjson.EvaluateBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 评价列表界面的具体内容
 *
 */
public class EvaluateActivity extends CommonTitleYesActivity {
	private ListView mListView;			//列表
	private ArrayList<EvaluateBean.EvaluateData> mList; //评价列表
	private EvaluateOuterAdapter adapter;
	//下拉刷新所需布局
	private SwipeRefreshLayout swipeRefreshLayout;
	//空布局
	private LinearLayout emptyTip;
	//goodsId 商品ID
	private String goodsId = "";
	//pageNo  第几页
	private int pageNo = 1;
	/**
	 * Set in onScroll as first visible index plus visible count. For example, 12 + 8 = 20 with 20
	 * rows loaded equals the adapter count, so stopping there triggers page 2.
	 */
	private int lastIndex = -1; //当前屏幕可见项中的最后一个条目的下标
	/**
	 * Set true before a scroll-triggered load and cleared in both callbacks, so only one scroll
	 * load runs at a time. Pull-to-refresh loads do not set it.
	 */
	private boolean isGettingMore = false; //是否正在加载更多的标识
	private int pageSize = 20; //每页显示多少条记录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_evaluate);

		// getStringExtra returns null when the extra is absent, replacing the "" default.
		goodsId = getIntent().getStringExtra("goodsId");
		setTitleText("评价列表");

		initView();
		getEvaluateData();

	}

	/**
	 * 获取评价数据
	 */
	private void getEvaluateData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("goodsId", goodsId);
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");
		NetUtil.send(mContext, Constant.URL.Api.GET_GOODS_EVALUATE_LIST, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {

				// The refresh spinner is stopped before parsing, so it stops whatever the reply
				// contains.
				swipeRefreshLayout.setRefreshing(false);
				EvaluateBean evaluateObj = JSON.parseObject(result, EvaluateBean.class);
				// A null parse result or a false succ leaves the list and pageNo unchanged.
				if (evaluateObj != null && evaluateObj.succ == true) {
					if (evaluateObj.obj.size() > 0) {
						// 刷新adapter数据
						mList.addAll(evaluateObj.obj);
						adapter.notifyDataSetChanged();
						// pageNo advances only when rows arrive, so after an empty page the next
						// scroll asks for the same page again.
						pageNo++; //自增是为了加载下一页

						emptyTip.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						if (mList.size() > 0) { // 说明点击至最后一条数据了，提示用户体验更好
							NotificationToast.toast(mContext, "已经到底了");
						} else { //说明是第一页且无数据
							emptyTip.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}

					}
				}
				// Cleared on every success path so later scrolls can load again.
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
	 * 初始化时控件
	 */
	private void initView() {
		emptyTip = (LinearLayout) findViewById(R.id.empty_tip);
		mList = new ArrayList<>();
		mListView = (ListView) findViewById(R.id.lv_list);
		adapter = new EvaluateOuterAdapter(mContext, mList);
		mListView.setAdapter(adapter);
		//设置滚动监听
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//scrollState为SCROLL_STATE_IDLE 停止滚动，lastIndex==adapter.getCount()的话就到底了
				if (scrollState == SCROLL_STATE_IDLE && lastIndex == adapter.getCount() && !isGettingMore) {
					isGettingMore = true;
					getEvaluateData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 当前屏幕所看到的子项个数=当前可视项下标+当前可视项个数
				lastIndex = firstVisibleItem + visibleItemCount;

			}
		});

		setRefreshView();
	}

	/**
	 * 设置下拉刷新样式，并实现下拉刷新后的加载动作
	 */
	private void setRefreshView() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//下拉刷新，这里获取数据应该是加载第一页
				if (mList != null && mList.size() > 0) {
					// The list is cleared and the adapter notified before page 1 is requested, so
					// the old rows vanish while the request is in flight.
					mList.clear(); //和之前的数据清除
				}
				adapter.notifyDataSetChanged(); //更新数据
				pageNo = 1; //刷新为加载第一页
				getEvaluateData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn: //返回操作
				finish();
				break;

			default:
				break;
		}
	}


}
