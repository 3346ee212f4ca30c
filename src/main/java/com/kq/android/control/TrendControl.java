/*
 * Lets the user draw one of ten plotting shapes, such as circles, flags, arrows and assembly
 * areas, on the map by touch. activate picks a DrawTrendListener subclass from the type constant
 * and gives it the map, target layer, this view and a fill symbol. It also locks map panning and
 * zooming. After that, onTouchEvent forwards down, move and up events to that listener, and onDraw
 * lets it paint the shape in progress. drawFinish ends the shape, returns the listener's Graphic
 * and unlocks the map; deactivate and reset build on it. A MapView must be attached before
 * activate or drawFinish is called, since both use it without a null check.
 */
package com.kq.android.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;

import com.kq.android.control.trend.DrawAssemblyAreaListener;
import com.kq.android.control.trend.DrawCircleListener;
import com.kq.android.control.trend.DrawCurveFlagListener;
import com.kq.android.control.trend.DrawDoubleArrowListener;
import com.kq.android.control.trend.DrawStraightArrowListener;
import com.kq.android.control.trend.DrawStraightFlagListener;
import com.kq.android.control.trend.DrawSwallowArrowListener;
import com.kq.android.control.trend.DrawTrendListener;
import com.kq.android.control.trend.DrawTriangleFlagListener;
import com.kq.android.control.trend.DrawWideStraightArrowListener;
import com.kq.android.control.trend.DrawWideSwallowArrowListener;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.core.symbol.SimpleFillSymbol;
import com.kq.core.symbol.SimpleLineSymbol;

/**
 * 标绘
 */
public class TrendControl extends ViewControl {

    /**
     * Type codes accepted by activate; each one maps to a single listener class in its switch.
     */
    public static final int CIRCLE = 0;
    public static final int ASSEMBLY_AREA = 1;
    public static final int CURVE_FLAG = 2;
    public static final int STRAIGHT_FLAG = 3;
    public static final int TRIANGLE_FLAG = 4;
    public static final int STRAIGHT_ARROW = 5;
    public static final int SWALLOW_ARROW = 6;
    public static final int WIDE_SWALLOW_ARROW = 7;
    public static final int WIDE_STRAIGHT_ARROW = 8;
    public static final int DOUBLE_ARROW = 9;

    /**
     * 当前标绘类别
     */
    private int drawType;

    /**
     * 绘制主监听器
     */
    private DrawTrendListener drawListener;

    /**
     * 绘制的图形样式
     */
    private SimpleFillSymbol simpleFillSymbol;


    /** 绘制对象所在图层 */
    private GraphicsLayer drawLayer;

    protected static float datNum = 7;


    public TrendControl(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn while no listener exists, for example after deactivate.
        if (drawListener != null) {
            drawListener.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the event is left unconsumed.
        if (drawListener == null)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawListener.onMouseDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("KQAPI", "MOVE");
                drawListener.onMouseMove(event);
                break;
            case MotionEvent.ACTION_UP:
                Log.d("KQAPI", "ACTIONUP");
                drawListener.onMouseUp(event);
                break;
        }
        // Once a listener exists, every event is consumed, including ACTION_DOWN, so the view
        // keeps receiving the move and up events of that gesture. Actions other than the three
        // handled are consumed as well.
        return true;
    }

    /**
     * 设置绘图目标图层
     * 
     * @param drawLayer
     */
    public void setTargetLayer(GraphicsLayer drawLayer) {
        this.drawLayer = drawLayer;
    }

    /**
     * 设置绘图图形样式
     * 
     * @param simpleFillSymbol
     */
    public void setTargetSymbol(SimpleFillSymbol simpleFillSymbol) {
        this.simpleFillSymbol = simpleFillSymbol;
    }

