/*
 * Started service that warms up the X5 web engine through QbSdk. onCreate initialises the X5
 * environment with a callback that logs whether the engine loaded. It then requests a core preload
 * only when the core is not yet initialised. Binding returns null, so the service is meant to be
 * started rather than bound.
 */
package com.raltenex.dsth.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.smtt.sdk.QbSdk;

/**
 * description : 预加载X5内核
 *
 */

public class PreLoadX5Service extends Service {

    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean arg0) {
            //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
            LogUtils.i("qbSdk", " onViewInitFinished is " + arg0);
        }

        @Override
        public void onCoreInitFinished() {
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initX5();

        preInitX5WebCore();
    }
    private void initX5() {
        QbSdk.initX5Environment(this, cb);
    }
    private void preInitX5WebCore() {
        if (!QbSdk.isTbsCoreInited()) {// 预加载x5内核
            QbSdk.preInit(this, null);
        }
    }
}
