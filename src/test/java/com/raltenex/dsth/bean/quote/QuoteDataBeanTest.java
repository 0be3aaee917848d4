/*
 * Checks how QuoteDataBean turns a JSON quote list and a trading-time answer into QuoteBean rows:
 * points and price text in each contract's precision, rise and fall colours, trading flags, flag
 * images, the comparison with a snapshot saved in Hawk, and the rotated order of its lists. Each
 * test builds rows with row, wraps them with quotes and picks them out with find.
 */
package com.raltenex.dsth.bean.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuoteDataBeanTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A fixed trading-time answer shared by every test: EUR is marked closed and JPY open, which
     * the first test reads back through isTradingTime.
     */
    private final TradeTimeBean tradeTime = new Gson().fromJson(
            "{\"state\":\"200\",\"data\":{\"JPY\":true,\"EUR\":false,\"GBP\":true,\"AUD\":true,\"NZD\":true,\"CAD\":true}}",
            TradeTimeBean.class);

    private QuoteDataBean quotes(String... rows) throws Exception {
        return new QuoteDataBean(new JSONObject("{\"data\":[" + String.join(",", rows) + "]}"), tradeTime, context);
    }

    /**
     * Builds one quote object with high and low taken from open and latest, so row("GBP", 1.3,
     * 1.2988) gives highest 1.3 and lowest 1.2988.
     */
    private static String row(String contract, double open, double latest) {
        return "{\"productContract\":\"" + contract + "\",\"priceAtBeginning\":" + open + ",\"latestPrice\":" + latest
                + ",\"highestPrice\":" + Math.max(open, latest) + ",\"lowwestPrice\":" + Math.min(open, latest) + "}";
    }

    @Test
    public void pointsAreCountedInTheContractsPrecision() throws Exception {
        // EUR moves 0.0023 at four decimals, giving +23. JPY moves 0.05 at three decimals, giving
        // +50 and the price 110.300. GBP falls 0.0012, giving -12 in the falling colour.
        List<QuoteBean> list = quotes(row("EUR", 1.1, 1.1023), row("JPY", 110.25, 110.3), row("GBP", 1.3, 1.2988))
                .getBeanList();
        QuoteBean eur = find(list, "EUR"), jpy = find(list, "JPY"), gbp = find(list, "GBP");
        assertEquals("+23", eur.getDisparityFormat());
        assertEquals("1.1023", eur.getLastPriceFormat());
        assertEquals(R.color.up_red, eur.getDisparityTextColor());
        assertFalse(eur.isTradingTime());
        assertEquals("+50", jpy.getDisparityFormat());
        assertEquals("110.300", jpy.getLastPriceFormat());
        assertTrue(jpy.isTradingTime());
        assertEquals("-12", gbp.getDisparityFormat());
        assertEquals(R.color.down_green, gbp.getDisparityTextColor());
        assertEquals("res://com.raltenex.dsth/" + R.mipmap.icon_en, gbp.getNationalFlag());
    }

    @Test
    public void eachTickIsComparedWithTheSavedSnapshot() throws Exception {
        // The snapshot saved under QUOTE_DATA holds EUR at 1.1023, so the new EUR tick at 1.1 is
        // lower and takes the falling colours; AUD stands at 0.71 in both.
        Hawk.put("QUOTE_DATA", quotes(row("EUR", 1.1, 1.1023), row("AUD", 0.7, 0.71)));
        List<QuoteBean> list = quotes(row("EUR", 1.1, 1.1), row("AUD", 0.7, 0.71)).getBeanList();
        QuoteBean eur = find(list, "EUR"), aud = find(list, "AUD");
        assertEquals(R.color.down_green, eur.getContrastTextColor());
        assertEquals(R.color.down_green_t, eur.getContrastBackgroundColor());
        // an unchanged price keeps the previous direction's colour on a neutral background
        assertEquals(R.color.up_red, aud.getContrastTextColor());
        assertEquals(R.color.white, aud.getContrastBackgroundColor());
    }

    @Test
    public void listsAreRotatedAndCadIsLeftOutOfTheShortList() throws Exception {
        // Six rows with CAD last. The full list is expected to start at B. The short list drops
        // CAD and ends with A, so A moves from the front to the back.
        QuoteDataBean data = quotes(row("A", 1, 1), row("B", 1, 1), row("C", 1, 1), row("D", 1, 1), row("E", 1, 1),
                row("CAD", 1, 1));
        assertEquals("B", data.getBeanList().get(0).getProductContract());
        List<QuoteBean> shortList = data.getBeanListWithoutCAD();
        assertEquals(5, shortList.size());
        assertEquals("B", shortList.get(0).getProductContract());
        assertEquals("A", shortList.get(4).getProductContract());
    }

    private static QuoteBean find(List<QuoteBean> list, String contract) {
        for (QuoteBean bean : list) {
            if (bean.getProductContract().equals(contract)) {
                return bean;
            }
        }
        throw new AssertionError(contract);
    }
}
