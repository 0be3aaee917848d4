/*
 * Drives the login screen under Robolectric. Each test fills the phone and password fields and
 * taps login through typeAndLogIn, then waits on Hawk storage or the toast shadow for the
 * asynchronous answer. Success shows as the screen finishing and as what the login wrote to Hawk;
 * failure shows as the toast text while the screen stays open.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The screen is built through setup, so it is created, started and resumed before its fields
     * are filled. The click comes last, so callers begin waiting as soon as this returns.
     */
    private LoginActivity typeAndLogIn(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mobile_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void phoneAndPasswordLogInAndSaveTheUser() throws Exception {
        LoginActivity activity = typeAndLogIn(Backend.DEMO_PHONE, Backend.DEMO_PASSWORD);
        // Waits for the stored user info, then checks the saved access token, push token, user id
        // and typed phone.
        await(() -> Hawk.get("USER_INFO_KEY") != null);
        assertTrue(activity.isFinishing());
        Backend.User demo = StandIn.backend().userByPhone(Backend.DEMO_PHONE);
        LoginBean login = Hawk.get("USER_LOGIN");
        assertEquals(demo.accessToken, login.accessToken);
        assertEquals(Hawk.get("device_token"), login.deviceTokens);
        assertEquals(demo.id, ((UserInfoBean) Hawk.get("USER_INFO_KEY")).getUserId());
        assertEquals(Backend.DEMO_PHONE, Hawk.get("ACCOUNT_TEXT"));
    }

    @Test
    public void aLoginBeforeThePushTokenArrivesLogsIn() throws Exception {
        // With no push token stored, the login must still complete and close the screen.
        Hawk.delete("device_token");
        LoginActivity activity = typeAndLogIn(Backend.DEMO_PHONE, Backend.DEMO_PASSWORD);
        await(() -> Hawk.get("USER_INFO_KEY") != null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersReason() throws Exception {
        LoginActivity activity = typeAndLogIn(Backend.DEMO_PHONE, "654321");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
