package com.kq.android.chart.graphic;

import android.content.Context;

import com.kq.android.map.Graphic;
import com.kq.android.map.MapView;

/**
 * 图表适配器基类: makes the chart of each graphic, and holds the size and the offset at which the
 * charts stand centred on their graphics.
 */
public abstract class GraphicChartAdapter {
    protected Context mContext;
    protected MapView mMapView;
    /**
     * 图表宽度 (像素)
     */
    private int chartWidth = 200;
    /**
     * 图表高度 (像素)
     */
    private int chartHeight = 200;
    /**
     * 图表相对要素中心的偏移 (像素)
     */
    private float xOffset;
    private float yOffset;

    public GraphicChartAdapter(Context context, MapView mapView) {
        this.mContext = context;
        this.mMapView = mapView;
    }

    /**
     * 创建要素对应的图表
     */
    protected abstract GraphicChart createChartView(Graphic graphic);

    public int getChartWidth() {
        return chartWidth;
    }

    public void setChartWidth(int chartWidth) {
        this.chartWidth = chartWidth;
    }

    public int getChartHeight() {
        return chartHeight;
    }

    public void setChartHeight(int chartHeight) {
        this.chartHeight = chartHeight;
    }

    public float getxOffset() {
        return xOffset;
    }

    public void setxOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public float getyOffset() {
        return yOffset;
    }

    public void setyOffset(float yOffset) {
        this.yOffset = yOffset;
    }
}
