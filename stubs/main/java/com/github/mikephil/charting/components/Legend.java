/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, not served): the legend's colour
 * square size in dp (0 draws no legend). */
package com.github.mikephil.charting.components;

public class Legend {
    private float formSize = 8f;

    public void setFormSize(float size) {
        formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }
}
