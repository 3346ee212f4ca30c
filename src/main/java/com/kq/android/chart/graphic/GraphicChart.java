/*
 * Base frame for a chart view floated over a map at one graphic's centre. The constructor stores
 * the map view, adapter and graphic and takes the centre point. show and refresh convert that
 * point to map pixels and move the frame so it is centred there, shifted by the adapter's offsets.
 * hide removes the frame from layout, and the show flag follows both show and hide.
 */
package com.kq.android.chart.graphic;

import android.content.Context;
import android.widget.FrameLayout;

import com.kq.android.map.Graphic;
import com.kq.android.map.MapView;
import com.kq.core.geometry.Point;
import com.kq.core.map.Pixel;

/**
 * 图形覆盖物对应的图表基类
 */
public abstract class GraphicChart extends FrameLayout {
    /**
     * 图表适配器框
     */
    protected GraphicChartAdapter mAdapter;
    /**
     * 图表(属性)
     */
    protected Graphic mGraphic;
    /**
     * MapView
     */
    protected MapView mMapView;

    //定义Context对象
    protected Context mContext;

    /**
     * 构造函数
     * @param context The MapView context
     * @param adapter Graphic对应的chart的适配器
     * @param graphic chart绑定的要素对应的graphic对象
     */
    public GraphicChart(Context context, MapView mapView, GraphicChartAdapter adapter,
                        Graphic graphic) {
        super(context);
        this.mContext = context;
        this.mMapView = mapView;
        this.mAdapter = adapter;
        this.mGraphic = graphic;
        chartPoint = new Point(graphic.getCenter());
    }

    protected boolean show = false;

    /**
     * 图表是否显示
     * @return
     */
    public boolean isShow() {
        return show;
    }

    /**
     * 标记图表是否显示
     */
    public void setShow(boolean show) {
        this.show = show;
    }

    private Point chartPoint;

    public void show() {
        refresh();
        this.setVisibility(VISIBLE);
        setShow(true);
    }

    public void refresh() {
        Pixel pixel = mMapView.toMapPixel(chartPoint);
        float offsetX = mAdapter.getChartWidth() / 2f;
        float offsetY = mAdapter.getChartHeight() / 2f;
        // E.g. a 200×100 chart at pixel (500, 300) with zero offsets goes to (400, 250).
        refresh(pixel.getX() - offsetX + mAdapter.getxOffset(), pixel.getY() - offsetY + mAdapter.getyOffset());
    }

    public void refresh(float x, float y) {
        this.setX(x);
        this.setY(y);
    }

    /**
     * 隐藏图表
     */
    public void hide() {
        // GONE rather than INVISIBLE, so the hidden chart takes no space.
        this.setVisibility(GONE);
        setShow(false);
    }

    /**
     * 绘制图表
     */
    protected abstract void drawChart();
}
