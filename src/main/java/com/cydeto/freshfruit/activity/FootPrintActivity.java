/*
 * Shows the user's browsing history of goods as a paged list with pull-to-refresh and
 * pull-to-load-more, ten records per page. getFootPrint uses org.json to build FootPrint and
 * FootPrintGoods objects from each record and appends them to the list the adapter shares. Its
 * state argument only picks which pull animation to finish afterwards. A tap opens
 * FruitDetailActivity with the record's goodsId and shopId. A long press asks for confirmation,
 * then removes the record on the server and drops its row only once the server reports success.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.MyFootPrintAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.FootPrint;
import com.cydeto.freshfruit.bean.FootPrintGoods;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.dialog.CommonDialog;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.freshfruit.view.PullToRefreshLayout;
import com.cydeto.freshfruit.view.PullableListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootPrintActivity extends CommonTitleYesActivity implements
		PullToRefreshLayout.OnRefreshListener {

	private PullToRefreshLayout refreshView;
	private PullableListView lv_list;

	private MyFootPrintAdapter mAdapter;
	private ArrayList<FootPrint> footPrintsArrayList;
	private String currentId;

	/**
	 * Next page to request. It advances as soon as a non-empty array arrives, before that page's
	 * records are parsed.
	 */
	private int pageNo = 1;
	/**
	 * Tags passed to getFootPrint so notifyRefreshLayout knows whether to end the refresh or the
	 * load-more animation.
	 */
	private int refresh = 0, load = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_footprint);
		setTitleText("我的足迹");
		lv_list = (PullableListView) findViewById(R.id.lv_list);
		setListViewListener();
		refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);
		footPrintsArrayList = new ArrayList<FootPrint>();
		mAdapter = new MyFootPrintAdapter(mContext, footPrintsArrayList);
		lv_list.setAdapter(mAdapter);
		getFootPrint(refresh);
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
				bundle.putString("goodsId", footPrintsArrayList.get(position)
						.getGoodsId());
				bundle.putString("shopId", footPrintsArrayList.get(position)
						.getShopId());
				Util.startActivity(mContext, FruitDetailActivity.class, bundle);
			}
		});
		lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				CommonDialog.create(mContext, new String[] {"取消", "删除"}, "确定要删除该足迹吗？", new BtnClickListener() {
					@Override
					public void btnLeft() {
					}

					@Override
					public void btnRight() {
						// currentId must be set before removeFromFootPrint runs, because that
						// method reads the field instead of taking the id as a parameter. position
						// was captured when the dialog opened.
						currentId = footPrintsArrayList.get(position).getId();
						removeFromFootPrint(position);
					}
				}, true).show();
				// Returning true consumes the long press, so the ordinary item click does not also
				// open the detail page.
				return true;
			}
		});
	}

	private void getFootPrint(final int state) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("pageSize", pageSize+"");
		params.put("pageNo", pageNo+"");
		NetUtil.send(mContext, Constant.URL.Api.GET_FOOT_PRINT, params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							// optString turns a boolean true into "true", so the check accepts
							// succ sent either as a boolean or as a string.
							String succ = respone.optString("succ");
							respone.optString("msg");

							if ("true".equals(succ)) {
								JSONArray array = respone.optJSONArray("obj");
								if (array != null && array.length() != 0) {
									pageNo++;
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.getJSONObject(i);
										// getString throws JSONException on a missing key, which
										// ends the loop. Records added before the bad one stay,
										// and the code after the catch still updates the adapter
										// and ends the animation.
										String id = object.getString("id");
										String goodsId = object
												.getString("goodsId");
										String browseDate = object
												.getString("browseDate");
										String browseTime = object
												.getString("browseTime");
										JSONObject goods = object
												.getJSONObject("goods");
										// getJSONObject throws JSONException when "goods" is
										// absent, so a record without goods is handled like the
										// other missing keys above.
										String shopId = goods
												.getString("shopId");
										String picPath = goods
												.getString("picPath");
										String title = goods.getString("title");
										String unitName = goods
												.getString("unitName");
										String salePrice = ""
												+ goods.getString("salePrice");
										String stock = ""
												+ goods.getString("stock");
										String num = ""
												+ goods.getString("num");
										// getBoolean also accepts the strings "true" and "false",
										// and any other value throws like a missing key.
										boolean step = goods
												.getBoolean("step");

										FootPrintGoods footPrintGoods = new FootPrintGoods(
												goodsId, picPath, title,
												unitName, salePrice, stock,
												num, step);

										FootPrint footPrint = new FootPrint(id,
												goodsId, shopId, browseDate,
												browseTime, footPrintGoods);
										footPrintsArrayList.add(footPrint);
									}
								} else {
									// An empty page with nothing loaded gets the first toast, and
									// an empty page after earlier pages gets the end-of-list
									// toast. In both cases pageNo stays unchanged.
									if (footPrintsArrayList.size() == 0) {
										NotificationToast.toast(mContext,
												"您还没有收藏任何店铺哦");
									} else {
										NotificationToast.toast(mContext,
												"已经到底啦");
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after both a successful parse and a caught JSONException, so the
						// adapter and the pull layout are updated either way.
						mAdapter.notifyDataSetChanged();
						notifyRefreshLayout(state);
					}

					@Override
					public void onFailed(String error) {
						NotificationToast.toast(mContext, "服务器连接失败！");
						// The layout is told the operation finished even when no data arrives.
						notifyRefreshLayout(state);
					}
				});
	}

	/**
	 * Deletes the record whose id is in currentId and drops its row at position.
	 */
	private void removeFromFootPrint(final int position) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("id", currentId);
		NetUtil.send(mContext, Constant.URL.Api.REMOVE_FROM_FOOT_PRINT, params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							String succ = respone.optString("succ");
							String msg = respone.optString("msg");
							if ("true".equals(succ)) {
								NotificationToast.toast(mContext, "删除成功");
								// Removes by the index captured at long-press time, that is,
								// whatever row sits at that position when the reply arrives.
								footPrintsArrayList.remove(position);
								mAdapter.notifyDataSetChanged();
							} else {
								NotificationToast.toast(mContext, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String error) {
						NotificationToast.toast(mContext, "服务器连接失败");
					}
				});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resets to page 1 and empties the list before fetching, so the first page replaces the
		// existing rows rather than following them.
		pageNo = 1;
		footPrintsArrayList.clear();
		mAdapter.notifyDataSetChanged();
		getFootPrint(refresh);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Uses pageNo as left by the last non-empty page, so repeated pulls at the end ask for the
		// same page again.
		getFootPrint(load);
	}

	/**
	 * 通知完成刷新操作
	 */
	private void notifyRefreshLayout(int state) {
		// Any state other than the two tags finishes neither animation.
		if (state == refresh) {
			refreshView.refreshFinish(0);
		} else if (state == load) {
			refreshView.loadmoreFinish(0);
		}
	}

}
