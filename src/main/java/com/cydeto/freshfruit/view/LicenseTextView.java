/*
 * A bold, red, antialiased text view that shows a fixed toast message when tapped.
 */
package com.cydeto.freshfruit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class LicenseTextView extends TextView implements View.OnClickListener {
	
	private Context context;

	public LicenseTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public LicenseTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public LicenseTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	/**
	 * All three constructors call this, so the styling and tap handling apply however the view is
	 * built.
	 */
	private void init() {
		setTextColor(Color.RED);
		getPaint().setAntiAlias(true);
		setTypeface(Typeface.DEFAULT_BOLD);
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		NotificationToast.toast(getContext(), "点击了协议");
	}

}
