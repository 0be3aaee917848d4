/*
 * Mutable holder of two tab selection indices; there is no constructor argument, so each index
 * reads 0 until its setter is called.
 */
package com.raltenex.dsth.event;

/**
 * description :  Notification Event
 *
 */

public class NotificationEvent {
    private int tabSelectIndex;
    private int orderTabSelIdx;

    public int getOrderTabSelIdx() {
        return orderTabSelIdx;
    }

    public void setOrderTabSelIdx(int orderTabSelIdx) {
        this.orderTabSelIdx = orderTabSelIdx;
    }

    public int getTabSelectIndex() {
        return tabSelectIndex;
    }

    public void setTabSelectIndex(int tabSelectIndex) {
        this.tabSelectIndex = tabSelectIndex;
    }
}
