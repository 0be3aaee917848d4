/*
 * Posts the caller's map to the fixed menu list address; the map is held by reference.
 */
package com.raltenex.dsth.bean.request;

import com.raltenex.dsth.net.BaseRequest;

import java.util.Map;

/**
 * 渠道菜单: channel, version, type
 */
public class MenuListRequest extends BaseRequest {

    private Map<String, String> param;

    public MenuListRequest(Map<String, String> param) {
        this.param = param;
    }

    @Override
    public String getUrl() {
        return "http://api.appserver.example/api/appapi/ap_common/menu_list";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> getParams() {
        // Returns that map itself, or null if the caller passed null.
        return param;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
