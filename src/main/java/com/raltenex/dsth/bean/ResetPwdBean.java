/*
 * Adds a numeric state and description text to BaseResponse.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.net.BaseResponse;

public class ResetPwdBean extends BaseResponse {
    public int state;
    public String desc;
}
