/*
 * Lists the user's delivery addresses, and each row can toggle its default flag, open the edit
 * screen or delete the address after a confirm dialog. A default-flag click copies the row's
 * fields into adapter fields and sets the host Activity's result. updateAddress then sends those
 * fields to the update endpoint and, on success, asks AddressListUpdate to refresh. A delete posts
 * the address id and, on success, removes the matching entry from the shared list and redraws. The
 * Context must be an Activity, because the default toggle casts it in order to set a result.
 */
package com.cydeto.freshfruit.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.EditAddressActivity;
import com.cydeto.freshfruit.bean.AddressInformation;
import com.cydeto.freshfruit.callback.AddressListUpdate;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.dialog.CommonDialog;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.TagDate;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址列表 Adapter
 */
public class AddressAdapter extends BaseAdapter{
	private ArrayList<AddressInformation> arrayList;
	private Context mContext;

	/**
	 * These scratch fields are filled by the default-flag click just before updateAddress reads
	 * them, so they hold only the last clicked row's values.
	 */
	private AddressInformation info;
	private String addressId, divisionCode, address, postCode, receiveName, mobilePhone, isDefaultAddress;

	/**
	 * The list is held by reference, so a row removed in removeAddress is removed from the
	 * caller's list as well.
	 */
	public AddressAdapter(Context context, ArrayList<AddressInformation> arrayList){
		mContext = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();

			convertView = View.inflate(mContext, R.layout.adapter_address, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.name_tv);
			holder.tvNum = (TextView) convertView.findViewById(R.id.telephone_tv);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.address_tv);
			holder.set_as_default = (TextView) convertView.findViewById(R.id.set_as_default);
			holder.tvEdit = (TextView) convertView.findViewById(R.id.edit_tv);
			holder.tvDelete = (TextView) convertView.findViewById(R.id.delete_tv);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		AddressInformation addressBean = arrayList.get(position);
		holder.tvAddress.setText(addressBean.getPartName() + addressBean.getAddress());
		holder.tvName.setText(addressBean.getName());
		holder.tvNum.setText(addressBean.getCellPhoneNum());

		// Only the exact string "1" counts as default; any other value, null included, shows the
		// unchecked box.
		if ("1".equals(addressBean.getIsDefault())){
			holder.set_as_default.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.checkbox_checked1), null, null, null);
		} else {
			holder.set_as_default.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.checkbox_unchecked1), null, null, null);
		}

		holder.tvEdit.setTag(position);
		holder.tvDelete.setTag(position);

		// A fresh listener is set on each bind and captures this call's position, so a recycled
		// row acts on the address it currently shows.
		holder.set_as_default.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				info = arrayList.get(position);
				addressId = info.getId();
				divisionCode = info.getDivisionCode();
				address = info.getAddress();
				postCode = info.getPostCode();
				receiveName = info.getName();
				mobilePhone = info.getCellPhoneNum();

				// Flips the flag, so "0" becomes "1" and any other value becomes "0". The Intent
				// carries the new flag as an int, plus the name, phone, full address (part name
				// plus street) and id. It is set as RESULT_OK (-1), so a screen that was opened
				// for a result gets back the tapped address.
				if ("0".equals(info.getIsDefault())){
					isDefaultAddress = "1";
					Intent intent = new Intent();
					intent.putExtra("isdefault", 1);
					intent.putExtra("addressName", info.getName());
					intent.putExtra("addressCellPhoneNum", info.getCellPhoneNum());
					String address = info.getPartName() + info.getAddress();
					intent.putExtra("addressAddress", address);
					intent.putExtra("addressId", info.getId());
					((Activity)mContext).setResult(-1, intent);
				} else {
					isDefaultAddress = "0";
					Intent intent = new Intent();
					intent.putExtra("isdefault", 0);
					intent.putExtra("addressName", info.getName());
					intent.putExtra("addressCellPhoneNum", info.getCellPhoneNum());
					String address = info.getPartName() + info.getAddress();
					intent.putExtra("addressAddress", address);
					intent.putExtra("addressId", info.getId());
					((Activity)mContext).setResult(-1, intent);
				}
				// This must run after the fields above are set, because updateAddress builds its
				// request from those fields.
				updateAddress(position);
			}
		});

		holder.tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] strs = {"取消", "删除"};
				// The right button ("删除") deletes the address; the left button ("取消") only closes
				// the dialog.
				CommonDialog.create(mContext, strs, "确定要删除一条地址吗？", new BtnClickListener() {
					@Override
					public void btnLeft() {

					}

					@Override
					public void btnRight() {
						removeAddress(position);
					}
				}, true).show();
			}
		});
		holder.tvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt(TagDate.AddressType.TYPE, TagDate.AddressType.EDIT_ADDRESS);
				// The edit screen gets the whole address object, cast to Serializable, plus its
				// division code, with the mode set to EDIT_ADDRESS.
				bundle.putSerializable("address_info", (Serializable) arrayList.get(position));
				bundle.putString("address_divisioncode", arrayList.get(position).getDivisionCode());
				Util.startActivity(mContext, EditAddressActivity.class, bundle);
			}
		});
		return convertView;
	}
	/**
	 * Sends the token and the address with its new isDefault value to UPDATE_ADDRESS. The local
	 * list is not touched here. When "succ" is "true", the AddressListUpdate singleton triggers
	 * the reload; otherwise a failure toast shows. A reply that is not JSON is only logged.
	 */
	private void  updateAddress(int position){
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("id", addressId);
		params.put("divisionCode", divisionCode);
		params.put("address",address);
		params.put("postCode", postCode);
		params.put("receiveName", receiveName);
		params.put("mobilePhone", mobilePhone);
		params.put("isDefault", isDefaultAddress);
		NetUtil.send(mContext, Constant.URL.Api.UPDATE_ADDRESS, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					respone.optString("msg");
					if ("true".equals(succ)){
						AddressListUpdate.getInstance().onRefresh();
					} else {
						NotificationToast.toast(mContext, "修改失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败！");
			}
		});

	}

	/**
	 * Posts the token and the row's id to REMOVE_ADDRESS. On success the list shrinks by one
	 * matching entry and the view redraws; otherwise the server's msg is shown as a toast.
	 */
	private void removeAddress(final int position){
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		final String id = arrayList.get(position).getId();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("id", id);

		NetUtil.send(mContext, Constant.URL.Api.REMOVE_ADDRESS, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if("true".equals(succ)){
						// The row is found again by the id sent to the server, since the list may have changed.
						for (int i = 0; i < arrayList.size(); i++) {
							if (TextUtils.equals(id, arrayList.get(i).getId())) {
								arrayList.remove(i);
								break;
							}
						}
						// This runs even when no id matched, in which case it only redraws the
						// unchanged rows.
						notifyDataSetChanged();
					}else{
						NotificationToast.toast(mContext, msg);
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
				// A connection failure leaves the list as it was and only shows a toast.
				NotificationToast.toast(mContext, "服务器连接失败！请稍后重试！");
			}
		});
	}

	static class Holder{
		TextView set_as_default;
		TextView tvName;
		TextView tvNum;
		TextView tvAddress;
		TextView tvEdit;
		TextView tvDelete;
	}
}
