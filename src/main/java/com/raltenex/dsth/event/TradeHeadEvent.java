/*
 * Immutable one-flag event; isShowHead returns exactly the value given to the constructor.
 */
package com.raltenex.dsth.event;

/**
 * description :  TradeActivity头部
 *
 */

public class TradeHeadEvent {

    private boolean isShowHead;

    public TradeHeadEvent(boolean isShowHead) {
        this.isShowHead = isShowHead;
    }

    public boolean isShowHead() {
        return isShowHead;
    }
}
