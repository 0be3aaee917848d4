/*
 * Posts a token and a type to the fixed captcha address to get the image path back.
 */
package com.raltenex.dsth.bean.request;

import com.raltenex.dsth.net.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 图形验证码: 返回图片路径
 */
public class RegistImgRequest extends BaseRequest {

    private String token;
    private int type;

    public RegistImgRequest(String token, int type) {
        this.token = token;
        this.type = type;
    }

    @Override
    public String getUrl() {
        return "http://api.example/api/appapi/ap_common/get_verify_img";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> formValues = new HashMap<>();
        // The + "" turns a null token into the text "null"; the int type also becomes text, so 2
        // is sent as "2".
        formValues.put("token", token + "");
        formValues.put("type", type + "");
        return formValues;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