    /**
     * 激活指定类型标绘
     * 
     * @param type TrendControl.CIRCLE, TrendControl.ASSEMBLY_AREA...
     */
    public void activate(int type) {
        // Ends any shape in progress without submitting it. This also re-enables panning and
        // zooming, which are locked again below.
        drawFinish(false);
        this.drawType = type;
        setEnabled(true);
        // The control adds itself only if it is not already a child, so repeated activate calls do
        // not add it twice.
        if (mapView.indexOfChild(this) == -1) {
            mapView.addView(this);
        }
        // Map gestures are locked so that drags draw the shape instead of moving the map.
        mapView.setAllowMoved(false);
        mapView.setAllowScaled(false);
        // A default red fill with a black 2.0-wide outline is used only when setTargetSymbol was
        // never called. It is then kept for later activations.
        if (simpleFillSymbol == null) {
            simpleFillSymbol = new SimpleFillSymbol(Color.RED, 255, new SimpleLineSymbol(Color.BLACK, 2.0));
        }

        // The listener is built with the current drawLayer reference, so a later setTargetLayer
        // does not reach an existing listener; call it before activate.
        switch (drawType) {
            case TrendControl.CIRCLE:
                this.drawListener = new DrawCircleListener(this.mapView, drawLayer, this);
                break;
            case TrendControl.ASSEMBLY_AREA:
                this.drawListener = new DrawAssemblyAreaListener(this.mapView, drawLayer, this);
                break;
            case TrendControl.CURVE_FLAG:
                this.drawListener = new DrawCurveFlagListener(this.mapView, drawLayer, this);
                break;
            case TrendControl.DOUBLE_ARROW:
                this.drawListener = new DrawDoubleArrowListener(this.mapView, drawLayer, this);
                break;
            case TrendControl.STRAIGHT_ARROW:
                this.drawListener = new DrawStraightArrowListener(this.mapView, drawLayer, this);
                break;
            case TrendControl.STRAIGHT_FLAG:
                this.drawListener = new DrawStraightFlagListener(this.mapView, drawLayer, this);
                break;
            case TrendControl.SWALLOW_ARROW:
                this.drawListener = new DrawSwallowArrowListener(this.mapView, drawLayer, this);
                break;
            case TrendControl.TRIANGLE_FLAG:
                this.drawListener = new DrawTriangleFlagListener(this.mapView, drawLayer, this);
                break;
            case TrendControl.WIDE_STRAIGHT_ARROW:
                this.drawListener = new DrawWideStraightArrowListener(this.mapView, drawLayer, this);
                break;
            case TrendControl.WIDE_SWALLOW_ARROW:
                this.drawListener = new DrawWideSwallowArrowListener(this.mapView, drawLayer, this);
                break;
        }
        // The symbol is applied after construction, so every listener type gets the same style.
        drawListener.setSymbol(simpleFillSymbol);
    }

    /**
     * 标完成绘，并返回绘图框选的几何对象
     * 
     * @param isSubmit <code>true</code> 提交当前绘制图形
     *        |<code>false</code> 不提交当前绘制图形，仅清空绘制图形
     * @return Graphic
     */
    public Graphic drawFinish(boolean isSubmit) {
        // Returns null when no listener exists; otherwise it returns whatever the listener's
        // drawFinish gives for isSubmit.
        Graphic g = null;
        if (drawListener != null) {
            g = drawListener.drawFinish(isSubmit);
        }

        // Map gestures are unlocked in every case, even when there is no listener.
        this.mapView.setAllowMoved(true);
        this.mapView.setAllowScaled(true);
        return g;
    }

    /**
     * 关闭当前标绘
     */
    public void deactivate() {
        // Runs once per activate. Clearing drawListener stops both drawing and touch handling.
        if (this.isEnabled()) {
            this.setEnabled(false);
            this.drawFinish(false);
            this.drawListener = null;
        }
    }

    /**
     * 重置标绘图形
     */
    public void reset() {
        // Discards the current shape. activate then starts a fresh listener of the same type with
        // the same layer and symbol.
        this.drawFinish(false);
        this.activate(this.drawType);
    }

    @Override
    public boolean onSingleTap(MotionEvent event) {
        // These single-pointer callbacks all return false; touch input for drawing is handled in
        // onTouchEvent instead.
        return false;
    }

    @Override
    public boolean onSinglePointerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSinglePointerMove(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSinglePointerUp(MotionEvent event) {
        return false;
    }
}
