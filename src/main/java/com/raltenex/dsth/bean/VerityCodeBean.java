/*
 * Exposes state and desc as public fields read directly, with no getters.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.net.BaseResponse;

/**
 * 发送验证码 sendVerifyCode: state 200 为成功
 */
public class VerityCodeBean extends BaseResponse {
    public int state;
    public String desc;
}
