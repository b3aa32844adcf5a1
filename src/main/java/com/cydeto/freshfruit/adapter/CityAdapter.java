/*
 * Lists plain place names, one TextView row per string of the caller's list. Changes to that list
 * show only after the caller calls notifyDataSetChanged.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;

import java.util.ArrayList;

/**
 * 省市选择：地区名称列表（ProvinceCityActivity 的待选列表和已选路径）
 */
public class CityAdapter extends BaseAdapter {
	private ArrayList<String> names;
	private Context mContext;

	public CityAdapter(ArrayList<String> names, Context context) {
		this.names = names;
		mContext = context;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_city_item, null);
		}
		((TextView) convertView.findViewById(R.id.name_tv)).setText(names.get(position));
		return convertView;
	}
}
