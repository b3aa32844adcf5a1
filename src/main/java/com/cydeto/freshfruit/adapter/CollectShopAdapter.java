/*
 * Renders each collected shop as its name plus a logo that ImageUtil loads from the download
 * server. Rows are recycled with a Holder stored as the view tag, so the two findViewById lookups
 * run once per inflated row rather than on every bind.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.CollectShopList;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;

import java.util.ArrayList;

/**
 * The shops the user collected: logo and shop name.
 */
public class CollectShopAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CollectShopList.CollectShop> shopList;

	public CollectShopAdapter(Context context, ArrayList<CollectShopList.CollectShop> shopList) {
		this.context = context;
		this.shopList = shopList;
	}

	@Override
	public int getCount() {
		return shopList.size();
	}

	@Override
	public Object getItem(int position) {
		return shopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_collected_shop, null);
			holder = new Holder();
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.shopName = (TextView) convertView.findViewById(R.id.shop_name_tv);
			// Storing the Holder here is what lets the else branch skip the lookups for recycled
			// rows.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CollectShopList.CollectShop shop = shopList.get(position);
		// logoId is a file id on the download server
		ImageUtil.setImage(context, holder.logo, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + shop.logoId);
		holder.shopName.setText(shop.shopName);
		return convertView;
	}

	/**
	 * Caches the row's two child views. It is static, so it holds no reference to the adapter.
	 */
	static class Holder {
		ImageView logo;
		TextView shopName;
	}
}
