/*
 * Shows the province names from ChoiceFoodActivity's ProvinceBean list, one per row in the
 * single-TextView layout. The caller owns the list and may change it.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.ChoiceFoodActivity;

import java.util.ArrayList;

/**
 * 省份下拉列表 of ChoiceFoodActivity: one province name per row.
 */
public class ProvinceAdapter extends BaseAdapter {
	private ArrayList<ChoiceFoodActivity.ProvinceBean> list;
	private Context mContext;

	public ProvinceAdapter(ArrayList<ChoiceFoodActivity.ProvinceBean> list, Context context) {
		this.list = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a new row is inflated. A recycled row already has the tv view, and its text is
			// replaced below with the province at this position.
			convertView = View.inflate(mContext, R.layout.adapter_textview, null);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(list.get(position).getProvince());
		return convertView;
	}
}
