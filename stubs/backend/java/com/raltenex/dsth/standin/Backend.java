/* Stand-in for the app's servers: the state they keep (users and their tokens, the market), new for every test. */
package com.raltenex.dsth.standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class Backend {
    /** The account the start-up run can log in with. */
    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";
    /** The newest app version; an older one is asked to update. */
    public String latestVersion = "3.3.7";
    public boolean forceUpdate;

    public static final class User {
        public String id, phone, password, nickname, photo = "", sex = "1", channel, inviteCode, inviterId;
        public String accessToken, refreshToken, dsToken;
        public double balance;
        public int points, level = 1;
        public boolean agent;
        /** When the user registered (ms). */
        public final long registered = System.currentTimeMillis();
    }

    public final Market market = new Market();
    /** Orders placed by every user, open and closed, in the order they were placed. */
    public final List<Order> orders = new ArrayList<>();

    /** A rise/fall order: placed by the market endpoints, held, valued and closed by the order endpoints. */
    public static final class Order {
        public String id, userId, contract, productId, skuId, ticketId;
        /** 1 rise, 2 fall. */
        public int tradeType, amount;
        public double unitTradeDeposit, unitFee, buildPrice, targetProfit, stopLoss, closePrice, profit;
        public long buildTime, closeTime;
        public boolean closed;
    }
    /** SMS codes sent, by phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Picture captchas handed out, by the device token that asked. */
    public final Map<String, String> captchas = new HashMap<>();
    private final Map<String, User> byPhone = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final List<String> quoteTokens = new ArrayList<>();
    private final Random random = new Random(7);
    private int nextId = 10001;

    Backend() {
        User demo = register(DEMO_PHONE, DEMO_PASSWORD, "演示用户", null);
        demo.balance = 10000;
        demo.points = 500;
    }

    public synchronized User register(String phone, String password, String nickname, String inviterCode) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.phone = phone;
        u.password = password;
        u.nickname = nickname != null ? nickname : "用户" + phone.substring(phone.length() - 4);
        u.inviteCode = "DS" + u.id;
        User inviter = inviterCode == null ? null : byInviteCode(inviterCode);
        u.inviterId = inviter != null ? inviter.id : null;
        byPhone.put(phone, u);
        return u;
    }

    public synchronized User userByPhone(String phone) {
        return phone == null ? null : byPhone.get(phone);
    }

    public synchronized User userById(String id) {
        for (User u : byPhone.values()) if (u.id.equals(id)) return u;
        return null;
    }

    public synchronized User byInviteCode(String code) {
        for (User u : byPhone.values()) if (u.inviteCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    public synchronized User userByToken(String accessToken) {
        return accessToken == null ? null : byToken.get(accessToken);
    }

    public synchronized User userByRefreshToken(String refreshToken) {
        for (User u : byPhone.values()) if (refreshToken != null && refreshToken.equals(u.refreshToken)) return u;
        return null;
    }

    /** Gives the user new tokens; the old access token stops working. */
    public synchronized void issueTokens(User u) {
        if (u.accessToken != null) byToken.remove(u.accessToken);
        u.accessToken = UUID.randomUUID().toString();
        u.refreshToken = UUID.randomUUID().toString();
        u.dsToken = null;
        byToken.put(u.accessToken, u);
    }

    public synchronized String newQuoteToken() {
        String t = UUID.randomUUID().toString();
        quoteTokens.add(t);
        return t;
    }

    public synchronized boolean isQuoteToken(String token) {
        return quoteTokens.contains(token);
    }

    /** Makes every quote token invalid (as when they expire). */
    public synchronized void expireQuoteTokens() {
        quoteTokens.clear();
    }

    public synchronized String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    /** The products the quote server serves, with prices that move. */
    public static final class Market {
        public static final class Product {
            public final String contract, name, country, symbol, rateId;
            final int scale;
            public double open, lastClose, latest, high, low;
            public boolean trading = true;

            Product(String contract, String name, String country, String symbol, int rateId, double price, int scale) {
                this.contract = contract;
                this.name = name;
                this.country = country;
                this.symbol = symbol;
                this.rateId = String.valueOf(rateId);
                this.scale = scale;
                open = lastClose = latest = high = low = price;
            }

            double round(double v) {
                return new BigDecimal(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
            }

            /** One quote, in the field names QuoteBean and TradeGetListBean.DataBean read. */
            public Map<String, Object> quote() {
                return Exchange.obj("productContract", contract, "priceAtBeginning", open, "priceAtEndLastday", lastClose,
                        "latestPrice", latest, "highestPrice", high, "lowwestPrice", low,
                        "dealStartTime", DAY_START, "latestTime", String.valueOf(System.currentTimeMillis()));
            }
        }

        static final long DAY_START = System.currentTimeMillis() / 86400000L * 86400000L;
        public final List<Product> products = new ArrayList<>();
        private final Random random = new Random(42);

        Market() {
            products.add(new Product("JPY", "美元日元", "日本", "¥", 1, 108.250, 3));
            products.add(new Product("EUR", "欧元美元", "欧盟", "€", 2, 1.12345, 5));
            products.add(new Product("GBP", "英镑美元", "英国", "£", 3, 1.28760, 5));
            products.add(new Product("AUD", "澳元美元", "澳大利亚", "A$", 4, 0.69120, 5));
            products.add(new Product("NZD", "纽元美元", "新西兰", "NZ$", 5, 0.65430, 5));
            products.add(new Product("CAD", "美元加元", "加拿大", "C$", 6, 1.31250, 5));
        }

        public Product product(String contract) {
            for (Product p : products) if (p.contract.equals(contract)) return p;
            return null;
        }

        public Product byRateId(String rateId) {
            for (Product p : products) if (p.rateId.equals(rateId)) return p;
            return null;
        }

        /** Moves every traded price by a small random step (at most 0.05 %), keeping high and low. */
        public synchronized void move() {
            for (Product p : products) {
                if (!p.trading) continue;
                p.latest = p.round(p.latest * (1 + (random.nextDouble() - 0.5) / 1000));
                p.high = Math.max(p.high, p.latest);
                p.low = Math.min(p.low, p.latest);
            }
        }

        public synchronized List<Map<String, Object>> quotes() {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Product p : products) list.add(p.quote());
            return list;
        }
    }
}
