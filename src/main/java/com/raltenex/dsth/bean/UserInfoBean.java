/*
 * Holds the signed-in user's profile as a mutable, Serializable object with a getter and a setter
 * for each field: id, name, phone, image, level, member mark, agent flag and invite code.
 */
package com.raltenex.dsth.bean;

import java.io.Serializable;

/**
 * 登录用户的资料, 存于 Hawk "USER_INFO_KEY"
 */
public class UserInfoBean implements Serializable {
    /**
     * No serialVersionUID is declared. Under Java serialization, adding, removing or retyping a
     * field changes the computed id, and copies written earlier will not read back.
     */
    private String userId;
    private String userName;
    private String userPhone;
    private String userImage;
    private int level;
    /** 会员标识 (member_integral 的 firstName) */
    private int markUser;
    /**
     * A plain boolean defaults to false, so an unset flag reads as not an agent.
     */
    private boolean agent;
    private String inviteCode;

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }

    public String getUserPhone() { return userPhone; }

    public void setUserPhone(String userPhone) { this.userPhone = userPhone; }

    public String getUserImage() { return userImage; }

    public void setUserImage(String userImage) { this.userImage = userImage; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public int getMarkUser() { return markUser; }

    public void setMarkUser(int markUser) { this.markUser = markUser; }

    public boolean isAgent() { return agent; }
    public void setAgent(boolean agent) { this.agent = agent; }

    public String getInviteCode() { return inviteCode; }

    public void setInviteCode(String inviteCode) { this.inviteCode = inviteCode; }
}
