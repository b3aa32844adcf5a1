/*
 * Lists recommended fruits in reusable rows holding a square picture, a title and a sales count,
 * with child views cached in a Holder kept as each row's tag. The picture is the first picture
 * entry's getMidFileId value appended to the file server download path. The list is the caller's
 * own, shown as given.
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
import com.cydeto.freshfruit.bean.RecommendFruit;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FruitRecommendAdapter extends BaseAdapter {
	private Context mContext;
	private List<RecommendFruit> list = new ArrayList<RecommendFruit>();
	/**
	 * Screen width, read once in the constructor and used to size every picture.
	 */
	private int windowWidth;

	public FruitRecommendAdapter(Context context, List<RecommendFruit> list) {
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
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final Holder holder;

		if (view == null) {
			holder = new Holder();
			view = View.inflate(mContext, R.layout.adapter_recommend_fruit, null);
			holder.ivFruit = (ImageView) view.findViewById(R.id.image_one);
			holder.tvPrice = (TextView) view.findViewById(R.id.current_price);
			holder.tvNumber = (TextView) view.findViewById(R.id.shell_much_tv);
			holder.tvTitle = (TextView) view.findViewById(R.id.store_name_tv);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// Side of the square picture: screen width minus 20 pixels, halved, e.g. 1080 gives 530.
		int height = (windowWidth-20)/2;
		RelativeLayout.LayoutParams imgvwDimens = new RelativeLayout.LayoutParams(height, height);
		holder.ivFruit.setLayoutParams(imgvwDimens);
		// An item with no pictures shows no image.
		if (list.get(position).getArrayList().size() > 0) {
			ImageUtil.setImage(mContext, holder.ivFruit, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + list.get(position).getArrayList().get(0).getMidFileId());
		}
		holder.tvTitle.setText(list.get(position).getName());
		// An empty or null salesVolume falls back to 0 before the unit name.
		String saleNum = list.get(position).getSalesVolume();
		if(!TextUtils.isEmpty(saleNum)){
			holder.tvNumber.setText("\u5df2\u9500\u552e" + saleNum+list.get(position).getUnit());
		}else{
			holder.tvNumber.setText("\u5df2\u9500\u552e0" +list.get(position).getUnit());
		}
		
		return view ;
	}

	/**
	 * Cached child views of one row, stored as its tag.
	 */
	static class Holder {
		ImageView ivFruit;
		TextView tvPrice;
		TextView tvNumber;
		TextView tvTitle;
	}
}
