/*
 * Sets up every app-wide service in onCreate, in this order: the static context, utility and
 * storage libraries, image loading, debug-only logging, crash reports, push registration, the Rong
 * IM kit with its custom message types and layouts, the shared HTTP client, a preload service and
 * a foreground tracker. The public static fields pass values between screens; for example,
 * InfoHeadAdapter writes news_id and infoType before it opens the detail screen.
 * ForegroundCallbacks counts started activities and posts AppForegroundEvent on EventBus when the
 * app leaves or comes back.
 */
package com.raltenex.dsth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.raltenex.dsth.bean.extens.message.ContactMessage;
import com.raltenex.dsth.bean.extens.message.ContactMessageItemProvider;
import com.raltenex.dsth.bean.extens.message.ShowOrderMessage;
import com.raltenex.dsth.bean.extens.message.ShowOrderMessageItemProvider;
import com.raltenex.dsth.common.TokenInterceptor;
import com.raltenex.dsth.event.AppForegroundEvent;
import com.raltenex.dsth.listener.DSReceiveMessageListener;
import com.raltenex.dsth.provider.ChatTextProvider;
import com.raltenex.dsth.service.PreLoadX5Service;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.EventBus;

import okhttp3.OkHttpClient;

/**
 * The application: holds the app-wide context and the values that screens hand each other.
 */
public class DsApplication extends Application {

    /**
     * Set at the start of onCreate and reassigned nowhere else. It holds the application context
     * rather than an activity, so it outlives every screen; getContext returns null only if called
     * before onCreate has run.
     */
    private static Context context;

    /** Id of the news or banner item that InfoDetailActivity shows. */
    public static String news_id;
    /** "1" news, "2" banner. */
    public static String infoType;
    public static String timeString;
    public static String titleString;

    /** Activities between onStart and onStop; 0 means the app is in the background. */
    private int startedActivities;
    /**
     * True only between a stop that drops the count to zero and the next start, so the foreground
     * event is posted just once per return. It starts false, so the first launch posts nothing.
     */
    private boolean inBackground;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before initPush, whose success callback passes this static context to SPUtils.
        context = getApplicationContext();
        Utils.init(this);
        // Hawk must be built before the push callback can store the device token in it.
        Hawk.init(this).build();
        initFresco();
        // isLoggable ignores the priority and the tag, so in a release build every Logger call,
        // including the push failure log below, prints nothing.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return BuildConfig.DEBUG;
            }
        });
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", BuildConfig.DEBUG);
        initPush();
        // 融云: 自定义的红包、晒单消息和它们的布局, 文本气泡, 接收监听
        RongIM.init(this);
        RongIM.registerMessageType(ContactMessage.class);
        RongIM.registerMessageType(ShowOrderMessage.class);
        RongIM.registerMessageTemplate(new ContactMessageItemProvider());
        RongIM.registerMessageTemplate(new ShowOrderMessageItemProvider());
        RongIM.registerMessageTemplate(new ChatTextProvider());
        RongIM.setOnReceiveMessageListener(new DSReceiveMessageListener());
        // Installs the client that OkHttpUtils uses from here on, so every request made through
        // OkHttpUtils passes TokenInterceptor.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(new TokenInterceptor()).build());
        startService(new Intent(this, PreLoadX5Service.class));
        // Registered in onCreate, before any activity of the process starts, so startedActivities
        // begins at zero and counts every start.
        registerActivityLifecycleCallbacks(new ForegroundCallbacks());
    }

    /**
     * Fresco 初始化；没有 so 库的运行环境（TestDsApplication）覆盖它
     */
    protected void initFresco() {
        Fresco.initialize(this);
    }

    /**
     * 友盟初始化与推送注册；device token 存到 Hawk 和 SPUtils 的 "device_token"，两处都有读取
     */
    private void initPush() {
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", CommonUtils.getChannelName(this),
                UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        IUmengRegisterCallback callback = new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Hawk.put("device_token", deviceToken);
                SPUtils.put(context, "device_token", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                // On failure nothing is stored, so any token saved by an earlier successful
                // registration stays in both stores.
                Logger.e("push register failed: " + s + " " + s1);
            }
        };
        // The token reaches Hawk and SPUtils only when onSuccess runs, so readers of
        // "device_token" can find it absent before then.
        PushAgent.getInstance(this).register(callback);
    }

    /**
     * 应用退到后台时发 AppForegroundEvent(true)，回到前台时发 AppForegroundEvent(false)：
     * 订阅者（MainActivity、BottomNavigationActivity）把 true 当作“已退到后台”，停止轮询。
     */
    private class ForegroundCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            if (inBackground) {
                inBackground = false;
                EventBus.getDefault().post(new AppForegroundEvent(false));
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
            // A stop caused by rotation or another configuration change brings the count to zero
            // while the activity is recreated. In that case no background event is posted and
            // inBackground stays false, so the restart posts no foreground event either.
            if (startedActivities == 0 && !activity.isChangingConfigurations()) {
                inBackground = true;
                EventBus.getDefault().post(new AppForegroundEvent(true));
            }
        }

        /**
         * The remaining lifecycle callbacks are required by the interface and do nothing here.
         */
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
