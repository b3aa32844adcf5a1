/*
 * Shows each SelectSpec as two texts, its spec name and chosen value, read straight from the
 * object's fields. The list is only read.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.SelectSpec;

import java.util.ArrayList;

/**
 * Rows of a goods' specification: the spec name and the chosen value (e.g. 尺寸 大果).
 */
public class GoodsSpecAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SelectSpec> mList;

	public GoodsSpecAdapter(Context context, ArrayList<SelectSpec> list) {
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

	/**
	 * Both texts are set on every bind, so a recycled row never keeps the previous spec's name or
	 * value.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_goods_spec, null);
		}
		((TextView) convertView.findViewById(R.id.spec_name_tv)).setText(mList.get(position).specIdName);
		((TextView) convertView.findViewById(R.id.spec_tv)).setText(mList.get(position).specValueName);
		return convertView;
	}
}
