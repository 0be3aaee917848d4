/*
 * Posts the caller's map of login fields as the form body to the fixed token address.
 */
package com.raltenex.dsth.bean.request;

import com.raltenex.dsth.net.BaseRequest;

import java.util.Map;

/**
 * 用户登录 (password grant): phoneType, deviceTokens, appId, username, password, client_id, client_secret, grant_type
 */
public class LoginRequest extends BaseRequest {

    private Map<String, String> param;

    /**
     * Keeps the caller's map itself, not a copy, so changes the caller makes before sending appear
     * in getParams.
     */
    public LoginRequest(Map<String, String> param) {
        this.param = param;
    }

    @Override
    public String getUrl() {
        return "https://trade-api.example/api/oauth/token";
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
