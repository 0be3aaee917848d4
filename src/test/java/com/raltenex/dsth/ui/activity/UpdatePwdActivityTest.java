/*
 * Robolectric tests of the password reset screen. The "From" extra picks the mode, and 1 shows the
 * forgotten-password title. Each test asks for a code, reads the code recorded for the phone in
 * AccountEndpoints.current().resetCodes, and submits it with a new password typed twice. The
 * backend user's password then shows whether the reset took effect.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.standin.AccountEndpoints;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {
    private static UpdatePwdActivity open(int from) {
        return Robolectric.buildActivity(UpdatePwdActivity.class, new Intent().putExtra("From", from)).setup().get();
    }

    private static void type(UpdatePwdActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The sent toast appears only after the request's reply, so once it shows, resetCodes holds
     * the code for the phone.
     */
    private static void askCode(UpdatePwdActivity activity) throws Exception {
        activity.findViewById(R.id.update_get_code).performClick();
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void reset(UpdatePwdActivity activity, String code, String password) {
        type(activity, R.id.update_code, code);
        type(activity, R.id.update_pwd, password);
        type(activity, R.id.update_re_pwd, password);
        activity.findViewById(R.id.update_complete).performClick();
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToThePhone() throws Exception {
        UpdatePwdActivity activity = open(1);
        assertEquals("忘记密码", ((android.widget.TextView) activity.findViewById(R.id.nav_title)).getText().toString());
        type(activity, R.id.update_phone, Backend.DEMO_PHONE);
        askCode(activity);

        reset(activity, AccountEndpoints.current().resetCodes.get(Backend.DEMO_PHONE), "new#pass1");
        await(activity::isFinishing);
        assertEquals("密码已重置,请重新登录", ShadowToast.getTextOfLatestToast());
        // A successful reset finishes the screen with result code 10041 and stores the new
        // password on the backend.
        assertEquals(10041, shadowOf(activity).getResultCode());
        assertEquals("new#pass1", StandIn.backend().userByPhone(Backend.DEMO_PHONE).password);
    }

    @Test
    public void aWrongCodeLeavesThePasswordAsItWas() throws Exception {
        StartSupport.login();
        // No phone is typed here: with From 0 after a login, the code is read back under
        // DEMO_PHONE, the logged-in user's number.
        UpdatePwdActivity activity = open(0);
        askCode(activity);

        String code = AccountEndpoints.current().resetCodes.get(Backend.DEMO_PHONE);
        // Picks a code sure to differ from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        reset(activity, code.equals("000000") ? "111111" : "000000", "newpass1");
        await(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(Backend.DEMO_PASSWORD, StandIn.backend().userByPhone(Backend.DEMO_PHONE).password);

        // Only the repeat field changes, so the two passwords differ ("newpass1" against "other").
        // The toast is read right after the click without waiting, and the stored code is still
        // there afterwards.
        type(activity, R.id.update_re_pwd, "other");
        activity.findViewById(R.id.update_complete).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountEndpoints.current().resetCodes.containsKey(Backend.DEMO_PHONE));
    }
}
