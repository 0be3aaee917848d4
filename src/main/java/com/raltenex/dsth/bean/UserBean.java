/*
 * Models a user-account response for Gson. It has top-level status and error fields and a DataBean
 * carrying the profile, account flags such as enabled, noLogin and noTrade, and the list of
 * granted authorities. All fields but one are public and set by name, so each field name must
 * match its JSON key exactly. Keys that have no matching field are ignored, and absent keys leave
 * Java defaults: null, false or 0.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.net.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 用户登录之后返回实体bean
 */
public class UserBean extends BaseResponse implements Serializable {
    public String error_description;
    public String error;
    public int state;
    public String desc;
    public DataBean data;
    /**
     * DataBean and Authorities also implement Serializable, because Java serialization of a
     * UserBean writes every non-transient nested object.
     */
    public static class DataBean extends BaseResponse implements Serializable {
        public String id;
        public String username;
        public String appId;
        public String password;
        public String firstName;
        public boolean enabled;
        /**
         * This is the only private field, reached through isVip() and setVip(). Gson still fills
         * it from the JSON key isVip, because it reads and writes fields directly rather than
         * through accessors.
         */
        private boolean isVip;
        /**
         * Each element holds one authority string. The list stays null when the key is absent.
         */
        public List<Authorities> authorities;
        public boolean accountNonExpired;
        public boolean credentialsNonExpired;
        public boolean accountNonLocked;
        public String mobile;
        public String appUserMobile;
        public String nickname;
        public String sex;
        public String email;
        public boolean noLogin;
        public boolean noShopping;
        public String userPhoto;
        public String wx_openid;
        public String payOpenid;
        public String openid;
        public String deviceTokens;
        public String age;
        public String address;
        public String channel;
        public String actiityId;
        public String fycRule;
        public String qrCodeUrl;
        public String superiorId;
        public String userSource; // 用户来源
        public String platform;
        public String phoneType;
        public String orgId;
        public String registerTime;
        public String tradePwd;
        public int deal_state;
        public String memberId;
        public String lastLoginTime;
        public String validateCount;
        public String qrTicket;
        public boolean noTrade;
        public String brokerOrgId;
        public boolean noWithdraw;
        public String hasWithdrawBefore;
        public boolean broker;
        public String beBrokerTime;
        public String city;
        public String brokerId;
        public String qrRefreshTime;
        public String country;
        public String province;
        public String isOldUser;
        public String inviteUserId; // 邀请码
        public String isNotInit;
        public String brokerOpenId;
        public String hasTradeBefore;
        public String isEnable;
        public String applyBrokerTime;
        public String isBroker;

        public boolean isVip() {
            return isVip;
        }

        public void setVip(boolean vip) {
            isVip = vip;
        }
    }

    public static class Authorities extends BaseResponse implements Serializable {
        public String authority;
    }
}
