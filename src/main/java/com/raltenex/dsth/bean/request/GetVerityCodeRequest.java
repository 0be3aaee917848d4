/*
 * Builds the request that asks the server to send a verification code, choosing endpoint, method
 * and parameters from the from value. A value of 2 posts a form, 0 sends a GET carrying the token,
 * and any other value sends a GET signed with the current time.
 */
package com.raltenex.dsth.bean.request;

import com.raltenex.dsth.net.BaseRequest;
import com.raltenex.dsth.util.AESUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GetVerityCodeRequest extends BaseRequest {

    private String d_code;
    private String tel;
    private String token;
    private int from;

    public GetVerityCodeRequest(String d_code, String tel, String token, int from) {
        this.d_code = d_code;
        this.tel = tel;
        this.token = token;
        this.from = from;
    }

    @Override
    public String getUrl() {
        String url;
        // Only from == 2 uses POST and a form body; getHttpMethod and getParams test the same
        // value, so all three methods must stay in step.
        if (from == 2) {
            url = "http://app-api.example/api/appapi/ap_security/get_mobile_code_noimage";
        } else if (from == 0) {
            url = "https://trade-api.example/api/sendVerifyCode/reset/APP_ID?access_token=" + token;
        } else {
            // For every other from value, the phone number and the current millisecond time go
            // into the path and query, and sign is the AESUtils.MD5 result of a source string
            // holding that same time, so each getUrl call makes a fresh time and sign.
            String time = String.valueOf(System.currentTimeMillis());
            String signSource = "appId=APP_ID&mobile=" + tel + "&time=" + time + "&key=SIGN_KEY";
            String sign = AESUtils.MD5(signSource);
            url = "https://trade-api.example" + "/api/getPassWord/sendVerifyCode/" + tel + "/APP_ID?time=" + time + "&sign=" + sign;
        }
        return url;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return from == 2 ? HttpMethod.POST : HttpMethod.GET;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> formValues = null;
        if (from == 2) {
            // ConcurrentHashMap rejects null values, so a null d_code, tel or token throws
            // NullPointerException here.
            formValues = new ConcurrentHashMap<>();
            formValues.put("d_code", d_code);
            formValues.put("tel", tel);
            formValues.put("token", token);
        }
        // Stays null for the GET variants, which carry everything in the URL.
        return formValues;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
