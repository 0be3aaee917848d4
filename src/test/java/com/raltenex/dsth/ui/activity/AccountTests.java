package com.raltenex.dsth.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.orhanobut.hawk.Hawk;

import java.util.concurrent.Callable;

/** What the account tests share: waiting for the stand-in's answers, and a saved login as LoginActivity leaves it. */
public final class AccountTests {
    private AccountTests() {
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

    /** Logs the user in on the stand-in and saves USER_LOGIN and USER_INFO_KEY as a login does. */
    public static Backend.User loggedIn(String phone) {
        Backend.User u = StandIn.backend().userByPhone(phone);
        StandIn.backend().issueTokens(u);
        LoginBean login = new LoginBean();
        login.username = phone;
        login.password = u.password;
        login.accessToken = u.accessToken;
        login.refreshToken = u.refreshToken;
        Hawk.put("USER_LOGIN", login);
        UserInfoBean info = new UserInfoBean();
        info.setUserId(u.id);
        info.setUserName(u.nickname);
        info.setUserPhone(u.phone);
        Hawk.put("USER_INFO_KEY", info);
        return u;
    }
}
