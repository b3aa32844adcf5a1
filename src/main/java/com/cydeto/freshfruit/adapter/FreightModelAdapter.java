/*
 * Lists freight templates, each row showing its name, address and a delivery-time label chosen
 * from the sendDate code, plus a delete action. Tapping delete sends the template id with the
 * user's token to the delete endpoint. Only a reply whose succ field is "true" shows a toast,
 * removes that template from the caller's list and refreshes the rows. Any other reply, a parse
 * error or a failed request leaves the list as it was.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.FreightModel;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FreightModelAdapter extends BaseAdapter {

	private ArrayList<FreightModel> mList = new ArrayList<FreightModel>();
	private Context mContext;

	/**
	 * Keeps the caller's list itself, so removals made here are seen by the caller too.
	 */
	public FreightModelAdapter(Context context, ArrayList<FreightModel> mList) {
		mContext = context;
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
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder;
		if(view == null){
			holder = new Holder();
			view = View.inflate(mContext, R.layout.adapter_freight_model, null);
			holder.nameTv = (TextView) view.findViewById(R.id.name_tv);
			holder.addressTv = (TextView) view.findViewById(R.id.address_tv);
			holder.sendTimeTv = (TextView) view.findViewById(R.id.send_time_tv);
			holder.deleteTv = (TextView) view.findViewById(R.id.delete_tv);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		// Codes "1" to "5" each map to one fixed label; any other code sets nothing, so a reused
		// row keeps the label of the item it showed before.
		if(mList.get(position).getSendDate().equals("1")){
			holder.sendTimeTv.setText("\u4e00\u5929\u5185");
		}else if(mList.get(position).getSendDate().equals("2")){
			holder.sendTimeTv.setText("\u4e00\u5230\u4e09\u5929");
		}else if(mList.get(position).getSendDate().equals("3")){
			holder.sendTimeTv.setText("\u4e09\u5230\u4e94\u5929");
		}else if(mList.get(position).getSendDate().equals("4")){
			holder.sendTimeTv.setText("\u4e94\u5230\u4e03\u5929");
		}else if(mList.get(position).getSendDate().equals("5")){
			holder.sendTimeTv.setText("\u4e03\u5929\u4ee5\u4e0a");
		}
		holder.nameTv.setText(mList.get(position).getName());
		holder.addressTv.setText(mList.get(position).getFruitAddress());
		// A new listener is attached on every bind, so a reused row deletes the item it now shows
		// rather than the one it was inflated for.
		final int location = position;
		holder.deleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteFreightModelData(mList.get(location).getId(),location);
			}
		});
		return view;
	}
	
	/**
	 * The model is captured at click time so the removal after the reply targets this object, not
	 * whatever sits at location by then.
	 */
	private void deleteFreightModelData(String id,final int location) {
		final FreightModel model = mList.get(location);
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("freightId", id);
		NetUtil.send(mContext, Constant.URL.Api.DELETE_FREIGHT_MODEL, params, new NetCallBack() {
			@Override
			public void onSuccess(String msg) {
				try {
					JSONObject jsonObject = new JSONObject(msg);
					// optString gives an empty string when succ is absent, which counts as a
					// refusal and changes nothing.
					String succ = jsonObject.optString("succ");
					if("true".equals(succ)){
						NotificationToast.toast(mContext, "\u5220\u9664\u6210\u529f");
						// Removing by item keeps the right row even if the list has shifted since the click.
						mList.remove(model);
						FreightModelAdapter.this.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only logged; the row stays.
					e.printStackTrace();
				}
			}
			
			// Network failures are ignored: no message is shown and the list is unchanged.
			@Override
			public void onFailed(String msg) {
			}
		});
	}
	/**
	 * Cached child views of one row, stored as its tag.
	 */
	static class Holder{
		TextView nameTv;
		TextView addressTv;
		TextView sendTimeTv;
		TextView deleteTv;
	}
}
