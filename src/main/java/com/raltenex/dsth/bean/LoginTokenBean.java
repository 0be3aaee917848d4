/*
 * Holds the fields of a token reply on top of BaseResponse: access and refresh tokens with their
 * type, lifetime and scope, or an error code and description.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.net.BaseResponse;

import java.io.Serializable;

public class LoginTokenBean extends BaseResponse implements Serializable {

    public String access_token;
    public String token_type;
    public String refresh_token;
    public String expires_in;
    public String scope;
    public String error;
    public String error_description;
    /**
     * The output is labelled "LoginBean", not the class name; each field is quoted, and an unset
     * one prints as null.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "access_token='" + access_token + '\'' +
                ", token_type='" + token_type + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", expires_in='" + expires_in + '\'' +
                ", scope='" + scope + '\'' +
                ", error='" + error + '\'' +
                ", error_description='" + error_description + '\'' +
                '}';
    }
}
