/*
 * Shows the signed-in user's produce progress entries as a paged list with pull-to-refresh and
 * pull-up loading. Each return to the foreground runs onRefresh, which resets to page one, empties
 * the list and calls getProgress; onLoadMore raises pageNo and calls getProgress for the next
 * page. getProgress tags each request with the refresh or load value so that its callbacks stop
 * the matching spinner through notifyRefreshLayout, and it appends each non-empty page to mList
 * for the adapter to display. Tapping an entry opens either the add screen or the detail screen,
 * depending on whether the entry already has progress records.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.FruitGrowProcessAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.fastjson.ProduceProgressBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.freshfruit.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 生长过程
 */
public class FruitGrowProcessActivity extends CommonTitleYesActivity implements AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener {
	private LinearLayout emptyTip;
	private PullToRefreshLayout refreshView;
	private ListView mListView;
	private FruitGrowProcessAdapter mAdapter;
	private ArrayList<ProduceProgressBean.ProduceProgress> mList;
	/**
	 * refresh and load are tags, not counters: getProgress and notifyRefreshLayout compare the
	 * state argument against them to tell a reset from a next-page request.
	 */
	private int refresh = 0;
	private int load = 1;
	/**
	 * Page number sent to the server, starting at 1; for example, two loads after a refresh ask
	 * for pages 2 and 3.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_process);
		setTitleText("生长过程");

		emptyTip = (LinearLayout) findViewById(R.id.empty_tip);
		refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);
		mListView = (ListView) findViewById(R.id.grow_list);
		mList = new ArrayList<ProduceProgressBean.ProduceProgress>();
		mAdapter = new FruitGrowProcessAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null list and an empty list both lead to AddFruitProcessActivity; only an entry with
		// at least one record opens FruitGrowDetailActivity, whose title is built as
		// gardeningName-fruitName.
		if (mList.get(position).list != null) {
			if (mList.get(position).list.size() == 0) { // 增加你的生长过程
				Bundle b = new Bundle();
				b.putString("classId", mList.get(position).id);
				Util.startActivity(mContext, AddFruitProcessActivity.class, b);
			} else { // 增加生长过程之后跳转
				Bundle b = new Bundle();
				b.putString("classId", mList.get(position).id);
				b.putString("fruitName", mList.get(position).gardeningName + "-"
						+ mList.get(position).fruitName);
				b.putBoolean("view_progress", false);
				Util.startActivity(mContext, FruitGrowDetailActivity.class, b);
			}
		} else { // 增加你的生长过程
			Bundle b = new Bundle();
			b.putString("classId", mList.get(position).id);
			Util.startActivity(mContext, AddFruitProcessActivity.class, b);
		}
	}

	private void getProgress(final int state) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");
		NetUtil.send(mContext, Constant.URL.Api.GET_PRODUCE_PROGRESS_LIST, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				ProduceProgressBean produceObj = JSON.parseObject(result, ProduceProgressBean.class);
				// When succ is false nothing is added, but the adapter is still notified and the
				// spinner is still stopped below.
				if (produceObj.succ) {
					if (produceObj.obj.size() == 0) {
						// An empty page means the end of the data if rows are already shown; on a
						// fresh load it means there is no data at all, so the list is swapped for
						// the empty tip.
						if (mList.size() > 0) {
							NotificationToast.toast(mContext, "已经到底了");
						} else {
							mListView.setVisibility(View.GONE);
							emptyTip.setVisibility(View.VISIBLE);
						}
					} else {
						mList.addAll(produceObj.obj);
						mListView.setVisibility(View.VISIBLE);
						emptyTip.setVisibility(View.GONE);
					}
				}
				// The refresh or load spinner is stopped here and in onFailed.
				mAdapter.notifyDataSetChanged();
				notifyRefreshLayout(state);
			}

			@Override
			public void onFailed(String error) {
				if (state == load) {
					pageNo--;
				}
				notifyRefreshLayout(state);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on first start, since onResume follows onCreate, so the initial load
		// happens here.
		onRefresh(refreshView);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		pageNo = 1;
		// Every change to mList in this class is followed by notifyDataSetChanged; here the old
		// rows are dropped before page 1 is requested.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		getProgress(refresh);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// pageNo is rolled back if the load fails, so the next load asks for the same page.
		pageNo++;
		getProgress(load);
	}

	private void notifyRefreshLayout(int state) {
		// A state that matches neither tag stops no spinner.
		if (state == refresh) {
			refreshView.refreshFinish(0);
		} else if (state == load) {
			refreshView.loadmoreFinish(0);
		}
	}

}
