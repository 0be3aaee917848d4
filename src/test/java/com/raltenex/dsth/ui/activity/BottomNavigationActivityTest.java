/*
 * Runs the older tabbed main screen with a fresh EventBus before each test and every started
 * activity destroyed after it. The test checks the tab labels, that tapping the fourth tab selects
 * the order tab, and that quote polling fills the Hawk cache. It then checks that, after the
 * backend issues new tokens, opening the card screen still gets the balance and leaves the new
 * token stored.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static com.raltenex.dsth.StartSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.bean.BankAccountBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationActivityTest {
    @Before
    public void setUp() throws ReflectiveOperationException {
        StartSupport.freshEventBus();
    }

    @After
    public void tearDown() {
        StartSupport.destroyAll();
    }

    @Test
    public void olderMainScreenSwitchesTabsPollsQuotesAndRefreshesATokenAskedFor() throws Exception {
        final Backend.User user = StartSupport.login();
        BottomNavigationActivity activity = StartSupport.start(BottomNavigationActivity.class, new Intent());
        ViewGroup tabs = activity.findViewById(R.id.main_bottome_switcher_container);
        // The tab labels in order, each followed by a bar.
        assertEquals("首页|行情|定购|商城|我的|", texts(tabs));
        tabs.getChildAt(3).performClick();
        assertTrue(activity.findViewById(R.id.main_tv_order).isSelected());
        assertFalse(activity.findViewById(R.id.main_tv_home).isSelected());
        await(() -> Hawk.get("QUOTE_DATA") != null);
        await(() -> user.accessToken.equals(((LoginBean) Hawk.get("USER_LOGIN")).accessToken));

        // The new tokens make the one stored in USER_LOGIN stale before the card screen asks for
        // the balance.
        StandIn.backend().issueTokens(user);
        BankAccountBean card = new Gson().fromJson("{\"state\":200,\"data\":{\"bankNo\":\"6222021234567890123\"}}", BankAccountBean.class);
        final BankAccountActivity bank = StartSupport.start(BankAccountActivity.class, new Intent().putExtra("BankBean", card));
        final TextView state = bank.findViewById(R.id.bank_state_tv);
        await(() -> "可用余额大于5元, 无法解绑".equals(state.getText().toString()));
        // Exactly two balance requests, with USER_LOGIN ending up holding the newly issued token,
        // is what a token refresh followed by one repeated request leaves behind.
        assertEquals(2, StandIn.requests().stream().filter(r -> r.endsWith("/findUserAccountBalance")).count());
        assertEquals(user.accessToken, ((LoginBean) Hawk.get("USER_LOGIN")).accessToken);
    }
}
