/*
 * Supplies square picture tiles for a stage's image grid, one per path string in the list, each
 * loaded from the file server download path followed by that string.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;

import java.util.List;

public class ProduceProgressPicAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;
	private int mWidth;

	public ProduceProgressPicAdapter(Context mContext, List<String> list) {
		this.mContext = mContext;
		this.mList = list;
		// The tile side is computed once as a quarter of the window width: a 1080-pixel-wide
		// window gives 270 by 270 tiles.
		mWidth = Util.getWindowWidth(mContext) / 4;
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
		convertView = View.inflate(mContext, R.layout.adapter_produce_pic, null);
		ImageView iv = (ImageView) convertView.findViewById(R.id.pic);
		// The tile is inflated without a parent, so its layout file's size is not applied; the
		// square size is set here instead.
		iv.setLayoutParams(new AbsListView.LayoutParams(mWidth,mWidth));
		ImageUtil.setImage(mContext, iv, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + mList.get(position));
		return convertView;
	}

}
