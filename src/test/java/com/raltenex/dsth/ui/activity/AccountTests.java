package com.raltenex.dsth.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Looper;

import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.orhanobut.hawk.Hawk;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** What the account tests share: waiting for the stand-in's answers, and a saved login as LoginActivity leaves it. */
final class AccountTests {
    private AccountTests() {
    }

    /**
     * The push SDK binds its service a few seconds after the start: Robolectric hands the connection a
     * null component name unless one is set, and the SDK fails on it; it unbinds again when connected,
     * and a disconnection callback would make it unbind once more, without end.
     */
    static void allowPushBinding() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, "push"), new Binder());
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Logs the user in on the stand-in and saves USER_LOGIN and USER_INFO_KEY as a login does. */
    static Backend.User loggedIn(String phone) {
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
