package com.raltenex.dsth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the start tests share: a saved login, running the clock and waiting for the stand-in. */
public final class StartSupport {
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private StartSupport() {
    }


    /** Logs the demo user in at the stand-in and saves the login as LoginActivity does (Hawk USER_LOGIN, USER_INFO_KEY). */
    public static Backend.User login() {
        Backend.User user = StandIn.backend().userByPhone(Backend.DEMO_PHONE);
        StandIn.backend().issueTokens(user);
        LoginBean bean = new LoginBean();
        bean.clientId = "YOUR_CLIENT_ID";
        bean.clientSecret = "YOUR_CLIENT_SECRET";
        bean.grantType = "password";
        bean.appId = "YOUR_APP_ID";
        bean.phoneType = "2";
        bean.username = user.phone;
        bean.password = user.password;
        bean.deviceTokens = SPUtils.getString(RuntimeEnvironment.getApplication(), "device_token");
        bean.accessToken = user.accessToken;
        bean.refreshToken = user.refreshToken;
        bean.expiresIn = "43199";  // as the stand-in's token answer
        Hawk.put("USER_LOGIN", bean);
        UserInfoBean info = new UserInfoBean();
        info.setUserId(user.id);
        info.setUserName(user.nickname);
        info.setUserPhone(user.phone);
        Hawk.put("USER_INFO_KEY", info);
        return user;
    }

    /** Gives the test a bus of its own: screens that earlier tests left running stay subscribed to the old one. */
    public static void freshEventBus() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Starts the activity as the system does (created, started, resumed, shown); destroyAll ends it after the test. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /** Destroys the activities started (screens left running would answer the next test's events). */
    public static void destroyAll() {
        for (ActivityController<?> controller : STARTED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and ended
            }
        }
        STARTED.clear();
    }

    /** Runs the main looper's clock for the given time, letting OkHttp's threads answer meanwhile. */
    public static void runFor(Duration time) throws InterruptedException {
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads; a loaded machine is slow). */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the app's requests (its okhttputils client) are answered and the answers have run. */
    public static void awaitAnswers() throws Exception {
        Dispatcher calls = OkHttpUtils.getOkHttpClient().dispatcher();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** Like await, with the clock running meanwhile (for what comes from timers, such as the quote polling). */
    public static void awaitOnClock(final Callable<Boolean> done) throws Exception {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.call();
        });
    }

    /** The texts the user sees in the view tree, joined by "|". */
    public static String texts(View view) {
        if (!view.isShown()) return "";
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView) b.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }
}
