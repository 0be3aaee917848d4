/*
 * Keeps one WebSocket connection open while the service runs and relays each text frame to the
 * app. onCreate builds a WsManager over an OkHttp client with connection retry and automatic
 * reconnect, attaches the status listener, then connects; onDestroy stops the connection. Text
 * messages are posted on EventBus as SocketEvent, while binary frames and connection state changes
 * are only logged.
 */
package com.raltenex.dsth.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.raltenex.dsth.event.SocketEvent;
import com.orhanobut.logger.Logger;
import com.rabtman.wsmanager.WsManager;
import com.rabtman.wsmanager.listener.WsStatusListener;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;

/**
 * description :  Socket 全局连接
 *
 */
public class SocketService extends Service {

    /**
     * Current connection manager; non-null from the end of onCreate until onDestroy.
     */
    private WsManager wsManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        String wsUrl = "wss://price.example/demo-gain-price-server/price/websocket";
        if (wsManager != null) {
            wsManager.stopConnect();
            wsManager = null;
        }
        // Uses getBaseContext(); WsManager handles reconnecting through needReconnect, on top of
        // OkHttp's retry on connection failure.
        wsManager = new WsManager.Builder(getBaseContext())
                .client(
                        new OkHttpClient().newBuilder()
                                .retryOnConnectionFailure(true)
                                .build())
                .needReconnect(true)
                .wsUrl(wsUrl)
                .build();

        // The listener is attached before startConnect so the first open or failure callback is
        // not missed. The field is already set because instance initialisers run at construction,
        // before onCreate.
        wsManager.setWsStatusListener(wsStatusListener);

        wsManager.startConnect();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Receives the connection callbacks; only text messages are passed on to the rest of the app.
     */
    private WsStatusListener wsStatusListener = new WsStatusListener() {
        private static final String TAG = "socket";

        @Override
        public void onOpen(Response response) {
            Logger.e("服务器连接成功");
        }

        @Override
        public void onMessage(String text) {
            //收到服务器消息，使用EventBus通知
            EventBus.getDefault().post(new SocketEvent(text));
        }

        @Override
        public void onMessage(ByteString bytes) {
            Logger.e("服务器bytes");
        }

        @Override
        public void onReconnect() {
            Logger.e("服务器重连接中...");
        }

        @Override
        public void onClosing(int code, String reason) {
            Logger.e("服务器连接关闭中...");
        }

        @Override
        public void onClosed(int code, String reason) {
            Logger.e("服务器连接已关闭");
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            Logger.e("服务器连接失败");
        }
    };

    @Override
    public void onDestroy() {
        // Stops the connection before the service goes away so that the socket and its reconnect
        // attempts do not outlive it.
        if (wsManager != null) {
            wsManager.stopConnect();
            wsManager = null;
        }
        super.onDestroy();
    }
}
