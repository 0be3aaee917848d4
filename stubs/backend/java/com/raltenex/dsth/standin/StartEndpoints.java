/* Stand-in for the app's servers: the endpoints of the start-up (tokens, menu, update and its download, trading time, quotes and their WebSocket, rates, products, IM token). */
package com.raltenex.dsth.standin;

import static com.raltenex.dsth.standin.Exchange.ds;
import static com.raltenex.dsth.standin.Exchange.dsError;
import static com.raltenex.dsth.standin.Exchange.json;
import static com.raltenex.dsth.standin.Exchange.oauthError;
import static com.raltenex.dsth.standin.Exchange.obj;
import static com.raltenex.dsth.standin.Exchange.state;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class StartEndpoints implements Routes.Area {
    /** Milliseconds between two rounds of quote ticks on the WebSocket. */
    static final long TICK_MS = 500;
    private final Backend backend;

    StartEndpoints(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void register(Routes r) {
        r.on("/api/oauth/token", this::userToken)
                .on("*/oauth/token", this::quoteToken)
                .on("*/price/tradeShop/sdk/quote", this::quotes)
                .on("*/price/websocket", x -> new MockResponse().withWebSocketUpgrade(new Ticks()))
                .on("/api/tradeTime/checkTradingTime", x -> tradingTime())
                .on("/api/exchangeRate/getList2", x -> json(state(rates())))
                .on("/api/products", this::products)
                .on("*/ap_common/menu_list_android", this::menu)
                .on("/download/DSTH.apk", x -> apk())
                .on("*/ap_common/get_ds_token", this::dsToken)
                .on("*/ap_common/get_im_token", this::imToken);
    }

    /** The user's OAuth token: password grant (phone and password) or refresh grant. */
    private MockResponse userToken(Exchange x) {
        if (x.param("client_id", "").isEmpty()) return oauthError(401, "unauthorized", "Full authentication is required to access this resource");
        Backend.User u;
        String grant = x.param("grant_type", "");
        if ("password".equals(grant)) {
            u = backend.userByPhone(x.param("username"));
            if (u == null || !u.password.equals(x.param("password"))) return oauthError(400, "invalid_grant", "Bad credentials");
        } else if ("refresh_token".equals(grant)) {
            u = backend.userByRefreshToken(x.param("refresh_token"));
            if (u == null) return oauthError(400, "invalid_grant", "Invalid refresh token");
        } else {
            return oauthError(400, "unsupported_grant_type", "Unsupported grant type: " + grant);
        }
        backend.issueTokens(u);
        return json(obj("access_token", u.accessToken, "token_type", "bearer", "refresh_token", u.refreshToken,
                "expires_in", 43199, "scope", "read write"));
    }

    /** The quote server's token, for the client credentials the app sends in the query. */
    private MockResponse quoteToken(Exchange x) {
        if (x.param("client_id", "").isEmpty() || x.param("username", "").isEmpty()) {
            return oauthError(401, "unauthorized", "Full authentication is required to access this resource");
        }
        return json(obj("access_token", backend.newQuoteToken(), "token_type", "bearer", "expires_in", 43199, "scope", "read"));
    }

    /** The quote list (a bare JSON array): GET for the polling, POST for the product list; prices move on every call. */
    private MockResponse quotes(Exchange x) {
        String token = x.param("access_token");
        if (!backend.isQuoteToken(token)) return oauthError(401, "invalid_token", "Invalid access token: " + token);
        backend.market.move();
        return json(backend.market.quotes());
    }

    private MockResponse tradingTime() {
        Map<String, Object> open = obj("CU", false, "OIL", false, "XAG1", false, "CNY", false);
        for (Backend.Market.Product p : backend.market.products) open.put(p.contract, p.trading);
        return json(obj("state", "200", "desc", "success", "data", open));
    }

    private List<Map<String, Object>> rates() {
        List<Map<String, Object>> list = new ArrayList<>();
        int i = 0;
        for (Backend.Market.Product p : backend.market.products) {
            list.add(obj("id", p.rateId, "name", p.name, "abbreviate", p.contract, "displayName", p.name, "country", p.country,
                    "indexs", i++, "direction", "USD/" + p.contract, "picUrl", "http://image.example/flag/" + p.contract + ".png",
                    "symbol", p.symbol, "exchangeRate", String.valueOf(p.latest)));
        }
        return list;
    }

    /** Three products per exchange rate (deposits 20, 300, 1000), paged. */
    private MockResponse products(Exchange x) {
        Backend.Market.Product rate = backend.market.byRateId(x.param("exchangeRateId", ""));
        String mode = x.param("sellMode", "presell");
        List<Map<String, Object>> all = new ArrayList<>();
        for (Backend.Market.Product p : rate != null ? Collections.singletonList(rate) : backend.market.products) {
            for (int deposit : new int[]{20, 300, 1000}) {
                String id = p.rateId + "-" + deposit;
                Map<String, Object> image = obj("id", id, "productId", id, "url", "http://image.example/product/" + deposit + ".png", "ordered", "1");
                Map<String, Object> sku = obj("id", "sku-" + id, "productId", id, "productName", p.name + deposit, "name", p.name + deposit,
                        "exchangeRateId", p.rateId, "securityDeposit", deposit, "sellPrice", String.valueOf(deposit),
                        "originalPrice", String.valueOf(deposit), "sellMode", mode, "state", "upshelf", "tradeFee", deposit * 0.1,
                        "maxQuantityForTrade", "10", "tradeDirectionLimit", "none", "defaultImage", image);
                all.add(obj("id", id, "name", p.name + deposit, "exchangeRateId", p.rateId, "code", p.contract + deposit,
                        "state", "upshelf", "inPromotion", false, "skus", Collections.singletonList(sku), "defaultImage", image,
                        "images", Collections.singletonList(image)));
            }
        }
        return json(state(obj("page", page(x, all.size()), "products", slice(x, all))));
    }

    /** The page block the platform's lists carry (pageno from 1, pagesize from the request). */
    static Map<String, Object> page(Exchange x, int count) {
        int no = Math.max(1, x.intParam("pageno", 1)), size = Math.max(1, x.intParam("pagesize", 10));
        int pages = (count + size - 1) / size;
        return obj("pageno", no, "pagesize", size, "recordcount", count, "pagecount", pages,
                "prevpage", Math.max(1, no - 1), "nextpage", Math.min(Math.max(pages, 1), no + 1), "lastpage", no >= pages);
    }

    static <T> List<T> slice(Exchange x, List<T> all) {
        int no = Math.max(1, x.intParam("pageno", 1)), size = Math.max(1, x.intParam("pagesize", 10));
        int from = Math.min(all.size(), (no - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The web tab bar's menu (-Dstandin.menu=web): four pages of the mall and the customer service ("action"). */
    private static final List<Map<String, Object>> WEB_MENU = Arrays.asList(obj("name", "积分商城", "url", "https://h5.mall.example/#/tab/home"),
            obj("name", "购物车", "url", "https://h5.mall.example/#/tab/reservationList"),
            obj("name", "订购", "url", "https://h5.mall.example/#/tab/batchorder"), obj("name", "客服", "url", "action"),
            obj("name", "个人中心", "url", "https://h5.mall.example/#/tab/personalcenterHom"));

    /**
     * Tabs and update info: no server tabs (the app shows its own) unless the system property standin.menu is "web",
     * an update when the app is older than the newest version.
     */
    private MockResponse menu(Exchange x) {
        String update = backend.forceUpdate ? "2" : older(x.param("version", "0"), backend.latestVersion) ? "1" : "0";
        return json(ds(obj("is_update", update, "url", "http://api.appserver.example/download/DSTH.apk",
                "menu_arr", "web".equals(System.getProperty("standin.menu")) ? WEB_MENU : new ArrayList<>())));
    }

    /** The newest version's package (64 KiB naming the version), sent in pieces so that a download shows progress. */
    private MockResponse apk() {
        Buffer body = new Buffer();
        while (body.size() < 64 * 1024) body.writeUtf8("DSTH " + backend.latestVersion + "\n");
        return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(body).throttleBody(16 * 1024, 20, TimeUnit.MILLISECONDS);
    }

    static boolean older(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = num(a, i) - num(b, i);
            if (d != 0) return d < 0;
        }
        return false;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The app server's own token for a platform login: the phone must own the access token. */
    private MockResponse dsToken(Exchange x) {
        Backend.User u = x.user();
        if (u == null || !u.phone.equals(x.param("tel"))) return json(dsError("token_invalid"));
        u.dsToken = "ds-" + u.id + "-" + backend.digits(8);
        return json(ds(u.dsToken));
    }

    /** The IM token for a user id (or a device token, for a guest). */
    private MockResponse imToken(Exchange x) {
        String id = x.param("user_id", "");
        if (id.isEmpty()) return json(dsError("user_id_empty"));
        return json(ds(obj("user_id", id, "token", "im-" + id)));
    }

    /** The quote WebSocket: pushes one tick per traded product every TICK_MS, moving the prices. */
    private final class Ticks extends WebSocketListener {
        private ScheduledFuture<?> task;

        @Override
        public void onOpen(final WebSocket ws, Response response) {
            final Gson gson = new Gson();
            task = StandIn.timer().scheduleAtFixedRate(() -> {
                backend.market.move();
                for (Map<String, Object> quote : backend.market.quotes()) {
                    if (!ws.send(gson.toJson(quote))) task.cancel(false);
                }
            }, 50, TICK_MS, TimeUnit.MILLISECONDS);
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            task.cancel(false);
            ws.close(code, null);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            if (task != null) task.cancel(false);
        }
    }
}
