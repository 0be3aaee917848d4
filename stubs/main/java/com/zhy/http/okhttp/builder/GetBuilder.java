/* Stand-in for okhttputils (com.zhy:okhttputils): GET requests. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        return call("GET", url, null);
    }
}
