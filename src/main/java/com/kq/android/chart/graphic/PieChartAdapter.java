/*
 * Configures pie charts drawn over map graphics and makes one chart per graphic. Each PieChart is
 * given this adapter, so it can read the fields, colors, label options and selection listener set
 * here.
 */
package com.kq.android.chart.graphic;

import android.content.Context;

import com.kq.android.map.Graphic;
import com.kq.android.map.MapView;

/**
 * 饼图适配器
 */
public class PieChartAdapter extends GraphicChartAdapter {
    public PieChartAdapter(Context context, MapView mapView) {
        super(context, mapView);
    }

    /**
     * Draws as soon as it is created, as ColumnChartAdapter does.
     */
    @Override
    protected GraphicChart createChartView(Graphic graphic) {
        // drawChart runs before the chart is returned, so the caller gets a chart that is already
        // drawn and need not draw it.
        PieChart chart = new PieChart(mContext, mMapView, this, graphic);
        chart.drawChart();
        return chart;
    }

    /**
     * 属性字段, one slice each
     */
    private String[] fields;
    /**
     * 颜色, one per field (required)
     */
    private int[] colors;
    /**
     * Of the label and circle options, only hasLabels starts on; the other three start off.
     */
    private boolean hasLabels = true;
    private boolean hasLabelsOnlyForSelected = false;
    private boolean hasLabelsOutside = false;
    private boolean hasCenterCircle = false;
    /**
     * Null until set; no default listener is made here.
     */
    private PieChartValueSelectListener pieChartValueSelectListener;

    public String[] getFields() {
        return fields;
    }

    public void setFields(String[] fields) {
        this.fields = fields;
    }

    public int[] getColors() {
        return colors;
    }

    /**
     * Unlike LineChartAdapter, fields and colors start null, and no fallback color is picked here.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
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

    public boolean isHasLabelsOutside() {
        return hasLabelsOutside;
    }

    public void setHasLabelsOutside(boolean hasLabelsOutside) {
        this.hasLabelsOutside = hasLabelsOutside;
    }

    public boolean isHasCenterCircle() {
        return hasCenterCircle;
    }

    public void setHasCenterCircle(boolean hasCenterCircle) {
        this.hasCenterCircle = hasCenterCircle;
    }

    public PieChartValueSelectListener getPieChartValueSelectListener() {
        return pieChartValueSelectListener;
    }

    public void setPieChartValueSelectListener(PieChartValueSelectListener pieChartValueSelectListener) {
        this.pieChartValueSelectListener = pieChartValueSelectListener;
    }
}
