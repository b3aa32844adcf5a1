/*
 * Shows the cart grouped by shop. Each row holds the shop name, a shop-wide checkbox image and a
 * nested FListView filled by a ShopCarInnerAdapter over that shop's goods. The shop checkbox is
 * not stored but recomputed from the goods' selected flags each time the row is drawn. Tapping it
 * sets all of the shop's goods to the opposite state, in memory and through DBUtil, then redraws
 * and notifies CartSelectList.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.ShopActivity;
import com.cydeto.freshfruit.bean.CartShop;
import com.cydeto.freshfruit.callback.CartSelectList;
import com.cydeto.freshfruit.util.DBUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.FListView;

import java.util.ArrayList;
import java.util.List;

public class ShopCarOuterAdapter extends BaseAdapter{
	private Context context;
	private List<CartShop> dateList = new ArrayList<CartShop>();
	
	public ShopCarOuterAdapter(Context context, List<CartShop> dateList) {
		super();
		this.context = context;
		this.dateList = dateList;
	}

	@Override
	public int getCount() {
		return dateList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.adapter_shop_car_outer, null);
		FListView lv_lists;
		TextView tv_name;
		final ImageView cbCheckBox_s;
		lv_lists = (FListView) view.findViewById(R.id.lv_lists);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		cbCheckBox_s = (ImageView)view.findViewById(R.id.cbCheckBox_s);
		
		final CartShop cartShop = dateList.get(position);
		if(isAllSelect(position)){
			cbCheckBox_s.setImageResource(R.drawable.checkbox_checked1);
		}else{
			cbCheckBox_s.setImageResource(R.drawable.checkbox_unchecked1);
		}
		
		
		tv_name.setText(cartShop.getShopName());
		tv_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("shopId",cartShop.getShopId());
				Util.startActivity(context, ShopActivity.class, bundle);
			}
		});
		// A new inner adapter is built on each draw over the shop's fruit list. It is handed this
		// adapter so its checkbox changes can refresh the shop row.
		ShopCarInnerAdapter adapter = new ShopCarInnerAdapter(context,cartShop.getFruitList(),this);
		
		cbCheckBox_s.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isAllSelect(position)){
					setAllSelect(position,false);
				}else{
					setAllSelect(position,true);
				}
				notifyDataSetChanged();
				
				CartSelectList.getInstance().onSelect();
			}
		});
		
		lv_lists.setAdapter(adapter);
		return view;
	}
	
	/**
	 * Returns true only if every good in the shop is selected. A shop with no goods counts as
	 * selected, because flag starts true and the loop never runs.
	 */
	public boolean isAllSelect(int position){
		boolean flag = true;
		for (int y = 0; y < dateList.get(position).getFruitList().size() ; y++) {
			flag = dateList.get(position).getFruitList().get(y).isSelected();
			if(!flag){
				return false;
			}
		}
		return flag;
	}
	
	/**
	 * Writes the flag for each good to memory and to the database row keyed by its cart id. The
	 * caller redraws afterwards.
	 */
	public void setAllSelect(int position,boolean flag){
		for (int x = 0; x < dateList.get(position).getFruitList().size() ; x++) {
			dateList.get(position).getFruitList().get(x).setSelected(flag);
			DBUtil.getInstance(context).setCartSelect(dateList.get(position).getFruitList().get(x).getCartId(), flag);
		}
	}
	
}
