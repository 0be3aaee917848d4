/*
 * Holds a list of rate rules with state and description. Each DataBean pairs an id and
 * abbreviation with an integer target percent and stop percent, reached through getters and
 * setters.
 */
package com.raltenex.dsth.bean;

import java.io.Serializable;
import java.util.List;

public class RateRuleBean implements Serializable{

    public int state;
    public String desc;
    public List<DataBean> data;
    /**
     * DataBean is an inner, non-static class, so each instance holds a reference to an enclosing
     * RateRuleBean and cannot be created outside one.
     */
    public class DataBean implements Serializable{

        private String id;
        private String abbreviate;
        private int targetPercent;
        private int stopPercent;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAbbreviate() {
            return abbreviate;
        }

        public void setAbbreviate(String abbreviate) {
            this.abbreviate = abbreviate;
        }

        public int getTargetPercent() {
            return targetPercent;
        }

        public void setTargetPercent(int targetPercent) {
            this.targetPercent = targetPercent;
        }

        public int getStopPercent() {
            return stopPercent;
        }

        public void setStopPercent(int stopPercent) {
            this.stopPercent = stopPercent;
        }
    }
}
