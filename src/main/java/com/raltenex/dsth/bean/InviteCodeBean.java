/*
 * Maps the invite code reply, where data is the code string itself rather than a nested object.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.base.BaseBean;

/**
 * 邀请码 findInviteCode: data 为邀请码
 */
public class InviteCodeBean extends BaseBean {
    private String data;

    public String getData() { return data; }
}
