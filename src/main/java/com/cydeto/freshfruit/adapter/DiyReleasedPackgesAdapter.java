/*
 * Lists the DIY packages a user has published. Each row shows a picture from the file server, a
 * title, the intended group, a price per unit and a publish date, and views are reused through a
 * Holder kept in the view tag.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.DIYPackage;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;

import java.util.ArrayList;

public class DiyReleasedPackgesAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor's list, held without copying.
	 */
	private ArrayList<DIYPackage> dateList = new ArrayList<DIYPackage>();
    private Context mContext;
	
	public DiyReleasedPackgesAdapter(Context context, ArrayList<DIYPackage> dateList) {
		mContext = context;
		this.dateList = dateList;
	}

	@Override
	public int getCount() {
		return dateList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the DIYPackage at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are looked up only when a new row is inflated; recycled rows reuse the Holder from
		// the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext,R.layout.adapter_diy_released_package, null);
			holder.packageLogoIV = (ImageView) convertView.findViewById(R.id.logo_iv);
			holder.packageElementTV=(TextView) convertView.findViewById(R.id.element_tv);
			holder.packageSuitCrowdsTV=(TextView) convertView.findViewById(R.id.suit_crowds_tv);
			holder.packagePriceTV=(TextView) convertView.findViewById(R.id.price_tv);
			holder.packageTimeTV=(TextView) convertView.findViewById(R.id.time_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageUtil.setImage(mContext, holder.packageLogoIV, Constant.URL.FileServer.DOWNLOAD_PIC_PATH+dateList.get(position).getPicPath());
		holder.packageElementTV.setText(dateList.get(position).getTitle());
		holder.packageSuitCrowdsTV.setText(dateList.get(position).getApplyIntended());
		// Builds price and unit into one label; a sale price of 12.5 with unit name "份" gives
		// "￥12.5/份".
		holder.packagePriceTV.setText("￥"+dateList.get(position).getSalePrice()+"/"+dateList.get(position).getUnitName());
		holder.packageTimeTV.setText("发布时间："+dateList.get(position).getPublishDate());

		return convertView;
	}

	static class Holder {
		ImageView packageLogoIV;
		TextView packageElementTV;
		TextView packageSuitCrowdsTV;
		TextView packagePriceTV;
		TextView packageTimeTV;

	}

}
