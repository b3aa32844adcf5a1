/*
 * Binds a list of fruit categories to rows that each show a bitmap and a name. getView reuses
 * recycled rows through a Holder stored as the view's tag. Each new row's height is fixed from a
 * value that the constructor derives from the window width.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.FruitCategoryData;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FruitTypeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The empty list is only a placeholder; the constructor replaces it with the caller's list
	 * reference, so the caller's later changes show after notifyDataSetChanged.
	 */
	private List<FruitCategoryData> mList = new ArrayList<FruitCategoryData>();
	private int mWidth;
	
	public FruitTypeAdapter(Context context, List<FruitCategoryData> datas) {
		mContext = context;
		mList = datas;
		// Integer arithmetic runs left to right and truncates at each step. For example, a width
		// of 1080 gives 270, then 810, then 405, so rows are about three eighths of the window
		// width.
		mWidth = Util.getWindowWidth(context) / 4 * 3 / 2;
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
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder = null;
		// Inflation and the view lookups happen only when there is no recycled row to reuse.
		if (view == null) {
			holder = new Holder();
			view = View.inflate(mContext, R.layout.adapter_fruit_type, null);
			holder.llCategory = (RelativeLayout) view.findViewById(R.id.category_ll);
			holder.ivFruit = (ImageView) view.findViewById(R.id.image_category);
			holder.tvName = (TextView) view.findViewById(R.id.category_text);
			// The fixed height is applied only at inflation; a recycled row already carries it.
			holder.llCategory.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mWidth));
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// Both fields are set on every call, because a recycled row still shows the previous
		// item's bitmap and text.
		holder.ivFruit.setImageBitmap(mList.get(position).getFruitBitmap());
		holder.tvName.setText(mList.get(position).getCateGoryName());

		return view;
	}
	
	static class Holder {
		RelativeLayout llCategory ;
		ImageView ivFruit;
		TextView tvName;
	}

}
