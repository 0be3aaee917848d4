/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, not served): the entries of one
 * line and how it is drawn (widths in dp). */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = 0xFF8CEAFF, circleColor = 0xFF8CEAFF, fillColor = 0xFF8CEAFF;
    private float lineWidth = 1f, circleSize = 4f;
    private boolean drawValues = true, drawFilled, drawCubic;

    public LineDataSet(List<Entry> yVals, String label) {
        entries = yVals;
        this.label = label;
    }

    /**
     * The width is stored as given. MPAndroidChart clamps it to between 0.2 and 10 dp.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    /** This chart draws no highlight for a touched value, so the colour is not used. */
    public void setHighLightColor(int color) {
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }

    @Override public List<Entry> getEntries() { return entries; }
    @Override public String getLabel() { return label; }
    @Override public int getColor() { return color; }
    @Override public float getLineWidth() { return lineWidth; }
    @Override public float getCircleSize() { return circleSize; }
    @Override public int getCircleColor() { return circleColor; }
    @Override public boolean isDrawValuesEnabled() { return drawValues; }
    @Override public boolean isDrawFilledEnabled() { return drawFilled; }
    @Override public int getFillColor() { return fillColor; }
    @Override public boolean isDrawCubicEnabled() { return drawCubic; }
}
