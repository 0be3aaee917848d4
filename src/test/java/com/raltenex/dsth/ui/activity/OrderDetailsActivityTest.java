/*
 * Checks the order detail screen reached from the holdings list. It covers setting take-profit and
 * stop-loss with the step buttons, saving them to the backend order, liquidating after a price
 * move, and capping take-profit at the market's rule. Orders are placed in the backend before any
 * screen opens, and OrderScenario closes all screens after each test.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.bean.RateRuleBean;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.ui.OrderScenario;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class OrderDetailsActivityTest {
    @After
    public void closeScreens() throws Exception {
        OrderScenario.closeAll();
    }


    /** Taps the order in the holdings list, as the user reaches the detail. */
    private static OrderDetailsActivity openDetail() throws Exception {
        // Product JSON and cached quotes are set before the list opens. The list must show exactly
        // the one placed order before its row is tapped, and the detail opens with the intent the
        // list started.
        MainActivity.goodsJson = OrderScenario.goodsJson();
        OrderScenario.cacheQuotes();
        final OrderListActivity list = OrderScenario.open(OrderListActivity.class, null);
        final RecyclerView rows = list.findViewById(R.id.form_list_recyclerView);
        await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.form_item_layout).performClick();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
        return OrderScenario.open(OrderDetailsActivity.class, next[0]);
    }

    private static String text(OrderDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailSetsStopLossAndTakeProfitThenLiquidates() throws Exception {
        Backend.User user = StartSupport.login();
        final Backend.Order order = OrderScenario.place(user, "EUR", 300, 1, 1);
        double balance = user.balance;
        final OrderDetailsActivity detail = openDetail();
        assertEquals("欧洲", text(detail, R.id.details_currency_tv));
        assertEquals("S" + order.id, text(detail, R.id.details_orderCode_tv));

        // plusBtn2 raises take-profit and plusBtn1 raises stop-loss by 5% a click from zero. Two
        // clicks give 10% and one gives 5%, which saving stores on the order as 0.1 and 0.05.
        detail.findViewById(R.id.details_plusBtn2).performClick();
        detail.findViewById(R.id.details_plusBtn2).performClick();
        detail.findViewById(R.id.details_plusBtn1).performClick();
        assertEquals("10%", text(detail, R.id.details_stopProfit_et));
        assertEquals("5%", text(detail, R.id.details_stopLoss_et));
        detail.findViewById(R.id.details_save_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("设置成功", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertEquals(0.1, order.targetProfit, 1e-6);
        assertEquals(0.05, order.stopLoss, 1e-6);

        // After the EUR move, the liquidation is confirmed in the dialog. The balance must get
        // back the 300 staked plus a profit of 16.
        OrderScenario.move("EUR", 2);
        detail.findViewById(R.id.details_return_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(detail::isFinishing);
        assertTrue(order.closed);
        assertEquals(balance + 300 + 16, user.balance, 0.001);
    }

    @Test
    public void takeProfitStopsAtTheRuleOfItsMarket() throws Exception {
        OrderScenario.place(StartSupport.login(), "JPY", 20, 2, 1);
        OrderDetailsActivity detail = openDetail();
        int max = 0;
        for (RateRuleBean.DataBean rule : Hawk.<RateRuleBean>get("EXCHANGE_RATE_LIMIT_RULE").data) {
            if (rule.getAbbreviate().equals("JPY")) max = rule.getTargetPercent();
        }
        // Clicks max/5 + 1 times, one more than the steps needed; a max of 50 gives 11 clicks. The
        // field must stay at the max with the button disabled.
        for (int i = 0; i <= max / 5; i++) detail.findViewById(R.id.details_plusBtn2).performClick();
        assertEquals(max + "%", text(detail, R.id.details_stopProfit_et));
        assertFalse(detail.findViewById(R.id.details_plusBtn2).isEnabled());
    }
}
