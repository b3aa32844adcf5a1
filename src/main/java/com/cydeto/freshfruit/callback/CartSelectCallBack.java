package com.cydeto.freshfruit.callback;

/**
 * Listener interface that CartSelectList.onSelect calls on each registered implementation.
 */
public interface CartSelectCallBack{
	public void onSelect();
}
