/*
 * Maps the live room reply as a standalone class, not through DsBaseBean, because error_flag here
 * is a string. data.result lists room entries with images, description, content and status, and
 * data.chart.info says whether viewers may speak.
 */
package com.raltenex.dsth.bean;

import java.util.List;

/**
 * 直播间信息 zhibo_info (error_flag 为字符串 "0")
 */
public class GetLiveDataBean {
    /**
     * Compare it with "0".equals(...); a string flag does not work with the int checks used for
     * DsBaseBean replies.
     */
    private String error_flag;
    private String result_msg;
    private DataBean data;

    public String getError_flag() { return error_flag; }

    public String getResult_msg() { return result_msg; }

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ResultBean> result;
        private ChartBean chart;

        public List<ResultBean> getResult() { return result; }

        public ChartBean getChart() { return chart; }

        public static class ResultBean {
            private String imglist;
            private String thumb;
            private String description;
            private String content;
            /** "1" 直播中 */
            private String status;

            public String getImglist() { return imglist; }

            public String getThumb() { return thumb; }

            public String getDescription() { return description; }

            public String getContent() { return content; }

            public String getStatus() { return status; }
        }

        public static class ChartBean {
            /** "0" / "1": 允许发言 */
            private String info;

            public String getInfo() { return info; }
        }
    }
}
