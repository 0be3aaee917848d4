package com.raltenex.dsth;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;
import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.util.HeapPoolFactory;
import com.umeng.message.PushAgent;

import java.lang.reflect.Method;
import java.util.UUID;

import org.robolectric.TestLifecycleApplication;

/**
 * The application Robolectric uses for every test: starts the backend stand-in (and the network
 * setting that points every *.example host at it) before DsApplication builds its clients, and
 * gives each test a fresh stand-in state. It also plays the part of the phone that this machine lacks:
 * Fresco without native libraries, and the device token that the push service gives on a phone.
 */
public class TestDsApplication extends DsApplication implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        try {
            StandIn.start();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
        // Umeng push binds its service a while after the start: give the binding a component and, as on a
        // phone, call no onServiceDisconnected on unbinding (the push SDK unbinds from there, which would loop).
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, "com.taobao.accs.ChannelService"), new Binder());
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
        failStalePushBinding();
        super.onCreate();
        // the push service's process does not start here: the app's registration is answered with a device token made here and kept
        PushAgent.getInstance(this).getRegisterCallback().onSuccess(Hawk.get("device_token", UUID.randomUUID().toString().replace("-", "")));
        // Bugly's crash handler ends the process: a crash on a worker thread is printed instead, and the
        // test that waits for that thread's answer fails by itself.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }

    /** No native libraries here: SoLoader loads none, and Fresco keeps image data on the Java heap and downsamples on decoding. */
    @Override
    protected void initFresco() {
        SoLoader.setInTestMode();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setPoolFactory(new HeapPoolFactory())
                .setDownsampleEnabled(true)
                .build());
    }

    @Override
    public void beforeTest(Method method) {
        failStalePushBinding();
    }

    /** The previous test's push threads may bind before this test's binding has its component: that connection fails here. */
    private static void failStalePushBinding() {
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (NullPointerException stalePushBinding) {
            // the push SDK's connection reads the null component
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // runs what the test left posted (ButterKnife re-enables its clicks with a posted task)
        shadowOf(Looper.getMainLooper()).idle();
    }
}
