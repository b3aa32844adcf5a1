/*
 * Shows recommended fruit meal packages from the randomSetmeal endpoint, with swipe-to-refresh and
 * a header sentence that depends on login state and a stored test result. onCreateView clears a
 * timestamp kept in SpUtil and installs an empty adapter. onResume reloads when that timestamp is
 * empty or more than three minutes old, and each successful response writes the time back.
 * getListData parses the JSON by hand into RecommendHomeBean1 items, replaces mList and installs a
 * new adapter. Tapping a row opens WebActivity on the package's detail page.
 */
package com.cydeto.freshfruit.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.WebActivity;
import com.cydeto.freshfruit.adapter.RecommendHomeAdapter1;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.bean.RecommendHomeBean1;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.SpUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐套餐
 */
public class RecommendFragment extends BaseFragment {

	private View view;

	private int currentChildPosition = 0;
	private List<RecommendHomeBean1> mList;
	private RecommendHomeAdapter1 mAdapter;
	private TextView header;
	private ListView mListView;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_recommend, null);

		// Emptying the timestamp makes the first onResume treat it as 0, so the list loads on
		// first display.
		SpUtil.getInstance(mContext).setString("recommoned_fragment_resume_time", "");

		header = (TextView) view.findViewById(R.id.header);
		mListView = (ListView) view.findViewById(R.id.recommend_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// No header is added to this list, so the tapped position indexes mList directly.
				String urlId = mList.get(position).getId();
				// The detail address is SETMEA_DETAIL followed by "?id=" and the row's id.
				bundle.putString("urlString", Constant.URL.PhoneWeb.SETMEA_DETAIL + "?id=" + urlId);
				Util.startActivity(mContext, WebActivity.class, bundle);
			}
		});

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListData();
			}
		});

		mList = new ArrayList<>();
		// This first adapter is not kept in mAdapter; mAdapter is only assigned after a successful
		// load.
		mListView.setAdapter(new RecommendHomeAdapter1(mContext, mList));

		return view;
	}

	private void getListData() {
		String url = Constant.URL.Server.SERVER_API + "user/recommend/randomSetmeal";
		NetUtil.send(mContext, url, null, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				// The time is stored on any success callback, even when succ is not true or
				// parsing fails, which postpones the next automatic reload.
				SpUtil.getInstance(mContext).setString("recommoned_fragment_resume_time", System.currentTimeMillis() + "");
				swipeRefreshLayout.setRefreshing(false);
				try {
					JSONObject respone = new JSONObject(result);
					// optString gives an empty string when succ is absent, so only a literal true
					// passes.
					String succ = respone.optString("succ");
					if ("true".equals(succ)) {
						// Clearing here means a successful response replaces the previous packages
						// instead of adding to them.
						mList.clear();

						JSONArray array = respone.getJSONArray("obj");
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {

								JSONObject obj = array.getJSONObject(i);
								// getString throws JSONException if a field is missing; items
								// parsed before that one stay in mList, but the adapter is not
								// replaced.
								String id = obj.getString("id");
								String setmealName = obj.getString("setmealName");
								String pic = obj.getString("pic");
								String reason = obj.getString("reason");
								RecommendHomeBean1 recommendHomeBean = new RecommendHomeBean1(id, setmealName, pic, reason);
								mList.add(recommendHomeBean);
							}
						} else {
							NotificationToast.toast(mContext, "没有推荐");
						}

						// A new adapter is installed on each successful load rather than notifying
						// the existing one.
						mAdapter = new RecommendHomeAdapter1(mContext, mList);
						mListView.setAdapter(mAdapter);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					NotificationToast.toast(mContext, "没有推荐");
				}
			}

			@Override
			public void onFailed(String error) {
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();

		String time = SpUtil.getInstance(mContext).getString("recommoned_fragment_resume_time");
		if (TextUtils.isEmpty(time)) {
			time = "0";
		}
		long timeL = Long.parseLong(time);

		// 3 * 60 * 1000 is 180000 ms; a resume 200000 ms after the stored time triggers a reload,
		// and one 100000 ms after it does not.
		if ((System.currentTimeMillis() - timeL) > 3 * 60 * 1000) {
			getListData();
		}
		// The header asks guests to log in, asks logged-in users without a result to take the
		// test, and otherwise quotes the stored result.
		if (User.getInstance(mContext).isLogin()) {
			String chineseTestResult = User.getInstance(mContext).getChineseTestResult();
			if (TextUtils.isEmpty(chineseTestResult)) {
				header.setText("以下是为您推荐的水果套餐，体质测试之后推荐更精确");
			} else {
				header.setText("以下是根据您的“" + chineseTestResult + "”为您推荐的适合您的水果套餐");
			}
		} else {
			header.setText("以下是为您推荐的水果套餐，登录之后推荐更精确");
		}

	}

}
