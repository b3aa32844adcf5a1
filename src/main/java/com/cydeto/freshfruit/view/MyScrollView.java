/*
 * A ScrollView that gives a downward drag to its parent when the drag starts with the view already
 * scrolled to the top; otherwise it asks the parent not to intercept touches.
 */
package com.cydeto.freshfruit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	boolean allowDragTop = true;
	float downY = 0;
	boolean needConsumeTouch = true;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
			needConsumeTouch = true;
			allowDragTop = isAtTop();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (!needConsumeTouch) {
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
			// A drag begun at the top that moves more than 2 px below the DOWN point hands the
			// rest of the gesture to the parent.
			if (allowDragTop && ev.getRawY() - downY > 2) {
				// 开始下拉，不再需要ScrollView处理滑动事件
				needConsumeTouch = false;
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		}

		getParent().requestDisallowInterceptTouchEvent(needConsumeTouch);// 设置为不拦截滑动事件
		return super.dispatchTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getScrollY() == 0;
	}
}
