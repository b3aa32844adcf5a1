package com.cydeto.freshfruit.callback;

/**
 * Listener interface that CartChangeNum.onNumChange calls on each registered implementation.
 */
public interface CartChangeNumCallBack{
	public void onNumChange();
}
