/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, not served): what LineChart reads
 * from a line's data set to draw it. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getEntries();

    String getLabel();

    int getColor();

    float getLineWidth();

    float getCircleSize();

    int getCircleColor();

    boolean isDrawValuesEnabled();

    boolean isDrawFilledEnabled();

    int getFillColor();

    boolean isDrawCubicEnabled();
}
