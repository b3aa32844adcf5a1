/*
 * Backs a spinner of SFruitType choices: it reads the caller's list, not a copy, and draws each
 * row with the shared adapter_fill_spinner layout, showing the item's name.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.SFruitType;

import java.util.List;

/**
 * 发布商品：所属水果下拉框
 */
public class SFruitTypeAdapter extends BaseAdapter {
	private Context mContext;
	private List<SFruitType> mList;

	public SFruitTypeAdapter(Context context, List<SFruitType> list) {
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
		// The position also serves as the id, so an id follows the slot and not the item when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is only given new text; a new row is inflated only when Android has none
		// to reuse.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_fill_spinner, null);
		}
		((TextView) convertView.findViewById(R.id.spinner_tv)).setText(mList.get(position).getName());
		return convertView;
	}
}
