/* Stand-in for okhttputils (com.zhy:okhttputils): the common part of its request builders. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    private final Request.Builder headers = new Request.Builder();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String name, String value) {
        // Repeated names are all sent; the library's header map keeps only the last.
        headers.addHeader(name, value);
        return (T) this;
    }

    protected RequestCall call(String method, String fullUrl, RequestBody body) {
        return new RequestCall(headers.url(fullUrl).method(method, body).build());
    }

    public abstract RequestCall build();
}
