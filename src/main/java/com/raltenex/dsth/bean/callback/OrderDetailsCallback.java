/*
 * Reads the order-details response body as text and maps it onto an OrderDetailsBean. Any parse
 * exception from Gson passes out through the method's throws clause.
 */
package com.raltenex.dsth.bean.callback;

import com.raltenex.dsth.bean.OrderDetailsBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * 订单详情
 */

public abstract class OrderDetailsCallback extends Callback<OrderDetailsBean> {
    @Override
    public OrderDetailsBean parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();

        Gson gson = new Gson();
        return gson.fromJson(string, OrderDetailsBean.class);
    }

}
