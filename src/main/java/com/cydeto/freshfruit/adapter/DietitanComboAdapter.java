/*
 * Fills a grid with the caller's DietianCombo items, each cell showing a picture fetched through
 * ImageUtil and the combo name. It only reads the list and reacts to no taps.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.DietianCombo;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;

import java.util.List;

/**
 * 我的套餐 grid: picture and name of each set meal.
 */
public class DietitanComboAdapter extends BaseAdapter {
	private Context mContext;
	private List<DietianCombo> list;

	public DietitanComboAdapter(Context context, List<DietianCombo> list) {
		mContext = context;
		this.list = list;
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
			convertView = View.inflate(mContext, R.layout.adapter_combo_grid, null);
		}
		DietianCombo combo = list.get(position);
		// The address is DOWNLOAD_PIC_PATH followed directly by getImageUrl, so the combo holds
		// only the part after that prefix, not a full URL. A null value is appended as the text
		// "null".
		ImageUtil.setImage(mContext, (ImageView) convertView.findViewById(R.id.combo_iv),
				Constant.URL.FileServer.DOWNLOAD_PIC_PATH + combo.getImageUrl());
		((TextView) convertView.findViewById(R.id.combo_name_tv)).setText(combo.getName());
		return convertView;
	}
}
