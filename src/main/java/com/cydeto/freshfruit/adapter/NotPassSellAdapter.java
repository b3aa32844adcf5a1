/*
 * Lists a farmer's selling items, each with an image, title, intro, price, stock, post date and a
 * remove button. Tapping remove opens a confirm dialog. Its right button finds the item's current
 * index and calls removeFruit, which posts the token and the item's id. When the response has succ
 * "true" and the list is not empty, the captured item is removed and the list refreshes. Any other
 * succ value shows the server's message, and a network failure shows a fixed connection notice.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.FarmerSellingBean;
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

public class NotPassSellAdapter extends BaseAdapter {
	
	/**
	 * The constructor swaps this list for the caller's, so removals here also change the caller's
	 * list.
	 */
	private ArrayList<FarmerSellingBean.FarmerSelling> mList = new ArrayList<FarmerSellingBean.FarmerSelling>();
	private Context mContext;
	
	public NotPassSellAdapter(Context context, ArrayList<FarmerSellingBean.FarmerSelling> list) {
		mContext = context;
		mList = list;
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
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder = null;
		if (view == null) {
			holder = new Holder();
			view = View.inflate(mContext, R.layout.adapter_notpasssell, null);
			holder.imgIV = (ImageView) view.findViewById(R.id.img_iv);
			holder.title = (TextView) view.findViewById(R.id.title_tv);
			holder.introduce = (TextView) view.findViewById(R.id.introduce_tv);
			holder.priceTV = (TextView) view.findViewById(R.id.price_tv);
			holder.stockNumTV = (TextView) view.findViewById(R.id.stock_num_tv);
			holder.numtimeTV = (TextView) view.findViewById(R.id.num_time_tv);
			holder.remove = (TextView) view.findViewById(R.id.remove);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// The item is captured per binding, so the remove listener targets the item now shown,
		// even in a reused row.
		final FarmerSellingBean.FarmerSelling farmerSelling = mList.get(position);
		
		ImageUtil.setImage(mContext, holder.imgIV, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + farmerSelling.picPath);
		holder.title.setText(farmerSelling.title);
		holder.introduce.setText(farmerSelling.intruduce);
		// The price is shown as "￥" followed by the Util.toPrice output; no unit is appended.
		holder.priceTV.setText("￥" + Util.toPrice(farmerSelling.salePrice));
		// The stock value and the post date are shown raw after fixed label prefixes.
		holder.stockNumTV.setText("库存：" + farmerSelling.stock);
		holder.numtimeTV.setText("发布于：" + farmerSelling.addDate);
		// A new listener replaces the previous binding's listener on every call.
		holder.remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The left label is for the cancel button and the right one for delete; btnLeft
				// does nothing.
				String[] strs = {"取消", "删除"};
				CommonDialog.create(mContext, strs, "要删除该商品吗？", new BtnClickListener() {
					
					@Override
					public void btnRight() {
						// The item is captured when the row was bound; its position is looked up
						// again because the list may have shrunk before the dialog is confirmed.
						int current = mList.indexOf(farmerSelling);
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
		
		return view;
	}
	
	class Holder{
		ImageView imgIV;
		TextView title;
		TextView introduce;
		TextView priceTV;
		TextView stockNumTV;
		TextView numtimeTV;
		TextView remove;
	}
	
	private void removeFruit(final int position) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		// The item is read before the request; the later removal uses that item, not the position.
		final FarmerSellingBean.FarmerSelling item = mList.get(position);
		// Although the key is plural, only this one item's id is sent.
		params.put("ids", item.id);
		NetUtil.send(mContext, Constant.URL.Api.REMOVE_SELLING_FRUIT, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					// optString gives "" for a missing key, so a response without succ falls to
					// the else branch and shows msg, which may be empty.
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if ("true".equals(succ)) {
						
						// If the list was emptied while the request ran, a fixed notice is shown
						// and nothing is removed.
						if (mList.size() == 0) {
							NotificationToast.toast(mContext, "您的店铺没有下架的水果！");
						} else {
							// The captured item is removed, so rows removed while the request ran
							// do not shift the target.
							mList.remove(item);
							notifyDataSetChanged();
						}
					} else {
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					// A malformed response is only logged; the list stays unchanged and no message
					// is shown.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed(String error) {
				// A network failure shows a fixed notice and leaves the list unchanged.
				NotificationToast.toast(mContext, "服务器连接失败");
			}
		});
	}

}
