/*
 * Fills recommended-goods rows with an image from the file server, a price with its unit, a
 * presale marker, a title, an intro and up to three quality labels. Which labels appear depends on
 * digits found in the item's safe string. Views are found once per inflated row and kept in a
 * Holder tag for reuse. Every visibility is set in both directions, so a recycled row never keeps
 * the previous item's markers.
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
import com.cydeto.freshfruit.bean.fastjson.HomeChoiceList;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;
import java.util.List;

public class HomeChoiceAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This initial list is replaced by the caller's list in the constructor.
	 */
	private List<HomeChoiceList.HomeChoice> mList = new ArrayList<HomeChoiceList.HomeChoice>();

	public HomeChoiceAdapter(Context context, List<HomeChoiceList.HomeChoice> list) {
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

		Holder holder = null;
		if (view == null) {
			holder = new Holder();
			view = View.inflate(mContext, R.layout.adapter_home_choice, null);
			holder.ivFruit = (ImageView) view.findViewById(R.id.image);
			holder.tvPrice = (TextView) view.findViewById(R.id.price_tv);
			holder.presale_logo = (ImageView) view.findViewById(R.id.presale_logo);
			holder.title = (TextView)view.findViewById(R.id.title);
			holder.intro = (TextView)view.findViewById(R.id.intro);
			holder.organic_tv = (TextView)view.findViewById(R.id.organic_tv);
			holder.green_tv = (TextView)view.findViewById(R.id.green_tv);
			holder.nuisanceless_tv = (TextView)view.findViewById(R.id.nuisanceless_tv);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// When picPath is null or empty, no load is started and the ImageView is left as it was.
		if (!TextUtils.isEmpty(mList.get(position).picPath)) {
			ImageUtil.setImage(mContext, holder.ivFruit, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + mList.get(position).picPath);
		}
		// The text is built as "￥", then the Util.toPrice output, then "/" and the unit; for
		// example, a unit of "kg" ends the text with "/kg".
		holder.tvPrice.setText("￥" + Util.toPrice(mList.get(position).salePrice) + "/" + mList.get(position).unit);
		// Comparing on the literal keeps this null-safe: groundType "0" shows the presale logo,
		// and any other value, including null, hides it.
		if ("0".equals(mList.get(position).groundType)) {
			holder.presale_logo.setVisibility(View.VISIBLE);
		} else {
			holder.presale_logo.setVisibility(View.GONE);
		}
		holder.title.setText(mList.get(position).title);
		holder.intro.setText(mList.get(position).instruction);
		// Each digit is tested as a substring on its own. For example, safe "13" shows the first
		// and third labels and hides the second.
		if (mList.get(position).safe.contains("1")) {
			holder.organic_tv.setVisibility(View.VISIBLE);
		} else {
			holder.organic_tv.setVisibility(View.GONE);
		}

		if (mList.get(position).safe.contains("2")) {
			holder.green_tv.setVisibility(View.VISIBLE);
		} else {
			holder.green_tv.setVisibility(View.GONE);
		}

		if (mList.get(position).safe.contains("3")) {
			holder.nuisanceless_tv.setVisibility(View.VISIBLE);
		} else {
			holder.nuisanceless_tv.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Holds the eight views looked up once when a row is inflated.
	 */
	class Holder {
		ImageView ivFruit;
		TextView tvPrice;
		ImageView presale_logo;
		TextView title;
		TextView intro;
		TextView organic_tv;
		TextView green_tv;
		TextView nuisanceless_tv;
	}
}
