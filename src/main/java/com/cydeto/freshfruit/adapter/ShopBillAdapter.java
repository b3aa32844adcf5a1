/*
 * Lists the shop's paid orders, one row per ShopAccountOrderList from the caller's ArrayList.
 * getView builds a Holder once for each new row and stores it as the view's tag. Recycled rows
 * take the Holder back from the tag and only get their text reset, which avoids repeated
 * findViewById calls.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.ShopAccountOrderBean.ShopAccountOrderData.ShopAccountOrderList;

import java.util.ArrayList;

/**
 * 店铺钱包流水: one paid order of the shop (GET_SHOP_ACCOUNT orderList) per row.
 */
public class ShopBillAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ShopAccountOrderList> list;

	public ShopBillAdapter(Context context, ArrayList<ShopAccountOrderList> list) {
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
		Holder holder;
		// Only new rows are inflated and looked up; the tag set at 212 is what the else branch
		// reads back.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.adapter_shop_bill, null);
			holder.orderSnTv = (TextView) convertView.findViewById(R.id.order_sn_tv);
			holder.buyerTv = (TextView) convertView.findViewById(R.id.buyer_name_tv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.pay_date_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.sum_price_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ShopAccountOrderList order = list.get(position);
		// Each label is joined to the raw field, so a null field shows up as the text "null".
		holder.orderSnTv.setText("订单号：" + order.orderSn);
		holder.buyerTv.setText("买家：" + order.buyerName);
		holder.dateTv.setText("付款时间：" + order.payDate);
		// sumPrice is printed as received after the currency sign, with no rounding or formatting.
		holder.priceTv.setText("￥" + order.sumPrice);
		return convertView;
	}

	/**
	 * Holds the four text views of one row so they are looked up only once per inflated view.
	 */
	class Holder {
		TextView orderSnTv;
		TextView buyerTv;
		TextView dateTv;
		TextView priceTv;
	}
}
