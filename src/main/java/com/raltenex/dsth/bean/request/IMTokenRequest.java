/*
 * Posts the user id to the fixed IM token address as a form field named user_id.
 */
package com.raltenex.dsth.bean.request;

import com.raltenex.dsth.net.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 融云 token
 */
public class IMTokenRequest extends BaseRequest {

    private String userId;

    public IMTokenRequest(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return "https://app.trade.example/api/appapi/ap_common/get_im_token";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> getParams() {
        // A new map is built on each call, so callers may change it freely.
        Map<String, String> formValues = new HashMap<>();
        // The + "" turns a null id into the text "null" rather than failing.
        formValues.put("user_id", userId + "");
        return formValues;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
