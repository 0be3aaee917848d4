package com.raltenex.dsth.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.bean.quote.TradeTimeBean;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.ui.activity.MainActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

/** What the order screens find when the user reaches them: his orders, the quotes the main screen keeps. */
public final class OrderScenario {
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private OrderScenario() {
    }

    /** Starts a screen with the intent its caller sends (null for none), resumed. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Closes the screens the test opened and lets their last answers land, so that none reaches the next test. */
    public static void closeAll() throws Exception {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
            // MainActivity never unregisters; EventBus outlives the test
            if (EventBus.getDefault().isRegistered(controller.get())) EventBus.getDefault().unregister(controller.get());
            // and its destroy leaves its static quote-polling stop flag set, which a new process would not have
            if (controller.get() instanceof MainActivity) ReflectionHelpers.setStaticField(MainActivity.class, "isStop", false);
        }
        opened.clear();
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An order as the market's order endpoint stores it: bought at the current price, deposit and fee paid. */
    public static Backend.Order place(Backend.User u, String contract, int deposit, int tradeType, int amount) {
        Backend backend = StandIn.backend();
        Backend.Market.Product p = backend.market.product(contract);
        Backend.Order o = new Backend.Order();
        o.id = "o" + (backend.orders.size() + 1);
        o.userId = u.id;
        o.contract = contract;
        o.productId = p.rateId + "-" + deposit;
        o.skuId = "sku-" + o.productId;
        o.tradeType = tradeType;
        o.amount = amount;
        o.unitTradeDeposit = deposit;
        o.unitFee = deposit * 0.1;
        o.buildPrice = p.latest;
        o.buildTime = System.currentTimeMillis();
        u.balance -= (o.unitTradeDeposit + o.unitFee) * amount;
        synchronized (backend.orders) {
            backend.orders.add(o);
        }
        return o;
    }

    /** Moves a product's price by whole points (0.001 for the yen, 0.0001 for the others). */
    public static void move(String contract, int points) {
        Backend.Market.Product p = StandIn.backend().market.product(contract);
        double size = "JPY".equals(contract) ? 0.001 : 0.0001;
        p.latest = new BigDecimal(p.latest + points * size).setScale(5, RoundingMode.HALF_UP).doubleValue();
    }

    /** The product list as MainActivity.getList keeps it (goodsJson, PostTradeEvent). */
    public static String goodsJson() {
        return "{\"data\":" + new Gson().toJson(StandIn.backend().market.quotes()) + "}";
    }

    /** The quotes as MainActivity's polling caches them in Hawk "QUOTE_DATA". */
    public static QuoteDataBean cacheQuotes() throws Exception {
        TradeTimeBean time = new Gson().fromJson("{\"state\":\"200\",\"data\":{\"JPY\":true,\"EUR\":true,\"GBP\":true,"
                + "\"AUD\":true,\"NZD\":true,\"CAD\":true}}", TradeTimeBean.class);
        QuoteDataBean quotes = new QuoteDataBean(new JSONObject(goodsJson()), time, RuntimeEnvironment.getApplication());
        Hawk.put("QUOTE_DATA", quotes);
        return quotes;
    }
}
