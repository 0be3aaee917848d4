/*
 * Holds an unread message count given at construction; unlike most events here, the setter can
 * change it afterwards.
 */
package com.raltenex.dsth.event;

public class MessageEvent {

    private int mUnreadNum;

    public MessageEvent(int unreadNum) {
        this.mUnreadNum = unreadNum;
    }

    public void setUnreadNum(int mUnreadNum) {
        this.mUnreadNum = mUnreadNum;
    }
    /**
     * 获取未读消息数
     * @return 消息未读数
     */
    public int getUnreadNum() {
        return mUnreadNum;
    }
}
