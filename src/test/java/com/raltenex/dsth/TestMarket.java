package com.raltenex.dsth;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.bean.ParitiesBean;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.bean.quote.TradeTimeBean;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.util.SystemUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the market tests: the quotes and rates the main screen caches. */
public final class TestMarket {
    private TestMarket() {
    }

    /** The quotes as the main screen builds them: the quote list and the trading time from the servers. */
    public static QuoteDataBean quotes() throws Exception {
        String quotes = get("https://api.trade.example/price-server/price/tradeShop/sdk/quote?access_token=" + StandIn.backend().newQuoteToken());
        TradeTimeBean time = new Gson().fromJson(get("https://api.trade.example/api/tradeTime/checkTradingTime"), TradeTimeBean.class);
        return new QuoteDataBean(new JSONObject("{\"data\":" + quotes + "}"), time, RuntimeEnvironment.getApplication());
    }

    public static QuoteBean quote(QuoteDataBean quotes, String contract) {
        for (QuoteBean bean : quotes.getBeanList()) if (bean.getProductContract().equals(contract)) return bean;
        throw new AssertionError(contract);
    }

    /** The exchange rates the main screen caches under "EXCHANGE_RATE". */
    public static void cacheRates() throws Exception {
        Hawk.put("EXCHANGE_RATE", new Gson().fromJson(get("https://api.trade.example/api/exchangeRate/getList2"), ParitiesBean.class));
    }

    /** Lets the next tap through the app's double-tap guard. */
    public static void nextTap() {
        ReflectionHelpers.setStaticField(SystemUtils.class, "lastClickTime", 0L);
    }

    private static String get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }
}
