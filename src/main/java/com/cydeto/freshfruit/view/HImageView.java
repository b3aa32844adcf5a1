/*
 * An image view bound to one home-list item: setData loads the item's picture, stretched to fill
 * the view, and a tap opens either a web page or a fruit detail screen depending on the item.
 */
package com.cydeto.freshfruit.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cydeto.freshfruit.activity.FruitDetailActivity;
import com.cydeto.freshfruit.activity.WebActivity;
import com.cydeto.freshfruit.bean.HomeListPageData;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;

public class HImageView extends ImageView implements View.OnClickListener {

	public HImageView(Context context) {
		this(context, null);
	}

	public HImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.setOnClickListener(this);
	}

	private HomeListPageData data;

	@Override
	public void onClick(View view) {
		if (data != null) {
			// A belong value of "1" opens the item's link in WebActivity, and "0" opens
			// FruitDetailActivity for its goods and shop. Any other value, or no data yet, ignores
			// the tap.
			if ("1".equals(data.getBelong())) {
				Bundle bundle = new Bundle();
				bundle.putString("urlString", data.getLinkUrl());
				Util.startActivity(getContext(), WebActivity.class, bundle);
			} else if ("0".equals(data.getBelong())) {
				Bundle bundle = new Bundle();
				bundle.putString("goodsId", data.getGoodsId());
				bundle.putString("shopId", data.getShopId());
				Util.startActivity(getContext(), FruitDetailActivity.class, bundle);
			}
		}
	}

	public HomeListPageData getData() {
		return data;
	}

	public void setData(HomeListPageData data) {
		// data must not be null, since its picture address is read at once.
		this.data = data;
		ImageUtil.setImage(getContext(), this, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + data.getPicAddress());
		setScaleType(ScaleType.FIT_XY);
	}

}
