/*
 * Sorts the current connection into one of three codes: none, Wi-Fi or mobile.
 */
package com.raltenex.dsth.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

    /** 没有网络 */
    public static final int NETWORK_NONE = -1;
    /** 移动网络 */
    public static final int NETWORK_MOBILE = 0;
    /** wifi */
    public static final int NETWORK_WIFI = 1;

    public static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no network rather than crashing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
