/*
 * Models an account-balance response for Gson, with status and error fields on top and the amounts
 * in DataBean. Only useableBalance and frozenBalance are parsed as doubles; the other amounts stay
 * as text exactly as sent.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.net.BaseResponse;

public class UserBalanceBean extends BaseResponse{
   public int state;
   public DataBean data;
   public String desc;
   public String error_description;
   public String error;


    public static class DataBean extends BaseResponse{
        public String accountIntegral;
        public String totalIntegral;
        public double useableBalance;
        public double frozenBalance;
        public String frozenIntegral;
        public String ticketTotal;
        public String lastLoginTime;
        public String totalBalance;
    }
}
