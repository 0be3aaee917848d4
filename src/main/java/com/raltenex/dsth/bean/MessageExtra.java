/*
 * Carries two strings, a level and a marked user, set together by the constructor and each read or
 * replaced through its own getter and setter.
 */
package com.raltenex.dsth.bean;

import java.io.Serializable;

public class MessageExtra implements Serializable{

    private String level;
    private String markUser;

    public MessageExtra(String level,String markUser){
        this.level=level;
        this.markUser=markUser;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMarkUser() {
        return markUser;
    }

    public void setMarkUser(String markUser) {
        this.markUser = markUser;
    }
}
