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

import okhttp3.FormBody;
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

    /** The daily sign-in of the account page, as it posts it. */
    static void signIn(Backend.User u) throws Exception {
        FormBody form = new FormBody.Builder().add("uid", u.id).add("token_id", "YOUR_TOKEN_ID").add("token", "YOUR_TOKEN").build();
        Request request = new Request.Builder().url("http://api.broker.example/api/appapi/ap_security/sign_in").post(form).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.isSuccessful());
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
