/*
 * Binds shop search results to list rows. Each row shows the shop's logo fetched from the file
 * server, its title, a type label and its address. Rows are recycled through a Holder kept as the
 * view tag, so the view lookups run only once for each inflated row.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.SearchShopBean;
import com.cydeto.freshfruit.bean.fastjson.SearchShopBean.SearchShop;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;

import java.util.ArrayList;

public class SearchShopAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SearchShopBean.SearchShop> mList = new ArrayList<SearchShop>();

	public SearchShopAdapter(Context context, ArrayList<SearchShopBean.SearchShop> list) {
		mContext = context;
		mList = list;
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
	public View getView(int position, View view, ViewGroup parent) {
		Holder holde;
		// A null view means no row is available for reuse. Otherwise the Holder saved by setTag is
		// read back, which depends on every reused view having been inflated by this method.
		if (view == null) {
			holde = new Holder();
			view = View.inflate(mContext, R.layout.adapter_search_shop, null);
			holde.shopImg = (ImageView) view.findViewById(R.id.shop_img);
			holde.shopName = (TextView) view.findViewById(R.id.shop_name);
			holde.shopType = (TextView) view.findViewById(R.id.shop_type);
			holde.sellNum = (TextView) view.findViewById(R.id.sell_num);
			holde.shopAddress = (TextView) view.findViewById(R.id.shop_address);
			view.setTag(holde);
		} else {
			holde = (Holder) view.getTag();
		}
		SearchShop mSearch =  mList.get(position);
		
		// shopLogo is a path appended to the download base, so a logo of "a.jpg" loads
		// DOWNLOAD_PIC_PATH + "a.jpg".
		ImageUtil.setImage(mContext,holde.shopImg,Constant.URL.FileServer.DOWNLOAD_PIC_PATH+mSearch.shopLogo);
		holde.shopName.setText(mSearch.shopTitle);
		
		//1果农2DIY3零售
		if("1".equals(mSearch.shopType)){
			holde.shopType.setText("果农店铺");
		}else if("2".equals(mSearch.shopType)){
			holde.shopType.setText("DIY店铺");
		}else if("3".equals(mSearch.shopType)){
			holde.shopType.setText("零售商店铺");
		}
		
		holde.sellNum.setText("销量：");
		holde.shopAddress.setText(mSearch.dataAddress);
		return view;
	}

	class Holder {
		ImageView shopImg;
		TextView shopName, shopType, sellNum, shopAddress;
	}

}
