/*
 * Lists goods whose customer comments still wait for the farmer's reply, fetched 20 per page, with
 * pull-to-refresh and load-more. getList sends the token and the current pageNo. On success it
 * appends the page to goodsList and advances pageNo only when the page had items. When the very
 * first page is empty it swaps the list for an empty tip. Tapping a row records its position and
 * opens FarmerCommentActivity for a result. When that screen returns RESULT_OK, onActivityResult
 * removes the row locally without refetching.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.fastjson.FarmerCommentGoodsList;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.freshfruit.view.PullToRefreshLayout;
import com.cydeto.freshfruit.view.PullableListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FarmerCommentListActivity extends CommonTitleYesActivity implements PullToRefreshLayout.OnRefreshListener{
	
	private PullToRefreshLayout refreshLayout;
	private PullableListView lv_list;
	private LinearLayout emptyTip;
	private ArrayList<FarmerCommentGoodsList.CommentGood> goodsList = new ArrayList<FarmerCommentGoodsList.CommentGood>();
	private FarmerCommentAdapter mAdapter;
	/**
	 * refresh and load are tags passed through getList, so the callback knows which spinner to
	 * stop. pageNo is the next page to request and starts at 1.
	 */
	private int refresh = 0;
	private int load = 1;
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farmer_comment_list);
		setTitleText("待评价商品");
		emptyTip = (LinearLayout) findViewById(R.id.empty_tip);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		lv_list = (PullableListView) findViewById(R.id.list);
		mAdapter = new FarmerCommentAdapter();
		lv_list.setAdapter(mAdapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored before launching because onActivityResult removes the row at this index
				// when the reply succeeds.
				currentPosition = position;
				Bundle bundle = new Bundle();
				bundle.putString("commentId", goodsList.get(position).id);
				bundle.putString("shopSn", goodsList.get(position).shopSn);
				bundle.putString("goodsName", goodsList.get(position).goodsName);
				bundle.putString("picPath", goodsList.get(position).picpath);
				Util.startActivityForResult(FarmerCommentListActivity.this, FarmerCommentActivity.class, bundle, REPLY_COMMENT);
			}
		});

		// The first load is tagged as a refresh, so its completion calls refreshFinish.
		getList(refresh);
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Request code that onActivityResult matches, so results from other screens are ignored.
	 */
	private final int REPLY_COMMENT = 1001;
	private int currentPosition;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && requestCode == REPLY_COMMENT) {
			// Only the local row is dropped; pageNo is unchanged.
			goodsList.remove(currentPosition);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void getList(final int state) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("pageNo", pageNo + "");
		params.put("pageSize", "20");
		NetUtil.send(mContext, Constant.URL.Api.GET_COMMENT_FOR_FARMER, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				FarmerCommentGoodsList parseObject = JSON.parseObject(result, FarmerCommentGoodsList.class);
				// An empty goodsList means this is the first page, either at start or after
				// onRefresh cleared the list. An empty first page hides the list and shows the tip
				// instead.
				if (goodsList.size() == 0) {
					if (parseObject.obj.size() == 0) {
						emptyTip.setVisibility(View.VISIBLE);
						refreshLayout.setVisibility(View.GONE);
					} else {
						goodsList.addAll(parseObject.obj);
						// pageNo moves only past pages that returned items. After pages 1 and 2
						// load it is 3; if page 3 comes back empty it stays 3, so the next
						// load-more asks for page 3 again.
						pageNo++;
					}
				} else {
					if (parseObject.obj.size() == 0)
						NotificationToast.toast(mContext, "没有更多数据");
					else {
						goodsList.addAll(parseObject.obj);
						pageNo++;
					}
				}
				mAdapter.notifyDataSetChanged();
				// Called on both success and failure, so the pull spinner always stops.
				notifyRefreshLayout(state);
			}
			
			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败！");
				notifyRefreshLayout(state);
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resetting pageNo and clearing the list before the request makes the success branch treat
		// the response as a first page.
		pageNo = 1;
		goodsList.clear();
		mAdapter.notifyDataSetChanged();
		getList(refresh);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		getList(load);
	}
	
	/**
	 * A state other than refresh or load stops nothing.
	 */
	private void notifyRefreshLayout(int state) {
		if (state == refresh)
			refreshLayout.refreshFinish(0);
		else if(state == load)
			refreshLayout.loadmoreFinish(0);
	}
	
	/**
	 * Reads straight from goodsList, so callers must call notifyDataSetChanged after changing it.
	 * getItem returns the position.
	 */
	public class FarmerCommentAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.adapter_farmer_comment_good, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.photo_iv);
				holder.title = (TextView) convertView.findViewById(R.id.title_tv);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// The thumbnail URL is the download prefix plus the item's relative picpath.
			ImageUtil.setImage(mContext, holder.img, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + goodsList.get(position).picpath);
			holder.title.setText(goodsList.get(position).goodsName);
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView title;
		}
	}

}
