package com.cydeto.freshfruit.callback;

import com.cydeto.freshfruit.db.bean.ChatDetail;

import java.util.ArrayList;

/**
 * Single shared registry of ChatMsgReceiveCallback listeners; onReceiveMsg passes one ChatDetail
 * to every registered listener in order.
 */
public class ChatMsgReveiver {
    private ChatMsgReveiver() {
        // do nothing now
    }

    private static ChatMsgReveiver cartChangeNumCallBack = new ChatMsgReveiver();

    public static ChatMsgReveiver getInstance() {
        return cartChangeNumCallBack;
    }

    /**
     * Public and unsynchronized; modifications and dispatch should happen on the same thread.
     */
    public ArrayList<ChatMsgReceiveCallback> list = new ArrayList<ChatMsgReceiveCallback>();

    public void addCallBack(ChatMsgReceiveCallback chatMsgReceiveCallback) {
        list.add(chatMsgReceiveCallback);
    }

    /**
     * Removes only the first matching occurrence, so a listener added twice still receives
     * messages once more.
     */
    public void removeCallBack(ChatMsgReceiveCallback chatMsgReceiveCallback) {
        list.remove(chatMsgReceiveCallback);
    }

    public void removeAllCallBack() {
        list.clear();
    }

    /**
     * The same ChatDetail object goes to every listener, so a change one listener makes is visible
     * to the later ones.
     */
    public void onReceiveMsg(ChatDetail chatDetail) {
        for (int x = 0; x < list.size(); x++) {
            list.get(x).onRecieveMsg(chatDetail);
        }
    }

}
