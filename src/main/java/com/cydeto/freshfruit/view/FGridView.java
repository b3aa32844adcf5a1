package com.cydeto.freshfruit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, for grids inside a ScrollView or a list row.
 */
public class FGridView extends GridView {

	public FGridView(Context context) {
		super(context);
	}

	public FGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
