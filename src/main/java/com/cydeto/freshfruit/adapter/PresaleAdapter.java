/*
 * Binds a list of presale goods into list rows, reusing row views through a Holder stored as the
 * view tag. For each position, getView loads the picture from the file server path plus the item's
 * picPath and builds the price line, adding a prefix for stepped items. It shows the presale badge
 * only for ground type "0", toggles up to three certification tags from the safe string and shows
 * the sold count. The constructor keeps the caller's list by reference, so changes to it appear
 * after notifyDataSetChanged.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.PresaleList;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PresaleAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The empty list here is replaced by the constructor argument; a null argument would make
	 * getCount throw NullPointerException.
	 */
	private List<PresaleList.Presale> mList = new ArrayList<PresaleList.Presale>();

	public PresaleAdapter(Context context, List<PresaleList.Presale> list) {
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
		// Child views are inflated and looked up only when no recycled row is offered; a reused
		// row carries its Holder in the tag, so findViewById runs once per row view.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.adapter_presale, null);
			holder.ivFruit = (ImageView) convertView.findViewById(R.id.image_iv);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.price_tv);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.title_tv);
			holder.sell_num_tv = (TextView) convertView.findViewById(R.id.sell_num_tv);
			holder.organic_tv = (TextView) convertView.findViewById(R.id.organic_tv);
			holder.green_tv = (TextView) convertView.findViewById(R.id.green_tv);
			holder.nuisanceless_tv = (TextView) convertView.findViewById(R.id.nuisanceless_tv);
			holder.presale_logo = (ImageView) convertView.findViewById(R.id.presale_logo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		PresaleList.Presale data = mList.get(position);

		ImageUtil.setImage(mContext, holder.ivFruit, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + data.picPath);

		// isStep is compared as text: only the exact string "true" adds the prefix, and null or
		// any other value gives the plain price.
		if ("true".equals(data.isStep)) {
			holder.tvPrice.setText("低至:￥" + Util.toPrice(data.salePrice) + "/" + data.unitName);
		} else {
			holder.tvPrice.setText("￥" + Util.toPrice(data.salePrice) + "/" + data.unitName);
		}

		// Each branch sets visibility both ways because a recycled row may still show the badge or
		// tags of the item it displayed before.
		if ("0".equals(data.groundType)) {
			holder.presale_logo.setVisibility(View.VISIBLE);
		} else {
			holder.presale_logo.setVisibility(View.GONE);
		}

		// safe is matched by substring, so order and separators do not matter: "1,3" shows the
		// organic and pollution-free tags and hides the green one, while a null or empty value
		// hides all three.
		if (!TextUtils.isEmpty(data.safe)) {

			// 安全认证：1-有机，2-绿色，3-无公害

			if (data.safe.contains("1")) {
				holder.organic_tv.setVisibility(View.VISIBLE);
			} else {
				holder.organic_tv.setVisibility(View.GONE);
			}

			if (data.safe.contains("2")) {
				holder.green_tv.setVisibility(View.VISIBLE);
			} else {
				holder.green_tv.setVisibility(View.GONE);
			}

			if (data.safe.contains("3")) {
				holder.nuisanceless_tv.setVisibility(View.VISIBLE);
			} else {
				holder.nuisanceless_tv.setVisibility(View.GONE);
			}

		} else {
			holder.organic_tv.setVisibility(View.GONE);
			holder.green_tv.setVisibility(View.GONE);
			holder.nuisanceless_tv.setVisibility(View.GONE);
		}

		// A null or empty sales volume is shown as zero.
		if (TextUtils.isEmpty(data.salesVolume)) {
			holder.sell_num_tv.setText("已售：0");
		} else {
			holder.sell_num_tv.setText("已售：" + data.salesVolume);
		}

		holder.tvInfo.setText(mList.get(position).title);

		return convertView;
	}

	class Holder {
		ImageView ivFruit, presale_logo;
		TextView tvInfo, tvPrice, sell_num_tv, organic_tv, green_tv, nuisanceless_tv;
	}
}
