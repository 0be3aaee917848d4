/* Stand-in for the app's servers: the market endpoints (K-line and time-share charts, the stop-loss and
 * take-profit rules, the amount a user can buy, placing an order and its tracking call,
 * and the home page's profit rank and profit news). */
package com.raltenex.dsth.standin;

import static com.raltenex.dsth.standin.Exchange.ds;
import static com.raltenex.dsth.standin.Exchange.dsError;
import static com.raltenex.dsth.standin.Exchange.json;
import static com.raltenex.dsth.standin.Exchange.oauthError;
import static com.raltenex.dsth.standin.Exchange.obj;
import static com.raltenex.dsth.standin.Exchange.state;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

final class MarketEndpoints implements Routes.Area {
    /** The deposits of the three products of every exchange rate (as /api/products serves them). */
    static final List<Integer> DEPOSITS = Arrays.asList(20, 300, 1000);
    /** Pieces of one product a user may hold open in one direction. */
    static final int MAX_PIECES = 10;
    private final Backend backend;

    MarketEndpoints(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void register(Routes r) {
        r.on("*/price/kliner", this::kline)
                .on("/api/exchangeRateLimitRule/getList", this::rules)
                .on("/api/order/findProductCanBuyAmount/*", this::canBuy)
                .on("/api/order/create/*", this::create)
                .on("*/ap_common/check_orderadd", this::orderAdded)
                .on("*/ap_common/get_news_up_list", x -> json(ds(rank())))
                .on("*/ap_common/get_profity_list", x -> json(ds(profitNews())));
    }

    /** Take-profit and stop-loss caps in percent of the deposit, by contract. */
    static int[] rule(String contract) {
        switch (contract) {
            case "JPY":
                return new int[]{50, 30};
            case "AUD":
            case "NZD":
                return new int[]{60, 40};
            case "CAD":
                return new int[]{70, 45};
            default:
                return new int[]{80, 50};
        }
    }

    private MockResponse rules(Exchange x) {
        if (x.user() == null) return oauthError(401, "invalid_token", "Invalid access token: " + x.param("access_token"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Backend.Market.Product p : backend.market.products) {
            int[] rule = rule(p.contract);
            list.add(obj("id", p.rateId, "abbreviate", p.contract, "targetPercent", rule[0], "stopPercent", rule[1]));
        }
        return json(state(list));
    }

    /**
     * Type 1: the time-share line, oldest first, one price a minute. Types 2..5 and 8: candles of 1, 5, 15,
     * 30 minutes and a day, newest first, each [open, close, low, high]. Both are the product's history
     * walked back from its latest price, the same for the same product, type and latest price.
     */
    private MockResponse kline(Exchange x) {
        Backend.Market.Product p = backend.market.product(x.param("product", ""));
        int type = x.intParam("type", 1), number = Math.max(1, Math.min(500, x.intParam("number", 60)));
        int minutes = type == 2 ? 1 : type == 3 ? 5 : type == 4 ? 15 : type == 5 ? 30 : type == 8 ? 1440 : type == 1 ? 1 : 0;
        if (p == null || minutes == 0) return json(400, obj("state", 400, "desc", "params_error"));
        Random random = new Random(p.contract.hashCode() * 31L + type);
        double step = 0.0003 * Math.sqrt(minutes);
        long now = System.currentTimeMillis() / 60000L * 60000L;
        SimpleDateFormat label = new SimpleDateFormat(type == 8 ? "yyyy-MM-dd" : type == 5 ? "MM-dd HH:mm" : "HH:mm");
        List<String> times = new ArrayList<>();
        List<Object> data = new ArrayList<>();
        double close;
        synchronized (backend.market) {
            close = p.latest;
        }
        for (int i = 0; i < number; i++) {
            double open = p.round(close * (1 + (random.nextDouble() - 0.5) * 2 * step));
            double high = p.round(Math.max(open, close) * (1 + random.nextDouble() * step / 2));
            double low = p.round(Math.min(open, close) * (1 - random.nextDouble() * step / 2));
            times.add(label.format(new Date(now - (long) i * minutes * 60000L)));
            data.add(type == 1 ? (Object) close : Arrays.asList(open, close, low, high));
            close = open;
        }
        if (type == 1) {
            Collections.reverse(times);
            Collections.reverse(data);
        }
        return json(obj("time", times, "data", data));
    }

    /** The product of an id "rateId-deposit", or null. */
    private Backend.Market.Product productOf(String productId) {
        String[] parts = productId.split("-");
        if (parts.length != 2 || !DEPOSITS.contains(deposit(productId))) return null;
        return backend.market.byRateId(parts[0]);
    }

    private static int deposit(String productId) {
        try {
            return Integer.parseInt(productId.substring(productId.indexOf('-') + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Pieces of the product the user holds open in that direction. */
    private int openPieces(Backend.User u, String productId, int tradeType) {
        int pieces = 0;
        synchronized (backend.orders) {
            for (Backend.Order o : backend.orders) {
                if (!o.closed && o.userId.equals(u.id) && o.productId.equals(productId) && o.tradeType == tradeType) pieces += o.amount;
            }
        }
        return pieces;
    }

    /** What the user can still buy: the per-product limit less what he holds, no more than his balance pays for. */
    private int maxCanBuy(Backend.User u, String productId, int tradeType) {
        int deposit = deposit(productId);
        int byBalance = (int) Math.floor(u.balance / (deposit * 1.1) + 1e-9);
        return Math.max(0, Math.min(MAX_PIECES - openPieces(u, productId, tradeType), byBalance));
    }

    /** /api/order/findProductCanBuyAmount/{productId}/{skuId}/{1 rise|2 fall} */
    private MockResponse canBuy(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return oauthError(401, "invalid_token", "Invalid access token: " + x.param("access_token"));
        String[] path = x.path.substring("/api/order/findProductCanBuyAmount/".length()).split("/");
        if (path.length < 3 || productOf(path[0]) == null) return refuse("product_not_found");
        int tradeType = "2".equals(path[2]) ? 2 : 1;
        return json(state(obj("maxCanBuy", maxCanBuy(u, path[0], tradeType))));
    }

    /**
     * /api/order/create/{productId}/{1 rise|2 fall}/{pieces}/ with productSkuId, targetProfit and stopLoss
     * (fractions of the deposit, 0 for none) and, for a voucher, useVoucherTicket=1 and tickets. The deposit
     * and fee are taken from the balance (a voucher pays the deposit of one piece, without fee); the answer's
     * data is the order id, or desc carries the refusal.
     */
    private MockResponse create(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return oauthError(401, "invalid_token", "Invalid access token: " + x.param("access_token"));
        String[] path = x.path.substring("/api/order/create/".length()).split("/");
        Backend.Market.Product p = path.length < 3 ? null : productOf(path[0]);
        if (p == null) return refuse("product_not_found");
        int deposit = deposit(path[0]), pieces;
        double target, stop;
        try {
            pieces = Integer.parseInt(path[2]);
            target = Double.parseDouble(x.param("targetProfit", "0"));
            stop = Double.parseDouble(x.param("stopLoss", "0"));
        } catch (NumberFormatException e) {
            return refuse("params_error");
        }
        int[] rule = rule(p.contract);
        boolean voucher = "1".equals(x.param("useVoucherTicket"));
        String ticket = x.param("tickets", "");
        if (!path[1].equals("1") && !path[1].equals("2")) return refuse("trade_order_type_error");
        if (pieces < 1 || target < 0 || stop < 0 || target > rule[0] / 100d + 1e-6 || stop > rule[1] / 100d + 1e-6
                || !("sku-" + path[0]).equals(x.param("productSkuId"))) return refuse("params_error");
        if (!p.trading) return refuse("product_cannt_trade");
        if (voucher && (pieces > 1 || ticket.contains(","))) return refuse("cant_use_more_tickets");
        if (voucher && ticket.isEmpty()) return refuse("params_error");
        int tradeType = Integer.parseInt(path[1]);
        double cost = voucher ? 0 : pieces * deposit * 1.1;
        synchronized (backend.orders) {
            if (openPieces(u, path[0], tradeType) + pieces > MAX_PIECES) return refuse("arrive_max_amout");
            if (cost > u.balance + 1e-9) return refuse("balance_not_enough");
            Backend.Order o = new Backend.Order();
            o.id = UUID.randomUUID().toString().replace("-", "");
            o.userId = u.id;
            o.contract = p.contract;
            o.productId = path[0];
            o.skuId = x.param("productSkuId");
            o.ticketId = voucher ? ticket : null;
            o.tradeType = tradeType;
            o.amount = pieces;
            o.unitTradeDeposit = deposit;
            o.unitFee = deposit * 0.1;
            o.buildPrice = p.latest;
            o.targetProfit = target;
            o.stopLoss = stop;
            o.buildTime = System.currentTimeMillis();
            u.balance = Math.round((u.balance - cost) * 100) / 100d;
            backend.orders.add(o);
            return json(obj("state", 200, "desc", "success", "data", o.id));
        }
    }

    private static MockResponse refuse(String desc) {
        return json(obj("state", 400, "desc", desc, "data", null));
    }

    /** The tracking call after an order: it must name an order of that user, as placed. */
    private MockResponse orderAdded(Exchange x) {
        synchronized (backend.orders) {
            for (Backend.Order o : backend.orders) {
                if (o.id.equals(x.param("orderid")) && o.userId.equals(x.param("user_id")) && o.productId.equals(x.param("productid"))
                        && String.valueOf(o.tradeType).equals(x.param("tradeType")) && String.valueOf(o.amount).equals(x.param("amount"))) {
                    return json(ds("success"));
                }
            }
        }
        return json(dsError("order_not_found"));
    }

    /** Closed orders with a profit, largest first. */
    private List<Backend.Order> winners() {
        List<Backend.Order> list = new ArrayList<>();
        synchronized (backend.orders) {
            for (Backend.Order o : backend.orders) if (o.closed && o.profit > 0) list.add(o);
        }
        Collections.sort(list, (a, b) -> Double.compare(b.profit, a.profit));
        return list;
    }

    private String masked(String userId) {
        Backend.User u = backend.userById(userId);
        return u == null ? "用户" : u.phone.substring(0, 3) + "****" + u.phone.substring(7);
    }

    /** Today's profit rank (nickname, profit, avatar), from the closed orders. */
    private List<Map<String, Object>> rank() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Backend.Order o : winners()) {
            Backend.User u = backend.userById(o.userId);
            if (list.size() == 10 || u == null) continue;
            list.add(obj("title", u.nickname, "description", "盈利" + o.profit + "元", "images", u.photo.isEmpty() ? "http://image.example/avatar/default.png" : u.photo));
        }
        return list;
    }

    /** The profit news of the marquee (who, how, how much, which product), from the closed orders. */
    private List<Map<String, Object>> profitNews() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Backend.Order o : winners()) {
            Backend.Market.Product p = backend.market.product(o.contract);
            if (list.size() == 20 || p == null) continue;
            list.add(obj("xiname", masked(o.userId), "xitype", o.tradeType == 1 ? "买涨盈利" : "买跌盈利",
                    "ximoney", String.valueOf(o.profit), "xiproduct", p.name + (int) o.unitTradeDeposit));
        }
        return list;
    }
}
