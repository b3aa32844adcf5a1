/*
 * Lists the articles of one dietitian, named by the dietitianId extra, page by page with
 * pull-to-refresh and load-more. getAricalList sends the id, pageNo and pageSize, appends each
 * returned article to mList, and advances pageNo only after a non-empty page. Refresh resets to
 * page 1 and clears the list before fetching; load-more fetches the next page. The state argument
 * records which gesture started a request, so notifyRefreshLayout ends the matching indicator.
 * Tapping a row opens the article's page in WebActivity.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.ArticalAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.Artical;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.freshfruit.view.PullToRefreshLayout;
import com.cydeto.freshfruit.view.PullableListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticalListActivity extends CommonTitleYesActivity implements PullToRefreshLayout.OnRefreshListener {
	private String dietitianId;
	private PullableListView lv_list;
	private PullToRefreshLayout refreshView;
	private ArrayList<Artical> mList;
	private ArticalAdapter mAdapter;
	/**
	 * Next page to request, starting at 1. It advances only after a non-empty page, so after an
	 * empty reply load-more asks for the same page again.
	 */
	private int pageNo = 1;
	/**
	 * refresh and load are tag values passed as state, not counters.
	 */
	private int refresh = 0;
	private int load = 1;
	private int pageSize = 10;
	private String currentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artical_list);
		setTitleText("营养师文章");
		lv_list = (PullableListView) findViewById(R.id.lv_list);
		refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);
		setListViewListener();

		mList = new ArrayList<Artical>();
		mAdapter = new ArticalAdapter(mContext, mList);
		lv_list.setAdapter(mAdapter);

		// The id has to be read before the first request, which sends it as a parameter.
		getIntentData();
		getAricalList(this.refresh);
	}

	private void getIntentData() {
		dietitianId = getIntent().getStringExtra("dietitianId");
	}

	@Override
	public void onClick(View v) {

	}

	private void setListViewListener() {
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The article id is appended as an id query parameter to the fixed article page
				// URL.
				bundle.putString("urlString", Constant.URL.PhoneWeb.DIETITIAN_ARTICAL + "?id=" + mList.get(position).getId());
				Util.startActivity(mContext, WebActivity.class, bundle);
			}
		});
	}

	private void getAricalList(final int state) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", dietitianId);
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");
		NetUtil.send(mContext,
				Constant.URL.Api.GET_DIETICIAN_ARTICAL_LIST,
				params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							final String succ = respone.optString("succ");
							String msg = respone.optString("msg");
							if ("true".equals(succ)) {
								JSONArray array = respone.optJSONArray("obj");
								if (array != null && array.length() != 0) {
									// pageNo goes up by one per non-empty page; with pageSize 10,
									// after two full pages the next request asks for page 3.
									pageNo++;
									for (int i = 0 ; i < array.length() ; i++) {
										JSONObject object = array.getJSONObject(i);
										// getString throws JSONException on a missing field, which
										// ends the loop. Articles added before that point stay,
										// and pageNo has already advanced.
										String id = object.getString("id");
										String title = object.getString("title");
										String author = object.getString("author");
										String releaseDate = object.getString("publishedDate");
										String browseNum = object.getString("clickCount");
										String replyCount = object.getString("replyCount");
										mList.add(new Artical(id, title, author, releaseDate, replyCount, browseNum));
									}
								} else {
									// An empty page with no articles listed means none exist; with
									// articles already shown it means the end was reached.
									if (mList.size() == 0)
										NotificationToast.toast(mContext, "您还没有发布任何文章哦");
									else
										NotificationToast.toast(mContext,
												"已经到底啦");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after a success, a non-true succ and a parse error alike, so the
						// indicator closes once any reply arrives.
						mAdapter.notifyDataSetChanged();
						notifyRefreshLayout(state);
					}

					@Override
					public void onFailed(String error) {
						NotificationToast.toast(mContext,
								"服务器连接失败！");
						notifyRefreshLayout(state);
					}
				});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		pageNo = 1;
		// Clearing before the request empties the list on screen right away; page 1 of the reply
		// then refills it.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		getAricalList(this.refresh);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		getAricalList(this.load);
	}

	private void notifyRefreshLayout(final int state) {
		if (state == this.refresh) {
			refreshView.refreshFinish(0);
		} else if (state == this.load) {
			refreshView.loadmoreFinish(0);
		}
	}
}
