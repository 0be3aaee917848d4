/*
 * Checks the order list as opened from a chat room. An open order appears as a row and can be
 * liquidated, while an order in a closed market is refused. Each test logs in and sets the product
 * JSON, places its order in the backend, caches quotes, then opens the screen and waits for its
 * rows.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.ui.OrderScenario;

import java.time.Duration;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class OrderListActivityTest {
    @After
    public void closeScreens() throws Exception {
        OrderScenario.closeAll();
    }

    private Backend.User user;

    @Before
    public void mainScreenHasLoaded() throws Exception {
        user = StartSupport.login();
        MainActivity.goodsJson = OrderScenario.goodsJson();
    }

    /**
     * Waits until both the bound rows and the count label equal the expected number, so tests act
     * only on a loaded list.
     */
    private OrderListActivity open(final int rows) throws Exception {
        OrderScenario.cacheQuotes();
        // as ChatRoomActivity's order button
        final OrderListActivity activity = OrderScenario.open(OrderListActivity.class, null);
        final RecyclerView list = activity.findViewById(R.id.form_list_recyclerView);
        await(() -> list.getChildCount() == rows && ((TextView) activity.findViewById(R.id.form_order_count_tv)).getText().toString().equals("" + rows));
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the newest dialog, which is the confirmation a liquidate tap
     * shows.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void orderFromTheChatRoomIsLiquidated() throws Exception {
        Backend.Order order = OrderScenario.place(user, "GBP", 300, 1, 1);
        double balance = user.balance;
        // Moving GBP by 5 before opening makes this 300 order close with a profit of 40, so the
        // balance rises by 340 in all.
        OrderScenario.move("GBP", 5);
        OrderListActivity activity = open(1);
        assertEquals("订单列表", text(activity.getWindow().getDecorView(), R.id.nav_title));
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rvOrderList)).getAdapter().getItemCount());

        View row = ((RecyclerView) activity.findViewById(R.id.form_list_recyclerView)).getChildAt(0);
        assertEquals("英国", text(row, R.id.form_currency_tv));
        row.findViewById(R.id.form_return_btn).performClick();
        confirm();
        // After liquidation the list is empty and its empty layout shows.
        await(() -> activity.findViewById(R.id.empty_layout).isShown());
        assertTrue(order.closed);
        assertEquals(40.0, order.profit, 0);
        assertEquals(balance + 300 + 40, user.balance, 0.001);
        // One second of looper time is advanced, after which a check_liquidate request must appear
        // in the log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> StandIn.requests().contains("POST api.member-portal.example /api/appapi/ap_common/check_liquidate"));
    }

    @Test
    public void closedMarketRefusesToLiquidate() throws Exception {
        Backend.Order order = OrderScenario.place(user, "AUD", 20, 1, 1);
        // With the product not trading, the confirmed liquidation must end in a toast and leave
        // the order open.
        StandIn.backend().market.product("AUD").trading = false;
        OrderListActivity activity = open(1);
        ((RecyclerView) activity.findViewById(R.id.form_list_recyclerView)).getChildAt(0).findViewById(R.id.form_return_btn).performClick();
        confirm();
        await(() -> "已休市,暂时无法退定".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.closed);
    }
}
