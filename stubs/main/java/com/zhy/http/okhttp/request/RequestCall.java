/* Stand-in for okhttputils (com.zhy:okhttputils): a built request, run synchronously or with a Callback. */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public Response execute() throws IOException {
        return OkHttpUtils.getOkHttpClient().newCall(request).execute();
    }

    /**
     * Sends the request; parseNetworkResponse runs on OkHttp's worker thread, onResponse / onError
     * and then onAfter on the main thread. A response that is not 2xx goes to onError.
     */
    @SuppressWarnings("unchecked")
    public void execute(final Callback callback) {
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, call, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(callback, call, new IOException("request failed , reponse's code is : " + response.code()), null);
                        return;
                    }
                    deliver(callback, call, null, callback.parseNetworkResponse(response, 0));
                } catch (Exception e) {
                    deliver(callback, call, e, null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final Callback callback, final Call call, final Exception error, final Object result) {
        OkHttpUtils.mainHandler().post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                // The id passed to every callback is always 0 here; the library passes the id set
                // on the request builder.
                if (error != null) callback.onError(call, error, 0);
                else callback.onResponse(result, 0);
                callback.onAfter(0);
            }
        });
    }
}
