/* Stand-in for WsManager (com.rabtman.wsmanager): the status callbacks, called on the main thread. */
package com.rabtman.wsmanager.listener;

import okhttp3.Response;

import okio.ByteString;

public abstract class WsStatusListener {
    public void onOpen(Response response) {
    }

    public void onMessage(String text) {
    }

    public void onMessage(ByteString bytes) {
    }

    public void onReconnect() {
    }

    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable t, Response response) {
    }
}
