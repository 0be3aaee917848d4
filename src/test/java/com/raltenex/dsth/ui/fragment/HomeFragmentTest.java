/*
 * Checks MainActivity's home tab: the quote grid, the rank and info lists, the screen each entry
 * starts, and the welfare page. setUp sets HAD_LOAD, stores TestMarket quotes in Hawk and adds a
 * closed EUR order for the demo user to the Backend, all before building the activity. next()
 * reads the started-activity queue. welfarePage taps the entry, builds the resulting
 * WebViewActivity from its intent, and fetches its URL over HTTP to read the page served for it.
 */
package com.raltenex.dsth.ui.fragment;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.TestMarket;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.event.QuoteEvent;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.ui.activity.GreenHandActivity;
import com.raltenex.dsth.ui.activity.InfoDetailActivity;
import com.raltenex.dsth.ui.activity.InfoListActivity;
import com.raltenex.dsth.ui.activity.KLineActivity;
import com.raltenex.dsth.ui.activity.MainActivity;
import com.raltenex.dsth.ui.activity.ProfitRankActivity;
import com.raltenex.dsth.ui.activity.UserGuideActivity;
import com.raltenex.dsth.ui.activity.WebLoadImgActivity;
import com.raltenex.dsth.ui.activity.WebViewActivity;
import com.raltenex.dsth.util.SPUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private MainActivity activity;
    private View home;

    @Before
    public void setUp() throws Exception {
        // Set before the activity is built, so the start reads it; the quotes in Hawk let the grid
        // show six items right after setup.
        SPUtils.put(RuntimeEnvironment.getApplication(), "HAD_LOAD", true);
        Hawk.put("QUOTE_DATA", TestMarket.quotes());
        // One closed order with profit 120.5 for the demo user; the rank list is expected to hold
        // exactly one row.
        Backend.Order win = new Backend.Order();
        win.userId = StandIn.backend().userByPhone(Backend.DEMO_PHONE).id;
        win.contract = "EUR";
        win.tradeType = 1;
        win.unitTradeDeposit = 300;
        win.profit = 120.5;
        win.closed = true;
        StandIn.backend().orders.add(win);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = activity.findFragment(HomeFragment.class).getView();
    }

    private RecyclerView list(int id) {
        return (RecyclerView) home.findViewById(id);
    }

    private String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private Class<?> next() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, so assertEquals reports the mismatch instead of
        // throwing a NullPointerException.
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    @Test
    public void homeShowsQuotesRankAndStrategiesAndATickReachesTheGrid() throws Exception {
        RecyclerView grid = list(R.id.home_quote_recyclerView);
        // The six quotes come from Hawk, so the count is checked at once; the rank and info lists
        // fill from requests and are awaited.
        assertEquals(6, grid.getAdapter().getItemCount());
        await(() -> list(R.id.home_rank_RecyclerView).getAdapter() != null && list(R.id.home_info_RecyclerView).getAdapter().getItemCount() > 0);
        assertEquals(1, list(R.id.home_rank_RecyclerView).getAdapter().getItemCount());

        // Sets the Backend's latest EUR price to 1.2, then builds a fresh tick and posts it as a
        // QuoteEvent.
        StandIn.backend().market.product("EUR").latest = 1.2;
        QuoteDataBean tick = TestMarket.quotes();
        EventBus.getDefault().post(new QuoteEvent(tick));
        // The EUR cell's position and its formatted last price come from the same tick, so the
        // wait ends once that cell's market_profit shows that price.
        int eur = tick.getBeanList().indexOf(TestMarket.quote(tick, "EUR"));
        String price = TestMarket.quote(tick, "EUR").getLastPriceFormat();
        await(() -> {
            RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(eur);
            return cell != null && text(cell.itemView, R.id.market_profit).equals(price);
        });

        TestMarket.nextTap();
        grid.findViewHolderForAdapterPosition(eur).itemView.performClick();
        Intent kline = shadowOf(activity).getNextStartedActivity();
        assertEquals(KLineActivity.class.getName(), kline.getComponent().getClassName());
        // The started KLineActivity carries the tapped QuoteBean as a serializable extra with
        // contract EUR.
        assertEquals("EUR", ((QuoteBean) kline.getSerializableExtra("QuoteBean")).getProductContract());
    }

    @Test
    public void everyEntryLeadsToItsScreen() throws Exception {
        // entries and screens are parallel arrays, so the i-th view must start the i-th class and
        // both arrays must be edited together.
        int[] entries = {R.id.home_greenhand, R.id.home_news, R.id.home_lingshou, R.id.home_safe, R.id.button1, R.id.button2, R.id.profit_rank_layout};
        Class<?>[] screens = {UserGuideActivity.class, GreenHandActivity.class, InfoListActivity.class, WebLoadImgActivity.class,
                WebLoadImgActivity.class, WebViewActivity.class, ProfitRankActivity.class};
        // the start asks for the phone-state permission
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i], next());
        }
        // a banner opens its detail
        ViewGroup pages = (ViewGroup) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        await(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        assertEquals(InfoDetailActivity.class, next());
        // customer service: the IM conversation
        home.findViewById(R.id.service_btn).performClick();
        // The service button opens a conversation URI whose path begins with /conversation/.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().getPath().startsWith("/conversation/"));
    }

    @Test
    public void welfareSquareShowsTheUsersPageWithHisPointsAndCoupons() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // While logged out, the entry's URL carries no token or id, and the page served for it
        // asks for a login.
        assertTrue(welfarePage("http://welfare.example").contains("请先登录"));  // logged out
        Backend.User user = StartSupport.login();
        // After login the URL carries the user's token and id, and the page lists the user's
        // points and two coupons.
        String page = welfarePage("http://welfare.example?token=" + user.accessToken + "&id=" + user.id);
        assertTrue(page, page.contains("我的大圣币 " + user.points) && page.contains("可用优惠券 2 张"));
    }

    /** Taps 福利广场 and answers the page it loads, which must be the one given. */
    private String welfarePage(String expected) throws Exception {
        home.findViewById(R.id.button2).performClick();
        // Starting only records the intent, so it is used here to build the actual
        // WebViewActivity.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("福利广场", ((TextView) web.findViewById(R.id.nav_title)).getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.WebView)).getLastLoadedUrl();
        assertEquals(expected, url);
        // Fetches the page with a real OkHttpClient, so the URL must be reachable from the test
        // JVM.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }
}
