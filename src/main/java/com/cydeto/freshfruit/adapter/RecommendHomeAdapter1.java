/*
 * Builds recommendation cards from RecommendHomeBean1 items, showing getSetmealName, a picture
 * from the file server and a reason line behind a fixed label. The background cycles through the
 * same five colours as RecommendHomeAdapter, chosen by position modulo 5. Rows are recycled
 * through a Holder kept in the view tag.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.RecommendHomeBean1;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendHomeAdapter1 extends BaseAdapter {

	private Context mContext;
	private List<RecommendHomeBean1> mList = new ArrayList<RecommendHomeBean1>();

	public RecommendHomeAdapter1(Context context, List<RecommendHomeBean1> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public View getView(int p, View v, ViewGroup parent) {
		Holder h = null;
		if (v == null) {
			h = new Holder();
			v = View.inflate(mContext, R.layout.adapter_recommend_home1, null);
			h.backgroundLl = (LinearLayout) v.findViewById(R.id.ll_color);
			h.image = (ImageView) v.findViewById(R.id.fruit_name_iv);
			h.name = (TextView) v.findViewById(R.id.fruit_name_tv);
			h.decription = (TextView) v.findViewById(R.id.fruit_description_tv);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}

		// Position 13 gives 13 % 5 = 3, a blue card; each of the five cases sets a background, so
		// a recycled row never keeps the colour of its previous position.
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

		h.name.setText(mList.get(p).getSetmealName());
		// The picture URL is the file server download path followed by getPic as given.
		ImageUtil.setImage(mContext, h.image, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + mList.get(p).getPic());

		// The reason is appended to the fixed label 推荐理由：, and string concatenation renders a null
		// reason as the text null.
		h.decription.setText("推荐理由：" + mList.get(p).getReason());
		return v;
	}

	class Holder {
		LinearLayout backgroundLl;
		ImageView image;
		TextView name, decription;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Like RecommendHomeAdapter, this returns the boxed position rather than the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
