/*
 * Retries a request once with a refreshed access token when the server answers 401. intercept
 * picks which token to fetch from the request's type header: quote requests get a token from the
 * quote server, and others get a user token only when the login stored in Hawk under USER_LOGIN is
 * complete. Both fetches run synchronously on the intercepting thread with their own OkHttpClient
 * and save the new token in Hawk. A new user token also triggers an asynchronous ds-token update.
 */
package com.raltenex.dsth.common;

import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.bean.DsDataBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.LoginTokenBean;
import com.raltenex.dsth.bean.callback.UpAccessTokenCallBack;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe : okhttp自动更新accessToken拦截器
 */
public class TokenInterceptor implements Interceptor{
    /**
     * The first response is always obtained; only a 401 leads to a token fetch and a single retry,
     * and the retried response is returned as is, even if it is also 401. When no token can be
     * fetched, the original 401 response is returned.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        //token过期
        if (isTokenExpired(response)) {
            String newToken = null;
            // Requests carrying the header type=quote use the quote token; any other or missing
            // type falls back to the stored user login.
            String type = chain.request().header("type");
            if ("quote".equals(type)) {
                //请求行情token
                newToken = requestQuoteToken();
            } else {
                //用户登录状态
                LoginBean loginBean = (LoginBean) Hawk.get("USER_LOGIN");
                if (isUserLogin(loginBean)) {
                    //请求用户token
                    newToken = requestLoginToken(loginBean);
                }
            }

            if (newToken != null) {
                // setQueryParameter replaces any existing access_token values rather than adding a
                // second one, and the rest of the URL and the headers are kept.
                HttpUrl httpUrl = chain.request()
                        .url()
                        .newBuilder()
                        .setQueryParameter("access_token", newToken)
                        .build();
                Request newRequest = chain.request().newBuilder().url(httpUrl).build();
                //用新token重新请求
                response.close();
                response = chain.proceed(newRequest);
            }
        }
        return response;
    }

    /**
     * 接口在token过期的时候会返回401
     *
     * @param response 响应对象
     * @return true：已过期
     */
    private boolean isTokenExpired(Response response) {
        return response.code() == 401;
    }

    /**
     * 是否已登录
     * @param loginBean 登录信息
     * @return true：已登录
     */
    private boolean isUserLogin(LoginBean loginBean) {
        // Every field checked here is put into the form by requestLoginToken, so a login with any
        // of them missing gets no token refresh.
        return loginBean != null && loginBean.phoneType != null && loginBean.deviceTokens != null
                && loginBean.appId != null && loginBean.username != null && loginBean.password != null
                && loginBean.clientId != null && loginBean.clientSecret != null && loginBean.grantType != null;
    }

    /**
     * 同步请求行情token
     *
     * @return token
     */
    private String requestQuoteToken() {
        // A new client has none of the app's interceptors, so this token call does not pass back
        // through this interceptor.
        OkHttpClient mOkHttpClient=new OkHttpClient();
        RequestBody formBody=new FormBody.Builder().build();
        Request request=new Request.Builder()
                .url("https://trade-api.example/quote-server/oauth/token?client_id=CLIENT_ID&client_secret=CLIENT_SECRET" +
                        "&grant_type=password&username=QUOTE_USERNAME&password=QUOTE_PASSWORD")
                .post(formBody)
                .build();
        String access_token=null;
        try {
            // execute blocks until the response arrives; a JSON or IO failure, or a reply without
            // access_token, leaves access_token null, which intercept treats as no retry.
            Response response = mOkHttpClient.newCall(request).execute();
            String result = response.body().string();
            JSONObject object = new JSONObject(result);
            access_token = object.getString("access_token");
            Hawk.put("QUOTE_ACCESS_TOKEN",access_token);
            response.body().close();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return access_token != null ? access_token : null;
    }

    /**
     * 同步请求用户登录token
     *
     * @param loginBean 登录信息
     * @return token
     */
    private String requestLoginToken(LoginBean loginBean) {
        OkHttpClient mOkHttpClient=new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("phoneType",loginBean.phoneType)
                .add("deviceTokens", loginBean.deviceTokens)
                .add("appId", loginBean.appId)
                .add("username", loginBean.username)
                .add("password", loginBean.password)
                .add("client_id", loginBean.clientId)
                .add("client_secret", loginBean.clientSecret)
                .add("grant_type", loginBean.grantType)
                .build();
        Request request=new Request.Builder()
                .post(formBody)
                .url("https://trade-api.example/api/oauth/token")
                .build();
        LoginTokenBean bean = null;
        try {
            Response response = mOkHttpClient.newCall(request).execute();
            String result = response.body().string();
            try {
                // Parse failures are reported to CrashReport and leave bean null, so no token is
                // returned.
                bean = new Gson().fromJson(result, LoginTokenBean.class);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
            // The stored login is updated (createDate set to now, plus tokens and expiresIn) and
            // the ds token refreshed only when both tokens came back. The method still returns
            // bean.access_token whenever the response parsed.
            if (bean != null && bean.access_token != null && bean.refresh_token != null){
                loginBean.createDate = new Date();
                loginBean.accessToken = bean.access_token;
                loginBean.refreshToken = bean.refresh_token;
                loginBean.expiresIn = bean.expires_in;
                Hawk.put("USER_LOGIN", loginBean);
                // Called with the updated loginBean, so the ds-token request carries the new
                // access and refresh tokens.
                requestDsToken(loginBean);
            }
            response.body().close();
        } catch (IOException e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        return bean != null ? bean.access_token : null;
    }

    /**
     * 更新Ds_TOKEN
     * @param loginBean 登录信息
     */
    private void requestDsToken(LoginBean loginBean) {
        // All three values are non-null here because username is checked by isUserLogin and both
        // tokens by the caller; this matters because ConcurrentHashMap rejects null values.
        Map<String, String> param = new ConcurrentHashMap<>();
        param.put("tel", loginBean.username);
        param.put("access_token", loginBean.accessToken);
        param.put("refresh_token", loginBean.refreshToken);
        // Sent asynchronously through OkHttpUtils, so intercept does not wait for it; an error
        // shows a long toast, and a successful response is ignored.
        OkHttpUtils.post().url("http://app-api.example/api/appapi/ap_common/get_ds_token").params(param).build().execute(new UpAccessTokenCallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(DsDataBean response, int id) {

            }
        });
    }

}
