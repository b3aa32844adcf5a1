/*
 * Shows a grid of images being attached. Entries flagged as newly added show their in-memory
 * bitmap, and the rest load from the file server by their UUID. Each call inflates a fresh cell
 * and forces it to a size derived from a third of the window width.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.AddImage;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ImageAddAdapter extends BaseAdapter {
	
	
	private List<AddImage> mList = new ArrayList<AddImage>();
	private Context mContext;
	private int mWidth;
	public ImageAddAdapter(Context context, List<AddImage> list) {
		mContext = context;
		mList = list;
		// For example, a window width of 1080 gives cells of 360; the integer division truncates
		// any remainder.
		mWidth = Util.getWindowWidth(context) / 3;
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
		// convertView is not used, so every call inflates a new cell and no holder is needed.
		View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_add_image, null);
		ImageView imgImageView = (ImageView) view.findViewById(R.id.img);
		if (mList.get(position).isAddImage()) {
			imgImageView.setImageBitmap(mList.get(position).getBmp());
		} else {
			// For a UUID containing "@", only the text before the first "@" forms the path; for
			// example, "abc@xyz" loads "abc".
			if (mList.get(position).getImageUUID().contains("@")) {
				String[] temp = mList.get(position).getImageUUID().split("@");
				ImageUtil.setImage(mContext, imgImageView, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + temp[0]);
			} else {
				ImageUtil.setImage(mContext, imgImageView, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + mList.get(position).getImageUUID());
			}
		}
		// The row height is set to mWidth, and the min and max limits below pin the image to
		// mWidth on both axes.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mWidth));
		imgImageView.setMaxHeight(mWidth);
		imgImageView.setMinimumHeight(mWidth);
		imgImageView.setMaxWidth(mWidth);
		imgImageView.setMinimumWidth(mWidth);
		view.setMinimumHeight(mWidth);
		return view;
	}

}
