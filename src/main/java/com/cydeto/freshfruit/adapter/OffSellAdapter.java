/*
 * Backs a list of goods that have been taken off sale, binding each FarmerSelling to a recycled
 * row with its picture, title, introduction, price, stock and post date. Each row has two buttons,
 * and each opens a confirmation dialog. Confirming with the right button finds the item again and
 * sends either a re-list request or a delete request through NetUtil. When the response's "succ"
 * is "true", the item is dropped from the shared list and the view is refreshed; otherwise the
 * server's "msg" is toasted.
 */
package com.cydeto.freshfruit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.FarmerSellingBean.FarmerSelling;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.dialog.CommonDialog;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OffSellAdapter extends BaseAdapter{
	
	/**
	 * The constructor replaces this empty list with the caller's own list object, so removals made
	 * here change the caller's list as well. A null list would make getCount throw.
	 */
	private ArrayList<FarmerSelling> mList = new ArrayList<FarmerSelling>();
	private Context mContext;

	public OffSellAdapter(Context mContext, ArrayList<FarmerSelling> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id stops pointing at the same item once an earlier item
		// is removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A row is inflated only when no recycled view is offered. Its child views are looked up
		// once and cached in a Holder stored as the view tag, which the else branch reads back.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.adapter_offsell, null);
			holder.imgIV = (ImageView) convertView.findViewById(R.id.img_iv);
			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			holder.introduce = (TextView) convertView.findViewById(R.id.introduce_tv);
			holder.priceTV = (TextView) convertView.findViewById(R.id.price_tv);
			holder.stockNumTV = (TextView) convertView.findViewById(R.id.stock_num_tv);
			holder.numtimeTV = (TextView) convertView.findViewById(R.id.num_time_tv);
			holder.onsell = (TextView) convertView.findViewById(R.id.onsell);
			holder.remove = (TextView) convertView.findViewById(R.id.remove);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Kept final so the click listeners below refer to this item and not to a position that
		// may shift.
		final FarmerSelling selling = mList.get(position);
		ImageUtil.setImage(mContext, holder.imgIV, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + selling.picPath);
		holder.title.setText(selling.title);
		holder.introduce.setText(selling.intruduce);
		// Shows a yen sign followed by whatever Util.toPrice makes of the sale price.
		holder.priceTV.setText("￥" + Util.toPrice(selling.salePrice));
		holder.stockNumTV.setText("库存：" + selling.stock);
		holder.numtimeTV.setText("发布于：" + selling.addDate);
		
		// Listeners are set again on every bind so that a recycled row acts on its current item
		// rather than the one it showed before.
		holder.onsell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left label cancels and the right label confirms re-listing, matching btnLeft
				// and btnRight below.
				String[] strs = {"取消", "上架"};
				CommonDialog.create(mContext, strs, "要重新上架该商品吗？", new BtnClickListener() {
					
					@Override
					public void btnRight() {
						// The item is captured when the row is bound; its position is looked up
						// again here because the list may have shrunk before the dialog is confirmed.
						int current = mList.indexOf(selling);
						if (current >= 0) {
							onSellingFruit(current);
						}
					}
					
					// Cancelling changes nothing in the list.
					@Override
					public void btnLeft() {
						
					}
				}, true).show();
			}

		});
		
		holder.remove.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String[] strs = {"取消", "删除"};
				CommonDialog.create(mContext, strs, "要删除该商品吗？", new BtnClickListener() {
					
					@Override
					public void btnRight() {
						// As on the re-list path, an index of -1 means the item has already left
						// the list, so no request is sent.
						int current = mList.indexOf(selling);
						if (current >= 0) {
							removeFruit(current);
						}
					}
					
					@Override
					public void btnLeft() {
						
					}
				}, true).show();
			}
		});
		
		return convertView;
	}

	// 上架商品
	private void onSellingFruit(final int position) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		// The item is read while the index is still valid, and the callback works with this
		// reference rather than with the index.
		final FarmerSelling item = mList.get(position);
		params.put("goodsId", item.id);
		NetUtil.send(mContext, Constant.URL.Api.UP_SELLING_FRUIT, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					// optString yields an empty string for a missing key, so a response without
					// "succ" is handled as a failure.
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					
					if("true".equals(succ)){
						// This removes the confirmed item itself, so an earlier removal that
						// shifted the list cannot make it remove a different row.
						mList.remove(item);
						notifyDataSetChanged();
						// Once the last off-sale item is gone, the user is told the shop has no
						// off-sale fruit.
						if(mList.size() == 0){
							NotificationToast.toast(mContext, "您的店铺没有下架的水果！");
						}
					}else{
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					// A malformed response is only logged. The list stays unchanged and no toast
					// is shown.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
				// On a connection failure a generic toast is shown and the list is left as it is.
				NotificationToast.toast(mContext, "服务器连接失败");
			}
		});
	}

	// 删除商品
	private void removeFruit(final int position) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		final FarmerSelling item = mList.get(position);
		params.put("ids", item.id);
		NetUtil.send(mContext, Constant.URL.Api.REMOVE_SELLING_FRUIT, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					
					if("true".equals(succ)){
						// Removal only happens while the deleted item is still in the list, which
						// guards against the list having changed since the dialog opened.
						if(mList.remove(item)){
							notifyDataSetChanged();
						}
						// This check runs even when the item had already left the list, so the
						// empty-shop toast can still appear.
						if(mList.size() == 0){
							NotificationToast.toast(mContext, "您的店铺没有下架的水果！");
						}
					}else{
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

	/**
	 * Caches one row's child views so that rebinding skips findViewById.
	 */
	class Holder {
		ImageView imgIV;
		TextView title;
		TextView introduce;
		TextView stockNumTV;
		TextView priceTV;
		TextView numtimeTV;
		TextView onsell;
		TextView remove;
	}
}
