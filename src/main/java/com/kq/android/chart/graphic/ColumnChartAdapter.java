/*
 * Holds the settings a column chart is drawn from and builds the charts. createChartView makes a
 * ColumnChart for a graphic and draws it at once, reading fields, sub fields, colors, axis
 * options, label flags and the selection listener from this object. Settings therefore need to be
 * in place before ChartsHelper.bindCharts. Later changes do not reach charts already drawn, except
 * the listener, which the chart reads on each touch.
 */
package com.kq.android.chart.graphic;

import android.content.Context;
import android.graphics.Color;

import com.kq.android.map.Graphic;
import com.kq.android.map.MapView;

/**
 * 柱状图适配器
 */
public class ColumnChartAdapter extends GraphicChartAdapter {
    public ColumnChartAdapter(Context context, MapView mapView) {
        super(context, mapView);
    }

    @Override
    protected GraphicChart createChartView(Graphic graphic) {
        ColumnChart chart = new ColumnChart(
                mContext, mMapView, this, graphic);
        // The chart is returned already drawn and visible, positioned at the graphic's centre.
        chart.drawChart();
        return chart;
    }

    /**
     * 属性字段
     */
    private String[] fields;
    /**
     * 子属性字段
     */
    private String[] subFields;
    /**
     * X轴的名称
     */
    private String xAxisName;
    /**
     * Y轴的名称
     */
    private String yAxisName;
    /**
     * 颜色
     */
    private int[] columnColors;
    /**
     * 子颜色
     */
    private int[] subColumnColors;
    /**
     * 坐标轴文字颜色
     */
    private int axisTextColor = Color.BLACK;
    /**
     * When false, the chart's axes are set to null.
     */
    private boolean hasAxis = true;
    /**
     * 网格布局
     */
    private boolean hasLines = true;
    /**
     * 柱状图上是否显示值
     */
    private boolean hasLabels = true;
    /**
     * Passed to each column along with hasLabels.
     */
    private boolean hasLabelsOnlyForSelected = false;
    /**
     * May stay null; ColumnChart then ignores value touches.
     */
    private ColumnChartValueSelectListener columnChartValueSelectListener;
    public ColumnChartValueSelectListener getColumnChartValueSelectListener() {
        return columnChartValueSelectListener;
    }

    /**
     * 图表点击事件监听
     *
     * @param columnChartValueSelectListener
     */
    public void setColumnChartValueSelectListener(ColumnChartValueSelectListener columnChartValueSelectListener) {
        this.columnChartValueSelectListener = columnChartValueSelectListener;
    }

    public String[] getFields() {
        return fields;
    }

    /**
     * Required: drawChart reads its length for the column count, e.g. 4 names give 4 columns, each
     * read from the graphic attribute of that name.
     */
    public void setFields(String[] fields) {
        this.fields = fields;
    }

    public String[] getSubFields() {
        return subFields;
    }

    /**
     * Null or empty means one subcolumn per column; n names mean n subcolumns per column.
     */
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

    public int[] getColumnColors() {
        return columnColors;
    }

    /**
     * Used only when its length equals the field count; otherwise colors come from
     * ChartUtils.pickColor().
     */
    public void setColumnColors(int[] columnColors) {
        this.columnColors = columnColors;
    }

    public int[] getSubColumnColors() {
        return subColumnColors;
    }

    /**
     * Used only when its length equals the sub field count.
     */
    public void setSubColumnColors(int[] subColumnColors) {
        this.subColumnColors = subColumnColors;
    }

    public int getAxisTextColor() {
        return axisTextColor;
    }

    /**
     * Applied to the text of both axes.
     */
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
}
