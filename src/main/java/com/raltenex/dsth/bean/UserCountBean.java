package com.raltenex.dsth.bean;

import com.raltenex.dsth.net.BaseResponse;

/**
 * 获取我的页面用户相关计数
 */

public class UserCountBean extends BaseResponse{

    /**
     * state : 1
     * data : {"carts":0,"favorites":0,"tickets":0}
     * desc : null
     * error_description : null
     * error : null
     */
    public int state;
    public DataBean data;
    public String desc;
    public String error_description;
    public String error;

    /**
     * Counts default to 0 when a key is missing, so a missing count reads the same as a real zero.
     */
    public static class DataBean extends BaseResponse{
        /**
         * carts : 0
         * favorites : 0
         * tickets : 0
         */

        public int carts;
        public int favorites;
        public int tickets;
    }
}
