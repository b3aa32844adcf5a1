/*
 * Shows the cities of one province as rows of a name and a check icon, backed by the caller's
 * AreaCity list. A tap flips the city's checked flag in place and passes the position and new
 * state to CityClickCallBack. The adapter does not redraw itself, so the icon changes only when
 * the owner calls notifyDataSetChanged.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.AreaCity;
import com.cydeto.freshfruit.callback.CityClickCallBack;

import java.util.ArrayList;

/**
 * 市：配送地区选择中当前省份的城市，点击勾选或取消后通知页面重算省份状态
 */
public class AreaCityAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<AreaCity> mList;
	private CityClickCallBack callback;

	public AreaCityAdapter(Context context, ArrayList<AreaCity> list, CityClickCallBack callback) {
		mContext = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		mList = list == null ? new ArrayList<AreaCity>() : list;
		this.callback = callback;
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
			convertView = View.inflate(mContext, R.layout.adapter_area_city, null);
		}
		ImageView stateIv = (ImageView) convertView.findViewById(R.id.state_iv);
		TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
		final AreaCity city = mList.get(position);
		nameTv.setText(city.getName());
		// Both icons are set explicitly because a recycled row still shows the previous city's
		// icon.
		stateIv.setImageResource(city.isChecked() ? R.drawable.checkbox_checked_small : R.drawable.checkbox_unchecked_small);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag flips before the callback, so tapping a checked city reports (position,
				// false). The callback is called without a null check, so it must be non-null.
				city.setChecked(!city.isChecked());
				callback.onCityClick(position, city.isChecked());
			}
		});
		return convertView;
	}
}
