/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, not served): a y axis, its labels
 * inside or outside the chart, with or without a line at zero. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean drawZeroLine = true;

    public void setPosition(YAxisLabelPosition pos) {
        position = pos;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }
}
