/*
 * Robolectric tests of the registration screen against the StandIn backend. On creation the screen
 * requests a captcha. The test reads the backend's record of that captcha and of the SMS code it
 * sends, types them in and submits. A successful run leaves the user stored on the backend with
 * the typed nickname and password, the login saved in Hawk under "USER_LOGIN" and
 * CommonUtils.REGISTER_RESULT as the result code. The second test checks two refusals: no phone
 * number, and a wrong captcha answer.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.util.CommonUtils;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The code button answers at most one tap in 2 s (SystemUtils.isNotFastClick). */
    private static void tapCodeButton(RegisterActivity activity) throws InterruptedException {
        // Sleeping 2100 ms clears the 2 s window with 100 ms to spare, so every call's tap is
        // handled even right after the previous one.
        Thread.sleep(2100);
        activity.findViewById(R.id.get_verity_code).performClick();
    }

    @Test
    public void registersWithTheSmsCodeAndCaptchaThenIsLoggedIn() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
                new android.content.Intent().putExtra("Type", 0)).setup().get();
        Backend backend = StandIn.backend();
        // The captcha is fetched asynchronously when the screen is created; waiting for exactly
        // one entry makes sure it exists before it is read.
        await(() -> backend.captchas.size() == 1);
        String phone = "13912345678";
        type(activity, R.id.register_phone, phone);
        String sum = backend.captchas.values().iterator().next();
        // The answer typed is the text after '=' in the stored captcha entry; for example, an
        // entry "a=12" gives "12".
        type(activity, R.id.register_calculate, sum.substring(sum.indexOf('=') + 1));
        tapCodeButton(activity);
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.register_code, backend.smsCodes.get(phone));
        type(activity, R.id.register_pwd, "secret9");
        type(activity, R.id.register_re_pwd, "secret9");
        type(activity, R.id.register_nick, "小明");
        activity.findViewById(R.id.register_now).performClick();
        // The screen finishes only once registration has gone through, so waiting for isFinishing
        // orders the checks after the backend call.
        await(activity::isFinishing);

        Backend.User u = backend.userByPhone(phone);
        assertEquals("小明", u.nickname);
        assertEquals("secret9", u.password);
        assertEquals(u.accessToken, ((LoginBean) Hawk.get("USER_LOGIN")).accessToken);
        assertEquals(CommonUtils.REGISTER_RESULT, shadowOf(activity).getResultCode());
    }

    @Test
    public void theCodeIsNotSentWithoutAPhoneNumberNorForAWrongCaptcha() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        tapCodeButton(activity);
        // With no phone number, the request is refused on the device and the toast appears at
        // once, without any wait.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        await(() -> StandIn.backend().captchas.size() == 1);
        type(activity, R.id.register_phone, "13912345678");
        // "99" is typed as a wrong answer. The request is still sent, so the test waits to see it,
        // then sleeps and idles the main looper so the reply is handled before it checks that no
        // SMS code was stored and the button label is unchanged.
        type(activity, R.id.register_calculate, "99");
        tapCodeButton(activity);
        await(() -> StandIn.requests().stream().anyMatch(r -> r.endsWith("get_mobile_code_noimage")));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(StandIn.backend().smsCodes.isEmpty());
        assertEquals("获取验证码", ((android.widget.TextView) activity.findViewById(R.id.get_verity_code)).getText().toString());
    }
}
