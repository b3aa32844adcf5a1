/*
 * Shows each PostalListBean as one line of text in the shared single-TextView layout. The list is
 * only read.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.PostalListBean;

import java.util.ArrayList;

/**
 * 结算单订单: one order (PostalListBean) per row, "orderSn ￥sumPrice".
 */
public class PostalListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<PostalListBean> list;

	public PostalListAdapter(Context context, ArrayList<PostalListBean> list) {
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
		if (convertView == null) {
			// A new row is inflated only when none is recycled; a recycled row just gets its text
			// replaced.
			convertView = View.inflate(mContext, R.layout.adapter_textview, null);
		}
		// With orderSn A123 and sumPrice 45.5, the row reads "A123 ￥45.5". Concatenation writes
		// null fields as "null".
		PostalListBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv)).setText(bean.orderSn + " ￥" + bean.sumPrice);
		return convertView;
	}
}
