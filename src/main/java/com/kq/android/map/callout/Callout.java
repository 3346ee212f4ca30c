/*
 * Shows one floating bubble view over a MapView, anchored so that the bubble's bottom centre,
 * shifted by the offsets, sits on a map point's screen pixel. getIntance keeps a single static
 * instance tied to one map, setContenView supplies and measures the content, and show places it.
 * An extent listener registered in the constructor moves the bubble again on every pan or zoom
 * while it is shown. setContenView must come before show, or width and height are 0 and the
 * bubble's top-left corner lands on the point.
 */
package com.kq.android.map.callout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.kq.android.map.MapView;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Point;
import com.kq.core.map.Pixel;

public class Callout extends FrameLayout {
    private static Callout intance;
    private boolean isShow;
    private int height;
    private int width;
    private float xOffset = 0;    //气泡尖角的x方向的偏移量
    private float yOffset = 0;    //气泡尖角的y方向的偏移量
    private MapView mapView;
    private Point locationPoint;

    private Callout(Context context, AttributeSet attrs, MapView mapView) {
        super(context, attrs);

        isShow = false;
        this.mapView = mapView;
        if (mapView != null) {
            // The listener reads the static instance rather than this object, so it moves
            // whichever bubble is current, and it does nothing while that bubble is hidden.
            mapView.addExtentChangeListener(new MapView.OnExtentChangeListener() {

                @Override
                public void extentChanging(Extent extent) {
                    if (intance != null) {
                        if (intance.isShow) {
                            intance.refresh();
                        }
                    }
                }

                @Override
                public void extentChanged(Extent curExtent) {
                    if (intance != null) {
                        if (intance.isShow) {
                            intance.refresh();
                        }
                    }
                }
            });
        }
    }

    /**
     * 创建气泡控件实例，将气泡的父容器视图地图控件
     */
    public static Callout getIntance(MapView map) {
        if (intance == null) {
            intance = new Callout(map.getContext(), null, map);
        } else if (intance.mapView != map) {
            intance = new Callout(map.getContext(), null, map);
        }

        return intance;
    }

    /**
     * 设置气泡显示内容的视图
     */
    public void setContenView(View view) {
        this.removeAllViews();
        this.addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 计算该view的宽和高
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        height = view.getMeasuredHeight();
        width = view.getMeasuredWidth();
    }

    /**
     * 显示气泡在地图上指定的位置
     */
    public void show(Point point) {
        setLocationPoint(point);
        Pixel pixel = mapView.toMapPixel(point);

        // For a point at pixel (500, 300) with a 120 by 80 view and no offsets, the bubble goes to
        // x 440 and y 220, so its bottom centre is on the point.
        this.setX(pixel.getX() - width / 2 + xOffset);
        this.setY(pixel.getY() - height + yOffset);

        this.setVisibility(View.VISIBLE);
        isShow = true;
    }

    /**
     * 地图范围发生变化时刷新气泡
     */
    private void refresh() {
        Pixel pixel = mapView.toMapPixel(this.getLocationPoint());
        this.setX(pixel.getX() - width / 2.0f + xOffset);
        this.setY(pixel.getY() - height + yOffset);
    }

    /**
     * 隐藏气泡
     */
    public void hide() {
        if (isShow) {
            this.setVisibility(View.GONE);
            isShow = false;
        }
    }

    /**
     * 设置气泡在x方向的偏移量
     */
    public void setxOffset(float offset) {
        this.xOffset = offset;
    }

    /**
     * 设置气泡在y方向的偏移量
     */
    public void setyOffset(float offset) {
        this.yOffset = offset;
    }

    /**
     * 是否显示
     */
    public boolean isShow() {
        return isShow;
    }

    public Point getLocationPoint() {
        return locationPoint;
    }

    public void setLocationPoint(Point locationPoint) {
        this.locationPoint = locationPoint;
    }

    public int getViewWidth() {
        return width;
    }

    public int getViewHeight() {
        return height;
    }
}
