/*
 * Builds the home screen recommendation cards, each filled with a title, name, description and the
 * first picture of its item. The card background cycles through five colours by position, and
 * cards are recycled through a Holder kept in the view tag. getItem returns the position rather
 * than the bean.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.RecommendHomeBean;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.view.FImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendHomeAdapter extends BaseAdapter {

	private Context mContext;
	private List<RecommendHomeBean> mList = new ArrayList<RecommendHomeBean>();

	public RecommendHomeAdapter(Context context, List<RecommendHomeBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public View getView(int p, View v, ViewGroup parent) {
		Holder h = null;
		if (v == null) {
			h = new Holder();
			v = View.inflate(mContext, R.layout.adapter_recommend_home, null);
			h.backgroundLl = (LinearLayout) v.findViewById(R.id.ll_color);
			h.image = (FImageView) v.findViewById(R.id.fruit_name_iv);
			h.name = (TextView) v.findViewById(R.id.fruit_name_tv);
			h.decription = (TextView) v.findViewById(R.id.fruit_description_tv);
			h.title = (TextView) v.findViewById(R.id.title_tv);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}
		// The background repeats every five rows: position 7 gives 7 % 5 = 2, a green card, and
		// position 10 gives 0, a red one. Every case sets a background, so a recycled card never
		// keeps its old colour.
		switch (p % 5) {
		case 0:
			h.backgroundLl.setBackgroundResource(R.drawable.shape_recommend_red_rl);
			break;
		case 1:
			h.backgroundLl.setBackgroundResource(R.drawable.shape_recommend_yellow_rl);
			break;
		case 2:
			h.backgroundLl.setBackgroundResource(R.drawable.shape_recommend_green_rl);
			break;
		case 3:
			h.backgroundLl.setBackgroundResource(R.drawable.shape_recommend_blue_rl);
			break;
		case 4:
			h.backgroundLl.setBackgroundResource(R.drawable.shape_recommend_purple_rl);
			break;
		}

		h.title.setText(mList.get(p).getTitle());
		// The picture comes from getMidFileId of the first entry in the item's getArrayList, so
		// that list must hold at least one element or get(0) throws IndexOutOfBoundsException.
		ImageUtil.setImage(mContext, h.image, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + mList.get(p).getArrayList().get(0).getMidFileId());
		h.name.setText(mList.get(p).getName());
		h.decription.setText(mList.get(p).getDescription());
		return v;
	}

	static class Holder {
		LinearLayout backgroundLl;
		FImageView image;
		TextView name, decription, title;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, so callers of getItem receive an Integer, not a
		// RecommendHomeBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
