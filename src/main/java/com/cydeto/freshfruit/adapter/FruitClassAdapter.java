/*
 * Shows fruit categories as toggle labels, each reading the fruit name and gardening name joined
 * by a hyphen, red when selected and gray otherwise. Tapping a label calls the add or delete
 * endpoint for the farmer's shop, chosen by the item's isSelect flag. Only after the server
 * replies does the code update the flag, the colour and the farmer's stored string of selling
 * fruit ids, then refresh the grid. That string holds ids each followed by a comma, appended on
 * add and cut out on delete.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.FruitClassBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.Farmer;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FruitClassAdapter extends BaseAdapter {

	/**
	 * The caller's list; the network callbacks write isSelect into its items in place.
	 */
	private List<FruitClassBean.FruitClass> mList = null;
	private Context mContext;

	public FruitClassAdapter(List<FruitClassBean.FruitClass> list, Context context) {
		mList = list;
		mContext = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so no state carries over from
		// a reused row.
		convertView = View.inflate(mContext, R.layout.adapter_fruit_class, null);
		final TextView checkBox = (TextView) convertView.findViewById(R.id.disease_name);
		
		checkBox.setText(mList.get(position).fruitName+"-"+mList.get(position).gardeningName);
		
		if(mList.get(position).isSelect){
			checkBox.setBackgroundColor(Color.RED);
		}else{
			checkBox.setBackgroundColor(Color.GRAY);
		}
		
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag read at tap time picks the action, so repeated taps alternate between
				// add and delete once each reply has arrived.
				if(mList.get(position).isSelect){
					deleteFruitTypeId(checkBox,position);
				}else{
					addFruitTypeId(checkBox,position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Sends the token, the farmer's shop id and the fruit id; selection changes only after a
	 * reply, so a tap whose request fails shows no change.
	 */
	protected void addFruitTypeId(final TextView checkBox, final int position) {
		LinkedHashMap<String,String> map = new LinkedHashMap<String, String>();
		map.put("token",User.getInstance(mContext).getToken());
		map.put("fruitShopId", Farmer.getInstance(mContext).getId());
		map.put("fruitId", mList.get(position).id);
		NetUtil.send(mContext, Constant.URL.Api.ADD_FRUIT_TYPE, map, new NetCallBack() {
			@Override
			public void onSuccess(String msg) {
				try {
					JSONObject jsonObject = new JSONObject(msg);
					String succ = jsonObject.optString("succ");
					if("true".equals(succ)){
						checkBox.setBackgroundColor(Color.RED);
						mList.get(position).isSelect = true;
						// Appends the id and a trailing comma to the saved string, e.g. "3,7,"
						// plus id 9 gives "3,7,9,".
						Farmer.getInstance(mContext).saveSellingFruit(Farmer.getInstance(mContext).getSellingFruit() + mList.get(position).id +",");
					}else{
						// Any other succ value shows a fixed message and forces the label back to
						// unselected.
						NotificationToast.toast(mContext, "\u6dfb\u52a0\u5931\u8d25");
						checkBox.setBackgroundColor(Color.GRAY);
						mList.get(position).isSelect = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after success, refusal and parse failure alike, so the grid redraws from
				// the flags.
				notifyDataSetChanged();
			}
			@Override
			public void onFailed(String msg) {
			}
		});
	}

	/**
	 * Works like the add call against the delete endpoint; on refusal it shows the server's msg
	 * text and keeps the item selected.
	 */
	protected void deleteFruitTypeId(final TextView checkBox, final int position) {
		LinkedHashMap<String,String> map = new LinkedHashMap<String, String>();
		map.put("token",User.getInstance(mContext).getToken());
		map.put("fruitShopId", Farmer.getInstance(mContext).getId());
		map.put("fruitId", mList.get(position).id);
		NetUtil.send(mContext, Constant.URL.Api.DELETE_FRUIT_TYPE, map, new NetCallBack() {
			@Override
			public void onSuccess(String msg) {
				try {
					JSONObject jsonObject = new JSONObject(msg);
					String succ = jsonObject.optString("succ");
					String responeMsg = jsonObject.optString("msg");
					if("true".equals(succ)){
						checkBox.setBackgroundColor(Color.GRAY);
						mList.get(position).isSelect = false;
						// Removes every occurrence of the id followed by a comma, e.g. "3,7,9,"
						// without "7," gives "3,9,".
						Farmer.getInstance(mContext).saveSellingFruit(Farmer.getInstance(mContext).getSellingFruit().replace(mList.get(position).id +",", ""));
					}else{
						NotificationToast.toast(mContext, responeMsg);
						checkBox.setBackgroundColor(Color.RED);
						mList.get(position).isSelect = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				notifyDataSetChanged();
			}
			// Network failures are ignored, leaving the flag and colour as they were.
			@Override
			public void onFailed(String msg) {
			}
		});
	}
}
