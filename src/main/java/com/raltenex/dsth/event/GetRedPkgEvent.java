/*
 * Carries a red packet id, a message id and the click flag from a chat click to its handler; all
 * three are fixed at construction.
 */
package com.raltenex.dsth.event;

/**
 * description :  点击聊天中的红包
 */
public class GetRedPkgEvent {

    private String id;
    private String messageId;
    /** true: 已领取过, 打开详情; false: 去抢 */
    private boolean click;

    public GetRedPkgEvent(String id, String messageId, boolean click) {
        this.id = id;
        this.messageId = messageId;
        this.click = click;
    }

    public String getId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }

    public boolean isClick() {
        return click;
    }
}
