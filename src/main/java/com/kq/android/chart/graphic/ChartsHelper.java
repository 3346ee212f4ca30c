/*
 * Builds one chart view per graphic of a layer through an adapter, adds each to the map view, and
 * keeps the charts moving with the map. bindCharts fills a list and an ID-keyed map of charts,
 * optionally narrowed by a ChartGraphicFilter, and registers one extent listener that refreshes
 * every chart in the list on each extent change. showCharts, hideCharts and getChart act on
 * whatever the latest bind stored, and unbindCharts removes the views and empties both
 * collections.
 */
package com.kq.android.chart.graphic;

import com.kq.android.chart.ChartGraphicFilter;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.core.geometry.Extent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartsHelper {
    //图表集合
    private List<GraphicChart> mCharts;
    /**
     * Holds the same charts as mCharts, keyed by graphic ID; a repeated ID keeps the last chart.
     */
    private Map<Long, GraphicChart> mChartsMap;
    //地图
    private MapView mMapView;
    /**
     * When null, bindCharts makes a chart for every graphic.
     */
    private ChartGraphicFilter mFilter;
    private MapView.OnExtentChangeListener mExtentChangeListener;

    /**
     * 构造方法
     *
     * @param mapView
     */
    public ChartsHelper(MapView mapView) {
        this.mMapView = mapView;
        mCharts = new ArrayList<>();
        mChartsMap = new HashMap<>();
    }

    /**
     * 初始化
     *
     * @param adapter
     * @param graphicsLayer
     */
    public void bindCharts(GraphicChartAdapter adapter, GraphicsLayer graphicsLayer) {
        mCharts.clear();
        mChartsMap.clear();
        // The index i passed to the filter is the position in this ID array, not the graphic ID.
        long[] allGraphicIDs = graphicsLayer.getGraphcsIDs();
        for (int i = 0; i < allGraphicIDs.length; i++) {
            Graphic graphic = graphicsLayer.get(allGraphicIDs[i]);
            GraphicChart chart = null;
            if (getChartGraphicFilter() != null) {
                if (getChartGraphicFilter().filter(i, graphic)) {
                    // ColumnChartAdapter draws and shows the chart while creating it, so the chart
                    // is visible before showCharts is called.
                    chart = adapter.createChartView(graphic);
                    mMapView.addView(chart);
                    mCharts.add(chart);
                    mChartsMap.put(graphic.getId(), chart);
                }
            } else {
                chart = adapter.createChartView(graphic);
                mMapView.addView(chart);
                mCharts.add(chart);
                mChartsMap.put(graphic.getId(), chart);
            }
        }

        // The first bind registers one listener. It walks mCharts, so it moves
        // the charts of the latest bind.
        if (mExtentChangeListener == null) {
            mExtentChangeListener = new MapView.OnExtentChangeListener() {
                @Override
                public void extentChanging(Extent extent) {
                    //为所有图表的进行位置同步
                    for (GraphicChart chart : mCharts) {
                        chart.refresh();
                    }
                }

                @Override
                public void extentChanged(Extent extent) {
                    //为所有图表的进行位置同步
                    for (GraphicChart chart : mCharts) {
                        chart.refresh();
                    }
                }
            };
            mMapView.addExtentChangeListener(mExtentChangeListener);
        }
    }

    /**
     * 显示所有图表
     */
    public void showCharts() {
        if (mCharts.size() > 0) {
            for (GraphicChart chart : mCharts) {
                chart.show();
            }
        }
    }

    /**
     * 隐藏所有图表
     */
    public void hideCharts() {
        if (mCharts.size() > 0) {
            for (GraphicChart chart : mCharts) {
                chart.hide();
            }
        }
    }

    /**
     * 释放所有图表的绑定
     */
    public void unbindCharts() {
        // With no charts bound this does nothing, and the extent listener stays registered,
        // walking an empty list.
        if (mCharts.size() > 0) {
            for (GraphicChart chart : mCharts) {
                chart.hide();
                mMapView.removeView(chart);
            }
            mCharts.clear();
            mChartsMap.clear();
        }
    }

    private ChartGraphicFilter getChartGraphicFilter() {
        return mFilter;
    }

    public void setChartGraphicFilter(ChartGraphicFilter filter) {
        // The filter takes effect on the next bindCharts; charts already bound are kept.
        this.mFilter = filter;
    }

    /**
     * 根据ID返回图表
     * @param id
     * @return
     */
    public GraphicChart getChart(long id) {
        // Returns null for an ID that was filtered out or never bound.
        if (mChartsMap.containsKey(id)) {
            return mChartsMap.get(id);
        }
        return null;
    }
}
