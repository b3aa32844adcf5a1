/*
 * Shows a paged list of goods from the GOODS_NOPASS endpoint. Pull-to-refresh resets to page 1 and
 * clears the rows, and load-more asks for the next page. Each request carries a state tag so its
 * callback stops the matching spinner. The "from" argument picks the type parameter, and on item
 * click it picks whose id goes as shopId to ReleaseGoodsActivity.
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
import com.cydeto.freshfruit.adapter.NotPassSellAdapter;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.bean.fastjson.FarmerSellingBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.Farmer;
import com.cydeto.freshfruit.util.role.Retailer;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.freshfruit.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 
 * 未通过审核的货源
 * 
 * */
public class NotPassFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener , AdapterView.OnItemClickListener {

	private View view;
	/**
	 * refresh (0) and load (1) are tags passed as the state of a request so notifyRefreshLayout
	 * knows which spinner to finish.
	 */
	private int refresh = 0;
	private int load = 1;
	/**
	 * Pages are 1-based; the page number is changed before each request is sent.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private LinearLayout emptyTip;
	private PullToRefreshLayout refreshView;
	private ListView mListView;
	private NotPassSellAdapter mAdapter;
	private ArrayList<FarmerSellingBean.FarmerSelling> mList;
	/**
	 * Read from the "from" argument. The code checks for "farmer", "diy" and "retailer"; null or
	 * any other value matches none of them.
	 */
	private String from;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(getActivity(),R.layout.fragment_not_pass_sell,null);
		emptyTip = (LinearLayout)view.findViewById(R.id.empty_tip);
		refreshView = (PullToRefreshLayout)view.findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);
		mListView = (ListView)view.findViewById(R.id.not_pass_sell_list);
		Bundle bundle = getArguments();
		if(bundle!=null){
			from = bundle.getString("from");
		}
		mList = new ArrayList<FarmerSellingBean.FarmerSelling>();
		mAdapter = new NotPassSellAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// The first load uses the refresh tag, so refreshFinish is called even though the user did
		// not pull.
		getGoodsNotPassSale(refresh);
		return view;
	}

	private void getGoodsNotPassSale(final int state) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token",User.getInstance(mContext).getToken());
		// farmer sends type 1, diy sends 2 and retailer sends 3. Any other value sends no type at
		// all.
		if("farmer".equals(from)){
			params.put("type",1+"");
		}else if("diy".equals(from)){
			params.put("type",2+"");
		}else if("retailer".equals(from)){
			params.put("type",3+"");
		}
		params.put("pageNo",pageNo+"");
		params.put("pageSize",pageSize+"");
		NetUtil.send(mContext, Constant.URL.Api.GOODS_NOPASS, params, new NetCallBack(){
			@Override
			public void onSuccess(String result) {
				FarmerSellingBean farmerObj = JSON.parseObject(result,FarmerSellingBean.class);
				if(farmerObj.succ){
					// An empty page with rows already shown means the end was reached. Example:
					// page 3 returns zero items while 20 rows are shown, so a toast appears and
					// the rows stay. An empty first page shows the empty tip instead.
					if(farmerObj.obj.size()==0){
						if(mList.size()>0){
							NotificationToast.toast(mContext,"已经到底了");
							mListView.setVisibility(View.VISIBLE);
							emptyTip.setVisibility(View.GONE);
						}else{
							mListView.setVisibility(View.GONE);
							emptyTip.setVisibility(View.VISIBLE);
						}
					}else{
						// New rows are appended, so load-more keeps earlier pages in place.
						mList.addAll(farmerObj.obj);
						mListView.setVisibility(View.VISIBLE);
						emptyTip.setVisibility(View.GONE);
					}
				}
				// Runs even when succ is false, so a rejected request still stops the spinner and
				// leaves the list as it was.
				mAdapter.notifyDataSetChanged();
				notifyRefreshLayout(state);
			}
			@Override
			public void onFailed(String error) {
				// A failure stops the spinner and steps a failed load-more's page back; the
				// current rows stay.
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
		// Old rows are cleared before the request so the refreshed page is not appended after
		// them.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		getGoodsNotPassSale(refresh);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Incremented before the request; onFailed steps it back.
		pageNo++;
		getGoodsNotPassSale(load);
	}
	/**
	 * A state other than refresh or load stops neither spinner.
	 */
	private void notifyRefreshLayout(int state){
		if(state==refresh){
			refreshView.refreshFinish(0);
		}else if(state==load){
			refreshView.loadmoreFinish(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Bundle bundle = new Bundle();
		// The position indexes mList directly, because this list view adds no header rows. With
		// from set to "diy", no shopId is sent.
		bundle.putString("goodsId",mList.get(position).id);
		if("farmer".equals(from)){
			bundle.putString("shopId",Farmer.getInstance(mContext).getId());
		}else if("retailer".equals(from)){
			bundle.putString("shopId",Retailer.getInstance(mContext).getId());
		}
		Util.startActivity(mContext, ReleaseGoodsActivity.class,bundle);
	}
}
