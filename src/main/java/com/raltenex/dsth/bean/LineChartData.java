/*
 * Holds an intraday series as time labels and prices in two lists; with no setters, only
 * reflective mapping can fill them.
 */
package com.raltenex.dsth.bean;

import java.util.List;

/**
 * 分时线 (price/kliner type=1)
 */
public class LineChartData {
    private List<String> time;
    private List<Double> data;

    public List<String> getTime() { return time; }

    public List<Double> getData() { return data; }
}
