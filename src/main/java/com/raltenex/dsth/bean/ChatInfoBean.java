/*
 * Maps a chat member lookup to data.result, which holds only the member's nickname and photo, next
 * to DsBaseBean's error_flag and result_msg.
 */
package com.raltenex.dsth.bean;

/**
 * 聊天室成员信息 get_member_info
 */
public class ChatInfoBean extends DsBaseBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private ResultBean result;

        public ResultBean getResult() { return result; }

        public static class ResultBean {
            private String nickname;
            private String userPhoto;

            public String getNickname() { return nickname; }

            public String getUserPhoto() { return userPhoto; }
        }
    }
}
