/*
 * Robolectric tests of the screens that host web pages. Each screen's WebView URL is read after
 * idling the main looper and compared with the expected address. The address carries the user's
 * access token, refresh token or id where the page needs them. The served page is then fetched
 * over HTTP and checked for a known text. The resale screen hands the tokens to its page through
 * the "android" JavaScript bridge, which the tests call by reflection, as the page script does
 * once loaded. The last test loads a web menu through LaunchActivity and checks MainActivity's
 * tabs after a recreate: each web tab keeps its own shop page, and the customer-service tab opens
 * a conversation.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.ui.activity.PointsTests.fetch;
import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.GridView;

import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.ui.fragment.ServiceFragment;
import com.raltenex.dsth.ui.fragment.ShopFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The mall and the shop's web pages: each screen opens its page on the stand-in, with the user's token where the page needs it. */
@RunWith(RobolectricTestRunner.class)
public class ShopMallActivityTest {
    /**
     * Loads may be posted to the main looper, so idling first makes getLastLoadedUrl reflect every
     * pending load. A later call returns the newest load, javascript: URLs included.
     */
    private static String loaded(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) activity.findViewById(R.id.WebView)).getLastLoadedUrl();
    }

    @Test
    public void mallLoadsItsPageAndLeadsToTheShoppingPages() throws Exception {
        Backend.User user = StartSupport.login();
        ShopMallActivity mall = Robolectric.buildActivity(ShopMallActivity.class).setup().get();
        assertEquals("https://h5.mall.example/#/tab/home", loaded(mall));
        // fetch fails the test unless the answer is successful, then returns the page body for the
        // text check.
        assertTrue(fetch(loaded(mall)).contains("<title>商城</title>"));

        mall.findViewById(R.id.nav_right).performClick();
        Intent next = shadowOf(mall).getNextStartedActivity();
        ShoppingInfoActivity info = Robolectric.buildActivity(ShoppingInfoActivity.class, next).setup().get();
        GridView grid = info.findViewById(R.id.shopping_gridView);
        // Tapping the first grid item queues the cart page, whose address ends with the user's
        // access token.
        grid.getChildAt(0).findViewById(R.id.item_layout).performClick();
        Intent cart = shadowOf(info).getNextStartedActivity();
        assertEquals("购物车", cart.getStringExtra("TITLE"));
        assertEquals("https://shop.example/#/shopCart/" + user.accessToken, cart.getStringExtra("WEB_URL"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, cart).setup().get();
        assertTrue(fetch(loaded(page)).contains("<title>购物信息</title>"));
    }

    @Test
    public void resalePageGetsTheTokensThroughTheBridge() throws Exception {
        Backend.User user = StartSupport.login();
        LingShouActivity activity = Robolectric.buildActivity(LingShouActivity.class).setup().get();
        String url = loaded(activity);
        assertEquals("https://h5.shop.example/index.html?platform=app#/tab/resale", url);
        // The served page must name the bridge method, which shows that its script calls it.
        assertTrue(fetch(url).contains("android.didApplicationFinishesLoadingResources"));

        // what the page's script calls once loaded
        WebView web = activity.findViewById(R.id.WebView);
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // getMethod finds only public methods; setAccessible lets invoke reach the method even
        // when the bridge class itself is not public.
        Method finished = bridge.getClass().getMethod("didApplicationFinishesLoadingResources", String.class);
        finished.setAccessible(true);
        finished.invoke(bridge, "");
        // After the bridge call, the screen loads a javascript: URL. It passes the access token,
        // the refresh token and '43199' to tradePwdSuccess.
        assertEquals("javascript:tradePwdSuccess('" + user.accessToken + "','" + user.refreshToken + "','43199')", loaded(activity));
    }

    @Test
    public void loggedOutResalePageGetsNoTokens() throws Exception {
        LingShouActivity activity = Robolectric.buildActivity(LingShouActivity.class).setup().get();
        // Without a login, the screen starts LoginActivity and loads the commodities list page
        // instead of the resale page.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("https://h5.shop.example/#/tab/listofcommodities", loaded(activity));
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.WebView)).getJavascriptInterface("android");
        Method finished = bridge.getClass().getMethod("didApplicationFinishesLoadingResources", String.class);
        finished.setAccessible(true);
        finished.invoke(bridge, "");
        // With no login, the bridge call loads nothing, so the last URL is still the list page.
        assertEquals("https://h5.shop.example/#/tab/listofcommodities", loaded(activity));
    }

    @Test
    public void guessAndVipPagesOpenForTheUser() throws Exception {
        Backend.User user = StartSupport.login();
        GuessWebActivity guess = Robolectric.buildActivity(GuessWebActivity.class).setup().get();
        // The guess page gets the access token as a query parameter, and the VIP page gets the
        // user id.
        assertEquals("https://h5.mall.example/guess.html?access_token=" + user.accessToken, loaded(guess));
        assertTrue(fetch(loaded(guess)).contains("我的大圣币 500"));

        VipInfoActivity vip = Robolectric.buildActivity(VipInfoActivity.class).setup().get();
        assertEquals("https://h5.mall.example/vip.html?uid=" + user.id, loaded(vip));
        assertTrue(fetch(loaded(vip)).contains("当前等级 LV1"));
    }

    @Test
    public void webTabsOfTheServerMenuAreShopPagesAndCustomerService() throws Exception {
        // the stand-in's web menu (four web pages and the customer service action), as LaunchActivity saves it
        System.setProperty("standin.menu", "web");
        try {
            Robolectric.buildActivity(LaunchActivity.class).setup();
            // MainActivity builds its tabs from the saved "android_menu" entry, so the test waits
            // until LaunchActivity has stored it.
            await(() -> Hawk.get("android_menu") != null);
        } finally {
            System.clearProperty("standin.menu");
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // rebuilt (as on a rotation), each web tab keeps its own page
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.get();
        PageNavigationView tabs = main.findViewById(R.id.tab);
        // Five tab titles joined with '|': four web pages plus the customer-service action.
        assertEquals("积分商城|购物车|订购|客服|个人中心|", StartSupport.texts(tabs));
        List<String> pages = new ArrayList<>();
        List<Fragment> shops = new ArrayList<>();
        // The fragments come in the manager's order, so pages and shops line up with the tabs
        // 积分商城, 购物车, 订购 and 个人中心.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopFragment) pages.add(shadowOf((WebView) f.getView().findViewById(R.id.WebView)).getLastLoadedUrl());
            if (f instanceof ShopFragment) shops.add(f);
        }
        assertEquals(Arrays.asList("https://h5.mall.example/#/tab/home", "https://h5.mall.example/#/tab/reservationList",
                "https://h5.mall.example/#/tab/batchorder", "https://h5.mall.example/#/tab/personalcenterHom"), pages);
        for (String page : pages) assertTrue(fetch(page).contains("<title>商城</title>"));
        ServiceFragment service = main.findFragment(ServiceFragment.class);

        // Tab 2 (订购) shows the third shop page. Tab 3 (客服) then starts a conversation activity
        // instead of switching, so the third page stays shown while the first page and
        // ServiceFragment stay hidden.
        tabs.getChildAt(2).performClick();
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isHidden());
        assertTrue(shops.get(0).isHidden());
        assertFalse(shops.get(2).isHidden());
        assertTrue(shadowOf(main).getNextStartedActivity().getData().toString().contains("conversation/customer_service"));
    }
}
