/*
 * Describes a GET of the menu item list at a fixed address, sending no form params and no headers.
 */
package com.raltenex.dsth.bean.request;

import com.raltenex.dsth.net.BaseRequest;

import java.util.Map;

/**
 * 菜单项
 */
public class MenuTypeRequest extends BaseRequest {

    @Override
    public String getUrl() {
        return "http://api.appserver.example/api/appapi/ap_common/menu_list_type_android";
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
