package com.raltenex.dsth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.util.SPUtils;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** What the start tests share: a quiet push SDK, a saved login, running the clock and waiting for the stand-in. */
public final class StartSupport {
    private StartSupport() {
    }

    /** Keeps the push SDK's channel services unbound: it binds them some seconds after the start and does not survive Robolectric's answer. */
    public static void quietPush() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.declareActionUnbindable("com.taobao.accs.intent.action.START_SERVICE");
        app.declareActionUnbindable("org.agoo.android.intent.action.REPORT");
    }

    /** Logs the demo user in at the stand-in and saves the login as LoginActivity does (Hawk USER_LOGIN). */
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
        Hawk.put("USER_LOGIN", bean);
        return user;
    }

    /** Runs the main looper's clock for the given time, letting OkHttp's threads answer meanwhile. */
    public static void runFor(Duration time) throws InterruptedException {
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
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
