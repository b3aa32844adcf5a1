/*
 * Shows browsing-history rows, each with a goods image, name, price and the date it was browsed.
 * The price text combines two independent choices: a "低至：" prefix for step-priced goods and a
 * "/unit" suffix when a unit name is present, which gives four formats. Rows are reused through a
 * Holder tag.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.FootPrint;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;

public class MyFootPrintAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * The caller's list reference is held, so the caller's later changes show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<FootPrint> footPrintsArrayList;
	
	public MyFootPrintAdapter(Context context, ArrayList<FootPrint> footPrintsArrayList) {
		super();
		this.context = context;
		this.footPrintsArrayList = footPrintsArrayList;
	}

	@Override
	public int getCount() {
		return footPrintsArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return footPrintsArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_my_footprint, null);
			holder = new Holder();
			holder.fruitPaperIV = (ImageView) convertView.findViewById(R.id.paper_iv);
			holder.fruitNameTV = (TextView) convertView.findViewById(R.id.name_tv);
			holder.fruitPriceTV = (TextView) convertView.findViewById(R.id.price_tv);
			holder.fruitDateTV = (TextView) convertView.findViewById(R.id.date_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		FootPrint footPrint = footPrintsArrayList.get(position);
		// Every row reads its fields through getGoods, so each FootPrint must return non-null
		// goods.
		String paperUrl = footPrint.getGoods().getPicPath();
		String name = footPrint.getGoods().getTitle();
		String price = footPrint.getGoods().getSalePrice();
		String date = footPrint.getBrowseDate();
		String unitName = footPrint.getGoods().getUnitName();
		boolean isStep = footPrint.getGoods().isStep();
		// The image URL is the file-server prefix plus the path, with no check for an empty path.
		ImageUtil.setImage(context, holder.fruitPaperIV, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + paperUrl);
		holder.fruitNameTV.setText(name);
		
		// With step set and unit "箱", the text is "低至：￥", then the price, then "/箱". Without step
		// and with an empty unit, it is "￥" plus the price. TextUtils.isEmpty treats null and ""
		// alike.
		if (isStep) {
			if (TextUtils.isEmpty(unitName)) {
				holder.fruitPriceTV.setText("低至：￥" + Util.toPrice(price));
			} else {
				holder.fruitPriceTV.setText("低至：￥" + Util.toPrice(price) + "/" + unitName);
			}
		} else {
			if (TextUtils.isEmpty(unitName)) {
				holder.fruitPriceTV.setText("￥" + Util.toPrice(price));
			} else {
				holder.fruitPriceTV.setText("￥" + Util.toPrice(price) + "/" + unitName);
			}
		}
		// The browse date is shown exactly as stored, with no formatting.
		holder.fruitDateTV.setText(date);
		
		return convertView;
	}
	
	static class Holder {
		ImageView fruitPaperIV;
		TextView fruitNameTV;
		TextView fruitPriceTV;
		TextView fruitDateTV;
	}

}
