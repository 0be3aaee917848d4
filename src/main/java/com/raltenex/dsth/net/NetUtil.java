/*
 * Sends one BaseRequest asynchronously through a lazily created, shared OkHttpClient and delivers
 * the outcome on the main thread. sendRequest copies the headers, puts params in the query string
 * for GET or in a form body otherwise, and enqueues the call. A success, or a 400/401 whose JSON
 * body is an object with an error member, is parsed by Gson into responseClass and given to
 * onSuccess; any other status, network failure or parse exception reaches onError through
 * deliverError.
 */
package com.raltenex.dsth.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：按 BaseRequest 发 GET 或表单 POST，返回的 json 用 Gson 解析成 responseClass，
 * 结果在主线程回调。
 */
public class NetUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    /**
     * Created on first use by client() and then shared by every request.
     */
    private static OkHttpClient client;

    /**
     * Synchronized so that two threads calling at once cannot each build their own client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * The callback is always invoked on the main thread, and exactly once for a call that was
     * enqueued.
     */
    public static void sendRequest(final BaseRequest request, final Class<? extends BaseResponse> responseClass,
                                   final Callback<BaseResponse> callback) {
        Request.Builder builder = new Request.Builder();
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Map<String, String> params = request.getParams();
        if (request.getHttpMethod() == BaseRequest.HttpMethod.GET) {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL, which happens here
            // on the caller's thread instead of reaching callback.onError.
            HttpUrl.Builder url = HttpUrl.get(request.getUrl()).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    url.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            builder.url(url.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Entries with a null value are left out of the form body; the GET branch
                    // passes values to addQueryParameter unchanged.
                    if (entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            builder.url(request.getUrl()).post(form.build());
        }
        // FORCE_NETWORK makes OkHttp skip any cached response and always ask the server.
        if (request.noCache()) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        client().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(request, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read fully before the status is checked, because the OAuth test
                    // below needs its text.
                    String body = response.body().string();
                    int code = response.code();
                    // 登录授权的错误（400/401 且 json 带 error）也作为结果交给调用方，由它读 error
                    if (response.isSuccessful() || ((code == 400 || code == 401) && isOAuthError(body))) {
                        // The parse happens on OkHttp's worker thread, and only the finished
                        // object is posted to the main thread.
                        final BaseResponse result = GSON.fromJson(body, responseClass);
                        MAIN_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(request, result);
                            }
                        });
                    } else {
                        deliverError(request, callback, new IOException("HTTP " + code + " " + response.message()));
                    }
                } catch (Exception e) {
                    // Catches the body read and Gson errors alike, so a bad JSON reply reaches
                    // onError and not the worker thread.
                    deliverError(request, callback, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Any body that does not parse as JSON counts as not an OAuth error, and returns false instead
     * of throwing.
     */
    private static boolean isOAuthError(String body) {
        try {
            JsonElement json = new JsonParser().parse(body);
            return json.isJsonObject() && json.getAsJsonObject().has("error");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Posting to the main handler keeps error callbacks on the same thread as success callbacks.
     */
    private static void deliverError(final BaseRequest request, final Callback<BaseResponse> callback, final Exception e) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }
}
