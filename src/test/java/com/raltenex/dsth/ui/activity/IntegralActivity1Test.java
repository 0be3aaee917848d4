/*
 * Exercises the points mall screens. Signing in adds points, and coupons and goods are exchanged
 * through a confirm dialog. The points log lists entries, a second mall layout built on one
 * RecyclerView shows the same data, and a missing login sends the user away. Each test logs in
 * during setUp, and the account's points in Backend.User are the server side that the screen's
 * numbers are checked against. open waits for the data, and confirm taps the dialog shown and
 * returns the dialog that follows.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.util.SystemUtils;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The points mall in use: points and level, the week's sign-ins, coupons and goods for points. */
@RunWith(RobolectricTestRunner.class)
public class IntegralActivity1Test {
    /**
     * Server-side record of the logged-in account; tests read or change its points directly.
     */
    private Backend.User user;

    @Before
    public void setUp() {
        // a tap of an earlier test in this JVM must not count as a double tap here
        ReflectionHelpers.setStaticField(SystemUtils.class, "lastClickTime", 0L);
        user = StartSupport.login();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return text((TextView) dialog.findViewById(id));
    }

    /** Opens the mall from the account page (no extras) and waits for points, coupons and goods. */
    private static IntegralActivity1 open() throws Exception {
        final IntegralActivity1 activity = Robolectric.buildActivity(IntegralActivity1.class).setup().get();
        final GridView coupons = activity.findViewById(R.id.coupons_grid);
        final GridView goods = activity.findViewById(R.id.goods_grid);
        // The screen counts as ready when the coupon grid has a first item, the goods grid has
        // entries and the points label has left its initial 0.
        await(() -> coupons.getAdapter().getItem(0) != null && goods.getCount() > 0
                && !"0".equals(text((TextView) activity.findViewById(R.id.integral_tv))));
        return activity;
    }

    /** Confirms the exchange dialog showing and waits for the next dialog. */
    private static Dialog confirm() throws Exception {
        // Kept so the wait can tell when a new dialog replaces it; until then getLatestDialog
        // still returns the question.
        final Dialog asked = ShadowDialog.getLatestDialog();
        asked.findViewById(R.id.options2).performClick();
        await(() -> ShadowDialog.getLatestDialog() != asked);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void exchangingACouponLowersThePointsShown() throws Exception {
        // Signing in first adds ten points, so the account's 500 becomes the 510 shown.
        PointsTests.signIn(user);
        IntegralActivity1 activity = open();
        TextView points = activity.findViewById(R.id.integral_tv);
        assertEquals("510", text(points));
        assertEquals("欢迎VIP1", text((TextView) activity.findViewById(R.id.title_tv)));
        GridView week = activity.findViewById(R.id.gridView);
        // Maps DAY_OF_WEEK to the week grid's index with Monday first: Monday is 2 and gives (2 +
        // 5) % 7 = 0, and Sunday is 1 and gives (1 + 5) % 7 = 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals("+ 10", text((TextView) week.getAdapter().getView(today, null, week).findViewById(R.id.integral)));

        GridView coupons = activity.findViewById(R.id.coupons_grid);
        coupons.performItemClick(null, 0, 0);
        assertEquals("消耗 200大圣币 兑换", text(ShadowDialog.getLatestDialog(), R.id.title));
        // The 200-point coupon takes 510 down to 310, both on screen and in the account.
        Dialog done = confirm();
        assertEquals("兑换成功", text(done, R.id.title));
        assertEquals("代金券使用期限为5天, 请尽快使用", text(done, R.id.explain));
        await(() -> "310".equals(text(points)));
        assertEquals(310, user.points);
    }

    @Test
    public void pointsLogListsWhatCameAndWent() throws Exception {
        PointsTests.signIn(user);
        IntegralActivity1 mall = open();
        mall.findViewById(R.id.detail_btn).performClick();
        // The log screen is built from the intent that the detail button started.
        IntegralListActivity log = Robolectric.buildActivity(IntegralListActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        final RecyclerView list = log.findViewById(R.id.recyclerView);
        // Two entries are expected: the sign-in's ten points and an earlier 500.
        await(() -> list.getChildCount() == 2);
        assertEquals("每日签到", text((TextView) list.getChildAt(0).findViewById(R.id.title)));
        assertEquals("+ 10", text((TextView) list.getChildAt(0).findViewById(R.id.integral)));
        assertEquals("+ 500", text((TextView) list.getChildAt(1).findViewById(R.id.integral)));
    }

    @Test
    public void tooFewPointsOnTheServerShowsItsMessage() throws Exception {
        IntegralActivity1 activity = open();
        user.points = 100;   // spent elsewhere since the page loaded
        ((GridView) activity.findViewById(R.id.goods_grid)).performItemClick(null, 0, 0);
        assertEquals("兑换详细将由客服与您沟通", text(ShadowDialog.getLatestDialog(), R.id.explain));
        // The dialog asks first and then the server refuses, so the account keeps its 100 points.
        Dialog refused = confirm();
        assertEquals("兑换失败", text(refused, R.id.title));
        assertEquals("大圣币不足, 还差200大圣币", text(refused, R.id.explain));
        assertEquals(100, user.points);
    }

    @Test
    public void goodsAboveThePointsShownAreRefusedWithoutAsking() throws Exception {
        IntegralActivity1 activity = open();
        ((GridView) activity.findViewById(R.id.goods_grid)).performItemClick(null, 3, 0);
        // The good at position 3 costs more than the points shown, and the confirm step still
        // runs; the refusal happens locally, because no product_exchange request reaches the log.
        Dialog refused = confirm();
        assertEquals("积分不足", text(refused, R.id.explain));
        assertFalse(StandIn.requests().toString().contains("product_exchange"));
    }

    @Test
    public void vlayoutMallShowsPointsCouponsAndGoods() throws Exception {
        // The other mall layout loads the same data; its first child is the header that holds the
        // points label and the coupon grid.
        IntegralActivity activity = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // the header (points, week, coupons) and one cell per good
        await(() -> list.getAdapter().getItemCount() == 19 && "500".equals(text((TextView) list.getChildAt(0).findViewById(R.id.integral_tv))));
        GridView coupons = list.getChildAt(0).findViewById(R.id.coupons_grid);
        // The first coupon cell is built again on each check until its price has arrived.
        await(() -> "200大圣币".equals(text((TextView) coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.price))));
        assertTrue(StandIn.requests().contains("POST api.sample-host.example /api/appapi/ap_common/product_list"));
    }

    @Test
    public void withoutLoginItLeavesForTheLoginScreen() {
        // With Hawk storage cleared after setUp's login, the screen must start the login screen
        // and finish itself.
        com.orhanobut.hawk.Hawk.deleteAll();
        IntegralActivity1 activity = Robolectric.buildActivity(IntegralActivity1.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
