/*
 * Fetches the current user with a GET, placing the access token in the query string.
 */
package com.raltenex.dsth.bean.request;

import com.raltenex.dsth.net.BaseRequest;

import java.util.Map;

/**
 * 当前用户信息
 */
public class UserRequest extends BaseRequest {

    private String accessToken;

    public UserRequest(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String getUrl() {
        // The token is appended as is, so a null token yields the text "null" in the query.
        return "https://trade-api.example/api/vpanuser/currentUser?access_token=" + accessToken;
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
