/*
 * Robolectric tests of the order history list and its detail screen, run against the StandIn
 * backend. Before each test the user logs in, signs in to chat and has one order placed, moved 40
 * points and then marked closed with a profit of 320. The tests then open the history, wait for
 * its single row and check the profit texts and the share ("晒单") flow. A share shows up in three
 * ways: the button reads "已晒单", the user's points end at 700, and a show-order message lands in
 * group "888". OrderScenario opens the screens and closeAll shuts them after each test.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltenex.dsth.ChatTestSupport;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.bean.extens.message.ShowOrderMessage;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.ui.OrderScenario;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class RecordListActivityTest {
    @After
    public void closeScreens() throws Exception {
        OrderScenario.closeAll();
    }

    private Backend.User user;
    private Backend.Order order;

    /** The user, in the group chat, has closed a rise order 40 points up (40 x 8 yuan on a 300 deposit). */
    @Before
    public void closedOrder() throws Exception {
        user = StartSupport.login();
        ChatTestSupport.signIn(user);
        // Places an "EUR" order with a 300 deposit; the two trailing 1s are passed as they stand.
        order = OrderScenario.place(user, "EUR", 300, 1, 1);
        OrderScenario.move("EUR", 40);
        // The order is closed directly on the backend's own object, so the screens read exactly
        // these values: the close flag, the latest price after the move, a profit of 320 and the
        // current time.
        order.closed = true;
        order.closePrice = StandIn.backend().market.product("EUR").latest;
        order.profit = 320;
        order.closeTime = System.currentTimeMillis();
    }

    private RecordListActivity open() throws Exception {
        // as AccountFragment's 定购记录 entry
        final RecordListActivity activity = OrderScenario.open(RecordListActivity.class, null);
        final RecyclerView list = activity.findViewById(R.id.orderRecord_recyclerView);
        // The list fills only after a network reply, so the test polls until exactly one row is
        // laid out before it reads anything.
        await(() -> list.getChildCount() == 1);
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void historyShowsTheClosedOrderAndItsDetailSharesIt() throws Exception {
        RecordListActivity activity = open();
        View row = ((RecyclerView) activity.findViewById(R.id.orderRecord_recyclerView)).getChildAt(0);
        // A profit of 320 on the 300 deposit gives 320 / 300 = 1.0667, which is shown as 106.67%
        // after the signed amount.
        assertEquals("+320   (106.67%)", text(row, R.id.trade_profit_tv));
        assertEquals("320.0元", text(activity.getWindow().getDecorView(), R.id.total_profit_loss));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.total_count));
        assertEquals("晒单", text(row, R.id.share_btn));

        row.findViewById(R.id.item_layout).performClick();
        // The row click only records the Intent, so it is read back and handed to
        // OrderScenario.open to build the detail screen from its extras.
        Intent next = shadowOf(activity).getNextStartedActivity();
        RecordDetailsActivity detail = OrderScenario.open(RecordDetailsActivity.class, next);
        assertEquals("S" + order.id, text(detail.getWindow().getDecorView(), R.id.record_order_code));
        assertEquals("+320   (106.67%)", text(detail.getWindow().getDecorView(), R.id.record_profit_loss));

        // Storage and camera are granted before the tap, so the share runs with both permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        TextView share = detail.findViewById(R.id.share_btn);
        share.performClick();
        // idle runs the posted layout work first, and idleFor then advances the clock by the 3 s
        // the poster waits before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // the poster is drawn 3 s after it is laid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> "已晒单".equals(share.getText().toString()));
        // After a share, the detail screen must set result code 10011, exactly one group message
        // must exist and the user must have 700 points.
        assertEquals(10011, shadowOf(detail).getResultCode());
        assertEquals(700, user.points);
        List<Message> group = RongIM.getInstance().getMessages(Conversation.ConversationType.GROUP, "888");
        assertEquals(1, group.size());
    }

    @Test
    public void showOrderGoesToTheGroupOnce() throws Exception {
        RecordListActivity activity = open();
        final RecyclerView list = activity.findViewById(R.id.orderRecord_recyclerView);
        list.getChildAt(0).findViewById(R.id.share_btn).performClick();
        // The share completes asynchronously, so the test waits for the row's button text to
        // change before it reads the group messages.
        await(() -> "已晒单".equals(text(list.getChildAt(0), R.id.share_btn)));
        List<Message> group = RongIM.getInstance().getMessages(Conversation.ConversationType.GROUP, "888");
        assertTrue(group.get(0).getContent() instanceof ShowOrderMessage);
        assertEquals(700, user.points);
        // Once an order is shared, its row button is disabled, so the same order cannot be shared
        // a second time from the list.
        assertFalse(list.getChildAt(0).findViewById(R.id.share_btn).isEnabled());
    }
}
