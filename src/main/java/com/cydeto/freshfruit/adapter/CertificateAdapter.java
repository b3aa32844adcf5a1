/*
 * Lists certificate records, each row showing number, validity range and product names, with view,
 * edit and delete actions. Viewing opens the picture screen with the record's file path. Editing
 * opens the add-certificate screen in non-add mode with the record and the safe_class value given
 * at construction. Deleting asks for confirmation before deleteDate sends a request to the server.
 * The row leaves the shared list only after the server answers with succ equal to "true", and
 * notifyDataSetChanged then redraws the list.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.AddCertificateActivity;
import com.cydeto.freshfruit.activity.ViewPicActivity;
import com.cydeto.freshfruit.bean.fastjson.CertificateBean;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.dialog.CommonDialog;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CertificateBean.Certificate> mList = new ArrayList<>();
	/**
	 * Opaque value handed on unchanged to the edit screen with each update request.
	 */
	private String safe_class;

	public CertificateAdapter(Context context,ArrayList<CertificateBean.Certificate> mList,String safe_class) {
		this.mContext = context;
		this.mList = mList;
		this.safe_class = safe_class;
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
		// Reuses a recycled row when the list offers one; every text and listener is set again
		// below, so no data from the old row survives.
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.adapter_certificate, null);
		}
		TextView num_tv = (TextView) convertView.findViewById(R.id.num_tv);
		TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView see_tv = (TextView) convertView.findViewById(R.id.see_tv);
		TextView update_tv = (TextView) convertView.findViewById(R.id.update_tv);
		TextView delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
		// Each text is a fixed label prefix followed by the record's field; validity shows start
		// and end dates joined by a hyphen.
		num_tv.setText("证书编号："+mList.get(position).safeNo);
		time_tv.setText("有效期："+mList.get(position).startDate+"-"+mList.get(position).endDate);
		name_tv.setText("产品名称："+mList.get(position).fruitNames);
		final int mPostion = position;

		see_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				NotificationToast.toast(mContext,"pic:"+mList.get(position).safeFiles);
				bundle.putString("pic",mList.get(position).safeFiles);
				Util.startActivity(mContext,ViewPicActivity.class,bundle);
			}
		});
		
		update_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_add",false);
				bundle.putString("id",mList.get(position).id);
				bundle.putSerializable("safe_class",safe_class);
				// The cast requires Certificate objects to be Serializable, otherwise tapping edit
				// throws ClassCastException.
				bundle.putSerializable("certificate_bean",(Serializable) mList.get(mPostion));
				Util.startActivity(mContext,AddCertificateActivity.class,bundle);
			}
		});
		
		delete_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button only closes the dialog; the right one runs deleteDate for this
				// row.
				final String btns[] = {"取消", "刪除"};
				CommonDialog.create(mContext, btns, "确定要刪除相关证书吗？", new BtnClickListener() {

					@Override
					public void btnLeft() {

					}

					@Override
					public void btnRight() {
						deleteDate(mPostion);
					}
				}, true).show();
			}
		});

		return convertView;
	}

	/**
	 * Sends the session token and record id to the delete endpoint; the list stays as it was if
	 * succ is missing or not "true", if the JSON fails to parse, or if the request fails.
	 */
	protected void deleteDate(final int position) {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("id",mList.get(position).id);
		NetUtil.send(mContext, Constant.URL.Api.DELETE_SHOPSAFE, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = jsonObject.optString("succ");
					if("true".equals(success)){
						// Removal changes the list object passed to the constructor, so the
						// caller's list shrinks too.
						mList.remove(position);
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailed(String msg) {

			}
		});
	}
}
