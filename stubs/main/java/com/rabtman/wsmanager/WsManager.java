/* Stand-in for WsManager (com.rabtman.wsmanager): opens a real OkHttp WebSocket, reports to its listener on the main thread and reconnects when asked to. */
package com.rabtman.wsmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rabtman.wsmanager.listener.WsStatusListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * Keeps one OkHttp WebSocket at a time. startConnect cancels any earlier socket before opening a
 * new one. Each OkHttp callback is posted to the main looper and dropped unless its socket is
 * still the current one and stopConnect has not run since. After a close or a failure, when
 * reconnect was asked for, it waits a fixed two seconds and then calls onReconnect and
 * startConnect. The Builder ignores its Context.
 */
public class WsManager {
    private static final long RECONNECT_DELAY_MS = 2000;
    private final OkHttpClient client;
    private final String wsUrl;
    private final boolean needReconnect;
    private final Handler main = new Handler(Looper.getMainLooper());
    private WsStatusListener listener = new WsStatusListener() {
    };
    private WebSocket webSocket;
    private boolean stopped;

    private WsManager(Builder builder) {
        client = builder.client != null ? builder.client : new OkHttpClient();
        wsUrl = builder.wsUrl;
        needReconnect = builder.needReconnect;
    }

    public void setWsStatusListener(WsStatusListener listener) {
        this.listener = listener;
    }

    public synchronized void startConnect() {
        stopped = false;
        if (webSocket != null) webSocket.cancel();
        webSocket = client.newWebSocket(new Request.Builder().url(wsUrl).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, final Response response) {
                post(ws, new Runnable() { public void run() { listener.onOpen(response); } });
            }

            @Override
            public void onMessage(WebSocket ws, final String text) {
                post(ws, new Runnable() { public void run() { listener.onMessage(text); } });
            }

            @Override
            public void onMessage(WebSocket ws, final ByteString bytes) {
                post(ws, new Runnable() { public void run() { listener.onMessage(bytes); } });
            }

            @Override
            public void onClosing(WebSocket ws, final int code, final String reason) {
                ws.close(code, reason);
                post(ws, new Runnable() { public void run() { listener.onClosing(code, reason); } });
            }

            @Override
            public void onClosed(WebSocket ws, final int code, final String reason) {
                post(ws, new Runnable() { public void run() { listener.onClosed(code, reason); reconnect(); } });
            }

            @Override
            public void onFailure(WebSocket ws, final Throwable t, final Response response) {
                post(ws, new Runnable() { public void run() { listener.onFailure(t, response); reconnect(); } });
            }
        });
    }

    public synchronized void stopConnect() {
        stopped = true;
        main.removeCallbacksAndMessages(null);
        if (webSocket != null) {
            webSocket.close(1000, "stop");
            webSocket = null;
        }
    }

    /** Reports only for the socket in use, so a stopped or replaced socket stays silent. */
    private void post(final WebSocket ws, final Runnable report) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ws == webSocket && !stopped) report.run();
            }
        });
    }

    private void reconnect() {
        if (!needReconnect || stopped) return;
        webSocket = null;
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!stopped && webSocket == null) {
                    listener.onReconnect();
                    startConnect();
                }
            }
        }, RECONNECT_DELAY_MS);
    }

    public static class Builder {
        private OkHttpClient client;
        private String wsUrl;
        private boolean needReconnect;

        public Builder(Context context) {
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public Builder wsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
