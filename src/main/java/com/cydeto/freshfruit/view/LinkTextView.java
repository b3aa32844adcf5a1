/*
 * A text view styled to look like a link: bold, blue, underlined and antialiased. It adds no click
 * handling of its own.
 */
package com.cydeto.freshfruit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @description:
 * 文本链接
 */
public class LinkTextView extends TextView {

	private Context context;

	public LinkTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public LinkTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	private void init() {
		setTextColor(Color.BLUE);
		// setFlags replaces every paint flag with the underline flag alone, so antialiasing has to
		// be turned back on after it, not before.
		getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		getPaint().setAntiAlias(true);
		setTypeface(Typeface.DEFAULT_BOLD);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

}
