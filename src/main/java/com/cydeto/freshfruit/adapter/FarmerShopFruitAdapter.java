/*
 * Binds a list of shop goods to reusable rows. Each row shows a square picture half the screen
 * width wide, a price per unit, a presale badge, up to three quality labels, a title and a sales
 * count. Child views are cached in a Holder kept as the row's tag. Every cached view is set again
 * on each bind, so nothing from a reused row's earlier item shows through.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.ShopGoodBean;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FarmerShopFruitAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShopGoodBean.ShopMsgGood.ShopGood> list = new ArrayList<ShopGoodBean.ShopMsgGood.ShopGood>();
	/**
	 * Screen width, read once in the constructor; half of it sizes each picture box, e.g. 1080
	 * gives a 540 by 540 box.
	 */
	private int	windowWidth ;
	
	/**
	 * Keeps the caller's list itself in place of the empty default, so later changes to that list
	 * show after notifyDataSetChanged.
	 */
	public FarmerShopFruitAdapter(Context context, List<ShopGoodBean.ShopMsgGood.ShopGood> list)
	{
		mContext = context;
		this.list = list;
		windowWidth = Util.getWindowWidth(mContext);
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
		// The row id is just the position, so it does not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		
		// The first bind of a row inflates the layout and stores the looked-up child views in a
		// Holder tag; a reused row reads them back instead of searching again.
		if(convertView == null)
		{
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.adapter_shop, null);
			holder.pic_rl = (RelativeLayout) convertView.findViewById(R.id.pic_rl);
			holder.ivFruit = (ImageView) convertView.findViewById(R.id.image_one);
			holder.ivPresale = (ImageView) convertView.findViewById(R.id.presale_iv);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.current_price);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.shell_much_tv);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.store_name_tv);
			holder.tvOrganic = (TextView) convertView.findViewById(R.id.organic_tv);
			holder.tvGreen= (TextView) convertView.findViewById(R.id.green_tv);
			holder.tvNuisanceless= (TextView) convertView.findViewById(R.id.nuisanceless_tv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		// Sized on every bind, not only on inflate, so reused rows also get the square box.
		Util.setViewWH(mContext, holder.pic_rl, windowWidth/2, windowWidth/2);
		// The picture address is the file server download path followed by the item's picPath.
		ImageUtil.setImage(mContext, holder.ivFruit, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + list.get(position).picPath);
		// Price text is a fixed sign, the sale price, a slash and the unit name, e.g. salePrice
		// 12.5 with unit kg gives the sign then 12.5/kg.
		holder.tvPrice.setText("\uffe5" + list.get(position).salePrice +"/"+list.get(position).unitName);
		// The badge shows only when preSale is exactly the string "0"; any other value, null
		// included, hides it.
		if("0".equals(list.get(position).preSale)){
			holder.ivPresale.setVisibility(View.VISIBLE);
		}else{
			holder.ivPresale.setVisibility(View.GONE);
		}
		// recycled rows may still show the labels of a previous item
		holder.tvOrganic.setVisibility(View.GONE);
		holder.tvGreen.setVisibility(View.GONE);
		holder.tvNuisanceless.setVisibility(View.GONE);
		// safe is checked by substring, so "1", "2" and "3" each turn on one label independently,
		// e.g. "1,3" shows the first and third labels; null shows none.
		String safe = list.get(position).safe;
		if(safe != null){
			if(safe.contains("1")){
				holder.tvOrganic.setVisibility(View.VISIBLE);
			}
			if(safe.contains("2")){
				holder.tvGreen.setVisibility(View.VISIBLE);
			}
			if(safe.contains("3")){
				holder.tvNuisanceless.setVisibility(View.VISIBLE);
			}
		}
		
		holder.tvTitle.setText(list.get(position).title);
		// An empty or null salesVolume falls back to 0, so the text is always the fixed prefix, a
		// number and the unit name.
		String saleNum = list.get(position).salesVolume;
		if(!TextUtils.isEmpty(saleNum)){
			holder.tvNumber.setText("\u5df2\u552e" + saleNum+list.get(position).unitName);
		}else{
			holder.tvNumber.setText("\u5df2\u552e0" +list.get(position).unitName);
		}
		
		return convertView;
	}
	/**
	 * Non-static inner class holding the cached child views of one row.
	 */
	class Holder{
		ImageView ivFruit;
		ImageView ivPresale;
		TextView tvPrice;
		TextView tvNumber;
		TextView tvTitle;
		TextView tvOrganic;
		TextView tvGreen;
		TextView tvNuisanceless;
		RelativeLayout pic_rl;
	}
}
