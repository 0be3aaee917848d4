/*
 * Exercises MainActivity's account tab: its balance and profile text, the daily sign-in, and the
 * screen that each entry starts. openAccountTab builds MainActivity, clicks the fifth tab and
 * returns the AccountFragment's view, keeping the activity in the main field so tearDown can
 * unregister it. awaitOnTab retries by switching tabs when early requests fail. awaitStart polls
 * the started-activity queue because some entries start their screen only after an asynchronous
 * step. Both tests log in through StartSupport before opening the tab.
 */
package com.raltenex.dsth.ui.fragment;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.R;
import com.raltenex.dsth.event.LoginOrOutEvent;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.standin.AccountEndpoints;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.ui.activity.AboutUsActivity;
import com.raltenex.dsth.ui.activity.BecomeAgentActivity;
import com.raltenex.dsth.ui.activity.CouponsActivity;
import com.raltenex.dsth.ui.activity.IntegralActivity1;
import com.raltenex.dsth.ui.activity.LoginActivity;
import com.raltenex.dsth.ui.activity.MainActivity;
import com.raltenex.dsth.ui.activity.PaymentDetailsActivity;
import com.raltenex.dsth.ui.activity.RecordListActivity;
import com.raltenex.dsth.ui.activity.ShopMallActivity;
import com.raltenex.dsth.ui.activity.UserInfoActivity;
import com.raltenex.dsth.ui.activity.VipInfoActivity;
import com.raltenex.dsth.ui.activity.WebLoadImgActivity;
import com.raltenex.dsth.ui.activity.WebViewActivity;
import com.raltenex.dsth.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    /**
     * Assigned by openAccountTab and read by tearDown, awaitOnTab and awaitStart.
     */
    private MainActivity main;

    /** The main screen never leaves the app-wide event bus: it is taken off, so that it keeps out of later tests. */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(main);
    }

    /**
     * Waits until the tab shows what is expected. The main screen logs in again as it starts, and requests that
     * still carry the older token renew it once more (TokenInterceptor), which can fail the tab's first requests:
     * as a user would, the test then looks at the home tab and comes back (the tab reloads when it shows).
     */
    private void awaitOnTab(final Callable<Boolean> shown) throws Exception {
        // A one-element array, so the lambda can move the deadline; each time three seconds pass
        // without the expected view, the tab is left, shown again and the deadline reset.
        final long[] next = {System.currentTimeMillis() + 3000};
        await(() -> {
            if (shown.call()) return true;
            if (System.currentTimeMillis() > next[0]) {
                PageNavigationView tabs = main.findViewById(R.id.tab);
                // Child 0 is the home tab and child 4 the account tab; idling the main looper
                // between the clicks lets the switch to home complete before the test returns.
                tabs.getChildAt(0).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                tabs.getChildAt(4).performClick();
                next[0] = System.currentTimeMillis() + 3000;
            }
            return false;
        });
    }

    /** The main screen on its account tab (the fifth). */
    private View openAccountTab() {
        // setup() runs the whole start, including the login the main screen repeats.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((PageNavigationView) main.findViewById(R.id.tab)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by type among all attached fragments; if none is an
        // AccountFragment, an AssertionError is thrown.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountFragment) return f.getView();
        }
        throw new AssertionError("no account tab");
    }

    /** The next screen started (the main screen's permission request aside); recharge and withdraw wait for a token refresh. */
    private Intent awaitStart() throws Exception {
        final Intent[] started = new Intent[1];
        // The assignment inside the condition keeps each polled intent; intents without a
        // component, such as the permission request, are consumed and polling goes on.
        await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null && started[0].getComponent() != null);
        return started[0];
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabShowsTheAccountSignsInAndLeadsToEveryAccountScreen() throws Exception {
        Backend.User user = StartSupport.login();
        final View tab = openAccountTab();
        // All three fields are awaited together since they come from different requests; the
        // values are those of the logged-in demo user.
        awaitOnTab(() -> text(tab, R.id.account_userName).equals("演示用户") && text(tab, R.id.user_able_balance).equals("¥10000.00")
                && text(tab, R.id.seal_num).equals("2"));
        // The bound phone is shown masked, with the middle four digits hidden.
        assertEquals("138****0000", text(tab, R.id.account_bindPhone));

        tab.findViewById(R.id.account_signInBtn).performClick();
        await(() -> "签到成功 获得10大圣币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已签到", text(tab, R.id.account_signInBtn));
        assertFalse(tab.findViewById(R.id.account_signInBtn).isEnabled());
        // The toast text carries 10 and the user ends with 510 points, so the user held 500
        // before: 500 + 10 = 510.
        assertEquals(510, user.points);

        // A LinkedHashMap keeps insertion order, so entries are tapped in this order; two lead to
        // WebViewActivity and two to WebLoadImgActivity.
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.account_avatar, UserInfoActivity.class);
        entries.put(R.id.account_rechargeBtn, WebViewActivity.class);
        entries.put(R.id.account_orderRecordLayout, RecordListActivity.class);
        entries.put(R.id.account_paymentDetailsLayout, PaymentDetailsActivity.class);
        entries.put(R.id.account_shopMallLayout, ShopMallActivity.class);
        entries.put(R.id.account_couponsLayout, CouponsActivity.class);
        entries.put(R.id.button1, IntegralActivity1.class);
        entries.put(R.id.button2, BecomeAgentActivity.class);
        entries.put(R.id.account_prizeShareLayout, WebLoadImgActivity.class);
        entries.put(R.id.insurance_Layout, WebViewActivity.class);
        entries.put(R.id.account_vip_Layout, VipInfoActivity.class);
        entries.put(R.id.account_userInstructionsLayout, WebLoadImgActivity.class);
        entries.put(R.id.account_aboutUsLayout, AboutUsActivity.class);
        // Drops intents queued during the start so that awaitStart sees only those from the taps.
        shadowOf(main).clearNextStartedActivities();
        for (Map.Entry<Integer, Class<?>> e : entries.entrySet()) {
            tab.findViewById(e.getKey()).performClick();
            assertEquals(e.getValue().getName(), awaitStart().getComponent().getClassName());
        }
        tab.findViewById(R.id.account_depositBtn).performClick();
        // Deposit depends on the clock: within DateUtils.isWorkTime() it opens WebViewActivity,
        // otherwise it shows a dialog, so the test accepts either.
        if (DateUtils.isWorkTime()) {
            assertEquals(WebViewActivity.class.getName(), awaitStart().getComponent().getClassName());
        } else {
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        tab.findViewById(R.id.service_btn).performClick();
        // The service button's ACTION_VIEW intent is read directly, without polling.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void aSignInCountsOnceADayAndNeedsALogin() throws Exception {
        Backend.User user = StartSupport.login();
        // signed in earlier today
        AccountEndpoints.current().account(user).signedDay = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        int points = user.points;
        final View tab = openAccountTab();
        awaitOnTab(() -> text(tab, R.id.account_signInBtn).equals("已签到"));
        assertFalse(tab.findViewById(R.id.account_signInBtn).isEnabled());
        assertEquals(points, user.points);

        // logged out, as the profile screen does it, once the start's token renewals are over (one answered later logs in again)
        StartSupport.awaitAnswers();
        // Removing USER_LOGIN and posting the logout event has the same effect as a logout; the
        // looper is then idled so subscribers run before the tap.
        Hawk.delete("USER_LOGIN");
        EventBus.getDefault().post(new LoginOrOutEvent(false));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        tab.findViewById(R.id.account_signInBtn).performClick();
        // While logged out, a tap on sign-in starts LoginActivity at once.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
