/*
 * Shows one picture per goods entry of a single order. Each address is built from
 * DOWNLOAD_PIC_PATH and the entry's picPath and passed to ImageUtil with the cell's ImageView.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.OrderList.OuterOrder.InnerOrder;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;

import java.util.ArrayList;

/**
 * 订单列表中有多个商品的订单：商品图片的网格（嵌在 OrderListOuterAdapter 的一行里）
 */
public class OrderListInnerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<InnerOrder> goodsList;

	public OrderListInnerAdapter(Context context, ArrayList<InnerOrder> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_user_order_inner, null);
		}
		// No holder is kept, so the ImageView is found anew on each bind. Because cells are
		// recycled, the picture is set again every time.
		ImageView pic = (ImageView) convertView.findViewById(R.id.pic);
		ImageUtil.setImage(context, pic, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + goodsList.get(position).picPath);
		return convertView;
	}
}
