/*
 * A tag chip inflated from view_tag_textview into this layout, holding a text and a delete icon,
 * each wired to a click listener given at construction.
 */
package com.cydeto.freshfruit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.util.Util;

public class TagTextView extends LinearLayout {
	private TextView content;
	private ImageView delete;
	private View view;
	private OnClickListener contentListener;// 内容的点击监听
	private OnClickListener deleteListener;// 删除按钮的点击监听

	public TagTextView(Context context, OnClickListener contentListener, OnClickListener deleteListener) {
		super(context);
		this.contentListener = contentListener;
		this.deleteListener = deleteListener;
		// init must run after the listener fields are set, because it attaches them; the XML
		// constructors reach init with both null, so no listeners are attached.
		init();
	}

	public TagTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TagTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		view = View.inflate(getContext(), R.layout.view_tag_textview, this);
		content = (TextView) view.findViewById(R.id.content);
		delete = (ImageView) view.findViewById(R.id.delete);
		content.setOnClickListener(contentListener);
		delete.setOnClickListener(deleteListener);
		
		// Caps the text width at three quarters of the window, e.g. a 1080 px window gives 810 px.
		content.setMaxWidth(Util.getWindowWidth(getContext())*3/4);
	}

	public void setText(String text) {
		content.setText(text);
	}

}
