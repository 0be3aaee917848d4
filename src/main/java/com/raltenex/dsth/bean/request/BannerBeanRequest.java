/*
 * Describes a GET of the banner list at a fixed address, with no form params and no headers, both
 * returned as null.
 */
package com.raltenex.dsth.bean.request;

import com.raltenex.dsth.net.BaseRequest;

import java.util.Map;

/**
 * 轮播图
 */
public class BannerBeanRequest extends BaseRequest {

    @Override
    public String getUrl() {
        return "http://app-api.example/api/appapi/ap_common/get_banner_list";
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
