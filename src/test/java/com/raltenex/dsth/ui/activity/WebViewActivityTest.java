/*
 * Checks how WebViewActivity chooses its page. With a WEB_URL extra it loads that URL under the
 * TITLE extra. With FROM 20 and no URL it builds an insurance URL from the token and user id kept
 * in Hawk. Each test builds the activity from an Intent and asserts on the shadow WebView's last
 * loaded URL and on the activity's result code.
 */
package com.raltenex.dsth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.service.PreLoadX5Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheUrlItIsGivenUnderItsTitle() {
        // The application start has already queued PreLoadX5Service; getNextStartedService takes
        // it off the started-services queue, and the test checks it first.
        assertEquals(PreLoadX5Service.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        String terms = "http://info.example/index.php/Admin/Guess/xieyi.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("WEB_URL", terms).putExtra("TITLE", "用户协议条款").putExtra("FROM", 22);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals(terms, shadowOf((WebView) web.findViewById(R.id.WebView)).getLastLoadedUrl());
        assertEquals("用户协议条款", ((TextView) web.findViewById(R.id.nav_title)).getText().toString());
        // FROM 22 leaves the result at RESULT_CANCELED, unlike the insurance case below.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        // A tap on the back button finishes the activity.
        web.findViewById(R.id.nav_left).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void insuranceWithoutAnAddressOpensTheUsersPageAndTellsTheAccountToRefresh() {
        LoginBean login = new LoginBean();
        login.accessToken = "token-1";
        UserInfoBean info = new UserInfoBean();
        info.setUserId("10001");
        // Both keys must be set before the activity is built, since the URL is assembled during
        // setup: token-1 and 10001 become token=token-1&id=10001.
        Hawk.put("USER_LOGIN", login);
        Hawk.put("USER_INFO_KEY", info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("TITLE", "亏损保险").putExtra("FROM", 20);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("http://insurance.example?token=token-1&id=10001", shadowOf((WebView) web.findViewById(R.id.WebView)).getLastLoadedUrl());
        // The insurance path also sets result code 10031.
        assertEquals(10031, shadowOf(web).getResultCode());
    }
}
