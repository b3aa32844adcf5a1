/*
 * Shows commission records, one DietitianBill per row. Each text line puts a Chinese label before
 * a bill field: function type, food type, commission amount and receipt date. Rows are recycled,
 * but views are looked up again on every bind because no holder is kept.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.DietitianBill;

import java.util.ArrayList;
import java.util.List;

public class DietitianBillAdapter extends BaseAdapter {
	private List<DietitianBill> list = new ArrayList<DietitianBill>();
	private Context mContext;

	public DietitianBillAdapter(Context context, List<DietitianBill> list) {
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
		// A new row is inflated only when none is offered for reuse.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_dietitian_bill, null);
		}
		// These lookups run on every bind, recycled or not, so all four fields are always
		// rewritten.
		TextView typeTv = (TextView) convertView.findViewById(R.id.type_tv);
		TextView food_typeTv = (TextView) convertView.findViewById(R.id.food_type_tv);
		TextView push_moneyTv = (TextView) convertView.findViewById(R.id.push_money_tv);
		TextView dateTv = (TextView) convertView.findViewById(R.id.data_tv);
		DietitianBill bill = list.get(position);
		typeTv.setText("功能类型：" + bill.getFunctionType());
		food_typeTv.setText("食物类型：" + bill.getFoodType());
		// The percentage value is shown as given, after the commission label.
		push_moneyTv.setText("提成金额：" + bill.getPercentage());
		dateTv.setText("收货时间：" + bill.getReceiverDate());

		return convertView;
	}
}
