/*
 * Lists the names of Area objects in a single text view per row, treating a null list as empty.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.Area;

import java.util.ArrayList;

/**
 * The province or city names of a goods' delivery areas; a null list shows nothing.
 */
public class AreaAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Area> mList;

	public AreaAdapter(Context context, ArrayList<Area> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, because only the text is set and no listener is
		// attached.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_textview, null);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(mList.get(position).getName());
		return convertView;
	}
}
