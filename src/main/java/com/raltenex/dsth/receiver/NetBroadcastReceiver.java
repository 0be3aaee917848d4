/*
 * Forwards connectivity-change broadcasts to one NetEvent listener, passing the state read from
 * NetworkUtils.getNetWorkState.
 */
package com.raltenex.dsth.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.raltenex.dsth.util.NetworkUtils;

/**
 * 网络变化广播：读取当前网络状态交给 NetEvent
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    private NetEvent netEvent;

    public void setNetEvent(NetEvent netEvent) {
        this.netEvent = netEvent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and so is every broadcast that arrives before setNetEvent
        // supplies a listener.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && netEvent != null) {
            netEvent.onNetChange(NetworkUtils.getNetWorkState(context));
        }
    }

    public interface NetEvent {
        /**
         * @param netState -1 没有网络，0 移动网络，1 wifi
         */
        void onNetChange(int netState);
    }
}
