/*
 * Bank-card reply: a DataBean of text fields describing the bound card (owner, bank, branch, card
 * number, region and bind time), plus desc and state declared again here. Both classes extend
 * BaseResponse and are Serializable.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.net.BaseResponse;

import java.io.Serializable;

/**
 * -----------------------------------
 * 文件描述的是：银行账户信息
 * -----------------------------------
 */

public class BankAccountBean extends BaseResponse implements Serializable {

    /**
     * desc :
     * state : 1
     */

    public DataBean data;
    public String desc;
    public int state;

    /**
     * Every field is a String, bindTime included, so nothing is parsed here.
     */
    public static class DataBean extends BaseResponse implements Serializable{

        public String userId;
        public String orgId;
        public String bankNo;
        public String mid;
        public String branchBank;
        public String cardUserName;
        public String bindTime;
        public String bankName;
        public String province;
        public String city;
    }
}
