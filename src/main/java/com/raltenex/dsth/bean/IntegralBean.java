/*
 * Points reply nested as data, then result, then ResultBean, which holds the points, trade count,
 * level, level name and weekly figures. Most numeric-looking values arrive as Strings (integral
 * "100" in the sample), while firstName and level are ints. Every field is reached only through
 * its getter and setter.
 */
package com.raltenex.dsth.bean;

/**
 * -----------------------------------
 * 文件描述的是：积分bean
 * -----------------------------------
 */

public class IntegralBean extends DsBaseBean{

    /**
     * data : {"result":{"firstName":0,"integral":"100","trade":"0","level":1,"trade_end":"2018-03-24","level_name":"青铜","week_demand":"0","week_integral":"0"}}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Wraps result, so reading the points takes getData().getResult() with a null check at each
     * step.
     */
    public static class DataBean {
        /**
         * result : {"firstName":0,"integral":"100","trade":"0","level":1,"trade_end":"2018-03-24","level_name":"青铜","week_demand":"0","week_integral":"0"}
         */

        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        /**
         * Field names keep the reply's snake_case keys, which is why the accessors read
         * getTrade_end and getLevel_name.
         */
        public static class ResultBean {
            /**
             * firstName : 0
             * integral : 100
             * trade : 0
             * level : 1
             * trade_end : 2018-03-24
             * level_name : 青铜
             * week_demand : 0
             * week_integral : 0
             */

            private int firstName;
            /**
             * Numeric text such as "100" must be parsed before comparison or arithmetic, and the
             * same holds for trade and the two week values.
             */
            private String integral;
            private String trade;
            /**
             * An int paired with the text in level_name; the sample has level 1.
             */
            private int level;
            private String trade_end;
            private String level_name;
            private String week_demand;
            private String week_integral;

            public int getFirstName() {
                return firstName;
            }

            public void setFirstName(int firstName) {
                this.firstName = firstName;
            }

            public String getIntegral() {
                return integral;
            }

            public void setIntegral(String integral) {
                this.integral = integral;
            }

            public String getTrade() {
                return trade;
            }

            public void setTrade(String trade) {
                this.trade = trade;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getTrade_end() {
                return trade_end;
            }

            public void setTrade_end(String trade_end) {
                this.trade_end = trade_end;
            }

            public String getLevel_name() {
                return level_name;
            }

            public void setLevel_name(String level_name) {
                this.level_name = level_name;
            }

            public String getWeek_demand() {
                return week_demand;
            }

            public void setWeek_demand(String week_demand) {
                this.week_demand = week_demand;
            }

            public String getWeek_integral() {
                return week_integral;
            }

            public void setWeek_integral(String week_integral) {
                this.week_integral = week_integral;
            }
        }
    }
}
