/*
 * Configures line charts drawn over map graphics and makes one chart per graphic on request.
 * createChartView hands this adapter to a new LineChart, so the chart can read the fields, colors,
 * axis settings and display flags stored here. This class does not push setting changes to charts
 * it has already made.
 */
package com.kq.android.chart.graphic;

import android.content.Context;
import android.graphics.Color;

import com.kq.android.map.Graphic;
import com.kq.android.map.MapView;

import lecho.lib.hellocharts.util.ChartUtils;

/**
 * 折线图适配器
 */
public class LineChartAdapter extends GraphicChartAdapter {
    public LineChartAdapter(Context context, MapView mapView) {
        super(context, mapView);
    }

    /**
     * Draws as soon as it is created, as ColumnChartAdapter does.
     */
    @Override
    protected GraphicChart createChartView(Graphic graphic) {
        // Passing this adapter lets the chart read the settings below; drawChart runs before the
        // chart is returned, so the caller gets a chart that is already drawn.
        LineChart chart = new LineChart(mContext, mMapView, this, graphic);
        chart.drawChart();
        return chart;
    }

    /**
     * 属性字段, also the X axis labels
     */
    private String[] fields;
    /**
     * 子属性字段
     */
    private String[] subFields;
    /**
     * Axis titles start null and stay null unless set.
     */
    private String xAxisName;
    private String yAxisName;
    /**
     * 线颜色 (required)
     */
    private int[] lineColors = new int[0];
    /**
     * 点颜色
     */
    private int[] pointColors = new int[0];
    private int axisTextColor = Color.BLACK;
    private boolean hasAxis = true;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private boolean hasLabels = true;
    private boolean hasLabelsOnlyForSelected = false;
    /**
     * Null until set; no default listener is made here.
     */
    private LineChartValueSelectListener lineChartValueListener;

    /**
     * @return colors[index], cycling through the colors; a random chart color when there are none
     */
    public int pickColor(int[] colors, int index) {
        // Null and empty arrays are treated alike, and each such call gives its own random color,
        // so the same index can give different colors on different calls.
        if (colors == null || colors.length == 0) {
            return ChartUtils.pickColor();
        }
        // The modulo wraps the index: with 3 colors, index 4 gives colors[1]. A negative index
        // leaves a negative remainder and an out-of-range access, so callers pass 0 or more.
        return colors[index % colors.length];
    }

    public String[] getFields() {
        return fields;
    }

    public void setFields(String[] fields) {
        this.fields = fields;
    }

    public String[] getSubFields() {
        return subFields;
    }

    public void setSubFields(String[] subFields) {
        this.subFields = subFields;
    }

    public String getxAxisName() {
        return xAxisName;
    }

    public void setxAxisName(String xAxisName) {
        this.xAxisName = xAxisName;
    }

    public String getyAxisName() {
        return yAxisName;
    }

    public void setyAxisName(String yAxisName) {
        this.yAxisName = yAxisName;
    }

    public int[] getLineColors() {
        return lineColors;
    }

    /**
     * The array itself is stored, not a copy, so later edits by the caller show through; a null
     * array falls back to random colors in pickColor.
     */
    public void setLineColors(int[] lineColors) {
        this.lineColors = lineColors;
    }

    public int[] getPointColors() {
        return pointColors;
    }

    public void setPointColors(int[] pointColors) {
        this.pointColors = pointColors;
    }

    public int getAxisTextColor() {
        return axisTextColor;
    }

    public void setAxisTextColor(int axisTextColor) {
        this.axisTextColor = axisTextColor;
    }

    public boolean isHasAxis() {
        return hasAxis;
    }

    public void setHasAxis(boolean hasAxis) {
        this.hasAxis = hasAxis;
    }

    public boolean isHasLines() {
        return hasLines;
    }

    public void setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
    }

    public boolean isHasPoints() {
        return hasPoints;
    }

    public void setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
    }

    public boolean isHasLabels() {
        return hasLabels;
    }

    public void setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
    }

    public boolean isHasLabelsOnlyForSelected() {
        return hasLabelsOnlyForSelected;
    }

    public void setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
    }

    public LineChartValueSelectListener getLineChartValueListener() {
        return lineChartValueListener;
    }

    public void setLineChartValueListener(LineChartValueSelectListener lineChartValueListener) {
        this.lineChartValueListener = lineChartValueListener;
    }
}
