/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, not served): what both axes have:
 * label colour, grid colour, shown or not, label offset (dp). */
package com.github.mikephil.charting.components;

public class AxisBase {
    int textColor = 0xFF000000;
    int gridColor = 0xFFC0C0C0;
    boolean enabled = true;
    float yOffset;

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public int getTextColor() { return textColor; }
    public int getGridColor() { return gridColor; }
    public boolean isEnabled() { return enabled; }
    public float getYOffset() { return yOffset; }
}
