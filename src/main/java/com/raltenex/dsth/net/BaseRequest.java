package com.raltenex.dsth.net;

import java.util.Map;

/**
 * description : 基类
 *
 */

public abstract class BaseRequest {

    /**
     * 获取接口的url地址
     *
     * @return 接口url地址
     */
    public abstract String getUrl();

    /**
     * 获取Http Header
     *
     * @return headers
     */
    public abstract Map<String, String> getHeaders();

    /**
     * 获取请求的参数
     *
     * @return 请求参数
     */
    public abstract Map<String, String> getParams();


    public abstract HttpMethod getHttpMethod();

    /**
     * 是否禁用缓存
     *
     * @return 缓存
     */
    public boolean noCache() {
        // By default caching is allowed; a subclass returns true here to bypass the cache for its
        // request.
        return false;
    }

    public enum HttpMethod {
        GET, POST
    }
}
