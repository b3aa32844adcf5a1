package com.cydeto.freshfruit.callback;

import java.util.ArrayList;

/**
 * Single shared registry of CartSelectCallBack listeners; onSelect notifies every entry in the
 * order they were added.
 */
public class CartSelectList {
    private CartSelectList() {
        // do nothing now
    }

    private static CartSelectList cartSelectCallBack = new CartSelectList();

    public static CartSelectList getInstance() {
        return cartSelectCallBack;
    }

    /**
     * Public and unsynchronized, so outside code may edit it directly; keep all access on one
     * thread.
     */
    public ArrayList<CartSelectCallBack> list = new ArrayList<CartSelectCallBack>();

    public void addCallBack(CartSelectCallBack cartSelectCallBack) {
        list.add(cartSelectCallBack);
    }

    public void removeCallBack(CartSelectCallBack cartSelectCallBack) {
        list.remove(cartSelectCallBack);
    }

    /**
     * The parameter is unused; the whole list is cleared, not just that one listener.
     */
    public void removeAllCallBack(CartSelectCallBack cartSelectCallBack) {
        list.clear();
    }

    /**
     * Duplicates are called once per registration, since addCallBack does not check for an
     * existing entry.
     */
    public void onSelect() {
        for (int x = 0; x < list.size(); x++) {
            list.get(x).onSelect();
        }
    }

}
