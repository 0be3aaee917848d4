/*
 * Stand-in for the app's servers: the broker (agent) endpoints. An agent's clients are the users who
 * registered with his invite code; he earns a commission on each of their closed orders (a share of
 * the order's fee), which he can transfer to his balance within the daily rules.
 */
package com.raltenex.dsth.standin;

import static com.raltenex.dsth.standin.Exchange.ds;
import static com.raltenex.dsth.standin.Exchange.dsError;
import static com.raltenex.dsth.standin.Exchange.json;
import static com.raltenex.dsth.standin.Exchange.oauthError;
import static com.raltenex.dsth.standin.Exchange.obj;
import static com.raltenex.dsth.standin.Exchange.state;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

final class AgentEndpoints implements Routes.Area {
    /** The agent's share of a client's trade fee. */
    static final double COMMISSION_RATE = 0.3;
    static final int TRANSFERS_PER_DAY = 3;
    /** Yuan. */
    static final double MIN_TRANSFER = 10, MAX_TRANSFER_PER_DAY = 5000;
    private static final int PAGE = 10;
    private final Backend backend;
    /** Commission transfers to the balance, by agent id: {time, cents}. */
    private final Map<String, List<long[]>> transfers = new LinkedHashMap<>();

    AgentEndpoints(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void register(Routes r) {
        r.on("*/ap_common/member_vip_up", this::becomeAgent)
                .on("/api/inviteCode/findInviteCode", this::inviteCode)
                .on("/api/broker/main-view/detail", x -> broker(x, this::overview))
                .on("/api/broker/customers/*", x -> broker(x, this::customers))
                .on("/api/trade/record/findAllNotLiquidateBrokerOrder", x -> broker(x, this::openOrders))
                .on("/api/trade/record/getBrokerUserTradeHistoryOrderList/*", x -> broker(x, this::closedOrders))
                .on("/api/broker/fyc-account", x -> broker(x, this::account))
                .on("/api/broker/fyc/transfer-out", x -> broker(x, this::transfer))
                .on("/api/vbroker/query", x -> broker(x, this::ledger))
                .on("/api/vbroker/statistics", x -> broker(x, this::statistics))
                .on("*/ap_common/profit_list_day", x -> rank());
    }

    private interface AgentHandler {
        MockResponse handle(Exchange x, Backend.User agent);
    }

    /** Runs the handler for a logged-in agent; others get the OAuth error or a refusal. */
    private MockResponse broker(Exchange x, AgentHandler h) {
        Backend.User u = x.user();
        if (u == null) return oauthError(401, "invalid_token", "Invalid access token: " + x.param("access_token"));
        if (!u.agent) return json(obj("state", 403, "desc", "您还不是经纪人"));
        synchronized (backend) {
            return h.handle(x, u);
        }
    }

    private MockResponse becomeAgent(Exchange x) {
        Backend.User u = backend.userById(x.param("uid"));
        if (u == null) return json(dsError("user_not_exist"));
        if (u.agent) return json(dsError("already_agent", "您已经是经纪人"));
        u.agent = true;
        return json(ds(null));
    }

    private MockResponse inviteCode(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return oauthError(401, "invalid_token", "Invalid access token: " + x.param("access_token"));
        return json(state(u.inviteCode));
    }

    private MockResponse overview(Exchange x, Backend.User agent) {
        int today = 0;
        List<Backend.User> clients = clients(agent);
        for (Backend.User c : clients) if (c.registered >= dayStart(0)) today++;
        return json(state(obj("customerCount", clients.size(), "todayNewAddUser", today, "balance", transferable(agent))));
    }

    /** /api/broker/customers/{page}/{size}; sort 1 oldest first, otherwise newest first. */
    private MockResponse customers(Exchange x, Backend.User agent) {
        String[] parts = x.path.split("/");
        int page = Integer.parseInt(parts[4]), size = Integer.parseInt(parts[5]);
        List<Backend.User> clients = clients(agent);
        if (!"1".equals(x.param("sort"))) Collections.reverse(clients);
        List<Object> list = new ArrayList<>();
        for (Backend.User c : page(clients, page, size)) {
            list.add(obj("ID", c.id, "nickname", c.nickname, "user_photo", c.photo, "register_time", c.registered,
                    "account_balance", Math.round(c.balance * 100)));
        }
        return json(state(obj("list", list)));
    }

    private MockResponse openOrders(Exchange x, Backend.User agent) {
        List<Object> list = new ArrayList<>();
        for (Backend.Order o : clientOrders(agent, false)) {
            Backend.Market.Product p = backend.market.product(o.contract);
            list.add(obj("userName", backend.userById(o.userId).nickname, "userId", o.userId,
                    "currentProfit", OrderEndpoints.profit(o, p.latest),
                    "buildPositionTime", o.buildTime, "exchangeRate", obj("country", p.country),
                    "unitTradeDeposit", o.unitTradeDeposit, "amount", o.amount));
        }
        return json(state(obj("list", list)));
    }

    /** Closed orders of the clients, filtered by spec (deposit), client id and closing dates; 10 a page. */
    private MockResponse closedOrders(Exchange x, Backend.User agent) {
        int page = Integer.parseInt(x.path.substring(x.path.lastIndexOf('/') + 1));
        String deposit = x.param("deposit", ""), client = x.param("userId", "");
        long from = date(x.param("startTime", ""), 0), to = date(x.param("endTime", ""), 1);
        List<Backend.Order> found = new ArrayList<>();
        long brokerage = 0;
        for (Backend.Order o : clientOrders(agent, true)) {
            if ((deposit.isEmpty() || deposit.equals(String.valueOf(Math.round(o.unitTradeDeposit))))
                    && (client.isEmpty() || client.equals(o.userId)) && o.closeTime >= from && o.closeTime < to) {
                found.add(o);
                brokerage += commission(o);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Backend.Order o : page(found, page, PAGE)) {
            Backend.Market.Product p = backend.market.product(o.contract);
            list.add(obj("userId", o.userId, "totalTradeDeposit", o.unitTradeDeposit * o.amount, "amount", o.amount,
                    "totalTradeFee", o.unitFee * o.amount, "tradeType", 1, "buildPositionTime", o.buildTime,
                    "liquidatePositionTime", o.closeTime, "exchangeId", p == null ? "" : p.rateId, "profitOrLoss", o.profit));
        }
        return json(state(obj("list", list, "sumBrokerage", brokerage / 100.0,
                "page", obj("lastpage", page * PAGE >= found.size(), "recordcount", found.size()))));
    }

    private MockResponse account(Exchange x, Backend.User agent) {
        long todayFyc = 0, out = 0;
        int count = 0;
        for (Backend.Order o : clientOrders(agent, true)) if (o.closeTime >= dayStart(0)) todayFyc += commission(o);
        for (long[] t : transfers(agent)) {
            if (t[0] >= dayStart(0)) {
                count++;
                out += t[1];
            }
        }
        return json(state(obj("count", count, "outFycAmount", out, "auditFycAmount", 0, "todayBrokerFyc", todayFyc,
                "enabledTransferAmount", transferable(agent), "fycIsEnabled", true,
                "rules", obj("withdrawalTimesPerDay", TRANSFERS_PER_DAY, "minimumWithdrawalAmount", MIN_TRANSFER,
                        "maximumWithdrawalAmountPerDay", MAX_TRANSFER_PER_DAY, "manualAuditThreshold", 0))));
    }

    /** Moves the amount (yuan) from the commission account to the balance, within the daily rules. */
    private MockResponse transfer(Exchange x, Backend.User agent) {
        long cents;
        try {
            cents = Math.round(Double.parseDouble(x.param("amount", "")) * 100);
        } catch (NumberFormatException e) {
            cents = 0;
        }
        long outToday = 0;
        int count = 0;
        for (long[] t : transfers(agent)) {
            if (t[0] >= dayStart(0)) {
                count++;
                outToday += t[1];
            }
        }
        String refusal = cents <= 0 || cents > transferable(agent) ? "转出金额有误"
                : count >= TRANSFERS_PER_DAY ? "您今日的提佣次数已用完"
                : cents < MIN_TRANSFER * 100 ? "最少提佣金额为" + MIN_TRANSFER
                : outToday + cents > MAX_TRANSFER_PER_DAY * 100 ? "超过每日最高提佣金额" : null;
        if (refusal != null) return json(obj("state", 400, "desc", refusal));
        transfers(agent).add(new long[]{System.currentTimeMillis(), cents});
        agent.balance += cents / 100.0;
        return json(state(null));
    }

    /** The commission ledger: type 0 all, 1 rebates, 2 transfers; dates yyyy-MM-dd; 10 a page, newest first. */
    private MockResponse ledger(Exchange x, Backend.User agent) {
        int type = x.intParam("type", 0), page = x.intParam("pageNo", 1);
        long from = date(x.param("startTime", ""), 0), to = date(x.param("endTime", ""), 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        long income = 0, payment = 0;
        if (type != 2) {
            for (Backend.Order o : clientOrders(agent, true)) {
                if (o.closeTime < from || o.closeTime >= to) continue;
                rows.add(obj("type", 1, "income", commission(o), "payment", 0, "client_user_id", o.userId, "time", o.closeTime));
                income += commission(o);
            }
        }
        if (type != 1) {
            for (long[] t : transfers(agent)) {
                if (t[0] < from || t[0] >= to) continue;
                rows.add(obj("type", 2, "income", 0, "payment", t[1], "client_user_id", agent.id, "time", t[0]));
                payment += t[1];
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> m) -> (Long) m.get("time")).reversed());
        return json(state(obj("page", obj("lastpage", page * PAGE >= rows.size()), "list", page(rows, page, PAGE),
                "incomeSum", income, "paymentSum", payment)));
    }

    /** Commission per day of the period: timeType 1 this week, 2 this month, 3 last month; newest day first. */
    private MockResponse statistics(Exchange x, Backend.User agent) {
        int timeType = x.intParam("timeType", 2);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(0));
        if (timeType == 1) {
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        } else {
            c.set(Calendar.DAY_OF_MONTH, 1);
            if (timeType == 3) c.add(Calendar.MONTH, -1);
        }
        long from = c.getTimeInMillis();
        c.add(timeType == 1 ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, 1);
        long to = c.getTimeInMillis();
        Map<Long, Long> byDay = new LinkedHashMap<>();
        long total = 0;
        for (Backend.Order o : clientOrders(agent, true)) {
            if (o.closeTime < from || o.closeTime >= to) continue;
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(o.closeTime);
            long key = dayStart(day);
            byDay.put(key, (byDay.containsKey(key) ? byDay.get(key) : 0) + commission(o));
            total += commission(o);
        }
        List<Long> days = new ArrayList<>(byDay.keySet());
        Collections.sort(days, Collections.reverseOrder());
        List<Object> list = new ArrayList<>();
        for (Long d : days) list.add(obj("statisticsTime", d, "statisticsRental", byDay.get(d), "timeType", timeType));
        return json(state(obj("income", total, "list", list)));
    }

    /** Today's ranking: each user's profit from orders closed today, best first, losers left out. */
    private MockResponse rank() {
        Map<String, Double> profit = new LinkedHashMap<>();
        synchronized (backend) {
            for (Backend.Order o : backend.orders) {
                if (!o.closed || o.closeTime < dayStart(0)) continue;
                profit.put(o.userId, (profit.containsKey(o.userId) ? profit.get(o.userId) : 0) + o.profit);
            }
        }
        List<Map.Entry<String, Double>> entries = new ArrayList<>(profit.entrySet());
        entries.sort(Map.Entry.<String, Double>comparingByValue().reversed());
        List<Object> result = new ArrayList<>();
        for (Map.Entry<String, Double> e : entries) {
            if (e.getValue() <= 0) break;
            Backend.User u = backend.userById(e.getKey());
            result.add(obj("nickname", u.nickname, "money", String.format("%.2f", e.getValue()),
                    "integral", String.valueOf(u.points), "level", u.level));
        }
        return json(ds(result));
    }

    /** The users who registered with the agent's invite code, in the order they registered. */
    private List<Backend.User> clients(Backend.User agent) {
        List<Backend.User> list = new ArrayList<>();
        for (int id = 10001; backend.userById(String.valueOf(id)) != null; id++) {
            Backend.User u = backend.userById(String.valueOf(id));
            if (agent.id.equals(u.inviterId)) list.add(u);
        }
        return list;
    }

    /** The clients' orders, closed or open, newest first. */
    private List<Backend.Order> clientOrders(Backend.User agent, boolean closed) {
        List<Backend.Order> list = new ArrayList<>();
        for (Backend.Order o : backend.orders) {
            Backend.User owner = backend.userById(o.userId);
            if (o.closed == closed && owner != null && agent.id.equals(owner.inviterId)) list.add(0, o);
        }
        return list;
    }

    /** Cents earned on a closed order. */
    static long commission(Backend.Order o) {
        return Math.round(o.unitFee * o.amount * COMMISSION_RATE * 100);
    }

    private long transferable(Backend.User agent) {
        long earned = 0;
        for (Backend.Order o : clientOrders(agent, true)) earned += commission(o);
        for (long[] t : transfers(agent)) earned -= t[1];
        return earned;
    }

    private List<long[]> transfers(Backend.User agent) {
        if (!transfers.containsKey(agent.id)) transfers.put(agent.id, new ArrayList<long[]>());
        return transfers.get(agent.id);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The start of the day, days after today. */
    static long dayStart(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return dayStart(c);
    }

    private static long dayStart(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The start of a yyyy-MM-dd day plus days; no date is no bound. */
    private static long date(String day, int days) {
        if (day.isEmpty()) return days == 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
            c.add(Calendar.DAY_OF_MONTH, days);
            return c.getTimeInMillis();
        } catch (java.text.ParseException e) {
            return days == 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
    }
}
