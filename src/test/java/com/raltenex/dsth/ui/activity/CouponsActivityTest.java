/*
 * Checks the coupon list screen for the logged-in account: the first tab shows two coupons, the
 * second and third tabs each show one used or expired coupon, a tap on a coupon sends the main
 * screen to a tab through EventBus, and with no login the screen asks for one. Tests that need an
 * account log in through StartSupport first. Each test builds the activity with Robolectric and
 * waits with await until the list has its rows before reading them.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.event.NotificationEvent;
import com.raltenex.dsth.standin.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest {
    /**
     * Filled by onEvent only while this test object is registered on the default EventBus, so it
     * holds just the events posted by the tap in useNowTakesTheMainScreenToTheOrderTab.
     */
    private final List<NotificationEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(NotificationEvent event) {
        events.add(event);
    }

    /**
     * The position is a child index of the RecyclerView, not an adapter position, so this only
     * reads rows that are currently attached.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabShowsTheCouponsOfItsState() throws Exception {
        StartSupport.login();
        CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.coupons_recyclerView);
        await(() -> list.getChildCount() == 2);
        assertEquals("9.5 折", row(list, 0, R.id.coupons_value));
        assertEquals("全部商品可用", row(list, 0, R.id.coupons_detail_tv));
        assertEquals("¥ 20", row(list, 1, R.id.coupons_value));
        assertEquals("立即使用", row(list, 1, R.id.coupons_used_tv));

        ViewGroup tabs = activity.findViewById(R.id.magic_indicator);
        tabs.getChildAt(1).performClick();
        // A single row is not enough on its own, since the old tab's first row could still be
        // shown; the label check makes sure the list now holds this tab's coupon.
        await(() -> list.getChildCount() == 1 && "已使用".equals(row(list, 0, R.id.coupons_used_tv)));
        assertEquals("¥ 300", row(list, 0, R.id.coupons_value));
        tabs.getChildAt(2).performClick();
        await(() -> list.getChildCount() == 1 && "已过期".equals(row(list, 0, R.id.coupons_used_tv)));
        assertTrue(StandIn.requests().contains("GET opensdk.shop.example /api/winnerTicket"));
    }

    @Test
    public void useNowTakesTheMainScreenToTheOrderTab() throws Exception {
        StartSupport.login();
        CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.coupons_recyclerView);
        await(() -> list.getChildCount() == 2);
        // Registered only after the list has loaded, so events posted while loading are not
        // collected; the finally block unregisters even when the click throws, so the shared
        // default bus keeps no subscriber from this test.
        EventBus.getDefault().register(this);
        try {
            list.getChildAt(1).findViewById(R.id.coupons_used_tv).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The first collected event must carry tab index 2, and the coupon screen must close
        // itself after posting it.
        assertEquals(2, events.get(0).getTabSelectIndex());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutLoginItAsksForOne() {
        CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        // Runs the work posted to the main looper during setup, which is where the start of the
        // login screen is expected.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SmartRefreshLayout).getVisibility());
    }
}
