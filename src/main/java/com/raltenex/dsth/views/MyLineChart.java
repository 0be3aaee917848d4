/*
 * Turns a LineChartData's time labels and numeric series into MPAndroidChart LineData and shows it
 * on a caller-supplied LineChart. initChart builds the data through getLineData, which calls
 * setDataForm to style a single line set. It then passes the data to showChart, which applies a
 * fixed dark theme, attaches the data and redraws. The class keeps no fields, so one instance can
 * fill any number of charts.
 */
package com.raltenex.dsth.views;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.raltenex.dsth.bean.LineChartData;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class MyLineChart {
    /**
     * Precondition: lineChartData.getData() must hold at least as many values as getTime() has
     * labels, or getLineData fails with IndexOutOfBoundsException.
     */
    public void initChart(LineChartData lineChartData, LineChart mLineChart) {
        final LineData mLineData = getLineData(lineChartData);
        int lineColor = Color.rgb(114, 188, 223);
        showChart(mLineChart, mLineData, lineColor);
    }


    private void showChart(LineChart lineChart, LineData lineData, int color) {
        // 不显示图表边框
        lineChart.setDrawBorders(false);
        // 设置描述
        lineChart.setDescription("");
        // 设置提示数据为空的文字说明
        lineChart.setNoDataTextDescription("网络连接异常，请重新获取");
        lineChart.setDrawGridBackground(false);
        //网格背景色
        lineChart.setGridBackgroundColor(Color.parseColor("#20222E"));
        // 可以触摸
        lineChart.setTouchEnabled(true);
        //可以拖动
        lineChart.setDragEnabled(true);
        //不可以缩放
        lineChart.setScaleEnabled(false);
        // 不允许双指缩放
        lineChart.setPinchZoom(false);
        //设置效果背景颜色
        lineChart.setBackgroundColor(Color.parseColor("#20222E"));

        // 设置显示数据
        lineChart.setData(lineData);
        // 图例设置  折线不显示
        lineChart.getLegend().setFormSize(0f);

        // 右侧Y轴不显示
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setTextColor(Color.TRANSPARENT);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setYOffset(-5f);
        rightAxis.setEnabled(false);
        rightAxis.setGridColor(Color.parseColor("#2A2D38"));
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(Color.parseColor("#737476"));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setYOffset(-5f);
        leftAxis.setGridColor(Color.parseColor("#2A2D38"));

        // X轴设置显示位置在底部
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setGridColor(Color.parseColor("#2A2D38"));

        // 设置x轴显示动画
        lineChart.animateX(0);
        // 刷新
        lineChart.invalidate();

    }

    private LineData getLineData(LineChartData lineChartData) {
        List<String> xValues = lineChartData.getTime();
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        List<Double> data = lineChartData.getData();
        // The label list drives the loop, and value i is paired with x index i. Example: times
        // ["09:30","09:31"] with data [3.2, 3.5] give Entry(3.2f, 0) and Entry(3.5f, 1); any extra
        // data values are ignored.
        for (int i = 0; i < xValues.size(); i++) {
            // The Double is converted to float through its text. A null element becomes "null",
            // and Float.valueOf then throws NumberFormatException.
            yValues.add(new Entry(Float.valueOf(String.valueOf(data.get(i))), i));
        }
        // 生成数据
        LineData lData = setDataForm(xValues, yValues);
        return lData;
    }

    @NonNull
    private LineData setDataForm(List<String> xValues, ArrayList<Entry> yValues) {
        //折线
        LineDataSet lineDataSet = new LineDataSet(yValues, "");
        //折线宽度
        lineDataSet.setLineWidth(1.75f);
        //点的大小
        lineDataSet.setCircleSize(0);
        //折线颜色
        lineDataSet.setColor(Color.parseColor("#4877E7"));
        //点颜色
        lineDataSet.setCircleColor(Color.WHITE);
        //高亮线颜色
        lineDataSet.setHighLightColor(Color.WHITE);
        //折线值不显示
        lineDataSet.setDrawValues(false);

        lineDataSet.setDrawFilled(true);
        // Same blue as the line but with alpha 0x66 (about 40% opacity), so the filled area under
        // the curve stays translucent.
        lineDataSet.setFillColor(Color.parseColor("#664877E7"));
        lineDataSet.setDrawCubic(true);

        ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
        lineDataSets.add(lineDataSet);
        // The x labels are matched to entries by each Entry's x index, so label i sits under value
        // i.
        LineData lineData = new LineData(xValues, lineDataSets);


        return lineData;
    }

}
