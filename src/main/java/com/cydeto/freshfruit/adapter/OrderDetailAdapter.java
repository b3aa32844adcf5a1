/*
 * Binds the goods lines of one order to rows that show a picture, title, unit price with unit
 * name, and quantity. The shopSn passed to the constructor is shared by every row. When an unrated
 * item's evaluate button is tapped, shopSn is passed to CommentActivity together with that item's
 * id and picture path. The string returned by isEvaluted decides whether the button is shown.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.CommentActivity;
import com.cydeto.freshfruit.bean.OrderDetail;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;

/**
 * 订单详情 适配器
 */
public class OrderDetailAdapter extends BaseAdapter {

	private ArrayList<OrderDetail> mList = new ArrayList<OrderDetail>();
	private Context mContext;
	/**
	 * This is the order number that every comment screen opened from these rows receives.
	 */
	private String shopSn;

	public OrderDetailAdapter(Context mContext, ArrayList<OrderDetail> mList, String shopSn) {
		this.mContext = mContext;
		this.mList = mList;
		this.shopSn = shopSn;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A row is inflated only when no recycled view is offered. Otherwise its cached Holder is
		// taken from the view tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.adapter_order_detail, null);
			holder.photoIV = (ImageView) convertView.findViewById(R.id.photo_iv);
			holder.titleTV = (TextView) convertView.findViewById(R.id.title_tv);
			holder.evaluateBtn = (TextView) convertView.findViewById(R.id.evaluate_bt);
			holder.salePriceUnitnameTV = (TextView) convertView.findViewById(R.id.sale_price_unitname_tv);
			holder.numTV = (TextView) convertView.findViewById(R.id.num_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The image address is the file-server download path followed by the item's picPath.
		ImageUtil.setImage(mContext, holder.photoIV, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + mList.get(position).getPicPath());
		holder.titleTV.setText(mList.get(position).getTitle());
		// Displayed as "￥", the formatted price, " / ", and the unit name, so price and unit read
		// together.
		holder.salePriceUnitnameTV.setText("￥" + Util.toPrice(mList.get(position).getSalePrice()) + " / " + mList.get(position).getUnitName());
		// The quantity is shown as "×" followed by the count.
		holder.numTV.setText("×" + mList.get(position).getNum());
		
		String isRate = mList.get(position).isEvaluted();		//获取购买的商品是否评论
		if(TextUtils.isEmpty(isRate)){
			holder.evaluateBtn.setVisibility(View.GONE);		//没有该属性字段的，不显示评论按钮
		}else if("true".equals(isRate)){
			holder.evaluateBtn.setVisibility(View.GONE);		//是否已经评论过，已经评论的商品，不显示评论按钮
		}else if("false".equals(isRate)){
			holder.evaluateBtn.setVisibility(View.VISIBLE);		//没有评论过，评论按钮可见
			// The listener reads the item at the position captured in this bind.
			holder.evaluateBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// CommentActivity receives these three keys, goodsId, picPath and shopSn, in
					// its bundle.
					bundle.putString("goodsId", mList.get(position).getId());
					bundle.putString("picPath", mList.get(position).getPicPath());
					bundle.putString("shopSn", shopSn);
					Util.startActivity(mContext, CommentActivity.class,  bundle);
				}
			});
			
		}

		return convertView;
	}

	class Holder {
		ImageView photoIV;
		TextView titleTV;
		TextView numTV;
		TextView salePriceUnitnameTV;
		TextView evaluateBtn;
	}
}
