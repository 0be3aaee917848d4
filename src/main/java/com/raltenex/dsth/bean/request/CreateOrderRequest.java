/*
 * Places an order as a GET whose whole address, order details and token included, comes from the
 * caller; no form params or headers are sent.
 */
package com.raltenex.dsth.bean.request;

import com.raltenex.dsth.net.BaseRequest;

import java.util.Map;

/**
 * 下单 (/api/order/create/...?access_token=)
 */
public class CreateOrderRequest extends BaseRequest {

    private String url;

    public CreateOrderRequest(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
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
}
