/*
 * Immutable event holding one flag: true for login, false for logout.
 */
package com.raltenex.dsth.event;

/**
 * description :  登出或者登入事件
 *
 */

public class LoginOrOutEvent {
    private boolean login;

    public LoginOrOutEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }

}
