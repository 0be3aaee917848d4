/*
 * Marker event with no fields; only its type tells receivers anything.
 */
package com.raltenex.dsth.event;

/**
 * description :  登录事件
 *
 */

public class LoginEvent {

    public LoginEvent() {

    }

}
