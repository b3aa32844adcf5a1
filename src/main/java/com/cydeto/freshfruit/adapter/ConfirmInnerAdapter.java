/*
 * Shows each fruit of an order confirmation as a row with a thumbnail, title, quantity and unit
 * price, read through the ConfirmFruit getters. Rows reuse their views through the Holder kept in
 * the view's tag. The list given to the constructor is kept by reference and read each time a row
 * is bound.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.ConfirmFruit;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The Buy page's inner data.
 *
 */
public class ConfirmInnerAdapter extends BaseAdapter {
	
	private List<ConfirmFruit> mList = new ArrayList<ConfirmFruit>();
	private Context mContext;
	
	public ConfirmInnerAdapter(Context context, List<ConfirmFruit> list){
		
		this.mContext = context;
		this.mList = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A newly inflated row looks up its child views once and stores them in a Holder tag; a
		// recycled row takes them back from the tag.
		if(convertView == null){
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.adapter_confirm_order_inner , null);
			holder.fruitImage = (ImageView) convertView.findViewById(R.id.image_fruit);
			holder.fruitName = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.fruitDescription = (TextView) convertView.findViewById(R.id.fruit_description);
			holder.fruitNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.fruitMoney = (TextView) convertView.findViewById(R.id.signal_money);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// The image address is the file server's download path with the item's small picture id
		// appended.
		ImageUtil.setImage(mContext, holder.fruitImage, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + mList.get(position).getSmallPicId());
		holder.fruitName.setText(mList.get(position).getTitle());
		// The quantity gets a multiplication sign in front, so 3 shows as ×3; the price shows as
		// ￥, the formatted price, a slash and the unit name.
		holder.fruitNum.setText("×" + mList.get(position).getNum());
		holder.fruitMoney.setText("￥" + Util.toPrice(mList.get(position).getPrice()) + "/" + mList.get(position).getUnitName());
		return convertView;
	}
	
	static class Holder{
		ImageView fruitImage;
	    TextView fruitName;
	    TextView fruitDescription;
	    TextView fruitNum;
	    TextView fruitMoney;
	}

}
