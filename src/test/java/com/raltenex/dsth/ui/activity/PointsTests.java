package com.raltenex.dsth.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shared steps of the points, coupons, mall and beginner school tests. */
final class PointsTests {
    private PointsTests() {
    }

    /** The demo user, logged in as the login screen leaves it (tokens in USER_LOGIN, the user in USER_INFO_KEY). */
    static Backend.User login() {
        Backend.User u = StandIn.backend().userByPhone(Backend.DEMO_PHONE);
        StandIn.backend().issueTokens(u);
        LoginBean login = new LoginBean();
        login.username = u.phone;
        login.accessToken = u.accessToken;
        login.refreshToken = u.refreshToken;
        login.expiresIn = "43199";
        Hawk.put("USER_LOGIN", login);
        UserInfoBean info = new UserInfoBean();
        info.setUserId(u.id);
        info.setUserPhone(u.phone);
        info.setUserName(u.nickname);
        Hawk.put("USER_INFO_KEY", info);
        return u;
    }

    /**
     * Keeps Umeng push's channel services unbound: the test runtime answers a bind with no component,
     * which the push library's onServiceConnected does not survive (it runs some seconds after start).
     */
    static void quietPush() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.declareActionUnbindable("com.taobao.accs.intent.action.START_SERVICE");
        app.declareActionUnbindable("org.agoo.android.intent.action.REPORT");
    }

    /** Runs the main looper until the condition holds (the stand-in's answers arrive from OkHttp's threads). */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The page a web view was given, as the stand-in serves it. */
    static String fetch(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(url + " answered " + response.code(), response.isSuccessful());
            return response.body().string();
        }
    }
}
