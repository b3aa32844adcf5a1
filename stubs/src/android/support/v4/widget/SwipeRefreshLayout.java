package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's SwipeRefreshLayout (support-v4 r7 has none): one child laid
 * out full size; pulling down by 64dp while the child is scrolled to its top starts a refresh
 * (setRefreshing(true) and OnRefreshListener.onRefresh()). No spinner is drawn.
 */
public class SwipeRefreshLayout extends ViewGroup {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;
	private boolean refreshing;
	private int[] colorResIds;
	private float downY;
	private final int touchSlop;
	private final float triggerDistance;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = 64 * getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Only sets the flag, which blocks further pulls; the support library also animates its
	 * spinner in or out.
	 */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** The colours of the (not drawn) progress spinner. */
	public void setColorSchemeResources(int... colorResIds) {
		this.colorResIds = colorResIds;
	}

	private View target() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View child = target();
		if (child != null) {
			int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
			int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(w, 0), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(h, 0), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = target();
		if (child != null) {
			child.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
		}
	}

	private boolean canPull() {
		View child = target();
		return isEnabled() && !refreshing && (child == null || !child.canScrollVertically(-1));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull() && ev.getY() - downY > touchSlop;
	}

	/**
	 * Consumes every event; the support library returns false when disabled, refreshing or the
	 * child can scroll up.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (canPull() && ev.getY() - downY > triggerDistance) {
				refreshing = true;
				if (listener != null) {
					listener.onRefresh();
				}
			}
			return true;
		default:
			return true;
		}
	}
}
