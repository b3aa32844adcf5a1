/*
 * Does the same row binding as ConfirmInnerAdapter, but for ConfirmFruit2 items, whose public
 * fields are read directly. ConfirmMiddleAdapter and ConfirmMiddleAdapter2 create one for each
 * group's details list and set it on a nested list view.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.ConfirmFruit2;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ConfirmInnerAdapter2 extends BaseAdapter {
	
	private List<ConfirmFruit2> mList = new ArrayList<ConfirmFruit2>();
	private Context mContext;
	
	public ConfirmInnerAdapter2(Context context, List<ConfirmFruit2> list){
		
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
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// Holder stored in the tag.
		if(convertView == null){
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.adapter_confirm_order_inner2, null);
			holder.fruitImage = (ImageView) convertView.findViewById(R.id.image_fruit);
			holder.fruitName = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.fruitDescription = (TextView) convertView.findViewById(R.id.fruit_description);
			holder.fruitNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.fruitMoney = (TextView) convertView.findViewById(R.id.signal_money);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// The thumbnail address is the download path joined with smallPicId.
		ImageUtil.setImage(mContext, holder.fruitImage, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + mList.get(position).smallPicId);
		holder.fruitName.setText(mList.get(position).title);
		holder.fruitNum.setText("×" + mList.get(position).num);
		// The price is turned into its String form with + "" before Util.toPrice, which takes a
		// String here and in the other confirm adapters; the row shows ￥, that result, a slash and
		// unitName.
		holder.fruitMoney.setText("￥" + Util.toPrice(mList.get(position).price + "") + "/" + mList.get(position).unitName);
		return convertView;
	}
	
	/**
	 * Holds the row's child views and is reached through the row's tag on later binds.
	 */
	class Holder{
		ImageView fruitImage;
	    TextView fruitName;
	    TextView fruitDescription;
	    TextView fruitNum;
	    TextView fruitMoney;
	}

}
