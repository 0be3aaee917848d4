/*
 * Checks the quote chart screen opened with a QuoteBean extra. The line chart fills with 60
 * points, and a QuoteEvent on EventBus updates the shown price from the backend's latest value.
 * The third period button switches to 5-minute candles that end at that price. On a closed market,
 * a buy tap shows a closed notice. Prices come from TestMarket and the market state from
 * StandIn.backend(), which the tests change before acting.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.TestMarket;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.event.QuoteEvent;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import zhangliang.view.android.klibrary.entity.MarketChartData;
import zhangliang.view.android.klibrary.view.KView;

@RunWith(RobolectricTestRunner.class)
public class KLineActivityTest {

    private static KLineActivity open(QuoteBean bean) {
        // The quote travels as the QuoteBean extra, from which the screen shows its name and
        // price.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KLineActivity.class).putExtra("QuoteBean", bean);
        return Robolectric.buildActivity(KLineActivity.class, intent).setup().get();
    }

    private static String text(KLineActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Gives the minutes from one HH:mm time to the next, wrapping past midnight: 23:58 to 00:03 is
     * (3 - 1438 + 1440) % 1440 = 5, and adding 1440 keeps the Java remainder from going negative.
     */
    private static long minutes(String from, String to) throws Exception {
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        return ((hm.parse(to).getTime() - hm.parse(from).getTime()) / 60000 + 1440) % 1440;
    }

    @Test
    public void quoteTickReachesTheChartsAndCandlesFollowThePeriod() throws Exception {
        KLineActivity activity = open(TestMarket.quote(TestMarket.quotes(), "EUR"));
        assertEquals("欧洲", text(activity, R.id.kline_tv_name));
        LineChart line = activity.findViewById(R.id.lineview);
        // The chart's data field is read by reflection and awaited, since the chart starts without
        // it.
        await(() -> ReflectionHelpers.getField(line, "data") != null);
        assertEquals(60, ((LineData) ReflectionHelpers.getField(line, "data")).getXVals().size());

        // EUR's latest price is moved before fresh quotes are built, so the posted event carries
        // the new price.
        StandIn.backend().market.product("EUR").latest = 1.2;
        QuoteDataBean next = TestMarket.quotes();
        EventBus.getDefault().post(new QuoteEvent(next));
        // The expected text is the formatted price of that same quote, so the check does not
        // depend on the format; the prefix check then accepts a start of either 1.2 or 1.19.
        String price = TestMarket.quote(next, "EUR").getLastPriceFormat();
        await(() -> text(activity, R.id.kline_tv_quote).equals(price));
        assertTrue(price, price.startsWith("1.2") || price.startsWith("1.19"));
        // the tick asks for the 1-minute candles again: that answer comes in before the period changes
        StartSupport.awaitAnswers();

        // The third period button; the candle view must be visible right after the tap.
        activity.findViewById(R.id.kline_rb3).performClick();
        KView kView = activity.findViewById(R.id.kview);
        assertEquals(View.VISIBLE, kView.getVisibility());
        List<MarketChartData> candles = ReflectionHelpers.getField(kView, "data");
        Backend.Market.Product eur = StandIn.backend().market.product("EUR");
        // 5-minute candles (the third period), the newest drawn last and closing at the latest price
        await(() -> candles.size() == 60 && minutes(candles.get(58).getTime(), candles.get(59).getTime()) == 5);
        // The newest candle closes at the backend's latest price, within 1e-9.
        assertEquals(eur.latest, candles.get(59).getClosePrice(), 1e-9);
        // Every candle's low is at or below both its open and its close.
        for (MarketChartData c : candles) assertTrue(c.getLowPrice() <= Math.min(c.getOpenPrice(), c.getClosePrice()));
    }

    @Test
    public void buyingWhileTheMarketIsClosedShowsTheClosedNotice() throws Exception {
        StartSupport.login();
        // Trading is turned off for GBP before the screen opens, so the screen shows the closed
        // notice and dashes in the kline_tv_chajia label.
        StandIn.backend().market.product("GBP").trading = false;
        KLineActivity activity = open(TestMarket.quote(TestMarket.quotes(), "GBP"));
        assertEquals("休市中", text(activity, R.id.kline_tv_xiushi));
        assertEquals("----", text(activity, R.id.kline_tv_chajia));
        TestMarket.nextTap();
        activity.findViewById(R.id.kline_buy_rise_btn).performClick();
        // The buy tap opens a dialog that holds the trade_close_btn view.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.trade_close_btn));
    }
}
