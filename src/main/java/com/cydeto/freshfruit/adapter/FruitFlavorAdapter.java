/*
 * Shows each bitmap of the caller's list with a label taken by position from R.array.flavor_names.
 * The bitmaps must therefore be in the same order as that array.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;

import java.util.List;

/**
 * Grid of the flavour/nature tiles of the fruit library, in GuoKuFragment's fixed order; the name
 * from R.array.flavor_names is shown under each picture.
 */
public class FruitFlavorAdapter extends BaseAdapter {
	private Context mContext;
	private List<Bitmap> mList;
	private String[] names;

	public FruitFlavorAdapter(Context mContext, List<Bitmap> mList) {
		this.mContext = mContext;
		this.mList = mList;
		// The array is read once here, and getView only indexes it.
		names = mContext.getResources().getStringArray(R.array.flavor_names);
	}

	@Override
	public int getCount() {
		// The count follows the bitmaps, not the names. With 10 bitmaps and 8 names, positions 8
		// and 9 show a picture with an empty label.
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
			convertView = View.inflate(mContext, R.layout.adapter_fruit_flavor, null);
		}
		((ImageView) convertView.findViewById(R.id.flavor_iv)).setImageBitmap(mList.get(position));
		((TextView) convertView.findViewById(R.id.flavor_tv)).setText(position < names.length ? names[position] : "");
		return convertView;
	}
}
