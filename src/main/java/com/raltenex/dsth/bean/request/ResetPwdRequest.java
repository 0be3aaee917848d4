/*
 * Resets a password with a GET whose path carries the phone number, verification code and new
 * password in that order, with no body or headers.
 */
package com.raltenex.dsth.bean.request;

import android.net.Uri;

import com.raltenex.dsth.net.BaseRequest;

import java.util.Map;

public class ResetPwdRequest extends BaseRequest {

    private String phone;
    private String newPassword;
    private String verityCode;

    public ResetPwdRequest(String phone, String newPassword, String verityCode) {
        this.phone = phone;
        this.newPassword = newPassword;
        this.verityCode = verityCode;
    }

    @Override
    public String getUrl() {
        // Uri.encode escapes characters such as '/' and '?', so a value containing them stays
        // inside its own path segment instead of changing the path or starting a query.
        return "https://trade-api.example" + "/api/doReset/APP_ID/" + Uri.encode(phone) + "/" + Uri.encode(verityCode) + "/" + Uri.encode(newPassword);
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
