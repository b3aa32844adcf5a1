/*
 * Turns a list of picture ids into a grid of images. For each cell, it hands the cell's ImageView
 * and the id prefixed with DOWNLOAD_PIC_PATH to ImageUtil.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;

import java.util.List;

/**
 * The picture grid inside one evaluation: one cell per uploaded picture id.
 */
public class EvaluateInnerAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;

	public EvaluateInnerAdapter(Context context, List<String> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_evalute_inner, null);
		}
		// The view is found and the URL rebuilt from the id on every bind, so a recycled cell is
		// pointed at its current picture each time.
		ImageUtil.setImage(mContext, (ImageView) convertView.findViewById(R.id.evaluate_pic_iv),
				Constant.URL.FileServer.DOWNLOAD_PIC_PATH + mList.get(position));
		return convertView;
	}
}
