package io.rong.imkit.model;

import io.rong.imlib.model.Message;

/** Stand-in for RongCloud IMKit (not served): a message as a row of the conversation list. */
public class UIMessage {
    private final Message message;

    private UIMessage(Message message) {
        this.message = message;
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    public Message getMessage() {
        return message;
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }
}
