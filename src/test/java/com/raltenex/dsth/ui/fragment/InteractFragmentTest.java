/*
 * Covers MainActivity's interact tab for a logged-in user. It checks the live room header, the
 * shared orders list and joining the group conversation. It also checks the customer-service
 * unread count, the login prompt after logout, and an answer that arrives after the activity is
 * destroyed. openTab signs the demo user in to chat and to the app, adds one closed winning order,
 * builds MainActivity through its controller and clicks tab 3. It then clears the intents queued
 * during the start.
 */
package com.raltenex.dsth.ui.fragment;

import static com.raltenex.dsth.ChatTestSupport.demoUser;
import static com.raltenex.dsth.ChatTestSupport.idle;
import static com.raltenex.dsth.ChatTestSupport.signIn;
import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.event.LoginOrOutEvent;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.ui.activity.LoginActivity;
import com.raltenex.dsth.ui.activity.MainActivity;
import com.raltenex.dsth.util.SPUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The interact tab: MainActivity's tab 3, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class InteractFragmentTest {
    /**
     * Kept so the last test can drive the activity's pause, resume and destroy steps.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View tab;

    @Before
    public void openTab() {
        Backend.User me = signIn(demoUser());
        StartSupport.login();
        SPUtils.put(RuntimeEnvironment.getApplication(), "HAD_LOAD", true);
        Backend.Order won = new Backend.Order();
        won.userId = me.id;
        won.contract = "EUR";
        won.tradeType = 1;
        won.amount = 2;
        won.unitTradeDeposit = 300;
        won.profit = 120.5;
        // A closed order with amount 2, profit 120.5 and a close time of now; the first row of the
        // shared list shows this profit.
        won.closeTime = System.currentTimeMillis();
        won.closed = true;
        StandIn.backend().orders.add(won);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((ViewGroup) activity.findViewById(R.id.tab)).getChildAt(3).performClick();
        tab = activity.findFragment(InteractFragment.class).getView();
        // Drops intents queued during the start, so each test's awaitStarted sees only its own
        // tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next activity the tab starts; the looper runs as after a tap (ButterKnife's clicks wait for it). */
    private Intent awaitStarted() throws Exception {
        idle();
        Intent[] started = new Intent[1];
        // Polls and consumes started intents, returning the first one that is not null.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void showsTheLiveRoomAndTheSharedOrdersAndJoinsTheRoom() throws Exception {
        // The live room's name comes from an answer, so it is awaited before the header is
        // checked.
        await(() -> text(tab, R.id.tvName).equals("大圣直播间"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.llIsShow).getVisibility());
        RecyclerView shared = tab.findViewById(R.id.recyclerView);
        await(() -> shared.findViewHolderForAdapterPosition(0) != null);
        View row = shared.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("演示用户", text(row, R.id.nick_name));
        assertEquals("120.5", text(row, R.id.text2));

        tab.findViewById(R.id.llGroup).performClick();
        Uri room = awaitStarted().getData();
        assertEquals("/conversation/group", room.getPath());
        assertEquals("888", room.getQueryParameter("targetId"));
        // Exactly one group_join request must be in the log after the tap.
        assertEquals(1, StandIn.requests().stream().filter(r -> r.endsWith("/group_join")).count());
    }

    @Test
    public void aCustomerServiceReplyCountsAsUnreadAndTheServiceButtonOpensIt() throws Exception {
        // A text message from YOUR_KEFU_ID in the customer-service conversation, delivered through
        // RongIM, should make seal_num visible with a count of 1.
        Message reply = Message.obtain("YOUR_KEFU_ID", Conversation.ConversationType.CUSTOMER_SERVICE, TextMessage.obtain("您好"));
        reply.setSenderUserId("YOUR_KEFU_ID");
        RongIM.getInstance().deliver(reply);
        await(() -> tab.findViewById(R.id.seal_num).getVisibility() == View.VISIBLE);
        assertEquals("1", text(tab, R.id.seal_num));

        tab.findViewById(R.id.service_btn).performClick();
        assertEquals("/conversation/customer_service", awaitStarted().getData().getPath());
    }

    @Test
    public void afterLogoutTheLiveRoomAsksForALogin() throws Exception {
        // as UserInfoActivity's logout
        Hawk.delete("USER_INFO_KEY");
        // Removing both keys and posting LoginOrOutEvent(false) puts the tab in its logged-out
        // state, so the next tap on the room starts LoginActivity.
        Hawk.delete("USER_LOGIN");
        EventBus.getDefault().post(new LoginOrOutEvent(false));
        tab.findViewById(R.id.llGroup).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void aLiveAnswerAfterTheScreenIsLeftIsDropped() throws Exception {
        // Counts zhibo_info requests so far; the pause and resume send one more, and the activity
        // is destroyed before that answer arrives.
        long asked = StandIn.requests().stream().filter(r -> r.endsWith("/zhibo_info")).count();
        controller.pause().resume(); // the tab asks again
        controller.pause().stop().destroy();
        // Waits until the new request is logged, then sleeps so its answer can arrive; the test
        // passes if nothing throws while the answer is handled after the views are gone.
        await(() -> StandIn.requests().stream().filter(r -> r.endsWith("/zhibo_info")).count() > asked);
        Thread.sleep(500);
        idle(); // the answer finds the views unbound
    }
}
