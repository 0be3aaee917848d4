/*
 * Models a statistics reply on top of BaseBean: one DataBean holds a total income as a double and
 * a list of ListBean rows. Every field is private and reached only through its getter and setter.
 * The rows mix int, long and double fields with many fields typed Object. Nothing here computes or
 * checks values; each setter stores its argument as given, null included.
 */
package com.raltenex.dsth.bean;

import com.raltenex.dsth.base.BaseBean;

import java.util.List;

public class StatisticsBean extends BaseBean{

    /**
     * data stays null until setData is called, so getData can return null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Income here is a primitive double that defaults to 0.0, while each row's income is an
     * Object, so moving one into the other needs a cast or conversion.
     */
    public static class DataBean {

        private double income;
        /**
         * list may be null, and getList returns the stored reference itself, so changes made
         * through it show in this DataBean.
         */
        private List<ListBean> list;

        public double getIncome() {
            return income;
        }

        public void setIncome(double income) {
            this.income = income;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * A field typed Object accepts any value, so readers must test it with instanceof before
         * casting. A primitive field reads as 0 when never set.
         */
        public static class ListBean {

            private int pageNo;
            /**
             * The fields from id through endTime are Object: a String, a number or null may be
             * stored, and nothing here records which.
             */
            private Object id;
            private Object inviteUserId;
            private Object inviteUserMobile;
            private Object inviteUserName;
            private Object memberId;
            private Object memberName;
            private Object orgId;
            private Object orderNo;
            private Object type;
            private Object income;
            private Object payment;
            private Object balance;
            private Object clientUserId;
            private Object clientUserName;
            private Object clientUserMobile;
            private Object time;
            private Object remark;
            private Object startTime;
            private Object endTime;
            /**
             * byApp, orderByTimeDesc and orderByIdDesc are ints, not booleans, so any value, not
             * just 0 or 1, is kept as given.
             */
            private int byApp;
            private int orderByTimeDesc;
            private int orderByIdDesc;
            /**
             * statisticsRental is the only double in a row; the related statisticsRentalsort is an
             * int.
             */
            private double statisticsRental;
            /**
             * statisticsTime and the six times and nextMonth fields are longs, so values beyond
             * the int range fit without loss. This class does not fix their unit.
             */
            private long statisticsTime;
            private int statisticsRentalsort;
            private int timeType;
            private int statisticsDay;
            private long timesWeekmorning;
            private long timesWeeknight;
            private long timesMonthmorning;
            private long timesMonthMonthnight;
            private long nextMonthStartMorning;
            private long nextMonthMonthnight;

            public int getPageNo() {
                return pageNo;
            }

            public void setPageNo(int pageNo) {
                this.pageNo = pageNo;
            }

            public Object getId() {
                return id;
            }

            public void setId(Object id) {
                this.id = id;
            }

            public Object getInviteUserId() {
                return inviteUserId;
            }

            public void setInviteUserId(Object inviteUserId) {
                this.inviteUserId = inviteUserId;
            }

            public Object getInviteUserMobile() {
                return inviteUserMobile;
            }

            public void setInviteUserMobile(Object inviteUserMobile) {
                this.inviteUserMobile = inviteUserMobile;
            }

            public Object getInviteUserName() {
                return inviteUserName;
            }

            public void setInviteUserName(Object inviteUserName) {
                this.inviteUserName = inviteUserName;
            }

            public Object getMemberId() {
                return memberId;
            }

            public void setMemberId(Object memberId) {
                this.memberId = memberId;
            }

            public Object getMemberName() {
                return memberName;
            }

            public void setMemberName(Object memberName) {
                this.memberName = memberName;
            }

            public Object getOrgId() {
                return orgId;
            }

            public void setOrgId(Object orgId) {
                this.orgId = orgId;
            }

            public Object getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(Object orderNo) {
                this.orderNo = orderNo;
            }

            public Object getType() {
                return type;
            }

            public void setType(Object type) {
                this.type = type;
            }

            /**
             * A row's getIncome returns an Object, while DataBean.getIncome returns a double, so
             * the two calls are not interchangeable.
             */
            public Object getIncome() {
                return income;
            }

            public void setIncome(Object income) {
                this.income = income;
            }

            public Object getPayment() {
                return payment;
            }

            public void setPayment(Object payment) {
                this.payment = payment;
            }

            public Object getBalance() {
                return balance;
            }

            public void setBalance(Object balance) {
                this.balance = balance;
            }

            public Object getClientUserId() {
                return clientUserId;
            }

            public void setClientUserId(Object clientUserId) {
                this.clientUserId = clientUserId;
            }

            public Object getClientUserName() {
                return clientUserName;
            }

            public void setClientUserName(Object clientUserName) {
                this.clientUserName = clientUserName;
            }

            public Object getClientUserMobile() {
                return clientUserMobile;
            }

            public void setClientUserMobile(Object clientUserMobile) {
                this.clientUserMobile = clientUserMobile;
            }

            public Object getTime() {
                return time;
            }

            public void setTime(Object time) {
                this.time = time;
            }

            public Object getRemark() {
                return remark;
            }

            public void setRemark(Object remark) {
                this.remark = remark;
            }

            public Object getStartTime() {
                return startTime;
            }

            public void setStartTime(Object startTime) {
                this.startTime = startTime;
            }

            public Object getEndTime() {
                return endTime;
            }

            public void setEndTime(Object endTime) {
                this.endTime = endTime;
            }

            /**
             * The raw int is returned, so callers decide for themselves what each value means.
             */
            public int getByApp() {
                return byApp;
            }

            public void setByApp(int byApp) {
                this.byApp = byApp;
            }

            public int getOrderByTimeDesc() {
                return orderByTimeDesc;
            }

            public void setOrderByTimeDesc(int orderByTimeDesc) {
                this.orderByTimeDesc = orderByTimeDesc;
            }

            public int getOrderByIdDesc() {
                return orderByIdDesc;
            }

            public void setOrderByIdDesc(int orderByIdDesc) {
                this.orderByIdDesc = orderByIdDesc;
            }

            /**
             * A row that never had this set returns 0.0, which cannot be told apart from a stored
             * zero.
             */
            public double getStatisticsRental() {
                return statisticsRental;
            }

            public void setStatisticsRental(double statisticsRental) {
                this.statisticsRental = statisticsRental;
            }

            /**
             * Returns 0 when never set, the same as a stored zero; the other long getters below
             * behave the same way.
             */
            public long getStatisticsTime() {
                return statisticsTime;
            }

            public void setStatisticsTime(long statisticsTime) {
                this.statisticsTime = statisticsTime;
            }

            public int getStatisticsRentalsort() {
                return statisticsRentalsort;
            }

            public void setStatisticsRentalsort(int statisticsRentalsort) {
                this.statisticsRentalsort = statisticsRentalsort;
            }

            public int getTimeType() {
                return timeType;
            }

            public void setTimeType(int timeType) {
                this.timeType = timeType;
            }

            public int getStatisticsDay() {
                return statisticsDay;
            }

            public void setStatisticsDay(int statisticsDay) {
                this.statisticsDay = statisticsDay;
            }

            public long getTimesWeekmorning() {
                return timesWeekmorning;
            }

            public void setTimesWeekmorning(long timesWeekmorning) {
                this.timesWeekmorning = timesWeekmorning;
            }

            public long getTimesWeeknight() {
                return timesWeeknight;
            }

            public void setTimesWeeknight(long timesWeeknight) {
                this.timesWeeknight = timesWeeknight;
            }

            public long getTimesMonthmorning() {
                return timesMonthmorning;
            }

            public void setTimesMonthmorning(long timesMonthmorning) {
                this.timesMonthmorning = timesMonthmorning;
            }

            public long getTimesMonthMonthnight() {
                return timesMonthMonthnight;
            }

            public void setTimesMonthMonthnight(long timesMonthMonthnight) {
                this.timesMonthMonthnight = timesMonthMonthnight;
            }

            public long getNextMonthStartMorning() {
                return nextMonthStartMorning;
            }

            public void setNextMonthStartMorning(long nextMonthStartMorning) {
                this.nextMonthStartMorning = nextMonthStartMorning;
            }

            public long getNextMonthMonthnight() {
                return nextMonthMonthnight;
            }

            public void setNextMonthMonthnight(long nextMonthMonthnight) {
                this.nextMonthMonthnight = nextMonthMonthnight;
            }
        }
    }
}
