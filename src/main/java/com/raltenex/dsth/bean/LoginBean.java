/*
 * Serializable holder for login and token data: access and refresh tokens, client and app ids,
 * scope, expiry, credentials and error text. Every field is a String except createDate, which is a
 * java.util.Date.
 */
package com.raltenex.dsth.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * -----------------------------------
 * 文件描述的是：获取用户数据bean
 * -----------------------------------
 */

public class LoginBean implements Serializable {

    public String error;
    /**
     * expiresIn is text, so it must be parsed before an expiry can be computed.
     */
    public String expiresIn;
    public String scope;
    public String clientSecret;
    public String accessToken;
    public String appId;
    public Date createDate;
    public String refreshToken;
    public String password;
    public String clientId;
    public String username;
    public String phoneType;
    public String errorDescription;
    public String tokenType;
    public String grantType;
    public String deviceTokens;



}
