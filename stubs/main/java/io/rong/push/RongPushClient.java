package io.rong.push;

/** Stand-in for RongCloud push (not served): the conversation types a push names. */
public class RongPushClient {

    public enum ConversationType {
        PRIVATE, GROUP, CUSTOMER_SERVICE
    }
}
