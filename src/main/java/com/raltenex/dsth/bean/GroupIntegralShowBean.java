/*
 * Maps the red packet claim details. data.result lists each claimer's uid, name, points and photo,
 * and data.group_integral describes the packet itself: its share count and the sender's uid. Like
 * the other string-flag replies, it does not extend DsBaseBean.
 */
package com.raltenex.dsth.bean;

import java.util.List;

/**
 * 红包领取详情 group_integral_show (error_flag 为字符串 "0")
 */
public class GroupIntegralShowBean {
    private String error_flag;
    private String result_msg;
    private DataBean data;

    public String getError_flag() { return error_flag; }

    public String getResult_msg() { return result_msg; }

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ResultBean> result;
        /**
         * Inside DataBean, the name GroupIntegralBean means the nested class below, not the
         * top-level GroupIntegralBean of this package; the two are unrelated types.
         */
        private GroupIntegralBean group_integral;

        public List<ResultBean> getResult() { return result; }

        public GroupIntegralBean getGroup_integral() { return group_integral; }

        public static class ResultBean {
            private String uid;
            private String user_name;
            private String integral;
            private String userPhoto;

            public String getUid() { return uid; }

            public String getUser_name() { return user_name; }

            public String getIntegral() { return integral; }

            public String getUserPhoto() { return userPhoto; }
        }

        /** 红包本身: 个数和发红包的人 */
        public static class GroupIntegralBean {
            private String total_share;
            private VipUserBean vip_user;

            public String getTotal_share() { return total_share; }

            public VipUserBean getVip_user() { return vip_user; }

            public static class VipUserBean {
                private String uid;

                public String getUid() { return uid; }
            }
        }
    }
}
