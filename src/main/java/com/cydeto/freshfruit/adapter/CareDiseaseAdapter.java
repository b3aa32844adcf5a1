/*
 * Shows each CareDisease as a name cell whose colours follow its select flag. A tap toggles that
 * flag on the caller's own objects, so the caller can read the choices back from its list.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.CareDisease;

import java.util.List;

/**
 * Grid of diseases to follow; a tap toggles the item's selection, selected ones are drawn red.
 */
public class CareDiseaseAdapter extends BaseAdapter {
	private List<CareDisease> mList;
	private Context mContext;

	public CareDiseaseAdapter(List<CareDisease> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_care_disease, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.disease_name);
		final CareDisease disease = mList.get(position);
		name.setText(disease.getName());
		// Both branches set the text and background colour, because a recycled cell otherwise
		// keeps the previous item's colours.
		if (disease.isSelect()) {
			name.setTextColor(Color.WHITE);
			name.setBackgroundResource(R.color.red_theme);
		} else {
			name.setTextColor(Color.BLACK);
			name.setBackgroundResource(R.color.white);
		}
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes to the list item, then notifyDataSetChanged rebinds the visible cells so
				// this one switches between white on red and black on white.
				disease.setSelect(!disease.isSelect());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
