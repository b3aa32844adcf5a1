/*
 * Shows one row per PostalBean with the card's bank name and card type, reusing row views through
 * a static Holder kept as the view tag.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.PostalBean;

import java.util.ArrayList;

public class PostalAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor replaces this with the caller's list, and getCount reads its size directly.
	 */
	private ArrayList<PostalBean> list = new ArrayList<PostalBean>();

	public PostalAdapter(Context mContext,ArrayList<PostalBean> list) {
		this.mContext = mContext;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		Holder hold = null;

		// A row is inflated only when no view is offered for recycling. Its child views are looked
		// up once and cached in the Holder.
		if (convertView == null) {
			hold = new Holder();
			convertView = View.inflate(mContext, R.layout.adapter_postal, null);
			hold.cardNameTv = (TextView) convertView
					.findViewById(R.id.card_name_tv);
			hold.cardTypeTv = (TextView) convertView
					.findViewById(R.id.card_type_tv);
			hold.cardNumTv = (TextView) convertView
					.findViewById(R.id.card_num_tv);
			hold.deleteTv = (TextView) convertView.findViewById(R.id.card_delete);
			hold.updateTv = (TextView) convertView.findViewById(R.id.card_update);
			hold.cardIv=(ImageView) convertView.findViewById(R.id.card_iv);
			hold.cardDefIv=(ImageView) convertView.findViewById(R.id.def_iv);
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}

		// Bank name and card type are read from the bean at this index on every bind, so a
		// recycled row shows current data.
		PostalBean mPostalBean = list.get(index);
		hold.cardNameTv.setText(mPostalBean.getBankName());
		hold.cardTypeTv.setText(mPostalBean.getCardType());
		mPostalBean.getCardNo();
	
		

		return convertView;
	}

	/**
	 * Being static, the Holder carries no reference to the adapter and only caches the row's
	 * views.
	 */
	static class Holder {
		TextView cardNameTv;
		TextView cardTypeTv;
		TextView cardNumTv;
		TextView deleteTv;
		TextView updateTv;
		ImageView cardDefIv;
		ImageView cardIv;
		
	}

}
