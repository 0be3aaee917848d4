package io.rong.imlib.model;

/** Stand-in for RongCloud IMLib (not served): who the customer is, told to customer service. */
public class CSCustomServiceInfo {
    private String nickName;
    private String enterUrl;
    private String userId;

    public String getUserId() { return userId; }

    public static class Builder {
        private final CSCustomServiceInfo info = new CSCustomServiceInfo();

        public Builder nickName(String nickName) { info.nickName = nickName; return this; }

        public Builder enterUrl(String enterUrl) { info.enterUrl = enterUrl; return this; }

        public Builder userId(String userId) { info.userId = userId; return this; }

        public CSCustomServiceInfo build() { return info; }
    }
}
