/*
 * Balance reply for a broker account. The inherited state and desc wrap a DataBean that holds a
 * count, amount totals and an enabled flag, plus a nested RulesBean with the withdrawal limits.
 * Field names mirror the keys in the sample JSON. Each field is reached only through a plain
 * getter and setter, with no checks or conversion.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.base.BaseBean;

/**
 * -----------------------------------
 * 文件描述的是：经纪人余额信息
 * -----------------------------------
 */

public class AgentBalanceBean extends BaseBean {


    /**
     * data : {"count":1,"rules":{"withdrawalTimesPerDay":1,"minimumWithdrawalAmount":1,"maximumWithdrawalAmountPerDay":10000,"manualAuditThreshold":1000},"outFycAmount":0,"auditFycAmount":0,"enabledTransferAmount":0,"todayBrokerFyc":0,"fycIsEnabled":true}
     */

    private DataBean data;

    /**
     * Returns null until data has been set, so callers should check it before reading amounts.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Balance figures plus a nested rules object. rules is an object reference and may be null,
     * while the numeric fields default to 0.
     */
    public static class DataBean {
        /**
         * count : 1
         * rules : {"withdrawalTimesPerDay":1,"minimumWithdrawalAmount":1,"maximumWithdrawalAmountPerDay":10000,"manualAuditThreshold":1000}
         * outFycAmount : 0
         * auditFycAmount : 0
         * enabledTransferAmount : 0
         * todayBrokerFyc : 0
         * fycIsEnabled : true
         */

        private int count;
        private RulesBean rules;
        /**
         * The amount totals are whole-number longs, unlike the double limits in RulesBean; the
         * sample shows 0 for each of them.
         */
        private long outFycAmount;
        private long auditFycAmount;
        private long enabledTransferAmount;
        private long todayBrokerFyc;
        /**
         * Read through isFycIsEnabled. It is a primitive, so it stays false unless set.
         */
        private boolean fycIsEnabled;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public RulesBean getRules() {
            return rules;
        }

        public void setRules(RulesBean rules) {
            this.rules = rules;
        }

        public long getOutFycAmount() {
            return outFycAmount;
        }

        public void setOutFycAmount(long outFycAmount) {
            this.outFycAmount = outFycAmount;
        }

        public long getAuditFycAmount() {
            return auditFycAmount;
        }

        public void setAuditFycAmount(long auditFycAmount) {
            this.auditFycAmount = auditFycAmount;
        }

        public long getEnabledTransferAmount() {
            return enabledTransferAmount;
        }

        public void setEnabledTransferAmount(long enabledTransferAmount) {
            this.enabledTransferAmount = enabledTransferAmount;
        }

        public long getTodayBrokerFyc() {
            return todayBrokerFyc;
        }

        public void setTodayBrokerFyc(long todayBrokerFyc) {
            this.todayBrokerFyc = todayBrokerFyc;
        }

        public boolean isFycIsEnabled() {
            return fycIsEnabled;
        }

        public void setFycIsEnabled(boolean fycIsEnabled) {
            this.fycIsEnabled = fycIsEnabled;
        }

        /**
         * Withdrawal limits. The sample allows one withdrawal per day, a minimum of 1, a daily
         * maximum of 10000 and a manual-audit threshold of 1000.
         */
        public static class RulesBean {
            /**
             * withdrawalTimesPerDay : 1
             * minimumWithdrawalAmount : 1.0
             * maximumWithdrawalAmountPerDay : 10000.0
             * manualAuditThreshold : 1000
             */

            private int withdrawalTimesPerDay;
            /**
             * The amount limits are doubles, which keeps the fractional sample values 1.0 and
             * 10000.0, while the audit threshold below is an int.
             */
            private double minimumWithdrawalAmount;
            private double maximumWithdrawalAmountPerDay;
            private int manualAuditThreshold;

            public int getWithdrawalTimesPerDay() {
                return withdrawalTimesPerDay;
            }

            public void setWithdrawalTimesPerDay(int withdrawalTimesPerDay) {
                this.withdrawalTimesPerDay = withdrawalTimesPerDay;
            }

            public double getMinimumWithdrawalAmount() {
                return minimumWithdrawalAmount;
            }

            public void setMinimumWithdrawalAmount(double minimumWithdrawalAmount) {
                this.minimumWithdrawalAmount = minimumWithdrawalAmount;
            }

            public double getMaximumWithdrawalAmountPerDay() {
                return maximumWithdrawalAmountPerDay;
            }

            public void setMaximumWithdrawalAmountPerDay(double maximumWithdrawalAmountPerDay) {
                this.maximumWithdrawalAmountPerDay = maximumWithdrawalAmountPerDay;
            }

            public int getManualAuditThreshold() {
                return manualAuditThreshold;
            }

            public void setManualAuditThreshold(int manualAuditThreshold) {
                this.manualAuditThreshold = manualAuditThreshold;
            }
        }
    }
}
