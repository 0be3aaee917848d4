/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, not served): a View that holds a
 * LineData and draws it: grid lines and labels of the axes, each line (straight or cubic, filled
 * or not), its points and values if asked, the legend and the description; the no-data text while
 * it has no data. It shows the whole data set at once: there is no drag, zoom or highlight. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Draws straight from the data to the canvas. Unlike MPAndroidChart, which pads the y range by 10%
 * at each end and picks rounded label steps (six labels by default), this chart spans exactly the
 * data's minimum to maximum. It uses five evenly spaced grid lines, and nothing reacts to touch.
 */
public class LineChart extends View {
    private static final int GRID_LINES = 5;
    private static final float CUBIC = 0.2f;
    private LineData data;
    private String description = "Description", noDataText = "No chart data available.", noDataDescription;
    private boolean drawBorders, drawGridBackground = true;
    private int gridBackgroundColor = 0xFFF0F0F0;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat format = new DecimalFormat("0.#####");
    private final float dp;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * dp);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public void setNoDataTextDescription(String text) {
        noDataDescription = text;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    // Touch, drag and zoom are accepted; the chart always shows all its data, so they change nothing.
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** Draws at once: the chart has no animation. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        int lastX = 1;
        if (data != null) {
            lastX = Math.max(lastX, data.getXVals().size() - 1);
            for (ILineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    min = Math.min(min, e.getVal());
                    max = Math.max(max, e.getVal());
                    lastX = Math.max(lastX, e.getXIndex());
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        if (min > max) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(0xFFF7BD33);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            if (noDataDescription != null) canvas.drawText(noDataDescription, getWidth() / 2f, getHeight() / 2f + 14 * dp, paint);
            return;
        }
        if (min == max) {
            min -= 1;
            max += 1;
        }
        float textH = paint.getTextSize(), pad = 8 * dp;
        float left = pad + (axisLeft.isEnabled() && axisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART ? 40 * dp : 0);
        float right = getWidth() - pad - (axisRight.isEnabled() && axisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART ? 40 * dp : 0);
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = pad + textH + (xAxis.isEnabled() && !xBottom ? textH + pad : 0);
        float bottom = getHeight() - pad - (xAxis.isEnabled() && xBottom ? textH + pad : 0) - (legend.getFormSize() > 0 ? textH + pad : 0);
        float w = right - left, h = bottom - top;
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        drawYAxis(canvas, axisLeft, true, left, right, top, h, min, max);
        drawYAxis(canvas, axisRight, false, left, right, top, h, min, max);
        if (xAxis.isEnabled()) {
            paint.setTextAlign(Paint.Align.CENTER);
            List<String> labels = data.getXVals();
            // X labels are thinned by count alone, to about every quarter of the list.
            // MPAndroidChart picks the skip from the measured label widths, so here long labels
            // can overlap. A list of 10 labels gives step 2: labels 0, 2, 4, 6 and 8 are drawn.
            int step = Math.max(1, labels.size() / 4);
            for (int i = 0; i < labels.size(); i += step) {
                float x = left + w * i / lastX;
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, top, x, bottom, paint);
                paint.setColor(xAxis.getTextColor());
                float half = paint.measureText(labels.get(i)) / 2;
                canvas.drawText(labels.get(i), Math.max(half, Math.min(getWidth() - half, x)), xBottom ? bottom + pad + textH : top - pad, paint);
            }
        }
        for (ILineDataSet set : data.getDataSets()) {
            drawLine(canvas, set, left, top, w, h, bottom, lastX, min, max);
        }
        paint.setStyle(Paint.Style.FILL);
        if (legend.getFormSize() > 0) {
            float x = left;
            paint.setTextAlign(Paint.Align.LEFT);
            for (ILineDataSet set : data.getDataSets()) {
                if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
                float s = legend.getFormSize() * dp;
                paint.setColor(set.getColor());
                canvas.drawRect(x, getHeight() - pad - s, x + s, getHeight() - pad, paint);
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(set.getLabel(), x + s + 4 * dp, getHeight() - pad, paint);
                x += s + 12 * dp + paint.measureText(set.getLabel());
            }
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF000000);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (description != null && !description.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(0xFF000000);
            canvas.drawText(description, getWidth() - pad, getHeight() - pad, paint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean isLeft, float left, float right, float top, float h, float min, float max) {
        if (!axis.isEnabled()) return;
        boolean alignLeft = isLeft == (axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART);
        paint.setTextAlign(alignLeft ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float textX = (isLeft ? left : right) + (alignLeft ? 2 : -2) * dp;
        for (int i = 0; i < GRID_LINES; i++) {
            float value = min + (max - min) * i / (GRID_LINES - 1), y = top + h - h * i / (GRID_LINES - 1);
            paint.setColor(axis.getGridColor());
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(axis.getTextColor());
            canvas.drawText(format.format(value), textX, y + paint.getTextSize() / 3 + axis.getYOffset() * dp, paint);
        }
        if (axis.isDrawZeroLineEnabled() && min < 0 && max > 0) {
            float y = top + h - h * (0 - min) / (max - min);
            paint.setColor(axis.getGridColor());
            canvas.drawLine(left, y, right, y, paint);
        }
    }

    private void drawLine(Canvas canvas, ILineDataSet set, float left, float top, float w, float h, float bottom, int lastX, float min, float max) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) return;
        int n = entries.size();
        float[] xs = new float[n], ys = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = left + w * entries.get(i).getXIndex() / lastX;
            ys[i] = top + h - h * (entries.get(i).getVal() - min) / (max - min);
        }
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < n; i++) {
            if (set.isDrawCubicEnabled()) {
                // Catmull-Rom tangents: each point's slope follows its two neighbours.
                int p = Math.max(0, i - 2), q = Math.min(n - 1, i + 1);
                path.cubicTo(xs[i - 1] + (xs[i] - xs[p]) * CUBIC, ys[i - 1] + (ys[i] - ys[p]) * CUBIC,
                        xs[i] - (xs[q] - xs[i - 1]) * CUBIC, ys[i] - (ys[q] - ys[i - 1]) * CUBIC, xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(xs[n - 1], bottom);
            fill.lineTo(xs[0], bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * dp);
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            if (set.getCircleSize() > 0) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], set.getCircleSize() * dp, paint);
            }
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getColor());
                canvas.drawText(format.format(entries.get(i).getVal()), xs[i], ys[i] - 5 * dp, paint);
            }
        }
    }
}
