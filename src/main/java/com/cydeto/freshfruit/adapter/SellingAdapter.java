/*
 * Lists a farmer's goods that are on sale and lets the owner take one off the shelf or delete it.
 * Each row binds the item's picture, title, introduction, price, stock and publish date. Its two
 * action labels open a confirmation dialog whose right button sends the matching request through
 * NetUtil. Both requests follow the same path: post the session token with the item id, then, on a
 * reply whose succ is "true", drop that item from the list, refresh the adapter and toast when
 * nothing is left. Any other reply toasts the server's msg.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SellingAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor replaces this list with the caller's own list object, so removals made here
	 * also change the caller's data.
	 */
	private List<FarmerSelling> mList = new ArrayList<FarmerSelling>();

	public SellingAdapter(Context context, List<FarmerSelling> list) {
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
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = View.inflate(mContext, R.layout.adapter_selling, null);
			holder.imgIV = (ImageView) view.findViewById(R.id.img_iv);
			holder.title = (TextView) view.findViewById(R.id.title_tv);
			holder.introduce = (TextView) view.findViewById(R.id.introduce_tv);
			holder.priceTV = (TextView) view.findViewById(R.id.price_tv);
			holder.numtimeTV = (TextView) view.findViewById(R.id.num_time_tv);
			holder.stockNumTV = (TextView) view.findViewById(R.id.stock_num_tv);
			holder.offShelvesTV = (TextView) view.findViewById(R.id.off_shelves_tv);
			holder.removeTV = (TextView) view.findViewById(R.id.remove_tv);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		
		final FarmerSelling mSelling = mList.get(position);
		ImageUtil.setImage(mContext, holder.imgIV,Constant.URL.FileServer.DOWNLOAD_PIC_PATH+mSelling.picPath);
		holder.title.setText(mSelling.title);
		holder.introduce.setText(mSelling.intruduce);
		// The price goes through Util.toPrice before the currency sign is prefixed, while stock
		// and addDate are shown as given.
		holder.priceTV.setText("￥"+Util.toPrice(mSelling.salePrice));
		holder.stockNumTV.setText("库存："+mSelling.stock);
		holder.numtimeTV.setText("发布于："+mSelling.addDate);

		holder.offShelvesTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left button is cancel and does nothing, so only the right button leads to a
				// request.
				String[] buttonTitle = { "取消", "下架" };
				CommonDialog.create(mContext, buttonTitle, "要下架该商品吗？", new BtnClickListener() {

							@Override
							public void btnLeft() {
							}

							@Override
							public void btnRight() {

								// The item is captured when the row is bound; its position is
								// looked up again here because the list may have shrunk before
								// the dialog is confirmed.
								int current = mList.indexOf(mSelling);
								if (current >= 0) {
									offShelvesFruit(current);
								}
							}
						}, true).show();
			}
		});
		
		holder.removeTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] buttonTitle = { "取消", "删除" };
				CommonDialog.create(mContext, buttonTitle, "要删除该商品吗？", new BtnClickListener() {

							@Override
							public void btnLeft() {
							}

							@Override
							public void btnRight() {

								int current = mList.indexOf(mSelling);
								if (current >= 0) {
									removeFruit(current);
								}
							}
						}, true).show();
			}
		});


		return view;
	}

	/**
	 * Expects an index that is valid in mList right now, which the dialog callbacks check with
	 * indexOf first. The item is resolved from that index before the asynchronous send.
	 */
	private void offShelvesFruit(final int position) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		final FarmerSelling item = mList.get(position);
		// The off-shelf API takes the item id as goodsId, while the delete API in removeFruit
		// sends the same id as ids.
		params.put("goodsId", item.id);

		NetUtil.send(mContext, Constant.URL.Api.OFF_SELLING_FRUIT, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				JSONObject respone;
				try {
					respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");

					// Only the exact string "true" counts as success. Any other value goes to the
					// else branch and shows the server's msg.
					if ("true".equals(succ)) {
						// Removing by the item itself stays correct even if the list changed
						// while the request was pending.
						mList.remove(item);
						notifyDataSetChanged();

						if (mList.size() == 0) {
							NotificationToast.toast(mContext, "您的店铺没有正在销售的水果！");
						}

					} else {
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
				// A network failure leaves the item in the list and only shows a connection-failed
				// toast.
				NotificationToast.toast(mContext, "服务器连接失败");
			}
		});

	}

	/**
	 * Same flow as offShelvesFruit but against the removal endpoint. On success the item leaves
	 * this list in the same way.
	 */
	private void removeFruit(final int position) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		final FarmerSelling item = mList.get(position);
		params.put("ids", item.id);

		NetUtil.send(mContext, Constant.URL.Api.REMOVE_SELLING_FRUIT, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				JSONObject respone;
				try {
					respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");

					if ("true".equals(succ)) {
						mList.remove(item);
						notifyDataSetChanged();

						if (mList.size() == 0) {
							NotificationToast.toast(mContext, "您的店铺没有正在销售的水果！");
						}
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

	class Holder {
		ImageView imgIV;
		TextView title, introduce, priceTV, numtimeTV, stockNumTV, offShelvesTV, removeTV;
	}
}
