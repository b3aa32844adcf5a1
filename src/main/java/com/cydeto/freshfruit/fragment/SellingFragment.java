/*
 * Shows a paged, pull-to-refresh list of goods on sale, fetched from the GOODS_ONSALE endpoint
 * with a type chosen by the "from" argument. onCreateView builds the list and loads page 1.
 * onRefresh resets to page 1 and clears the list, while onLoadMore advances pageNo so new rows are
 * appended. Both paths go through getGoodsOnSale, whose callback updates the shared mList and
 * adapter, switches between the list and the empty tip, and ends the matching pull animation via
 * notifyRefreshLayout.
 */
package com.cydeto.freshfruit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.ReleaseGoodsActivity;
import com.cydeto.freshfruit.adapter.SellingAdapter;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.bean.fastjson.FarmerSellingBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.freshfruit.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SellingFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private View view;
	private LinearLayout emptyTip;
	private ListView mListView;
	private PullToRefreshLayout refreshView;
	private SellingAdapter mAdapter;
	private ArrayList<FarmerSellingBean.FarmerSelling> mList;
	/**
	 * Read once from the arguments in onCreateView; it stays null without arguments or a from key,
	 * and then no type parameter is sent.
	 */
	private String from;

	/**
	 * refresh and load are the two state values carried through getGoodsOnSale, so the callback
	 * knows which animation to stop and whether to roll back pageNo.
	 */
	private int refresh = 0;
	private int load = 1;
	/**
	 * Page number sent with each request; it starts at 1 and onRefresh resets it to 1.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_selling, null);
		emptyTip = (LinearLayout) view.findViewById(R.id.empty_tip);
		refreshView = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);
		mListView = (ListView) view.findViewById(R.id.selling_list);
		Bundle bundle = getArguments();
		if (bundle != null) {
			from = bundle.getString("from");
		}
		// The adapter holds this same list object, so addAll or clear on mList followed by
		// notifyDataSetChanged is what changes the rows.
		mList = new ArrayList<>();
		mAdapter = new SellingAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// The first load uses the refresh state, so its completion calls refreshFinish.
		getGoodsOnSale(refresh);
		return view;
	}

	/**
	 * 获取正在销售的水果列表
	 */
	private void getGoodsOnSale(final int state) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		// farmer, diy and retailer map to type 1, 2 and 3; any other value leaves type out of the
		// request.
		if ("farmer".equals(from)) {
			params.put("type", "1");
		} else if ("diy".equals(from)) {
			params.put("type", "2");
		} else if ("retailer".equals(from)) {
			params.put("type", "3");
		}
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");
		NetUtil.send(mContext, Constant.URL.Api.GOODS_ONSALE, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				FarmerSellingBean farmerObj = JSON.parseObject(result, FarmerSellingBean.class);
				if (farmerObj.succ) {
					// An empty page means the end has been reached when rows are already shown,
					// for example a load-more past the last page. When the list is also empty, the
					// empty tip replaces the list.
					if (farmerObj.obj.size() == 0) {
						if (mList.size() > 0) {
							NotificationToast.toast(mContext, "已经到底了");
							mListView.setVisibility(View.VISIBLE);
							emptyTip.setVisibility(View.GONE);
						} else {
							mListView.setVisibility(View.GONE);
							emptyTip.setVisibility(View.VISIBLE);
							NotificationToast.toast(mContext, "没有正在销售的水果");
						}
					} else {
						mList.addAll(farmerObj.obj);
						mListView.setVisibility(View.VISIBLE);
						emptyTip.setVisibility(View.GONE);
					}
				}
				// Runs even when succ is false, so the pull animation still ends and the adapter
				// is resynced with mList.
				mAdapter.notifyDataSetChanged();
				notifyRefreshLayout(state);
			}

			@Override
			public void onFailed(String error) {
				// Only a load-more rolls back. With pages 1 and 2 shown, onLoadMore sets pageNo to
				// 3, a failure returns it to 2, and the next pull asks for page 3 again.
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
		// Clearing before the request keeps the first page from being appended to stale rows; the
		// list shows empty until the reply arrives.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		getGoodsOnSale(refresh);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// pageNo is incremented before asking; a failed request steps it back, an empty page
		// leaves it advanced.
		pageNo++;
		getGoodsOnSale(load);
	}

	/**
	 * Stops whichever pull animation matches state; any other value does nothing.
	 */
	private void notifyRefreshLayout(int state) {
		if (state == refresh) {
			refreshView.refreshFinish(0);
		} else if (state == load) {
			refreshView.loadmoreFinish(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// position indexes mList directly, matching the adapter's row order.
		bundle.putString("goodsId", mList.get(position).id);
		Util.startActivity(mContext, ReleaseGoodsActivity.class, bundle);
	}
}
