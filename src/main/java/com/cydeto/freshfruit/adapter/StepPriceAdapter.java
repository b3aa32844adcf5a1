/*
 * Lists step prices, one row per quantity range, showing the range with its unit and the price per
 * unit. Rows are recycled through a Holder kept in the view tag.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.StepPrice;

import java.util.ArrayList;
import java.util.List;

public class StepPriceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<StepPrice> list = new ArrayList<StepPrice>();

	public StepPriceAdapter(Context context , List<StepPrice> list) {
		inflater = LayoutInflater.from(context);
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

	/**
	 * Every row reports itself disabled, so the list shows the rows but does not treat them as
	 * clickable.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		View view = convertView;
		if (view == null) {
			holder= new Holder();
			view = inflater.inflate(R.layout.adapter_step_price, null);
			holder.tvWeight = (TextView) view.findViewById(R.id.weight_tv);
			holder.tvMoney = (TextView) view.findViewById(R.id.price_tv);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		StepPrice mFillData = list.get(position);
		// For example, startNum 10, endNum 50 and unit kg give "10kg-50kg", and a price of 3.5
		// gives "￥3.5 / kg". The price is printed as stored, without Util.toPrice formatting.
		String startString = mFillData.getStartNum()+mFillData.getUnitName() ;
		String endString = mFillData.getEndNum()+mFillData.getUnitName() ;
		holder.tvWeight.setText(startString+"-"+endString);
		holder.tvMoney.setText("￥"+mFillData.getPrice()+" / "+mFillData.getUnitName());
		return view;
	}

	static class Holder {
		TextView tvWeight;
		TextView tvMoney;
	}
}
