/*
 * Wraps one RongIM push notification message for passing along; the message is stored exactly as
 * given, null included.
 */
package com.raltenex.dsth.event;

import io.rong.push.notification.PushNotificationMessage;

/**
 * description :  推送消息事件
 *
 */

public class PushMessageEvent {
    private PushNotificationMessage message;

    public PushMessageEvent(PushNotificationMessage message) {
        this.message = message;
    }

    public PushNotificationMessage getMessage() {
        return message;
    }
}
