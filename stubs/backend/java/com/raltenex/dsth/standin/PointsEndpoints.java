/* Stand-in for the app's servers: the points mall (points and level, the week's sign-ins, goods and coupons
 * exchanged for points, the points log), the user's coupons, and the mall, shop, guess, VIP and welfare web pages. */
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class PointsEndpoints implements Routes.Area {
    private static final long DAY = 86400000L;
    /** Trade volume from which each level starts (level 1 from 0), and the level names. */
    private static final int[] LEVEL_FROM = {0, 10000, 50000, 200000, 1000000};
    private static final String[] LEVEL_NAME = {"小白理财", "理财新秀", "理财达人", "理财高手", "理财专家"};
    private static final Map<Backend, PointsEndpoints> BY_BACKEND = Collections.synchronizedMap(new WeakHashMap<Backend, PointsEndpoints>());

    /** A coupon (type 2, the three cash coupons) or a good (type 1) to exchange for points. */
    public static final class Product {
        public final String id, title;
        public final int type, price, faceValue;
        /** 1000 marks a weekly stock, anything else a daily one (the app reads it so). */
        public final int oldprice;
        public int stock;

        Product(String id, String title, int type, int price, int faceValue, int oldprice, int stock) {
            this.id = id;
            this.title = title;
            this.type = type;
            this.price = price;
            this.faceValue = faceValue;
            this.oldprice = oldprice;
            this.stock = stock;
        }
    }

    /** A coupon the user holds: cash (type 0, sum) or discount (type 1, discount; sum 0 for every product). */
    public static final class Ticket {
        public String id, activityName, discount, usedInOrderId;
        public int type, sum;
        public long addDate, endDate, useDate;
    }

    /** One line of the points log. */
    public static final class Entry {
        public final String content;
        public final long time;
        /** 0 gained, 1 spent. */
        public final int paytype, points;

        Entry(String content, long time, int paytype, int points) {
            this.content = content;
            this.time = time;
            this.paytype = paytype;
            this.points = points;
        }
    }

    private static final class Account {
        final List<Entry> log = new ArrayList<>();
        final List<Ticket> tickets = new ArrayList<>();
        final Map<Long, Integer> signIns = new HashMap<>();
    }

    private final Backend backend;
    public final List<Product> products = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private int nextTicket = 1;

    PointsEndpoints(Backend backend) {
        this.backend = backend;
        products.add(new Product("c20", "20元代金券", 2, 200, 20, 0, 10));
        products.add(new Product("c300", "300元代金券", 2, 1500, 300, 0, 5));
        products.add(new Product("c1000", "1000元代金券", 2, 4000, 1000, 1000, 1));
        String[] goods = {"保温杯", "雨伞", "充电宝", "蓝牙耳机", "双肩包", "运动手环", "台灯", "茶具套装", "行李箱", "电动牙刷",
                "颈枕", "U盘 64G", "鼠标", "抱枕", "毛巾礼盒", "钢笔", "帆布袋", "咖啡杯", "手机支架", "加湿器"};
        for (int i = 0; i < goods.length; i++) {
            products.add(new Product("g" + (i + 1), goods[i], 1, 300 + 100 * i, 0, 0, 20));
        }
        BY_BACKEND.put(backend, this);
        Backend.User demo = backend.userByPhone(Backend.DEMO_PHONE);
        long now = System.currentTimeMillis();
        ticket(demo, 0, 20, null, "新人礼包", now - DAY, now + 4 * DAY);
        ticket(demo, 1, 0, "9.5", "周末特惠", now - DAY, now + 6 * DAY);
        ticket(demo, 0, 300, null, "新人礼包", now - 10 * DAY, now - 5 * DAY).usedInOrderId = "O-10001-1";
        ticket(demo, 0, 20, null, "新人礼包", now - 12 * DAY, now - 7 * DAY);
    }

    /** The points area of the current state (for the other areas and the tests). */
    public static PointsEndpoints of(Backend backend) {
        return BY_BACKEND.get(backend);
    }

    @Override
    public void register(Routes r) {
        r.on("*/ap_security/member_integral", this::memberIntegral)
                .on("*/ap_security/sign_in_day", this::signInWeek)
                .on("*/ap_common/product_list", this::productList)
                .on("*/ap_security/product_exchange", this::exchange)
                .on("*/ap_security/integral_list", this::integralList)
                .on("/api/winnerTicket", this::tickets)
                .on("/points/*", this::image)
                .on("/", this::home)
                .on("/index.html", this::home)
                .on("/guess.html", this::guess)
                .on("/vip.html", this::vip)
                .on("/web/help/*", x -> page("帮助", "<p>" + x.path.substring("/web/help/".length()).replace(".html", "") + "</p>"));
    }

    private synchronized Account account(Backend.User u) {
        Account a = accounts.get(u.id);
        if (a == null) {
            a = new Account();
            if (u.points > 0) a.log.add(new Entry("注册赠送", System.currentTimeMillis() - DAY, 0, u.points));
            accounts.put(u.id, a);
        }
        // The account page's sign-in (AccountEndpoints) has already added its points: record the day here.
        AccountEndpoints signIns = AccountEndpoints.current();
        String signed = signIns == null ? null : signIns.account(u).signedDay;
        if (signed != null) {
            try {
                long day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(signed).getTime();
                if (!a.signIns.containsKey(day)) {
                    a.signIns.put(day, AccountEndpoints.SIGN_IN_POINTS);
                    a.log.add(new Entry("每日签到", System.currentTimeMillis(), 0, AccountEndpoints.SIGN_IN_POINTS));
                }
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    /** The user's unused coupons (the account page counts them). */
    public synchronized int unusedTickets(Backend.User u) {
        int n = 0;
        for (Ticket t : account(u).tickets) if (ticketState(t, System.currentTimeMillis()) == 1) n++;
        return n;
    }

    /** Gives the user a coupon (the mall's exchange, the share reward). */
    synchronized Ticket ticket(Backend.User u, int type, int sum, String discount, String activity, long from, long to) {
        Ticket t = new Ticket();
        t.id = "T" + u.id + "-" + nextTicket++;
        t.type = type;
        t.sum = sum;
        t.discount = discount;
        t.activityName = activity;
        t.addDate = from;
        t.endDate = to;
        account(u).tickets.add(t);
        return t;
    }

    private static long day(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Sunday of this week, at 0:00 (the week the app shows starts on Sunday before it turns it round). */
    private static long weekStart() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day(System.currentTimeMillis()));
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        return c.getTimeInMillis();
    }

    private Backend.User user(Exchange x) {
        return backend.userById(x.param("uid", x.param("user_id", "")));
    }

    /** The user's trade volume: the deposits of every order placed. */
    private int tradeVolume(Backend.User u, long since) {
        double sum = 0;
        synchronized (backend.orders) {
            for (Backend.Order o : backend.orders) {
                if (u.id.equals(o.userId) && o.buildTime >= since) sum += o.unitTradeDeposit * o.amount;
            }
        }
        return (int) sum;
    }

    /** Points, level (from the trade volume) and this week's gains. */
    private synchronized MockResponse memberIntegral(Exchange x) {
        Backend.User u = user(x);
        if (u == null) return aes(dsError("user_not_exist"));
        int trade = tradeVolume(u, 0), level = 1;
        while (level < LEVEL_FROM.length && trade >= LEVEL_FROM[level]) level++;
        u.level = level;
        int next = level < LEVEL_FROM.length ? LEVEL_FROM[level] : LEVEL_FROM[LEVEL_FROM.length - 1];
        int weekGain = 0;
        for (Entry e : account(u).log) if (e.paytype == 0 && e.time >= weekStart()) weekGain += e.points;
        return aes(ds(obj("firstName", 0, "integral", String.valueOf(u.points), "trade", String.valueOf(trade), "level", level,
                "trade_end", String.valueOf(next), "level_name", LEVEL_NAME[level - 1],
                "week_demand", String.valueOf(tradeVolume(u, weekStart())), "week_integral", String.valueOf(weekGain))));
    }

    /** The seven days of this week, Sunday first, with the points each day's sign-in gave. */
    private synchronized MockResponse signInWeek(Exchange x) {
        Backend.User u = user(x);
        if (u == null) return aes(dsError("user_not_exist"));
        List<Map<String, Object>> week = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(weekStart());
        for (int i = 0; i < 7; i++) {
            Integer points = account(u).signIns.get(c.getTimeInMillis());
            week.add(obj("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime()), "integrals", points == null ? 0 : points));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return aes(ds(week));
    }

    /** type 2: the three coupons with their explanations; type 1: the goods, by cur_page and cur_size. */
    private synchronized MockResponse productList(Exchange x) {
        int type = x.intParam("type", 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product p : products) {
            if (p.type != type) continue;
            list.add(obj("id", p.id, "title", p.title, "thumb", type == 1 ? "http://image.example/points/" + p.id + ".png" : "",
                    "nowprice", p.price, "oldprice", p.oldprice, "productnumber", p.stock));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (type == 1) {
            int size = Math.max(1, x.intParam("cur_size", 18)), from = (Math.max(1, x.intParam("cur_page", 1)) - 1) * size;
            list = new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
        }
        data.put("result", list);
        data.put("con_text", "代金券兑换后5天内有效, 下单时抵扣同面额的定金");
        data.put("shop_text", "商品兑换后由客服联系您确认收货地址");
        return json(obj("error_flag", 0, "result_code", "0", "result_msg", "success", "data", data));
    }

    /** Exchanges a product for points: points go down, the stock too, and a coupon goes to the user's unused coupons. */
    private synchronized MockResponse exchange(Exchange x) {
        Backend.User u = user(x);
        if (u == null) return aes(dsError("user_not_exist"));
        Product p = null;
        for (Product each : products) if (each.id.equals(x.param("productid"))) p = each;
        if (p == null) return aes(dsError("product_not_exist", "商品不存在"));
        if (p.stock <= 0) return aes(dsError("product_sold_out", p.oldprice == 1000 ? "本周已兑完" : "今日已兑完"));
        if (u.points < p.price) return aes(dsError("integral_not_enough", "大圣币不足, 还差" + (p.price - u.points) + "大圣币"));
        p.stock--;
        u.points -= p.price;
        long now = System.currentTimeMillis();
        account(u).log.add(new Entry("兑换" + p.title, now, 1, p.price));
        if (p.type == 2) ticket(u, 0, p.faceValue, null, "大圣币兑换", now, now + 5 * DAY);
        return aes(ds(obj("state", 200, "desc", "success")));
    }

    /** The points log, newest first, by cur_page and cur_size. */
    private synchronized MockResponse integralList(Exchange x) {
        Backend.User u = user(x);
        if (u == null) return aes(dsError("user_not_exist"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Entry e : account(u).log) {
            all.add(0, obj("content", e.content, "inputtime", e.time / 1000, "paytype", e.paytype, "integral", String.valueOf(e.points)));
        }
        int size = Math.max(1, x.intParam("cur_size", 20)), from = (Math.max(1, x.intParam("cur_page", 1)) - 1) * size;
        return aes(ds(new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())))));
    }

    /** 1 unused, 2 used (in an order), 3 expired. */
    private int ticketState(Ticket t, long now) {
        synchronized (backend.orders) {
            for (Backend.Order o : backend.orders) {
                if (t.usedInOrderId == null && t.id.equals(o.ticketId)) {
                    t.usedInOrderId = o.id;
                    t.useDate = o.buildTime;
                }
            }
        }
        return t.usedInOrderId != null ? 2 : t.endDate < now ? 3 : 1;
    }

    /** The user's coupons of one state, newest first, paged (pageno, pagesize). */
    private synchronized MockResponse tickets(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return oauthError(401, "invalid_token", "Invalid access token: " + x.param("access_token"));
        int wanted = x.intParam("state", 1);
        long now = System.currentTimeMillis();
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Ticket t : account(u).tickets) {
            int s = ticketState(t, now);
            if (s != wanted) continue;
            all.add(0, obj("id", t.id, "orgId", "1", "ownerId", u.id, "memberId", u.id, "type", t.type, "sum", t.sum,
                    "discount", t.discount, "state", s, "validity", s == 3 ? "Invalid" : "Valid", "addDate", String.valueOf(t.addDate),
                    "endDate", date.format(t.endDate), "useDate", s == 2 ? String.valueOf(t.useDate) : null,
                    "usedInOrderId", t.usedInOrderId, "activityName", t.activityName, "comment", ""));
        }
        return json(state(obj("page", StartEndpoints.page(x, all.size()), "tickets", StartEndpoints.slice(x, all))));
    }

    /** A goods picture: a small square of its own colour. */
    private MockResponse image(Exchange x) throws Exception {
        BufferedImage image = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFFB300 ^ (x.path.hashCode() & 0x3F3F3F)));
        g.fillRect(0, 0, 80, 80);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    private static MockResponse page(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8").setBody("<!DOCTYPE html><html><head>"
                + "<meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    /** The home page of a web host (the app's pages route after '#', which never reaches a server). */
    private MockResponse home(Exchange x) {
        String host = x.host == null ? "" : x.host.replaceAll(":\\d+$", "");
        switch (host) {
            case "h5.mall.example":
                return page("商城", "<p>精选商品, 大圣币兑换</p>");
            case "h5.shop.example":
                // The resale page asks the app for the user's tokens once loaded (the app's JS bridge "android").
                return page("零售", "<p id=\"u\">未登录</p><script>"
                        + "function tradePwdSuccess(a,r,e){document.getElementById('u').innerText='已登录';}"
                        + "function appRemoveToken(){document.getElementById('u').innerText='未登录';}"
                        + "window.onload=function(){if(window.android)android.didApplicationFinishesLoadingResources('');};</script>");
            case "shop.example":
                return page("购物信息", "<p>购物车, 关注商品, 订单, 实名认证, 收货地址</p>");
            case "insurance.example":
                return page("亏损保险", "<p>定购亏损可获赔付</p>");
            case "welfare.example": {
                Backend.User u = backend.userByToken(x.param("token", ""));
                if (u == null) return page("福利广场", "<p>请先登录</p>");
                return page("福利广场", "<p>我的大圣币 " + u.points + "</p><p>可用优惠券 " + unusedTickets(u) + " 张</p>");
            }
            default:
                return page(host, "");
        }
    }

    private MockResponse guess(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return page("竞猜", "<p>请先登录</p>");
        return page("竞猜", "<p>我的大圣币 " + u.points + "</p><p>猜涨跌, 赢大圣币</p>");
    }

    private MockResponse vip(Exchange x) {
        StringBuilder b = new StringBuilder("<table>");
        for (int i = 0; i < LEVEL_FROM.length; i++) {
            b.append("<tr><td>LV").append(i + 1).append(' ').append(LEVEL_NAME[i]).append("</td><td>交易额 ").append(LEVEL_FROM[i]).append(" 起</td></tr>");
        }
        b.append("</table>");
        Backend.User u = backend.userById(x.param("uid", ""));
        if (u != null) b.insert(0, "<p>当前等级 LV" + u.level + "</p>");
        return page("会员等级", b.toString());
    }
}
