package com.cydeto.freshfruit.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two stacked pages (the first and second child), each as tall as this layout. Dragging up past the
 * end of the first page shows the second one (onDragNext); dragging down at the top of the second
 * page goes back (onDragPre).
 */
public class DragLayout extends ViewGroup {

	public interface ShowNextPageNotifier {
		void onDragNext();

		void onDragPre();
	}

	private ShowNextPageNotifier nextPageListener;
	private final int touchSlop;
	private float downY;
	private boolean dragging;
	/** 0 = the first page is shown, 1 = the second */
	private int page;

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setNextPageListener(ShowNextPageNotifier listener) {
		nextPageListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is forced to exactly this layout's size, so both pages are full height.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			// Child i is placed i heights down, e.g. the second page spans h to 2h, and scrollY =
			// h shows it.
			getChildAt(i).layout(0, i * (b - t), r - l, (i + 1) * (b - t));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// downY is recorded here because onIntercept and onTouch may miss DOWN when a child
			// consumes it.
			downY = ev.getY();
			dragging = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The gesture is taken only once a drag starts, so the children still get taps and their
		// own scrolling.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsDrag(ev.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (dragging || startsDrag(dy)) {
				// The scroll is clamped to 0 to height. For example, with h = 1000 on page 1,
				// dragging down 200 gives 800.
				scrollTo(0, (int) Math.max(0, Math.min(getHeight(), page * getHeight() - dy)));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// a drag over a sixth of the height turns the page, a shorter one springs back
			if (dragging && Math.abs(dy) > getHeight() / 6) {
				showPage(dy < 0 ? 1 : 0);
			} else {
				showPage(page);
			}
			dragging = false;
			break;
		}
		return true;
	}

	/** A vertical drag away from the shown page's edge: up at the end of page 1, down at the top of page 2. */
	private boolean startsDrag(float dy) {
		View shown = getChildAt(page);
		// The slop ignores small jitter. While the shown page can still scroll that way, the
		// gesture stays with it.
		dragging = page == 0 ? dy < -touchSlop && !canScroll(shown, 1) : dy > touchSlop && !canScroll(shown, -1);
		return dragging;
	}

	/**
	 * Visible descendants are checked too, since a scrolling view may sit nested inside the page.
	 */
	private static boolean canScroll(View v, int direction) {
		if (v.canScrollVertically(direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View child = ((ViewGroup) v).getChildAt(i);
				if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
					return true;
				}
			}
		}
		return false;
	}

	private void showPage(int target) {
		// The listener is told at once, before the 300 ms animation ends.
		ObjectAnimator.ofInt(this, "scrollY", target * getHeight()).setDuration(300).start();
		if (target != page) {
			page = target;
			if (nextPageListener != null) {
				if (target == 1) {
					nextPageListener.onDragNext();
				} else {
					nextPageListener.onDragPre();
				}
			}
		}
	}
}
