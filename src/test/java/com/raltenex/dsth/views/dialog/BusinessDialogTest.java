/*
 * Exercises the buy dialog opened from the EUR K-line screen. buyRise caches rates, opens
 * KLineActivity with the EUR quote and waits for its ruleBean to load. It then taps buy rise and
 * waits until the dialog shows the user's balance and a maximum piece count, storing the dialog
 * view for text and tap. One test places an order and checks the recorded order and the charged
 * balance. The other uses a 700 balance to check totals, the piece limit and the stop-loss steps.
 */
package com.raltenex.dsth.views.dialog;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.TestMarket;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.ui.activity.KLineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BusinessDialogTest {
    /**
     * Set only by buyRise's wait, so text and tap work only after buyRise has returned.
     */
    private View view;

    /** Logged in, opens the K-line of EUR as the quote grid does and taps buy rise; waits for the amount and balance. */
    private KLineActivity buyRise(Backend.User user) throws Exception {
        TestMarket.cacheRates();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KLineActivity.class)
                .putExtra("QuoteBean", TestMarket.quote(TestMarket.quotes(), "EUR"));
        KLineActivity activity = Robolectric.buildActivity(KLineActivity.class, intent).setup().get();
        // ruleBean is private to the activity and is read by reflection. Its arrival means the
        // product rule has loaded, which the dialog's limits depend on.
        await(() -> ReflectionHelpers.getField(activity, "ruleBean") != null);
        TestMarket.nextTap();
        activity.findViewById(R.id.kline_buy_rise_btn).performClick();
        await(() -> {
            BusinessDialog dialog = (BusinessDialog) activity.getSupportFragmentManager().findFragmentByTag("BusinessDialog");
            view = dialog == null ? null : dialog.getView();
            return view != null && text(R.id.business_user_balance_tv).equals(String.valueOf(user.balance)) && !text(R.id.tvMax).isEmpty();
        });
        return activity;
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void tap(int id, int times) {
        for (int i = 0; i < times; i++) view.findViewById(id).performClick();
    }

    @Test
    public void buyingRisePlacesAnOrderAndGoesToTheOrders() throws Exception {
        Backend.User user = StartSupport.login();
        KLineActivity activity = buyRise(user);
        assertEquals("欧洲", text(R.id.business_currency));
        // One plus1 tap raises the piece count from 1 to 2, as order.amount confirms. One plus3
        // tap sets the target profit to 5%.
        tap(R.id.business_plus1, 1);
        tap(R.id.business_plus3, 1);
        assertEquals("5%", text(R.id.business_editText3));
        // An untouched stop loss shows 不限 and is recorded as 0.
        assertEquals("不限", text(R.id.business_editText2));
        TestMarket.nextTap();
        tap(R.id.business_confirmBtn, 1);

        await(() -> activity.isFinishing());
        Backend.Order order = StandIn.backend().orders.get(0);
        assertEquals(user.id, order.userId);
        assertEquals("EUR", order.contract);
        assertEquals(1, order.tradeType);
        assertEquals(2, order.amount);
        assertEquals(300, order.unitTradeDeposit, 0);
        assertEquals(0.05, order.targetProfit, 1e-6);
        assertEquals(0, order.stopLoss, 0);
        // Two pieces at 300 deposit plus 30 fee each cost 660, taken from the 10000 starting
        // balance, which leaves 9340.
        assertEquals(10000 - 2 * 330, user.balance, 1e-6);
        // The stats request may arrive after the activity finishes, so the test waits for it.
        await(() -> StandIn.requests().contains("POST stats.example /api/appapi/ap_common/check_orderadd"));
    }

    @Test
    public void totalsPointValueAndLimitsFollowTheProductRuleAndBalance() throws Exception {
        Backend.User user = StartSupport.login();
        // A balance of 700 covers two pieces at 330 each (660) but not three (990).
        user.balance = 700;
        buyRise(user);
        // 300 元 product of EUR: 8.00 元 a point a piece; deposit 300 and fee 30 a piece
        assertEquals("8.00", text(R.id.business_profit_point));
        assertEquals("330.00", text(R.id.business_total_tv));
        // the balance pays for two pieces
        assertEquals("2", text(R.id.tvMax));
        // Starting from 1, three taps stop at 2. The extra tap raises the limit toast and leaves
        // plus1 disabled.
        tap(R.id.business_plus1, 3);
        assertEquals("2", text(R.id.business_editText1));
        assertEquals("已达到最大购买件数", ShadowToast.getTextOfLatestToast());
        assertFalse(view.findViewById(R.id.business_plus1).isEnabled());
        // Earnings are 8.00 a point times 2 pieces, which gives 16.00.
        assertEquals("16.00", text(R.id.business_earnings_tv));
        assertEquals("660.00", text(R.id.business_total_tv));
        assertEquals("60.00", text(R.id.business_tradeFee_tv));
        // EUR's stop loss goes up in steps of 5 to its rule's 50 %
        assertEquals("0-50%", text(R.id.stop_percent));
        // Twelve taps at 5 a step would reach 60, but the count stops at the rule's 50 after ten
        // taps and disables plus2.
        tap(R.id.business_plus2, 12);
        assertEquals("50%", text(R.id.business_editText2));
        assertFalse(view.findViewById(R.id.business_plus2).isEnabled());
        // Ten minus taps step from 50 back down to 0, which shows as 不限 and enables plus2 again.
        tap(R.id.business_minus2, 10);
        assertEquals("不限", text(R.id.business_editText2));
        assertTrue(view.findViewById(R.id.business_plus2).isEnabled());
    }
}
