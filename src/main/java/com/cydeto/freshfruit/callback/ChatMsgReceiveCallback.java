package com.cydeto.freshfruit.callback;

import com.cydeto.freshfruit.db.bean.ChatDetail;

/**
 * Listener that ChatMsgReveiver.onReceiveMsg hands each received ChatDetail to, one by one.
 */
public interface ChatMsgReceiveCallback{
	public void onRecieveMsg(ChatDetail chatDetail);
}
