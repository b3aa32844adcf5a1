/*
 * Lists saved market-area templates, each with a name, an area and a delete action. Tapping delete
 * opens a confirm dialog. Its right button finds the entry's current index and calls
 * deleteMarketAreaModelData, which posts the user token and the template id. When the response has
 * succ "true", the server message is shown and the entry is removed locally, followed by
 * notifyDataSetChanged. A succ of "false" only shows the message; other responses and network
 * failures change nothing.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.MarketAreaModelBean;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.dialog.CommonDialog;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketAreaModelAdapter extends BaseAdapter {
	
	/**
	 * The constructor stores the caller's list, so removals made here also change the caller's
	 * list.
	 */
	private ArrayList<MarketAreaModelBean.MarketAreaModel> mList = new ArrayList<MarketAreaModelBean.MarketAreaModel>();
	private Context mContext;
	
	public MarketAreaModelAdapter(Context context, ArrayList<MarketAreaModelBean.MarketAreaModel> list) {
		this.mContext = context;
		this.mList = list;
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
			view = View.inflate(mContext, R.layout.adapter_market_area_model, null);
			holder.nameTv = (TextView) view.findViewById(R.id.name_tv);
			holder.areaTv = (TextView) view.findViewById(R.id.area_tv);
			holder.deleteTv = (TextView) view.findViewById(R.id.delete_tv);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// The entry is captured per binding, so the delete listener below acts on the item now
		// shown, even in a recycled row.
		final MarketAreaModelBean.MarketAreaModel marketAreaModel = mList.get(position);
		holder.nameTv.setText(marketAreaModel.name);
		holder.areaTv.setText(marketAreaModel.areaName);
		// A new listener replaces the one from the row's previous binding on every call.
		holder.deleteTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The left label is for the cancel button and the right one for delete; only
				// btnRight acts.
				String[] strs = {"取消", "删除"};
				CommonDialog.create(mContext, strs, "确定要删除模版吗？", new BtnClickListener() {
					
					@Override
					public void btnRight() {
						// The entry is captured when the row was bound; its position is looked up
						// again when the user confirms, as the list may have shrunk meanwhile.
						int current = mList.indexOf(marketAreaModel);
						if (current >= 0) {
							deleteMarketAreaModelData(marketAreaModel.id, current);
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
	
	class Holder {
		TextView nameTv;
		TextView areaTv;
		TextView deleteTv;
	}
	
	private void deleteMarketAreaModelData(String id, final int location) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The token comes from the User singleton for this context; the id names the template to
		// delete.
		params.put("token", User.getInstance(mContext).getToken());
		params.put("id", id);
		// The entry is read by index before the request so the callback can remove it by identity.
		final MarketAreaModelBean.MarketAreaModel model = mList.get(location);
		NetUtil.send(mContext, Constant.URL.Api.DELETE_MARKET_AREA_MODEL, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					// optString returns "" for a missing key, so a response without succ matches
					// neither branch and shows nothing.
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if ("true".equals(succ)) {
						NotificationToast.toast(mContext, msg);
						// Removal is by the entry captured before the request, so it still
						// matches if the list changed meanwhile.
						mList.remove(model);
						notifyDataSetChanged();
					} else if ("false".equals(succ)) {
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					// A malformed response is only logged; the list is left unchanged.
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailed(String error) {
				
			}
		});
	}

}
