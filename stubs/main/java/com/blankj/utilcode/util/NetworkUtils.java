/* Stand-in for utilcode (com.blankj:utilcode, not served for the support library): asks ConnectivityManager for a connected network. */
package com.blankj.utilcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    public static boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) Utils.getApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
