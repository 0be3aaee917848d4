/*
 * Posts a user id to the share endpoint as a single form field named user_id, with no extra
 * headers.
 */
package com.raltenex.dsth.bean.request;

import com.raltenex.dsth.net.BaseRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SharedRequest extends BaseRequest {

    private String uId;

    public SharedRequest(String uId) {
        this.uId = uId;
    }

    @Override
    public String getUrl() {
        return "http://app-api.example/api/appapi/ap_common/user_share";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> getParams() {
        // A fresh map is built on each call; because it is a ConcurrentHashMap, a null uId throws
        // NullPointerException.
        Map<String, String> param = new ConcurrentHashMap<>();
        param.put("user_id", uId);
        return param;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }


}
