package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.ui.activity.PointsTests.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.ui.fragment.ShopFragment;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mall and the shop's web pages: each screen opens its page on the stand-in, with the user's token where the page needs it. */
@RunWith(RobolectricTestRunner.class)
public class ShopMallActivityTest {
    @Before
    public void setUp() {
        PointsTests.quietPush();
    }

    private static String loaded(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) activity.findViewById(R.id.WebView)).getLastLoadedUrl();
    }

    @Test
    public void mallLoadsItsPageAndLeadsToTheShoppingPages() throws Exception {
        Backend.User user = PointsTests.login();
        ShopMallActivity mall = Robolectric.buildActivity(ShopMallActivity.class).setup().get();
        assertEquals("https://h5.mall.example/#/tab/home", loaded(mall));
        assertTrue(fetch(loaded(mall)).contains("<title>商城</title>"));

        mall.findViewById(R.id.nav_right).performClick();
        Intent next = shadowOf(mall).getNextStartedActivity();
        ShoppingInfoActivity info = Robolectric.buildActivity(ShoppingInfoActivity.class, next).setup().get();
        GridView grid = info.findViewById(R.id.shopping_gridView);
        grid.getChildAt(0).findViewById(R.id.item_layout).performClick();
        Intent cart = shadowOf(info).getNextStartedActivity();
        assertEquals("购物车", cart.getStringExtra("TITLE"));
        assertEquals("https://shop.example/#/shopCart/" + user.accessToken, cart.getStringExtra("WEB_URL"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, cart).setup().get();
        assertTrue(fetch(loaded(page)).contains("<title>购物信息</title>"));
    }

    @Test
    public void resalePageGetsTheTokensThroughTheBridge() throws Exception {
        Backend.User user = PointsTests.login();
        LingShouActivity activity = Robolectric.buildActivity(LingShouActivity.class).setup().get();
        String url = loaded(activity);
        assertEquals("https://h5.shop.example/index.html?platform=app#/tab/resale", url);
        assertTrue(fetch(url).contains("android.didApplicationFinishesLoadingResources"));

        // what the page's script calls once loaded
        WebView web = activity.findViewById(R.id.WebView);
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method finished = bridge.getClass().getMethod("didApplicationFinishesLoadingResources", String.class);
        finished.setAccessible(true);
        finished.invoke(bridge, "");
        assertEquals("javascript:tradePwdSuccess('" + user.accessToken + "','" + user.refreshToken + "','43199')", loaded(activity));
    }

    @Test
    public void loggedOutResalePageGetsNoTokens() throws Exception {
        LingShouActivity activity = Robolectric.buildActivity(LingShouActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("https://h5.shop.example/#/tab/listofcommodities", loaded(activity));
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.WebView)).getJavascriptInterface("android");
        Method finished = bridge.getClass().getMethod("didApplicationFinishesLoadingResources", String.class);
        finished.setAccessible(true);
        finished.invoke(bridge, "");
        assertEquals("https://h5.shop.example/#/tab/listofcommodities", loaded(activity));
    }

    @Test
    public void guessAndVipPagesOpenForTheUser() throws Exception {
        Backend.User user = PointsTests.login();
        GuessWebActivity guess = Robolectric.buildActivity(GuessWebActivity.class).setup().get();
        assertEquals("https://h5.mall.example/guess.html?access_token=" + user.accessToken, loaded(guess));
        assertTrue(fetch(loaded(guess)).contains("我的大圣币 500"));

        VipInfoActivity vip = Robolectric.buildActivity(VipInfoActivity.class).setup().get();
        assertEquals("https://h5.mall.example/vip.html?uid=" + user.id, loaded(vip));
        assertTrue(fetch(loaded(vip)).contains("当前等级 LV1"));
    }

    @Test
    public void shopTabFollowsTheUrlOfTheSelectedTab() throws Exception {
        ShopMallActivity host = Robolectric.buildActivity(ShopMallActivity.class).setup().get();
        host.loadRootFragment(R.id.container, ShopFragment.newInstance("https://h5.mall.example/#/tab/home"));
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = host.getSupportFragmentManager().findFragmentByTag(ShopFragment.class.getName()).getView().findViewById(R.id.WebView);
        assertEquals("https://h5.mall.example/#/tab/home", shadowOf(web).getLastLoadedUrl());
        host.sendBroadcast(new Intent("intent_broad_changeweburl").putExtra("SHOP_NEW_URL", "https://h5.mall.example/#/tab/batchorder"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://h5.mall.example/#/tab/batchorder", shadowOf(web).getLastLoadedUrl());
    }
}
