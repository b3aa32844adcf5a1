/*
 * Shows fruit search results, one row per result with the goods picture, title, shop name, price
 * and sales volume. Row views are recycled through a Holder kept in the view tag. Each call
 * rebinds every field it sets from the item at that position, so no value carries over from a
 * recycled row.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.SearchFruitBean;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;

import java.util.ArrayList;

public class SearchFruitAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SearchFruitBean.SearchData.SearchFruit> mList = new ArrayList<SearchFruitBean.SearchData.SearchFruit>();

	public SearchFruitAdapter(Context context, ArrayList<SearchFruitBean.SearchData.SearchFruit> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		// The lookups run only for a newly inflated row; later calls reuse the Holder taken from
		// the tag, so findViewById runs once per row view.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.adapter_search_fruit, null);
			holder.fruitImage = (ImageView) convertView.findViewById(R.id.fruit_iv);
			holder.fruitName = (TextView) convertView.findViewById(R.id.fuit_title);
			holder.fruitPost = (TextView) convertView.findViewById(R.id.post_tv);
			holder.fruitPostPlace = (TextView) convertView.findViewById(R.id.post_place);
			holder.fruitShopName = (TextView) convertView.findViewById(R.id.shop_name);
			holder.fruitPrice = (TextView) convertView.findViewById(R.id.fruit_price);
			holder.fruitSellNum = (TextView) convertView.findViewById(R.id.fruit_sell_num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		SearchFruitBean.SearchData.SearchFruit data = mList.get(position);

		// The picture URL is the file server download path followed by goodsPic exactly as
		// received.
		ImageUtil.setImage(mContext, holder.fruitImage, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + data.goodsPic);

		holder.fruitName.setText(data.goodsTitle);
		holder.fruitShopName.setText(data.shopTitle);
		// goodsPrice is shown as received after the currency sign, with no number formatting,
		// unlike PresaleAdapter, which passes prices through Util.toPrice.
		holder.fruitPrice.setText("￥" + data.goodsPrice);

		// The sales figure is concatenated as is, so a null value appears as the text null rather
		// than as zero.
		holder.fruitSellNum.setText("销量：" + data.goodsSalesVolume);
		return convertView;
	}

	class Holder {
		ImageView fruitImage;
		TextView fruitName, fruitPost, fruitPostPlace, fruitShopName, fruitPrice, fruitSellNum;
	}

}
