package io.rong.imlib;

import io.rong.imlib.model.Message;

/** Stand-in for RongCloud IMLib (not served): callbacks of sendMessage, on the main thread. */
public interface IRongCallback {

    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
