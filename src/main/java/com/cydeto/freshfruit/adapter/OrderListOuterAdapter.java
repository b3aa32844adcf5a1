/*
 * Renders one row per order in the order centre, with the order number, a state label, the total
 * and the ordered goods. The mFrom value given at construction chooses which of four state tables
 * turns the shopOrderState code into a label. A code that is not in the chosen table hides the
 * label. An order with exactly one item shows it in a single-fruit block, while several items fill
 * a nested FGridView through a new OrderListInnerAdapter.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.OrderList.OuterOrder;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.FGridView;

import java.util.ArrayList;

/**
 * 个人订单中心 -》 订单模块显示的listview 外层适配器
 * 
 */
public class OrderListOuterAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OuterOrder> orders;
	/**
	 * Compared against "user", "farmer", "retailer" and "diy" to pick the state table. Any other
	 * value sets no state text.
	 */
	private String mFrom;

	public OrderListOuterAdapter(Context context, ArrayList<OuterOrder> orders, String from) {
		super();
		this.context = context;
		this.orders = orders;
		mFrom = from;
	}

	@Override
	public int getCount() {
		return orders.size();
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
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered. Its views are cached in a
		// ViewHolder stored as the tag.
		if(convertView == null){
			holder = new ViewHolder();
			
			convertView = View.inflate(context, R.layout.adapter_user_order_outer, null);
			
			holder.order_sn = (TextView) convertView.findViewById(R.id.order_sn);
			holder.order_state = (TextView) convertView.findViewById(R.id.order_state);
			holder.singleFruit = (LinearLayout) convertView.findViewById(R.id.single_fruit);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.fgridview = (FGridView) convertView.findViewById(R.id.fg_gridview);
			holder.sum_price = (TextView) convertView.findViewById(R.id.sum_price);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		OuterOrder orderOuter = orders.get(position);
		holder.order_sn.setText("订单号：" + orderOuter.shopSn);
		
		setViewOrderState(holder, orderOuter, position);
		
		// The total is shown with a yen sign, formatted by Util.toPrice.
		holder.sum_price.setText("订单总额：￥" + Util.toPrice(orderOuter.sumPrice));
		
		
		
		if(orderOuter.goodsList.size() != 0){
			// With one item, the grid is hidden and the title and picture of the single item are
			// shown. Two or more items swap this for the grid.
			if(orderOuter.goodsList.size() == 1){
				holder.fgridview.setVisibility(View.GONE);
				holder.singleFruit.setVisibility(View.VISIBLE);
				
				holder.title.setText(orderOuter.goodsList.get(0).title);
				ImageUtil.setImage(context, holder.pic, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + orderOuter.goodsList.get(0).picPath);
			}else{
				holder.fgridview.setVisibility(View.VISIBLE);
				holder.singleFruit.setVisibility(View.GONE);
				
				// A new inner adapter is built on every bind, so the grid always shows this
				// order's goods even in a recycled row.
				OrderListInnerAdapter adapter = new OrderListInnerAdapter(context, orderOuter.goodsList);
				holder.fgridview.setAdapter(adapter);
			}
		}						
		
		return convertView;
	}

	/**
	 * 设置订单的状态
	 * @param holder 
	 * @param orderOuter
	 * @param position
	 */
	private void setViewOrderState(ViewHolder holder, OuterOrder orderOuter, int position) {
		holder.order_state.setVisibility(View.VISIBLE);		//复用的视图可能已被隐藏
		// Equality is tested on the constant, so a null mFrom matches no branch instead of
		// throwing.
		if("user".equals(mFrom)){
			setUserOrderState(holder, orderOuter, position);
		}else if("farmer".equals(mFrom)){
			setFarmerOrderState(holder, orderOuter, position);
		}else if("retailer".equals(mFrom)){
			setRetailerOrderState(holder, orderOuter, position);
		}else if("diy".equals(mFrom)){
			setDiyOrderState(holder, orderOuter, position);
		}
	}

	// 设置DIY模式 订单的状态
	private void setDiyOrderState(ViewHolder holder, OuterOrder orderOuter, int position) {
		if("2".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("待取货");
		}else if("3".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("配送中");
		}else if("4".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("已完成");
		}else{
			holder.order_state.setVisibility(View.GONE);
		}
	}

	// 设置经销商模式 订单的状态
	private void setRetailerOrderState(ViewHolder holder, OuterOrder orderOuter, int position) {
		if("1".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("待付款");
		}else if("2".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("待发货");
		}else if("3".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("已发货");
		}else if("4".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("已完成");
		}else if("5".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("退款中");
		}else if("6".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("已退款");
		}else{
			holder.order_state.setVisibility(View.GONE);
		}
	}

	// 设置商家模式 订单的状态
	private void setFarmerOrderState(ViewHolder holder, OuterOrder orderOuter, int position) {
		if("1".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("待付款");
		}else if("2".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("待发货");
		}else if("3".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("已发货");
		}else if("4".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("已完成");
		}else if("5".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("退款中");
		}else if("6".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("已退款");
		}else{
			holder.order_state.setVisibility(View.GONE);
		}
	}

	// 设置普通用户模式 订单的状态
	private void setUserOrderState(ViewHolder holder, OuterOrder orderOuter, int position) {
		if("1".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("待付款");
		}else if("2".equals(orderOuter.shopOrderState)){
			if("2".equals(orderOuter.type)){
				holder.order_state.setText("待取货");
			}else{
				holder.order_state.setText("待发货");
			}
		}else if("3".equals(orderOuter.shopOrderState)){
			if("2".equals(orderOuter.type)){
				holder.order_state.setText("配送中");
			}else{
				holder.order_state.setText("待收货");
			}
		}else if("4".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("已完成");
		}else if("5".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("退款中");
		}else if("6".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("已退款");
		}else if("7".equals(orderOuter.shopOrderState)){
			holder.order_state.setText("已取消");
		}else{
			holder.order_state.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds one order row's views so that recycled rows skip the lookups.
	 */
	class ViewHolder {
		TextView order_sn;
		TextView order_state;
		LinearLayout singleFruit;
		ImageView pic;
		TextView title;
		FGridView fgridview;
		TextView sum_price;
	}
}
