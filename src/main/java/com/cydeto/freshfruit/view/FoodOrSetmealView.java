/*
 * A card with a picture and a name. When a set meal id is set, a tap opens WebActivity on that set
 * meal's detail page. FoodMatchView uses it for the food itself, where no id is set, and for each
 * set meal page.
 */
package com.cydeto.freshfruit.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.WebActivity;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;

public class FoodOrSetmealView extends LinearLayout implements View.OnClickListener {

	private Context context;

	private View view;

	private ImageView food_pic;

	private TextView food_name;

	private String setmealId;

	public FoodOrSetmealView(Context context) {
		this(context, null);
	}

	public FoodOrSetmealView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		view = inflate(context, R.layout.view_food_or_setmeal, this);
		food_pic = (ImageView) view.findViewById(R.id.food_pic);
		food_name = (TextView) view.findViewById(R.id.food_name);
		this.setOnClickListener(this);
	}

	public void setPic(String pic) {
		// pic is a path appended to the file server's download prefix.
		ImageUtil.setImage(context, food_pic, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + pic);
	}

	public void setName(String name) {
		food_name.setText(name);
	}

	@Override
	public void onClick(View arg0) {
		// With no id set, as on the food card, the tap does nothing.
		if (!TextUtils.isEmpty(setmealId)) {
			Bundle bundle = new Bundle();
			bundle.putString("urlString", Constant.URL.PhoneWeb.SETMEA_DETAIL + "?id=" + setmealId);
			Util.startActivity(context, WebActivity.class, bundle);
		}
	}

	public void setMealId(String setmealId) {
		this.setmealId = setmealId;
	}

}
