package com.cydeto.freshfruit.view.newsview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.SpotLight;

import java.util.List;

/**
 * Feeds the home news ticker (JDAdverView): how many headlines there are, the row view and the
 * binding of a headline to it.
 */
public class JDViewAdapter {
	private Context mContext;
	private List<SpotLight.News> mDatas;

	public JDViewAdapter(Context context, List<SpotLight.News> datas) {
		mContext = context;
		mDatas = datas;
	}

	public int getCount() {
		return mDatas.size();
	}

	public SpotLight.News getItem(int position) {
		return mDatas.get(position);
	}

	public View getView(JDAdverView parent) {
		return View.inflate(mContext, R.layout.view_spot_light_item, null);
	}

	public void setItem(View view, SpotLight.News news) {
		((TextView) view.findViewById(R.id.spot_light_title_tv)).setText(news.title);
	}
}
