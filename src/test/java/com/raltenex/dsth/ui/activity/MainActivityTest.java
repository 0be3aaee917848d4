/*
 * Exercises the main screen under Robolectric: five-tab navigation, quote polling and its pause on
 * network loss, the order tab's buy sheet, the first-start promo, token refresh from the account
 * tab, and customer service messages arriving in the background or in front. Each test gets a
 * fresh event bus, and all screens are destroyed afterwards. Background work is observed through
 * the request log from StandIn, Hawk keys, shown dialogs and toasts, and the intents and services
 * the shadows record.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static com.raltenex.dsth.StartSupport.awaitOnClock;
import static com.raltenex.dsth.StartSupport.runFor;
import static com.raltenex.dsth.StartSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.service.BadgeIntentService;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.ui.fragment.AccountFragment;
import com.raltenex.dsth.ui.fragment.HomeFragment;
import com.raltenex.dsth.ui.fragment.InteractFragment;
import com.raltenex.dsth.ui.fragment.OrderFragment;
import com.raltenex.dsth.ui.fragment.QuoteFragment;
import com.raltenex.dsth.util.SPUtils;
import com.raltenex.dsth.views.dialog.FirstOpenDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.time.Duration;
import java.util.Collections;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws ReflectiveOperationException {
        StartSupport.freshEventBus();
    }

    @After
    public void tearDown() {
        StartSupport.destroyAll();
    }

    /**
     * The application context, used for system services, shared preferences and the recorded
     * activity and service starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Log entries read as method, host and path separated by spaces, as the token filter below
     * shows. Matching on the GET prefix and the path suffix therefore counts quote polls to any
     * host.
     */
    private static long quoteRequests() {
        return StandIn.requests().stream().filter(r -> r.startsWith("GET") && r.endsWith("/price/tradeShop/sdk/quote")).count();
    }

    @Test
    public void fiveTabsSwitchAndQuotesArrive() throws Exception {
        final MainActivity activity = StartSupport.start(MainActivity.class, new Intent());
        PageNavigationView tab = activity.findViewById(R.id.tab);
        // texts joins the tab labels with a bar after each one, so five labels give five bars.
        assertEquals("首页|资讯|定购|互动|个人中心|", texts(tab));
        Class<?>[] pages = {HomeFragment.class, QuoteFragment.class, OrderFragment.class, InteractFragment.class, AccountFragment.class};
        // Tabs are clicked from the last down to the second, because the first is already shown at
        // start. After each click the looper is idled so the transaction runs. Every fragment
        // added so far must then be hidden unless it is that tab's page: after clicking index 2,
        // only OrderFragment is visible.
        for (int i = 4; i >= 1; i--) {
            tab.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                assertEquals(f.getClass().getSimpleName(), f.getClass() != pages[i], f.isHidden());
            }
        }
        final RecyclerView list = activity.findViewById(R.id.quote_list_recyclerView);
        // The quote list must end with one row per backend product, and its first row must start
        // with the first cached quote's currency name.
        awaitOnClock(() -> list.getAdapter().getItemCount() == StandIn.backend().market.products.size());
        QuoteDataBean quotes = Hawk.get("QUOTE_DATA");
        assertTrue(texts(list), texts(list).startsWith(quotes.getBeanList().get(0).getCurrencyName() + "|"));
    }

    @Test
    public void buyingUpFromTheOrderTabOpensTheOrderSheetOnRise() throws Exception {
        StartSupport.login();
        final MainActivity activity = StartSupport.start(MainActivity.class, new Intent());
        ((PageNavigationView) activity.findViewById(R.id.tab)).getChildAt(2).performClick();
        // The order tab's fragment uses its class name as tag; its trade list sits in a child
        // fragment found by its label.
        Fragment orders = activity.getSupportFragmentManager().findFragmentByTag(OrderFragment.class.getName());
        final RecyclerView trades = orders.getChildFragmentManager().findFragmentByTag("定购").getView().findViewById(R.id.recyclerView);
        // The tap waits for a bound row and for cached quotes and exchange rates.
        awaitOnClock(() -> trades.getChildCount() > 0 && Hawk.get("QUOTE_DATA") != null && Hawk.get("EXCHANGE_RATE") != null);
        View row = trades.getChildAt(0);
        row.findViewById(R.id.llBuy1).performClick();
        final FragmentManager fm = activity.getSupportFragmentManager();
        // The sheet is a fragment tagged BusinessDialog whose view appears only once it is
        // created, so both are awaited. It must show the tapped row's currency with the rise side
        // checked.
        await(() -> fm.findFragmentByTag("BusinessDialog") != null && fm.findFragmentByTag("BusinessDialog").getView() != null);
        View sheet = fm.findFragmentByTag("BusinessDialog").getView();
        assertEquals(((TextView) row.findViewById(R.id.tvName)).getText().toString(),
                ((TextView) sheet.findViewById(R.id.business_currency)).getText().toString());
        assertTrue(((RadioButton) sheet.findViewById(R.id.segment_rise_btn)).isChecked());
    }

    @Test
    public void theFirstLoggedInStartShowsThePromoThatOpensTheTaskPage() {
        StartSupport.login();
        MainActivity activity = StartSupport.start(MainActivity.class, new Intent());
        FirstOpenDialog promo = null;
        // Keeps the FirstOpenDialog among the shown dialogs. The first logged-in start must also
        // have set the is_second_openapp flag.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof FirstOpenDialog) promo = (FirstOpenDialog) d;
        assertTrue(SPUtils.getBoolean(app, "is_second_openapp"));
        promo.findViewById(R.id.iv).performClick();
        // Started intents with no component are skipped until the first explicit one, which must
        // open WebLoadImgActivity with type 6. The promo must be closed after the tap.
        Intent task = shadowOf(activity).getNextStartedActivity();
        while (task.getComponent() == null) task = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebLoadImgActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(6, task.getIntExtra("webloadimgactivity_type", 0));
        assertFalse(promo.isShowing());
    }

    /** The main screen's own token refreshes (the interceptor's go to another host). */
    private static long mainScreenRefreshes() {
        return StandIn.requests().stream().filter("POST api.trade.example /api/oauth/token"::equals).count();
    }

    @Test
    public void aTokenRefreshAskedForByTheAccountTabEndsInAFreshToken() throws Exception {
        StartSupport.login();
        final MainActivity activity = StartSupport.start(MainActivity.class, new Intent());
        // Waits for the startup refresh and runs two more seconds before taking the baseline
        // count. The recharge tap must then add exactly one refresh and replace the stored token.
        await(() -> mainScreenRefreshes() >= 1);
        runFor(Duration.ofSeconds(2));
        final long refreshes = mainScreenRefreshes();
        final String before = ((LoginBean) Hawk.get("USER_LOGIN")).accessToken;
        ((PageNavigationView) activity.findViewById(R.id.tab)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.account_rechargeBtn).performClick();
        await(() -> mainScreenRefreshes() == refreshes + 1);
        await(() -> !before.equals(((LoginBean) Hawk.get("USER_LOGIN")).accessToken));
        // The one-element array lets the lambda keep the intent it took. Each poll consumes one
        // recorded start, so intents without a component are passed over.
        final Intent[] recharge = new Intent[1];
        await(() -> (recharge[0] = shadowOf(activity).getNextStartedActivity()) != null && recharge[0].getComponent() != null);
        assertEquals("充值", recharge[0].getStringExtra("TITLE"));
        // the page opens with the fresh token, not the one that the refresh replaced
        assertFalse(recharge[0].getStringExtra("WEB_URL").contains(before));
    }

    @Test
    public void lostNetworkStopsTheQuotePollingAndItsReturnResumesIt() throws Exception {
        StartSupport.start(MainActivity.class, new Intent());
        // Once polling has begun, the active network is removed and the change is broadcast.
        awaitOnClock(() -> quoteRequests() > 0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(Duration.ofSeconds(1));
        assertEquals("网络已断开连接, 请检查网络连接!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);  // a poll already sent still arrives
        // The count is taken after an in-flight poll lands. Twelve seconds of clock must then add
        // no request, and restoring the network and broadcasting again must bring a new one.
        long stopped = quoteRequests();
        runFor(Duration.ofSeconds(12));
        assertEquals(stopped, quoteRequests());
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitOnClock(() -> quoteRequests() > stopped);
    }

    @Test
    public void serviceMessagesPushedInTheBackgroundPostABadgeNotificationWhoseTapOpensTheirChat() throws Exception {
        // The controller is kept so the screen can later be paused, stopped and destroyed.
        // Messages are delivered only after the IM token request plus one second.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        await(() -> StandIn.requests().stream().anyMatch(r -> r.endsWith("/get_im_token")));
        runFor(Duration.ofSeconds(1));
        // the user has talked to the service before, then leaves the app: it disconnects the IM
        main.get().pushConversation();
        main.pause().stop();
        // A task list topped by the launcher makes the app look backgrounded. Clearing the started
        // activities lets the null check see only what the messages start.
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));
        shadowOf(app).clearNextStartedActivities();
        for (String text : new String[] {"您好", "您的提现已到账"}) {
            Message reply = Message.obtain("YOUR_KEFU_ID", Conversation.ConversationType.CUSTOMER_SERVICE, TextMessage.obtain(text));
            reply.setSenderUserId("YOUR_KEFU_ID");
            RongIM.getInstance().deliver(reply);
        }
        runFor(Duration.ofMillis(300));
        assertNull(shadowOf(app).getNextStartedActivity());  // an arrival opens no screen
        Intent badge = null;
        // The last BadgeIntentService start is run by hand, since Robolectric only records service
        // starts. Notification 100 must then show the count of two with the latest message and
        // have number 2.
        for (Intent s = shadowOf(app).getNextStartedService(); s != null; s = shadowOf(app).getNextStartedService()) {
            if (BadgeIntentService.class.getName().equals(s.getComponent().getClassName())) badge = s;
        }
        Robolectric.buildService(BadgeIntentService.class, badge).create().startCommand(0, 1);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getNotification(100) != null);
        Notification n = shadowOf(nm).getNotification(100);
        assertEquals("在线客服", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("[2条] 在线客服:您的提现已到账", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2, n.number);

        // a tap on the pushed notification: the running main screen opens the service chat
        Notification tapped = null;
        // Picks the pushed notification whose text is exactly the second message, which excludes
        // the badge notification.
        for (Notification pushed : shadowOf(nm).getAllNotifications()) {
            if ("您的提现已到账".equals(pushed.extras.getString(Notification.EXTRA_TEXT))) tapped = pushed;
        }
        tapped.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // With the main screen alive, the tap must open the chat exactly once.
        assertEquals("/conversation/customer_service", shadowOf(app).getNextStartedActivity().getData().getPath());
        assertNull(shadowOf(app).getNextStartedActivity());

        // with no screen running, the tap starts the app, which opens the service chat
        main.destroy();
        // Once the main screen is destroyed, the same tap starts the launch screen. Its jump
        // button starts the main screen with the launch intent, which opens the chat. Intents
        // without data are skipped, and the chat must name the sender as targetId.
        tapped.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        LaunchActivity launch = StartSupport.start(LaunchActivity.class, shadowOf(app).getNextStartedActivity());
        launch.findViewById(R.id.jump).performClick();
        StartSupport.start(MainActivity.class, shadowOf(launch).getNextStartedActivity());
        Intent chat = shadowOf(app).getNextStartedActivity();
        while (chat.getData() == null) chat = shadowOf(app).getNextStartedActivity();
        assertEquals("/conversation/customer_service", chat.getData().getPath());
        assertEquals("YOUR_KEFU_ID", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void noNotificationWhileTheAppIsInFront() throws Exception {
        // A message delivered while the screen is in front must record no BadgeIntentService
        // start, even with a push title and subtitle stored.
        SPUtils.put(app, "PUSH_MSG_TITLE", "在线客服");
        SPUtils.put(app, "PUSH_MSG_SUBTITLE", "您的提现已到账");
        StartSupport.start(MainActivity.class, new Intent());
        await(() -> StandIn.requests().stream().anyMatch(r -> r.endsWith("/get_im_token")));
        runFor(Duration.ofSeconds(1));
        RongIM.getInstance().deliver(Message.obtain("YOUR_KEFU_ID", Conversation.ConversationType.CUSTOMER_SERVICE, TextMessage.obtain("到账")));
        runFor(Duration.ofMillis(300));
        for (Intent s = shadowOf(app).getNextStartedService(); s != null; s = shadowOf(app).getNextStartedService()) {
            assertFalse(BadgeIntentService.class.getName().equals(s.getComponent().getClassName()));
        }
    }
}
