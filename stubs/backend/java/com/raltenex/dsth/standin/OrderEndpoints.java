/* Stand-in for the app's servers: the orders after they are placed (open orders valued at the current quote, detail, stop loss and take profit, liquidation, history) and the profit share (晒单). */
package com.raltenex.dsth.standin;

import static com.raltenex.dsth.standin.Exchange.aes;
import static com.raltenex.dsth.standin.Exchange.ds;
import static com.raltenex.dsth.standin.Exchange.dsError;
import static com.raltenex.dsth.standin.Exchange.json;
import static com.raltenex.dsth.standin.Exchange.oauthError;
import static com.raltenex.dsth.standin.Exchange.obj;
import static com.raltenex.dsth.standin.Exchange.state;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class OrderEndpoints implements Routes.Area {
    static final long DAY = 86400000L;
    /** A profit of at least this share of the deposit, without a coupon, may be shown off once, within a day of the close. */
    static final double SHARE_RATE = 0.3;
    private final Backend backend;
    /** Orders shown off (profit share), as {user id, order number, time}. */
    private final List<Object[]> shares = new ArrayList<>();

    OrderEndpoints(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void register(Routes r) {
        r.on("/api/order/getAllOrder/list", this::openOrders)
                .on("/api/order/checkLiquidateAll/", this::checkLiquidateAll)
                .on("/api/order/liquidateall/", this::liquidateAll)
                .on("/api/order/liquidate/*", this::liquidate)
                .on("/api/order/get/*", this::detail)
                .on("/api/orderlimit/setPriceLimit/*", this::priceLimit)
                .on("/api/trade/record/historyOrder/*", this::history)
                .on("*/ap_common/check_liquidate", x -> track(x, x.param("orderid", "")))
                .on("*/ap_common/check_liquidateall", x -> track(x, x.param("orderids", "")))
                .on("*/ap_common/check_setPrice", x -> track(x, x.param("orderid", "")))
                .on("*/ap_security/profit_share", this::share)
                .on("*/ap_security/profit_share_list", this::shareList)
                .on("*/ap_common/chat_send_img", x -> json(backend.userById(x.param("user_id", "")) == null
                        ? dsError("user_not_found") : ds("888")))
                .on("/product/*", this::productImage);
    }

    /** The product pictures (http://image.example/product/{deposit}.png): the deposit on a plain card. */
    private MockResponse productImage(Exchange x) throws Exception {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF5, 0xE6, 0xC8));
        g.fillRect(0, 0, 120, 120);
        g.setColor(Color.DARK_GRAY);
        g.drawString(lastSegment(x).replace(".png", "") + " 元", 40, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    /** Size of one point: 0.001 for the yen, 0.0001 for the others. */
    static double pointSize(String contract) {
        return "JPY".equals(contract) ? 0.001 : 0.0001;
    }

    /** Yuan per point and piece, by product (deposit 20, 300 or 1000), as the app's product descriptions give them. */
    static double perPoint(String contract, double deposit) {
        int tier = deposit < 300 ? 0 : deposit < 1000 ? 1 : 2;
        double[] values = "JPY".equals(contract) ? new double[]{0.035, 0.8, 26.5}
                : "CAD".equals(contract) ? new double[]{0.35, 5, 26.5}
                : "AUD".equals(contract) || "NZD".equals(contract) ? new double[]{0.45, 8, 26.5}
                : new double[]{0.35, 8, 26.5};
        return values[tier];
    }

    /** Points won at this price: the move from the build price, counted against a fall order. */
    static long points(Backend.Order o, double price) {
        long moved = Math.round((price - o.buildPrice) / pointSize(o.contract));
        return o.tradeType == 1 ? moved : -moved;
    }

    /** Profit at this price; a loss never passes the deposit paid. */
    static double profit(Backend.Order o, double price) {
        double value = points(o, price) * perPoint(o.contract, o.unitTradeDeposit) * o.amount;
        return round2(Math.max(value, -deposit(o)));
    }

    static double deposit(Backend.Order o) {
        return o.unitTradeDeposit * o.amount;
    }

    static double round2(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private double price(Backend.Order o) {
        return backend.market.product(o.contract).latest;
    }

    /** Closes the order at the price: the deposit comes back with the profit (an order paid by coupon only keeps a gain). */
    private void close(Backend.Order o, double price, double profit) {
        o.closed = true;
        o.closePrice = price;
        o.profit = profit;
        o.closeTime = System.currentTimeMillis();
        Backend.User u = backend.userById(o.userId);
        u.balance = round2(u.balance + (o.ticketId == null ? deposit(o) + profit : Math.max(0, profit)));
    }

    /** The user's open orders, after closing those the price has taken to their stop loss, take profit or whole deposit. */
    private List<Backend.Order> open(Backend.User u) {
        List<Backend.Order> list = new ArrayList<>();
        synchronized (backend.orders) {
            for (Backend.Order o : backend.orders) {
                if (o.closed || !o.userId.equals(u.id)) continue;
                double price = price(o), profit = profit(o, price);
                double loss = o.stopLoss > 0 ? o.stopLoss * deposit(o) : deposit(o), gain = o.targetProfit * deposit(o);
                if (profit <= -loss) close(o, price, round2(-loss));
                else if (o.targetProfit > 0 && profit >= gain) close(o, price, round2(gain));
                else list.add(o);
            }
        }
        return list;
    }

    private Backend.Order order(Backend.User u, String id) {
        synchronized (backend.orders) {
            for (Backend.Order o : backend.orders) if (o.id.equals(id) && o.userId.equals(u.id)) return o;
        }
        return null;
    }

    static String orderNo(Backend.Order o) {
        return "S" + o.id;
    }

    private static String lastSegment(Exchange x) {
        String p = x.path.endsWith("/") ? x.path.substring(0, x.path.length() - 1) : x.path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    private static MockResponse refused(int code, String desc) {
        return json(obj("state", code, "desc", desc, "data", null));
    }

    private static MockResponse noToken(Exchange x) {
        return oauthError(401, "invalid_token", "Invalid access token: " + x.param("access_token"));
    }

    /** An open order in OrderDataBean's names, valued at the current quote. */
    private Map<String, Object> orderJson(Backend.Order o) {
        Backend.Market.Product p = backend.market.product(o.contract);
        double price = price(o), profit = profit(o, price);
        int deposit = (int) o.unitTradeDeposit;
        return obj("id", o.id, "orderNo", orderNo(o), "productId", o.productId, "productSkuId", o.skuId, "exchangeRateId", p.rateId,
                "productName", p.name + deposit, "exchangeCode", o.contract, "tradeType", o.tradeType, "amount", o.amount,
                "unitTradeDeposit", deposit, "unitTradeFee", String.valueOf(o.unitFee), "unitTradeFeeOriginal", String.valueOf(o.unitFee),
                "ticketDiscount", o.ticketId == null ? "0" : String.valueOf(deposit), "totalTradeFee", round2(o.unitFee * o.amount),
                "overnightType", 1, "overnightFee", 0, "overnightFeeAmount", "0",
                "overnightDeadline", new SimpleDateFormat("MM-dd 04:00").format(o.buildTime + DAY),
                "url", "http://image.example/product/" + deposit + ".png", "sellPrice", String.valueOf(price),
                "stopLoss", o.stopLoss, "targetProfit", o.targetProfit, "stopLossIs", o.stopLoss > 0, "profitIs", o.targetProfit > 0,
                "buildPositionTime", String.valueOf(o.buildTime), "buildPositionPrice", o.buildPrice, "marketPrice", o.buildPrice,
                "currentPrice", price, "currentProfit", profit, "currentProfitPercent", round2(profit / deposit(o)),
                "ticketType", o.ticketId == null ? -1 : 0);
    }

    private MockResponse openOrders(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return noToken(x);
        List<Map<String, Object>> list = new ArrayList<>();
        double total = 0;
        for (Backend.Order o : open(u)) {
            Map<String, Object> item = orderJson(o);
            total += (Double) item.get("currentProfit");
            list.add(item);
        }
        return json(state(obj("totalProfitLoss", round2(total), "list", list)));
    }

    /** How many open orders there are and how many can be closed now (their market is open). */
    private MockResponse checkLiquidateAll(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return noToken(x);
        List<Backend.Order> list = open(u);
        int can = 0;
        for (Backend.Order o : list) if (backend.market.product(o.contract).trading) can++;
        return json(state(obj("total", list.size(), "can", can, "cannt", list.size() - can)));
    }

    private MockResponse liquidateAll(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return noToken(x);
        int done = 0, refused = 0;
        synchronized (backend.orders) {
            for (Backend.Order o : open(u)) {
                if (!backend.market.product(o.contract).trading) {
                    refused++;
                    continue;
                }
                double price = price(o);
                close(o, price, profit(o, price));
                done++;
            }
        }
        return json(state(obj("successcount", done, "errorcount", refused)));
    }

    private MockResponse liquidate(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return noToken(x);
        synchronized (backend.orders) {
            Backend.Order o = order(u, lastSegment(x));
            if (o == null) return refused(404, "订单不存在");
            open(u);
            if (o.closed) return refused(400, "订单已退定");
            if (!backend.market.product(o.contract).trading) return refused(400, "已休市,暂时无法退定");
            double price = price(o);
            close(o, price, profit(o, price));
            return json(state(obj("amount", o.profit, "type", 1, "time", o.closeTime, "mid", orderNo(o), "userId", u.id,
                    "orderId", o.id, "exchangeCode", o.contract, "liquidateType", o.tradeType)));
        }
    }

    private MockResponse detail(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return noToken(x);
        Backend.Order o = order(u, lastSegment(x));
        if (o == null) return refused(404, "订单不存在");
        open(u);
        return o.closed ? refused(400, "订单已退定") : json(state(orderJson(o)));
    }

    /** Stop loss and take profit, as shares of the deposit from 0 (none) up to the market's rule. */
    private MockResponse priceLimit(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return noToken(x);
        Backend.Order o = order(u, lastSegment(x));
        if (o == null) return refused(404, "订单不存在");
        double target, stop;
        try {
            target = Double.parseDouble(x.param("targetProfit", "0"));
            stop = Double.parseDouble(x.param("stopLoss", "0"));
        } catch (NumberFormatException e) {
            return refused(400, "参数错误");
        }
        int[] rule = MarketEndpoints.rule(o.contract);
        if (target < 0 || stop < 0 || target > rule[0] / 100d + 1e-6 || stop > rule[1] / 100d + 1e-6) return refused(400, "止盈止损超出范围");
        open(u);
        if (o.closed) return refused(400, "订单已退定");
        o.targetProfit = target;
        o.stopLoss = stop;
        open(u);
        return json(state("success"));
    }

    /** Closed orders, newest first, closed between two days (yyyy-MM-dd, both included); 20 a page. */
    private MockResponse history(Exchange x) throws ParseException {
        Backend.User u = x.user();
        if (u == null) return noToken(x);
        String[] parts = x.path.split("/");
        int page = Integer.parseInt(parts[parts.length - 2]), size = Integer.parseInt(parts[parts.length - 1]);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long from = day.parse(x.param("startTime", "")).getTime(), to = day.parse(x.param("endTime", "")).getTime() + DAY;
        open(u);
        List<Map<String, Object>> all = new ArrayList<>();
        double total = 0;
        int pieces = 0;
        synchronized (backend.orders) {
            for (int i = backend.orders.size() - 1; i >= 0; i--) {
                Backend.Order o = backend.orders.get(i);
                if (!o.closed || !o.userId.equals(u.id) || o.closeTime < from || o.closeTime >= to) continue;
                all.add(recordJson(o));
                total += o.profit;
                pieces += o.amount;
            }
        }
        int pages = Math.max(1, (all.size() + size - 1) / size);
        List<Map<String, Object>> list = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        return json(state(obj("integral", 0, "list", new ArrayList<>(list),
                "total", obj("totalprofitLoss", round2(total), "amount", pieces, "count", all.size()),
                "page", obj("pageno", page, "pagesize", size, "pagecount", pages, "recordcount", all.size(),
                        "prevpage", Math.max(1, page - 1), "nextpage", Math.min(pages, page + 1), "lastpage", page >= pages))));
    }

    /** A closed order in TradeRecordBean.TradeBean's names; the country as the record screens name it. */
    private Map<String, Object> recordJson(Backend.Order o) {
        String[] names = {"JPY", "日本", "EUR", "欧洲", "GBP", "英国", "AUD", "澳大利亚", "NZD", "新西兰", "CAD", "加拿大"};
        String country = o.contract;
        for (int i = 0; i < names.length; i += 2) if (names[i].equals(o.contract)) country = names[i + 1];
        int deposit = (int) o.unitTradeDeposit;
        return obj("id", o.id, "userId", o.userId, "orderNo", orderNo(o), "productId", o.productId, "productSkuId", o.skuId,
                "productName", backend.market.product(o.contract).name + deposit, "country", country, "tradeType", o.tradeType,
                "liquidateType", o.tradeType, "amount", o.amount, "unitTradeDeposit", o.unitTradeDeposit,
                "totalTradeDeposit", (int) deposit(o), "totalTradeFee", String.valueOf(round2(o.unitFee * o.amount)),
                "ticketType", o.ticketId == null ? -1 : 0, "totalOverNightFeeAmount", 0, "profitOrLoss", o.profit,
                "buildPositionTime", String.valueOf(o.buildTime), "buildPositionPrice", o.buildPrice, "marketPrice", o.buildPrice,
                "liquidatePositionTime", o.closeTime, "liquidatePositionPrice", o.closePrice, "liquidateMarketPrice", o.closePrice,
                "url", "http://image.example/product/" + deposit + ".png",
                "canShare", String.valueOf(shareRefusal(o) == null));
    }

    /** Why the order can't be shown off now, or null. */
    private String shareRefusal(Backend.Order o) {
        if (!o.closed) return "order_not_closed";
        if (o.ticketId != null || o.profit < SHARE_RATE * deposit(o)) return "profit_too_low";
        if (System.currentTimeMillis() > o.closeTime + DAY) return "share_expired";
        synchronized (shares) {
            for (Object[] s : shares) if (s[1].equals(orderNo(o))) return "already_shared";
        }
        return null;
    }

    /** Shows off a closed order (by its number): once, and paid in points by the product's deposit. */
    private MockResponse share(Exchange x) {
        Backend.User u = backend.userById(x.param("uid", ""));
        if (u == null) return aes(dsError("user_not_found"));
        Backend.Order o = null;
        synchronized (backend.orders) {
            for (Backend.Order each : backend.orders) if (orderNo(each).equals(x.param("oid")) && each.userId.equals(u.id)) o = each;
        }
        String refusal = o == null ? "order_not_found" : shareRefusal(o);
        if (refusal != null) return aes(dsError(refusal));
        int deposit = (int) o.unitTradeDeposit;
        u.points += deposit == 20 ? 5 : deposit == 300 ? 200 : deposit == 1000 ? 300 : 0;
        shares.add(new Object[]{u.id, orderNo(o), System.currentTimeMillis()});
        return aes(ds("success"));
    }

    /** The user's orders shown off between two times (milliseconds). */
    private MockResponse shareList(Exchange x) {
        long from, to;
        try {
            from = Long.parseLong(x.param("startdate", ""));
            to = Long.parseLong(x.param("enddate", ""));
        } catch (NumberFormatException e) {
            return aes(dsError("date_invalid"));
        }
        String uid = x.param("uid", "");
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (shares) {
            for (Object[] s : shares) {
                long time = (Long) s[2];
                if (s[0].equals(uid) && time >= from && time <= to) list.add(obj("oid", s[1], "time", time));
            }
        }
        return aes(ds(list));
    }

    /** The app server's record of a close or a limit change: the order ids must be the user's. */
    private MockResponse track(Exchange x, String orderIds) {
        Backend.User u = backend.userById(x.param("user_id", ""));
        if (u == null) return json(dsError("user_not_found"));
        for (String id : orderIds.split(",")) if (order(u, id) == null) return json(dsError("order_not_found"));
        return json(ds("success"));
    }
}
