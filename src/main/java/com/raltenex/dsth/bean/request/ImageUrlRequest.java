/*
 * Posts one form field, type, to the fixed image address; the type chooses which image set comes
 * back.
 */
package com.raltenex.dsth.bean.request;

import com.raltenex.dsth.net.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片地址 (type: 4 启动页, 6 新手任务, 7 正规安全, 8 规则详解)
 */
public class ImageUrlRequest extends BaseRequest {

    private int type;

    public ImageUrlRequest(int type) {
        this.type = type;
    }

    @Override
    public String getUrl() {
        return "http://api.app.example/api/appapi/ap_common/get_All_images";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> formValues = new HashMap<>();
        // The int becomes text, so 4 is sent as "4". Unlisted values are sent as given, since
        // nothing checks them here.
        formValues.put("type", type + "");
        return formValues;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
