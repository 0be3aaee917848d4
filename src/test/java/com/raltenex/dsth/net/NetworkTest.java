package com.raltenex.dsth.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.raltenex.dsth.bean.LoginTokenBean;
import com.raltenex.dsth.bean.ParitiesBean;
import com.raltenex.dsth.bean.TradeGetListBean;
import com.raltenex.dsth.bean.callback.LoginTokenCallback;
import com.raltenex.dsth.bean.callback.ParitiesCallback;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.rabtman.wsmanager.WsManager;
import com.rabtman.wsmanager.listener.WsStatusListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests as the screens make them reach the backend stand-in through the test application's setting. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final List<Object> answers = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();

    /** Runs the main looper until the condition holds (the answers arrive from OkHttp's threads). */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void exchangeRatesComeBackParsedOnTheMainThread() throws Exception {
        // as MainActivity.requestParities
        OkHttpUtils.get().url("https://api.trade.example/api/exchangeRate/getList2").build().execute(new ParitiesCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                errors.add(e);
            }

            @Override
            public void onResponse(ParitiesBean response, int id) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                answers.add(response);
            }
        });
        await(() -> !answers.isEmpty() || !errors.isEmpty());
        ParitiesBean bean = (ParitiesBean) answers.get(0);
        assertEquals(200, bean.state);
        assertEquals("JPY", bean.data.get(0).abbreviate);
        assertTrue(StandIn.requests().contains("GET api.trade.example /api/exchangeRate/getList2"));
    }

    @Test
    public void registeredUserLogsInWithHisPasswordOnly() throws Exception {
        String phone = "13912345678";
        Map<String, String> sms = new HashMap<>();
        sms.put("tel", phone);
        sms.put("token", "device-1");
        // as RegisterActivity: the SMS code, then the registration (plain http host)
        OkHttpUtils.post().url("http://api.example/api/appapi/ap_security/get_mobile_code_noimage").params(sms).build().execute(strings());
        await(() -> answers.size() == 1);
        Map<String, String> form = new HashMap<>();
        form.put("tel", phone);
        form.put("t_code", StandIn.backend().smsCodes.get(phone));
        form.put("password", "secret9");
        OkHttpUtils.post().url("http://api.example/api/appapi/ap_common/register").params(form).build().execute(strings());
        await(() -> answers.size() == 2);
        assertTrue((String) answers.get(1), ((String) answers.get(1)).contains("\"state\":200"));

        // as MainActivity.requestToken: the right password gives tokens
        OkHttpUtils.post().url("https://api.trade.example/api/oauth/token").params(login(phone, "secret9")).build()
                .execute(new LoginTokenCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        errors.add(e);
                    }

                    @Override
                    public void onResponse(LoginTokenBean response, int id) {
                        answers.add(response);
                    }
                });
        await(() -> answers.size() == 3 || !errors.isEmpty());
        assertEquals(StandIn.backend().userByPhone(phone).accessToken, ((LoginTokenBean) answers.get(2)).access_token);

        // as TokenInterceptor.requestLoginToken, through a plain client: another password gets the OAuth error
        FormBody.Builder wrong = new FormBody.Builder();
        for (Map.Entry<String, String> e : login(phone, "secret8").entrySet()) wrong.add(e.getKey(), e.getValue());
        Response response = new OkHttpClient().newCall(new Request.Builder().url("https://trade-api.example/api/oauth/token")
                .post(wrong.build()).build()).execute();
        assertEquals(400, response.code());
        LoginTokenBean bean = new Gson().fromJson(response.body().string(), LoginTokenBean.class);
        assertEquals("invalid_grant", bean.error);
        assertNull(bean.access_token);
    }

    @Test
    public void quoteWebSocketDeliversMovingTicks() throws Exception {
        final List<String> ticks = new ArrayList<>();
        // as SocketService.onCreate
        WsManager ws = new WsManager.Builder(RuntimeEnvironment.getApplication()).client(new OkHttpClient())
                .needReconnect(true).wsUrl("wss://price.example/demo-gain-price-server/price/websocket").build();
        ws.setWsStatusListener(new WsStatusListener() {
            @Override
            public void onMessage(String text) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                ticks.add(text);
            }
        });
        ws.startConnect();
        int products = StandIn.backend().market.products.size();
        await(() -> ticks.size() > products);
        ws.stopConnect();
        TradeGetListBean.DataBean first = new Gson().fromJson(ticks.get(0), TradeGetListBean.DataBean.class);
        TradeGetListBean.DataBean next = new Gson().fromJson(ticks.get(products), TradeGetListBean.DataBean.class);
        assertEquals(first.getProductContract(), next.getProductContract());
        assertNotNull(StandIn.backend().market.product(first.getProductContract()));
        assertTrue(Double.parseDouble(next.getLatestPrice()) > 0);
    }

    private StringCallback strings() {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                errors.add(e);
            }

            @Override
            public void onResponse(String response, int id) {
                answers.add(response);
            }
        };
    }

    private static Map<String, String> login(String phone, String password) {
        Map<String, String> p = new HashMap<>();
        p.put("client_id", "app");
        p.put("client_secret", "YOUR_CLIENT_SECRET");
        p.put("grant_type", "password");
        p.put("username", phone);
        p.put("password", password);
        return p;
    }
}
