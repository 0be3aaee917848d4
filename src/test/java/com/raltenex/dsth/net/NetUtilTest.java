/*
 * Sends the app's request classes through NetUtil and checks what reaches the callback, decrypts a
 * body with AESUtils, and listens for the quote ticks that SocketService posts on the EventBus.
 * Results collect in the answers, errors and ticks lists. Each test waits with StartSupport.await,
 * which idles the main looper until its condition holds and fails after 20 seconds.
 */
package com.raltenex.dsth.net;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.raltenex.dsth.bean.CaptchaBean;
import com.raltenex.dsth.bean.LoginTokenBean;
import com.raltenex.dsth.bean.TradeGetListBean;
import com.raltenex.dsth.bean.UserBean;
import com.raltenex.dsth.bean.request.LoginRequest;
import com.raltenex.dsth.bean.request.UserRequest;
import com.raltenex.dsth.event.SocketEvent;
import com.raltenex.dsth.service.SocketService;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.util.AESUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The app's request classes through NetUtil, AESUtils on the stand-in's bodies, and the quote socket. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
    private final List<BaseResponse> answers = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();
    private final List<String> ticks = new ArrayList<>();

    /**
     * Both branches assert that they run on the main looper, so an answer must be handed back to
     * the main thread before the callback runs; await's idling of the main looper is what lets
     * these callbacks run.
     */
    private final Callback<BaseResponse> callback = new Callback<BaseResponse>() {
        @Override
        public void onSuccess(BaseRequest request, BaseResponse response) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            answers.add(response);
        }

        @Override
        public void onError(BaseRequest request, Exception e) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            errors.add(e);
        }
    };

    /**
     * Sends an OAuth password-grant form as a LoginRequest and returns the first answer that
     * arrives after the call, read at the index the list had before it. The wait also ends on an
     * error.
     */
    private LoginTokenBean login(String password) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("client_id", "YOUR_CLIENT_ID");
        form.put("client_secret", "YOUR_CLIENT_SECRET");
        form.put("grant_type", "password");
        form.put("username", Backend.DEMO_PHONE);
        form.put("password", password);
        form.put("appId", "APP_ID");
        form.put("phoneType", "2");
        form.put("deviceTokens", "device");
        int before = answers.size();
        NetUtil.sendRequest(new LoginRequest(form), LoginTokenBean.class, callback);
        await(() -> answers.size() > before || !errors.isEmpty());
        return (LoginTokenBean) answers.get(before);
    }

    @Test
    public void formPostAndGetComeBackParsedOrAsTheOAuthError() throws Exception {
        // A wrong password still comes back through onSuccess, as a parsed body that carries the
        // error invalid_grant and no token, and not through onError.
        LoginTokenBean refused = login("wrong");
        assertEquals("invalid_grant", refused.error);
        assertNull(refused.access_token);

        LoginTokenBean token = login(Backend.DEMO_PASSWORD);
        assertNull(token.error);
        assertNotNull(token.access_token);

        NetUtil.sendRequest(new UserRequest(token.access_token), UserBean.class, callback);
        // The two login answers came first, so the user answer is the third one, at index 2.
        await(() -> answers.size() == 3 || !errors.isEmpty());
        UserBean user = (UserBean) answers.get(2);
        assertEquals(200, user.state);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void otherFailuresReachOnErrorWithTheHttpCode() throws Exception {
        // A one-off GET to a path the server does not know, with null params and headers, so that
        // a non-success status can reach onError.
        NetUtil.sendRequest(new BaseRequest() {
            @Override
            public String getUrl() {
                return "https://trade-api.example/api/no/such/path";
            }

            @Override
            public HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public Map<String, String> getHeaders() {
                return null;
            }
        }, UserBean.class, callback);
        await(() -> !errors.isEmpty());
        // The exception's text is expected to carry the 404 status, and nothing may land in
        // answers.
        assertTrue(errors.get(0).toString().contains("404"));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void aesUtilsTurnsAnEncryptedBodyIntoTheJsonTheBeanReads() throws Exception {
        // as RegisterActivity asks for an SMS code
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url("http://api.example/api/appapi/ap_security/get_mobile_code_noimage")
                .post(new FormBody.Builder().add("tel", "13912345678").add("token", "device").build())
                .build()).execute().body().string();
        // The endpoint is called with a plain OkHttpClient, outside NetUtil. Its body is not JSON,
        // and decrypting it must give JSON that CaptchaBean reads with error flag 0.
        assertFalse(body.trim().startsWith("{"));
        CaptchaBean bean = new Gson().fromJson(AESUtils.decrypt(body), CaptchaBean.class);
        assertEquals(0, bean.getError_flag());
        // A body that is already JSON is expected to pass through decrypt unchanged.
        assertEquals("{\"a\":1}", AESUtils.decrypt("{\"a\":1}"));
    }

    /**
     * EventBus calls this for each SocketEvent while this object is registered; it keeps the
     * tick's raw JSON.
     */
    @Subscribe
    public void onSocket(SocketEvent event) {
        ticks.add(event.getJson());
    }

    @Test
    public void socketServicePostsTheQuoteTicks() throws Exception {
        EventBus.getDefault().register(this);
        // The service is only created, not started or bound; creating it is expected to be enough
        // for ticks to arrive.
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class, new Intent()).create();
        try {
            await(() -> !ticks.isEmpty());
            TradeGetListBean.DataBean tick = new Gson().fromJson(ticks.get(0), TradeGetListBean.DataBean.class);
            // The first tick must name a product that the backend's market knows and must carry a
            // positive latest price.
            assertNotNull(StandIn.backend().market.product(tick.getProductContract()));
            assertTrue(Double.parseDouble(tick.getLatestPrice()) > 0);
        } finally {
            // Destroying the service and unregistering in finally stops ticks from reaching this
            // object after the test, even when an assertion has failed.
            service.destroy();
            EventBus.getDefault().unregister(this);
        }
    }
}
