/*
 * Refresh and load-more listener that does no real work and simply tells the layout it has
 * finished after a fixed delay.
 */
package com.cydeto.freshfruit.callback;

import android.os.Handler;
import android.os.Message;

import com.cydeto.freshfruit.view.PullToRefreshLayout;

/**
 *
 * 下拉刷新与上拉加载监听
 *
 *
 */
public class RefreshLoadCallBack implements PullToRefreshLayout.OnRefreshListener {
	/**
	 * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
	 * that has one; refreshFinish(0) fires 5000 ms later.
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout
						.refreshFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 5000);
	}

	/**
	 * Same pattern as onRefresh, calling loadmoreFinish(0) after 5000 ms; each call creates a
	 * separate Handler, so repeated triggers queue separate finishes.
	 */
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout
						.loadmoreFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 5000);
	}

}
