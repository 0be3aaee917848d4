package io.rong.imlib;

import io.rong.imlib.model.Message;

/** Stand-in for RongCloud IMLib (not served): the client's callback and error types. */
public class RongIMClient {

    public enum ErrorCode {
        NOT_CONNECTED("not connected"),
        MESSAGE_TYPE_NOT_REGISTERED("message type not registered");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    /** Told of every message stored on this device; left is how many more follow at once. */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
