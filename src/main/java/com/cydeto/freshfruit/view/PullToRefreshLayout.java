/*
 * Wraps one content view between a head line above and a foot line below, and onLayout shifts all
 * three by offset. dispatchTouchEvent turns finger movement into offset at half speed and drives a
 * small state machine. A pull is INIT until it is far enough, then RELEASE_TO_REFRESH or
 * RELEASE_TO_LOAD. After release it becomes REFRESHING or LOADING, then DONE once refreshFinish or
 * loadmoreFinish is called, and INIT again after RESULT_SHOW_MS. changeState keeps the head and
 * foot texts in step with the state.
 */
package com.cydeto.freshfruit.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pull down to refresh, pull up to load more, around its one content child (a Pullable, or any
 * view that can't scroll further that way). A head and a foot line are added around the content;
 * released beyond their height they call the OnRefreshListener, and stay until
 * refreshFinish / loadmoreFinish (SUCCEED or FAIL) is called.
 */
public class PullToRefreshLayout extends RelativeLayout {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * These are the internal states; SUCCEED and FAIL are only the result codes passed to the
	 * finish methods.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;
	/** how long the result text stays before the head/foot hides */
	private static final int RESULT_SHOW_MS = 500;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;
	private int state = INIT;
	private TextView headView, loadmoreView;
	private View pullableView;
	/** distance pulled down (>0) or up (<0), in px */
	private float offset;
	private float lastY;
	private int lineHeight;
	private boolean pulling;
	private Handler handler = new Handler();

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Head and foot are 50 dp tall, and pulling at least this far arms a refresh or a load.
		// Example: at density 2 this is 100 px, so the finger must move 200 px, which is halved to
		// 100.
		lineHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		headView = line(context, "下拉刷新");
		loadmoreView = line(context, "上拉加载更多");
	}

	private TextView line(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content is the first child inflated from XML; head and foot are added after it.
		pullableView = getChildAt(0);
		addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
		addView(loadmoreView, new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Ends a refresh: shows the result, then hides the head. */
	public void refreshFinish(int refreshResult) {
		headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		finish();
	}

	/** Ends a load-more: shows the result, then hides the foot. */
	public void loadmoreFinish(int refreshResult) {
		loadmoreView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		finish();
	}

	private void finish() {
		state = DONE;
		// The result text stays on screen for RESULT_SHOW_MS. During that time DONE blocks new
		// pulls, until the delayed reset puts offset back to 0 and lays out again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				changeState(INIT);
				offset = 0;
				requestLayout();
			}
		}, RESULT_SHOW_MS);
	}

	/**
	 * Only INIT resets both texts; each other state changes only the line it belongs to.
	 */
	private void changeState(int to) {
		state = to;
		switch (to) {
		case INIT:
			headView.setText("下拉刷新");
			loadmoreView.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			headView.setText("释放立即刷新");
			break;
		case REFRESHING:
			headView.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			loadmoreView.setText("释放立即加载");
			break;
		case LOADING:
			loadmoreView.setText("正在加载...");
			break;
		}
	}

	private boolean canPullDown() {
		if (pullableView instanceof Pullable) {
			return ((Pullable) pullableView).canPullDown();
		}
		// Without a Pullable, the content can be pulled down only when it can't scroll further up.
		return pullableView != null && !pullableView.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		if (pullableView instanceof Pullable) {
			return ((Pullable) pullableView).canPullUp();
		}
		return pullableView != null && !pullableView.canScrollVertically(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = (ev.getY() - lastY) / 2;	// resistance: the content moves half as far as the finger
			lastY = ev.getY();
			// No pulling happens while refreshing, loading or showing a result, but the move still
			// reaches the children below.
			if (state == REFRESHING || state == LOADING || state == DONE) {
				break;
			}
			// A pull that has started keeps its direction: while offset is positive only this
			// branch runs, and Math.max stops it at 0 instead of crossing into a load pull. A new
			// pull starts only from offset 0, and only when the content is at that edge.
			if (offset > 0 || (offset == 0 && dy > 0 && canPullDown())) {
				offset = Math.max(0, offset + dy);
				changeState(offset >= lineHeight ? RELEASE_TO_REFRESH : INIT);
			} else if (offset < 0 || (offset == 0 && dy < 0 && canPullUp())) {
				offset = Math.min(0, offset + dy);
				changeState(-offset >= lineHeight ? RELEASE_TO_LOAD : INIT);
			}
			if (offset != 0) {
				pulling = true;
				requestLayout();
				ev.setAction(MotionEvent.ACTION_CANCEL);	// the content doesn't scroll while pulled
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, an armed pull parks the head or foot fully shown (offset ±lineHeight)
			// and calls the listener. A short pull, still in INIT, springs back to 0. In
			// REFRESHING, LOADING or DONE, offset stays as it is.
			if (state == RELEASE_TO_REFRESH) {
				offset = lineHeight;
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				offset = -lineHeight;
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT) {
				offset = 0;
			}
			if (pulling) {
				requestLayout();
			}
			break;
		}
		super.dispatchTouchEvent(ev);
		// Always reports the event as consumed, so this layout keeps receiving the whole gesture
		// even when no child takes it.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (pullableView == null) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		// Example: lineHeight 100 and offset 40 place the head from -60 to 40 and the content from
		// 40 to 40 + h, with the foot just below the screen. A negative offset raises the foot
		// into view instead.
		int shift = (int) offset;
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		headView.layout(0, shift - lineHeight, w, shift);
		pullableView.layout(0, shift, w, shift + h);
		loadmoreView.layout(0, shift + h, w, shift + h + lineHeight);
	}
}
