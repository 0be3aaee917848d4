/*
 * Tests the chat room as RongIM opens it. Each test signs a backend user in, starts a conversation
 * through the IM, checks that the manifest resolves the intent to ChatRoomActivity and builds that
 * screen, which is closed after the test. Messages from others are injected with deliver. Red
 * packets are sent, grabbed and detailed through the screens, or in one case created through the
 * packet endpoint directly, and points are read from the backend users. The customer service
 * conversation is checked for its missing trading parts and for a quote event posted off the main
 * thread.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.ChatTestSupport.demoUser;
import static com.raltenex.dsth.ChatTestSupport.find;
import static com.raltenex.dsth.ChatTestSupport.idle;
import static com.raltenex.dsth.ChatTestSupport.messageRow;
import static com.raltenex.dsth.ChatTestSupport.signIn;
import static com.raltenex.dsth.ChatTestSupport.withText;
import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.raltenex.dsth.R;
import com.raltenex.dsth.TestMarket;
import com.raltenex.dsth.bean.extens.message.ContactMessage;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.event.QuoteEvent;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.util.AESUtils;
import com.raltenex.dsth.util.SPUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat room and its red packets, opened the way the IM opens a conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that leaveRoom can close the screen; one test closes it midway and then opens
     * another.
     */
    private ActivityController<ChatRoomActivity> room;

    @After
    public void leaveRoom() {
        // The null check covers tests that never open a room.
        if (room != null) room.pause().stop().destroy();
        room = null;
    }

    /** Starts the conversation through the IM, lets the manifest pick its screen and opens it. */
    private ChatRoomActivity openRoom(Conversation.ConversationType type, String targetId, String title) {
        // the quotes MainActivity loaded at start feed the room's quote strip
        MainActivity.goodsJson = "{\"data\":" + new Gson().toJson(StandIn.backend().market.quotes()) + "}";
        // The IM only asks for an activity to start, so the next started intent is taken from the
        // application and must resolve to ChatRoomActivity through the manifest.
        RongIM.getInstance().startConversation(app, type, targetId, title);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
        return room.get();
    }

    private ChatRoomActivity openGroupRoom() {
        return openRoom(Conversation.ConversationType.GROUP, "888", "聊天室");
    }

    private static void deliver(MessageContent content, Backend.User from) {
        // Every delivered message goes to group 888, the same target that openGroupRoom opens.
        Message message = Message.obtain("888", Conversation.ConversationType.GROUP, content);
        message.setSenderUserId(from.id);
        RongIM.getInstance().deliver(message);
        // Idles the main looper so the delivered message is shown before the caller inspects the
        // rows.
        idle();
    }

    private static SweetAlertDialog awaitAlert() throws Exception {
        // Waits until the latest dialog is a showing SweetAlertDialog, the kind the grab result
        // uses.
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the red packet bubble of a message row. */
    private static void tapPacket(View row) {
        ((View) row.findViewById(R.id.tvType).getParent()).performClick();
    }

    @Test
    public void aTextSentInTheRoomShowsWithItsSender() throws Exception {
        Backend.User me = signIn(demoUser());
        Backend.User other = StandIn.backend().register("13900000001", "123456", "张三", null);
        ChatRoomActivity activity = openGroupRoom();
        assertEquals("聊天室", text(activity.getWindow().getDecorView(), R.id.conversation_title));
        // Five items are expected in the room's list on opening, before any message.
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rvChatRoom)).getAdapter().getItemCount());

        View bar = activity.findViewById(R.id.rc_extension);
        find(bar, EditText.class).setText("大家好");
        withText(bar, "发送").performClick();
        idle();
        // The text sent here becomes row 0, and the delivered one becomes row 1.
        deliver(TextMessage.obtain("早上好"), other);

        View mine = messageRow(activity.getWindow().getDecorView(), 0);
        assertEquals("大家好", text(mine, android.R.id.text1));
        assertNotNull(withText(mine, me.nickname));
        View theirs = messageRow(activity.getWindow().getDecorView(), 1);
        assertEquals("早上好", text(theirs, android.R.id.text1));
        assertNotNull(withText(theirs, "张三"));
    }

    @Test
    public void aRedPacketSentFromThePluginIsGrabbedAndDetailed() throws Exception {
        Backend.User me = signIn(demoUser());
        // The demo user starts with 500 points; sending 30 in 2 shares takes them at once, leaving
        // 470.
        assertEquals(500, me.points);
        ChatRoomActivity activity = openGroupRoom();
        View bar = activity.findViewById(R.id.rc_extension);
        withText(bar, "+").performClick();
        withText(bar, "红包").performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendRedPackageActivity.class.getName(), send.getComponent().getClassName());

        SendRedPackageActivity sender = Robolectric.buildActivity(SendRedPackageActivity.class, send).setup().get();
        ((EditText) sender.findViewById(R.id.etSum)).setText("30");
        ((EditText) sender.findViewById(R.id.etNum)).setText("2");
        sender.findViewById(R.id.tvSend).performClick();
        await(sender::isFinishing);
        assertEquals(470, me.points);

        View packet = messageRow(activity.getWindow().getDecorView(), 0);
        assertEquals("领取红包", text(packet, R.id.tvType));
        tapPacket(packet);
        Dialog alert = awaitAlert();
        // Stripping every non-digit from the alert text leaves the amount grabbed, e.g. 恭喜领到5大圣币红包
        // becomes 5, and the balance must have grown by exactly that.
        String won = text(alert.getWindow().getDecorView(), R.id.tvText).replaceAll("\\D", "");
        assertEquals(470 + Integer.parseInt(won), me.points);
        // The same row now shows the packet as already taken.
        assertEquals("已领取", text(messageRow(activity.getWindow().getDecorView(), 0), R.id.tvType));

        alert.findViewById(R.id.tvSend).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        RedPackageDetailActivity shown = Robolectric.buildActivity(RedPackageDetailActivity.class, detail).setup().get();
        await(() -> text(shown.getWindow().getDecorView(), R.id.tvNum).length() > 0);
        assertEquals(won, text(shown.getWindow().getDecorView(), R.id.tvNum));
        // One of the two shares has been taken.
        assertEquals("领取1/2个", text(shown.getWindow().getDecorView(), R.id.tvType));
    }

    @Test
    public void aPacketGoesToOneMemberPerShareUntilItIsEmpty() throws Exception {
        Backend.User sender = StandIn.backend().register("13900000001", "123456", "张三", null);
        // Points are set by hand so the sender can fund the packet: 50 − 5 leaves 45.
        sender.points = 50;
        // 张三 sends a one-share packet of 5 from his phone
        FormBody form = new FormBody.Builder().add("name", "普通红包").add("uid", sender.id).add("integral", "5").add("total_share", "1").build();
        // The endpoint's answer is read back with AESUtils.decrypt, and the regex keeps only the
        // digits of insert_id, the new packet's id.
        String created = AESUtils.decrypt(new OkHttpClient().newCall(new Request.Builder()
                .url("https://api.example/api/chatapi/ap_security/create_group_integral").post(form).build()).execute().body().string());
        String packetId = created.replaceAll(".*\"insert_id\":\"(\\d+)\".*", "$1");
        assertEquals(45, sender.points);

        Backend.User me = signIn(demoUser());
        // The packet message is delivered before the room opens, so it is already row 0 when the
        // screen loads.
        deliver(ContactMessage.obtain(packetId), sender);
        ChatRoomActivity activity = openGroupRoom();
        tapPacket(messageRow(activity.getWindow().getDecorView(), 0));
        assertEquals("恭喜领到5大圣币红包", text(awaitAlert().getWindow().getDecorView(), R.id.tvText));
        // The single share of 5 goes to the demo user: 500 + 5 = 505.
        assertEquals(505, me.points);
        // Closing the room here lets the second member open a fresh one, which @After then closes.
        leaveRoom();

        // another member, on his own phone (no record of grabs there)
        SPUtils.put(app, "redPkg", "");
        // The second member has no points, and the packet's only share is gone, so he gets the
        // too-late message and stays at 0.
        Backend.User late = signIn(StandIn.backend().register("13900000002", "123456", "李四", null));
        activity = openGroupRoom();
        tapPacket(messageRow(activity.getWindow().getDecorView(), 0));
        assertNotNull(withText(awaitAlert().getWindow().getDecorView(), "手慢了，红包派完了"));
        assertEquals(0, late.points);
    }

    @Test
    public void customerServiceHasItsOwnConversationWithoutTheTradingParts() throws Exception {
        signIn(demoUser());
        QuoteDataBean quotes = TestMarket.quotes();
        ChatRoomActivity activity = openRoom(Conversation.ConversationType.CUSTOMER_SERVICE, "YOUR_KEFU_ID", "在线客服");
        // The order button is hidden in a customer service conversation.
        assertEquals(View.GONE, activity.findViewById(R.id.order_btn).getVisibility());
        // the main screen's quote polling goes on while the service chat is open
        Thread poll = new Thread(() -> EventBus.getDefault().post(new QuoteEvent(quotes)));
        // The event is posted from another thread and joined before idling, the way the polling
        // posts it, and the room must still send messages afterwards.
        poll.start();
        poll.join();
        idle();
        View bar = activity.findViewById(R.id.rc_extension);
        find(bar, EditText.class).setText("请问怎么入金");
        withText(bar, "发送").performClick();
        idle();
        assertEquals("请问怎么入金", text(messageRow(activity.getWindow().getDecorView(), 0), android.R.id.text1));
        withText(bar, "+").performClick();
        // The plugin panel that + opens offers no red packet here.
        assertNull(withText(bar, "红包"));
    }

    @Test
    public void aRedPacketWithoutAnAmountIsNotSent() {
        signIn(demoUser());
        SendRedPackageActivity sender = Robolectric.buildActivity(SendRedPackageActivity.class).setup().get();
        ((EditText) sender.findViewById(R.id.etNum)).setText("2");
        sender.findViewById(R.id.tvSend).performClick();
        // Without an amount the screen shows a toast, stays open and sends no
        // create_group_integral request.
        assertEquals("请输入大圣币", ShadowToast.getTextOfLatestToast());
        assertFalse(sender.isFinishing());
        assertFalse(StandIn.requests().toString().contains("create_group_integral"));
    }
}
