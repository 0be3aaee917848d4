/*
 * Posts the caller's map as form fields to the user account balance endpoint, with no extra
 * headers.
 */
package com.raltenex.dsth.bean.request;

import com.raltenex.dsth.net.BaseRequest;

import java.util.Map;

public class UserBalanceRequest extends BaseRequest {


    private Map<String, String> param;

    /**
     * Stored as given and handed back unchanged by getParams, so later changes by the caller are
     * what gets posted.
     */
    public UserBalanceRequest(Map<String, String> param) {
        this.param = param;
    }


    @Override
    public String getUrl() {
        return "https://trade-api.example/api/vpanuser/findUserAccountBalance";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> getParams() {
        return param;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
