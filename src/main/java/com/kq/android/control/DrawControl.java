/*
 * Turns touch input on a MapView into point, polyline, polygon, annotation, freehand line,
 * freehand polygon, rectangle and right-angle geometries. The shape being drawn stays on a private
 * draw layer until drawFinish copies it to a target layer. Most types send each tap or release, or
 * a snapped point from SnapControl when snapping is on, through addDrawPoint into CommandManager
 * commands, which gives undo and redo. Freehand and rectangle types instead collect map points in
 * shapePaths during a drag, commit each stroke to allShapePaths on release, and paint them
 * directly in onDraw; the length-showing polyline and the right-angle type also paint a live
 * preview there. activate does nothing without a MapView and sets up layers, symbols, the snap
 * control and listeners, deactivate and destory undo that, and drawType picks the branch in every
 * handler.
 */
package com.kq.android.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.kq.android.control.command.AddCommand;
import com.kq.android.control.command.AddPolygonFirstCommand;
import com.kq.android.control.command.AddPolygonSecondCommand;
import com.kq.android.control.command.AddPolygonThirdCommand;
import com.kq.android.control.command.AddPolylineFirstCommand;
import com.kq.android.control.command.AddPolylineSecondCommand;
import com.kq.android.control.command.CommandManager;
import com.kq.android.control.command.UpdateCommand;
import com.kq.android.control.command.UpdatePolygonCommand;
import com.kq.android.control.command.UpdatePolylineCommand;
import com.kq.android.control.command.UpdateShapeCommand;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.android.util.Snap;
import com.kq.android.util.SnapParams;
import com.kq.core.geometry.Annotation;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Geometry;
import com.kq.core.geometry.Line;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.geometry.Polyline;
import com.kq.core.map.Pixel;
import com.kq.core.symbol.SimpleFillSymbol;
import com.kq.core.symbol.SimpleLabelSymbol;
import com.kq.core.symbol.SimpleLineSymbol;
import com.kq.core.symbol.SimplePointSymbol;
import com.kq.core.symbol.Symbol;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * <code>DrawControl</code>绘图帮助类
 */
public class DrawControl extends ViewControl implements IMultiTouchControl {

    /**
     * 绘制点
     */
    public static final int TYPE_POINT = 1;
    /**
     * 绘制折线
     */
    public static final int TYPE_POLYLINE = 3;
    /**
     * 绘制多边形
     */
    public static final int TYPE_POLYGON = 4;
    /**
     * 绘制折线，拖动时显示连接线及其长度
     */
    public static final int TYPE_POLYREFLINE = 5;
    /**
     * 绘制注记
     */
    public static final int TYPE_ANNOTATION = 8;
    /**
     * 手绘线
     */
    public static final int TYPE_SHAPE = 10;
    /**
     * 手绘面
     */
    public static final int TYPE_SHAPE_POLYGON = 11;
    /**
     * 绘制矩形
     */
    public static final int TYPE_RECTANGLE = 12;
    /**
     * 绘制直角
     */
    public static final int TYPE_RIGHT_ANGLE = 13;
    /**
     * 指定绘制哪种类型
     */
    private int drawType;
    /**
     * 目标图层
     */
    private GraphicsLayer targetLayer;
    /**
     * 目标符号
     */
    private Symbol targetSymbol;
    /**
     * 是否捕捉
     */
    private boolean isSnap;
    /**
     * 绘制图层
     */
    private GraphicsLayer drawLayer;
    /**
     * 临时图层，绘制开始时添加到MapView上，不可见
     */
    private GraphicsLayer tempLayer;

    /**
     * 缓存图形
     */
    private Graphic graphic;
    /**
     * 绘制点符号
     */
    private Symbol pointSymbol;
    /**
     * 绘制线符号
     */
    private Symbol polylineSymbol;
    /**
     * 绘制面符号
     */
    private Symbol polygonSymbol;
    /**
     * 绘制线段落点符号
     */
    private Symbol tempPointSymbol;
    /**
     * 注记符号
     */
    private Symbol labelSymbol;
    /**
     * 注记内容
     */
    private String labelContext;
    /**
     * 存储绘制动态点
     */
    private List<Graphic> tempPointGraphics;
    /**
     * 绘制效果监听器
     */
    private OnDrawingListener mOnDrawingListener;
    /**
     * 临时动态连接线
     */
    private Graphic tempLineGraphic;
    //鼠标滑动点x
    private float moveX;
    //鼠标滑动点y
    private float moveY;
    //线符号
    private Paint strokePaint;
    //填充面符号
    private Paint fillPaint;
    //记录移动或者点击的位置
    private Path path;
    //绘制图形的外接范围
    private Point[] shapeExtent;
    //存放所有已完成的笔画点集合
    private List<List<Point>> allShapePaths;
    //保存当前移动的所有点，每次绘制画面（line、polygon）结束时清除，同时将保存的内容添加到allShapePaths中
    private List<Point> shapePaths;
    /**
     * 地图范围是否改变
     */
    private boolean isMapExtentChange = false;

    /**
     * 是否移动直角的绘制
     */
    private boolean isMove;
    /**
     * 是否移动Line的绘制
     */
    private boolean isRelineMove;
    /**
     * 保存鼠标当前位置
     */
    private Pixel ePixel;
    /**
     * 保存直角点的点坐标
     */
    private Pixel rPixel;

    /**
     * 捕捉控件
     */
    private SnapControl mSnapControl;

    /**
     * 图形编辑管理器
     */
    private CommandManager commandManager;

    /**
     * One listener instance is kept so the same object can be removed in deactivate and in the
     * init methods before it is added again.
     */
    private OnDrawExtentChangeListener onDrawExtentChangeListener;

    /**
     * 构造函数
     *
     * @param context
     */
    public DrawControl(Context context) {
        super(context);
        // The control stays disabled until activate turns it on; snapping is on by default.
        enabled = false;
        isSnap = true;

        // Each instance gets layer names made unique by a random UUID with its dashes removed, so
        // two controls on one map do not share a layer name.
        drawLayer = new GraphicsLayer("nativeDrawLayer" + UUID.randomUUID().toString().replace("-", ""));
        tempLayer = new GraphicsLayer("nativeTempLayer" + UUID.randomUUID().toString().replace("-", ""));
        // The temp layer is added to the map in activate but stays hidden; the Add commands
        // receive it alongside drawLayer.
        tempLayer.setVisible(false);

        tempPointGraphics = new ArrayList<>();

        mSnapControl = new SnapControl(context);

        commandManager = new CommandManager();
        onDrawExtentChangeListener = new OnDrawExtentChangeListener();
    }

    /**
     * 返回是否支持捕捉
     *
     * @return 支持捕捉
     */
    public boolean isSnap() {
        return isSnap;
    }

    /**
     * 设置是否支持捕捉
     *
     * @param isSnap 支持捕捉
     */
    public void setSnap(boolean isSnap) {
        this.isSnap = isSnap;
    }

    /**
     * 获取捕捉参数
     *
     * @return 捕捉参数
     */
    public SnapParams getSnapParams() {
        // Delegates to the snap control, so these parameters govern the snapped points picked in
        // onSingleTap and onSinglePointerUp.
        return mSnapControl.getSnapParams();
    }

    /**
     * 设置捕捉参数
     *
     * @param snapParams 捕捉参数
     */
    public void setSnapParams(SnapParams snapParams) {
        mSnapControl.setSnapParams(snapParams);
    }

    /**
     * 激活图层绘制
     *
     * @param targetLayer 目标图层
     * @param drawType    绘制类型
     */
    public void activate(GraphicsLayer targetLayer, int drawType) {
        // Stores the layer that drawFinish(true) copies the finished graphic into, then runs the
        // normal activation.
        this.targetLayer = targetLayer;
        activate(drawType);
    }

    /**
     * 激活绘制
     *
     * @param drawType 绘制类型
     */
    public void activate(int drawType) {
        // Without an attached MapView nothing is set up and the control keeps its previous state.
        if (mapView == null) {
            return;
        }

        Paint snapPaintRed = new Paint();
        snapPaintRed.setColor(Color.RED);

        Paint snapPaintBlack = new Paint();
        snapPaintBlack.setColor(Color.BLACK);

        Paint snapPaintGreen = new Paint();
        snapPaintGreen.setColor(Color.GREEN);

        // Each snap kind gets its own marker color: red for middle points, black for nodes, green
        // for intersections.
        mSnapControl.setPaint(snapPaintRed, Snap.SnapType.SNAP_STATUS_MIDDLE_POINT);
        mSnapControl.setPaint(snapPaintBlack, Snap.SnapType.SNAP_STATUS_NODE);
        mSnapControl.setPaint(snapPaintGreen, Snap.SnapType.SNAP_STATUS_INTER);

        // The snap control is added on every activation; reset removes it first so it is not added
        // twice.
        mapView.getMapViewHelper().addControl(mSnapControl);
        mSnapControl.activate();


        // Any unfinished drawing is discarded while the previous drawType is still in force, which
        // is why drawType is assigned only afterwards; no refresh is requested here.
        drawFinish(false, false);

        // Both layers are added on each activation, and drawLayer is moved to the top so the shape
        // being drawn sits above the others.
        mapView.addLayer(tempLayer, false);
        mapView.addLayer(drawLayer, false);
        mapView.moveToTop(drawLayer);
        // Fills only the symbols that are still null, so symbols set through the setters before
        // activation are kept.
        initTempSymbol();

        this.drawType = drawType;
        // Freehand lines and the length-showing polyline need a stroke paint; freehand polygons
        // and rectangles need a stroke and a fill paint. Other types need neither.
        if (this.drawType == TYPE_SHAPE) {
            initDrawShape();
        } else if (this.drawType == TYPE_SHAPE_POLYGON || this.drawType == TYPE_RECTANGLE) {
            initDrawShapePolygon();
        } else if (this.drawType == TYPE_POLYREFLINE) {
            initDrawShape();
        }

        setEnabled(true);
        // Turns double-tap zoom off so a quick second tap is not taken as a zoom request;
        // deactivate turns it back on.
        mapView.setAllowDoubleClickZoomIn(false);
    }

    /**
     * Prepares the 5-pixel red stroke used for freehand lines and the moving link line, a fresh
     * stroke list and extent, and hooks the extent listener so strokes repaint while the map
     * moves.
     */
    private void initDrawShape() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(5f);
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Style.STROKE);

        path = new Path();

        // Only slots 0 and 1 are used: resetShapeExtent keeps the smallest x and largest y in slot
        // 0 and the largest x and smallest y in slot 1.
        shapeExtent = new Point[4];
        allShapePaths = new ArrayList<List<Point>>();
        // Removing before adding keeps repeated activations from stacking the same listener.
        mapView.removeExtentChangeListener(onDrawExtentChangeListener);
        mapView.addExtentChangeListener(onDrawExtentChangeListener);
    }

    /**
     * Like initDrawShape, but with a thinner 3-pixel outline plus a black fill at alpha 123 of
     * 255, roughly half transparent, painted under the outline in drawShapePolygons.
     */
    private void initDrawShapePolygon() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(3f);
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(5f);
        fillPaint.setColor(Color.BLACK);
        fillPaint.setAlpha(123);
        fillPaint.setStyle(Style.FILL);

        path = new Path();

        shapeExtent = new Point[4];
        allShapePaths = new ArrayList<List<Point>>();
        mapView.removeExtentChangeListener(onDrawExtentChangeListener);
        mapView.addExtentChangeListener(onDrawExtentChangeListener);
    }

    /**
     * 绘制结束
     *
     * @param addToTarget 将绘制的图形添加到目标图层
     * @return graphic
     */
    public Graphic drawFinish(boolean addToTarget) {
        // The public form always asks for a map refresh at the end; activate, deactivate and reset
        // call the private form with refresh off.
        return drawFinish(addToTarget, true);
    }

    /**
     * Ends the current drawing: builds the final geometry for the freehand types, removes helper
     * graphics, clears the undo history and, if asked, copies the graphic to targetLayer. Returns
     * that copy, or null when nothing was drawn or the geometry was too short to keep. refresh is
     * forced on whenever something is removed from drawLayer.
     */
    private Graphic drawFinish(boolean addToTarget, boolean refresh) {
        // Each branch returns early, before anything is cleared, when the current type has nothing
        // to finish.
        if (drawType == TYPE_POINT) {
            if (graphic == null) {
                return null;
            }
        } else if (drawType == TYPE_POLYLINE) {
            if (graphic == null && tempPointGraphics.size() == 0) {
                return null;
            }
        } else if (drawType == TYPE_POLYGON || drawType == TYPE_RIGHT_ANGLE) {
            if (graphic == null && tempLineGraphic == null && tempPointGraphics.size() == 0) {
                return null;
            } else if (tempLineGraphic != null) {
                drawLayer.remove(tempLineGraphic.getId());
                tempLineGraphic = null;
                refresh = true;
            }
        } else if (drawType == TYPE_SHAPE) {
            if (allShapePaths.size() == 0) {
                return null;
            }
            // Strokes are added newest first, each as its own path of the polyline; a stroke of
            // points A, B, C becomes startPath(A), lineTo(B), lineTo(C).
            Polyline polyline = new Polyline();
            for (int i = allShapePaths.size() - 1; i >= 0; i--) {
                List<Point> polylinePaths = allShapePaths.get(i);
                polyline.startPath(polylinePaths.get(0));
                for (int j = 1; j < polylinePaths.size(); j++) {
                    polyline.lineTo(polylinePaths.get(j));
                }
            }
            graphic = new Graphic(polyline);
            //重置所有点集合
            allShapePaths.clear();
            //重置当前移动点集合
            shapePaths.clear();
            //重置外接范围
            refreshExtent();
            // refreshExtent runs just before this while both corners are still set, so the area
            // that held the strokes is repainted; clearing the corners afterwards lets the next
            // stroke start a new extent.
            shapeExtent[0] = shapeExtent[1] = null;
        } else if (drawType == TYPE_SHAPE_POLYGON || drawType == TYPE_RECTANGLE) {
            if (allShapePaths.size() == 0) {
                return null;
            }
            Polygon polygon = new Polygon();
            for (int i = allShapePaths.size() - 1; i >= 0; i--) {
                List<Point> polylinePaths = allShapePaths.get(i);
                polygon.startPath(polylinePaths.get(0));
                for (int j = 1; j < polylinePaths.size(); j++) {
                    polygon.lineTo(polylinePaths.get(j));
                }
                // Unlike the freehand line, each stroke is closed, so a rectangle's four corners
                // become one closed ring.
                polygon.closePath();
            }

            graphic = new Graphic(polygon);
            //重置所有点集合
            allShapePaths.clear();
            //重置当前移动点集合
            shapePaths.clear();
            //重置外接范围
            refreshExtent();
            // Same order as the line case: repaint the old extent first, then forget it.
            shapeExtent[0] = shapeExtent[1] = null;
        } else if (drawType == TYPE_POLYREFLINE) {
            if (graphic == null && tempPointGraphics.size() == 0) {
                return null;
            }
        }

        // Vertex markers added by the commands are removed for every type; a non-empty list forces
        // a refresh.
        for (Graphic g : tempPointGraphics) {
            drawLayer.remove(g.getId());
            refresh = true;
        }
        tempPointGraphics.clear();
        // Undo and redo history belongs to one drawing only; once it is finished, undo cannot
        // bring back points of the finished shape.
        commandManager.clear();

        Graphic newG = null;
        if (graphic != null) {
            // The caller gets a clone, so the working graphic can be removed from drawLayer and
            // reset below.
            newG = graphic.clone();

            if (addToTarget && targetLayer != null) {
                // The clone's id is set to -1, the value the check further down treats as not
                // placed on a layer, before it goes to the target layer.
                newG.setId(-1);

                // This branch is chosen by comparing drawType with the layer type reported by
                // Geometry.Type.ANNOTATION. The stored point is replaced by an Annotation carrying
                // labelContext; without text nothing is added, though the clone is still returned
                // and passed to onDrawEnd.
                if (drawType == Geometry.Type.ANNOTATION.getLayerType()) {
                    if (labelContext != null) {
                        Point anno = (Point) newG.getGeometry();
                        newG.setGeometry(new Annotation(labelContext, anno.getX(),
                                anno.getY()));
                        // Falls back to a blue label symbol of size 16 when no target symbol is
                        // set.
                        newG.setSymbol((targetSymbol != null) ? targetSymbol : new SimpleLabelSymbol(Color.BLUE, 16));
                        targetLayer.addGraphic(newG);
                    }
                } else if (drawType == TYPE_POLYGON || drawType == TYPE_RIGHT_ANGLE) {
                    Polygon p = (Polygon) newG.getGeometry();
                    // Only the last path is checked: it needs at least three points to enclose an
                    // area, otherwise the result is dropped and onDrawEnd receives null.
                    if (p.getPath(p.getPathCount() - 1).getPointCount() >= 3) {
                        newG.setSymbol((targetSymbol != null) ? targetSymbol : null);
                        targetLayer.addGraphic(newG);
                    } else {
                        newG = null;
                    }
                } else if (drawType == TYPE_POLYLINE || drawType == TYPE_POLYREFLINE) {
                    Polyline pl = (Polyline) newG.getGeometry();
                    // A line needs at least two points in its last path; a single tapped point
                    // yields null.
                    if (pl.getPath(pl.getPathCount() - 1).getPointCount() >= 2) {
                        newG.setSymbol((targetSymbol != null) ? targetSymbol : null);
                        targetLayer.addGraphic(newG);
                    } else {
                        newG = null;
                    }
                } else {
                    // Points and freehand shapes are copied as they are, with targetSymbol, which
                    // may be null.
                    newG.setSymbol((targetSymbol != null) ? targetSymbol : null);
                    targetLayer.addGraphic(newG);
                }

                // onDrawEnd fires only when adding to a target layer was requested and a layer is
                // set, even if the result turned out null.
                if (mOnDrawingListener != null) {
                    mOnDrawingListener.onDrawEnd(newG);
                }
            }

            // The working graphic is removed from drawLayer only when its id shows it was placed
            // there.
            if (graphic.getId() > -1) {
                drawLayer.remove(graphic.getId());
            }
            graphic = null;
            // With graphic now null, the onDraw branches of these two types draw nothing, so
            // invalidating clears their preview.
            if (drawType == TYPE_RIGHT_ANGLE || drawType == TYPE_POLYREFLINE) {
                invalidate();
            }
            refresh = true;
        }

        if (refresh && mapView != null) {
            mapView.refresh();
        }
        return newG;
    }

    /**
     * Default symbols: a red point of size 10, a line of width 2, a red fill at 0.5 with a gray
     * outline of width 2, a red label of size 14, and a vertex marker of size 24.
     */
    private void initTempSymbol() {
        if (pointSymbol == null) {
            pointSymbol = new SimplePointSymbol(Color.RED, 10);
        }

        if (polylineSymbol == null) {
            polylineSymbol = new SimpleLineSymbol(Color.parseColor("#FFBA02"), 2d);
        }

        if (polygonSymbol == null) {
            polygonSymbol = new SimpleFillSymbol(Color.RED, 0.5f, new SimpleLineSymbol(Color.GRAY, 2d));
        }

        if (labelSymbol == null) {
            labelSymbol = new SimpleLabelSymbol(Color.RED, 14);
        }

        //绘制线段落点使用的点符号
        if (tempPointSymbol == null) {
            tempPointSymbol = new SimplePointSymbol(Color.parseColor("#0099cc"), 24);
        }
    }

    /**
     * 停止绘制
     */
    public void deactivate() {
        // Clearing the drawing runs only while enabled, so a second call skips it; the snap
        // control and map settings are restored either way.
        if (isEnabled()) {
            setEnabled(false);
            // Discards the drawing without adding it to the target layer, then empties both
            // layers, including helper graphics.
            drawFinish(false, false);
            drawLayer.removeAll();
            tempLayer.removeAll();
        }

        if (mSnapControl != null) {
            mSnapControl.deactivate();
        }

        if (mapView != null) {
            // Reverses what activate set on the map: the snap control, double-tap zoom and the
            // extent listener.
            mapView.getMapViewHelper().removeControl(mSnapControl);
            mapView.setAllowDoubleClickZoomIn(true);
            mapView.removeExtentChangeListener(onDrawExtentChangeListener);
        }
    }

    /**
     * 重新绘制
     */
    public void reset() {
        // Throws away the current drawing and starts over with the same drawType. The snap control
        // is removed first because activate adds it again; a refresh is requested only when
        // something was discarded, since the private drawFinish ran with refresh off.
        if (isEnabled() && mapView != null) {
            Graphic graphic = drawFinish(false, false);
            mapView.getMapViewHelper().removeControl(mSnapControl);
            activate(drawType);
            if (graphic != null) {
                mapView.refresh();
            }
        }
    }

    /**
     * 获取重做集合个数
     *
     * @return
     */
    public int getRedoCount() {
        return commandManager.getRedoCount();
    }

    /**
     * 获取撤销集合个数
     *
     * @return
     */
    public int getUndoCount() {
        return commandManager.getUndoCount();
    }

    /**
     * 重做
     */
    public void redo() {
        // Does nothing for rectangles or when there is nothing to redo; afterwards the layers are
        // refreshed and the view repainted for the directly drawn types.
        if (commandManager.getRedoCount() > 0 && (drawType != TYPE_RECTANGLE)) {
            commandManager.redo();
            mapView.refresh();

            invalidate();
        }
    }

    /**
     * 撤销
     */
    public void undo() {
        // Same rules as redo: skipped for rectangles or when the undo list is empty.
        if (commandManager.getUndoCount() > 0 && (drawType != TYPE_RECTANGLE)) {
            commandManager.undo();
            mapView.refresh();

            invalidate();
        }
    }

    @Override
    public void destory() {
        // Ends drawing, removes both layers from the map and drops references. Afterwards mapView
        // is null, so activate returns at once, and drawLayer is null, so onSingleTap returns
        // false.
        deactivate();

        if (mapView != null) {
            mapView.removeLayer(drawLayer);
            mapView.removeLayer(tempLayer);
        }

        mOnDrawingListener = null;
        drawLayer = null;
        targetLayer = null;
        mapView = null;

        tempPointGraphics = null;
    }

    @Override
    public boolean onSingleTap(MotionEvent e) {
        // drawLayer is null only after destory.
        if (drawLayer != null) {
            Point point;
            // With snapping on, the snapped point is used when the snap control reports a snap
            // other than nothing; otherwise the tap position is converted to map coordinates.
            if (isSnap) {
                if (mSnapControl.getSnap() != null && mSnapControl.getSnap().getType() != Snap.SnapType.SNAP_STATUS_NOTHING.type) {
                    point = mSnapControl.getSnap().getPoint();
                } else {
                    point = mapView.toMapPoint(e.getX(), e.getY());
                }
            } else {
                point = mapView.toMapPoint(e.getX(), e.getY());
            }
            // For freehand and rectangle types addDrawPoint adds nothing and only refreshes the
            // map.
            addDrawPoint(point);
            return true;
        } else {
            isRelineMove = false;
            Log.i("是否绘制", isRelineMove + "  onSingleTap方法");
        }
        return false;
    }

    @Override
    public boolean onSinglePointerDown(MotionEvent e) {
        // Starting a stroke: one-finger panning is locked, any pause left by an earlier map move
        // is lifted, and a new stroke list is begun.
        if (drawType == TYPE_SHAPE || drawType == TYPE_RECTANGLE || drawType == TYPE_SHAPE_POLYGON || drawType == TYPE_POLYREFLINE) {
            mapView.setAllowMoved(false);
            isMapExtentChange = false;
            shapePaths = new ArrayList<Point>();
            isRelineMove = true;
            Log.i("是否绘制", isRelineMove + "  onSinglePointerDown方法");
        } else if (drawType == TYPE_RIGHT_ANGLE) {
            // The right-angle type only locks panning, so the drag moves the corner preview
            // instead of the map.
            mapView.setAllowMoved(false);
            if (isMapExtentChange) {
                isMapExtentChange = false;
            }
        }
        return false;
    }

    @Override
    public boolean onSinglePointerMove(MotionEvent e) {
        if (drawType == TYPE_SHAPE || drawType == TYPE_SHAPE_POLYGON) {
            initSinglePointerMove(e);
        } else if (drawType == TYPE_RECTANGLE) {
            // A rectangle keeps one stroke at a time: committed strokes are cleared on each move,
            // so a new drag replaces the previous rectangle.
            allShapePaths.clear();
            initSinglePointerMove(e);
        } else if (drawType == TYPE_POLYREFLINE) {
            // Records the finger in screen pixels for drawShapeLink and asks for a repaint.
            mapView.setAllowMoved(false);
            moveX = e.getX();
            moveY = e.getY();
            isRelineMove = true;

            invalidate();
        } else if (drawType == TYPE_RIGHT_ANGLE && !isMapExtentChange) {
            isMove = true;
            ePixel = new Pixel(e.getX(0), e.getY(0));
            invalidate();
        }
        return false;
    }

    /**
     * TYPE_SHAPE、TYPE_SHAPE_POLYGON和TYPE_RECTANGLE的移动事件处理
     *
     * @param e
     */
    private void initSinglePointerMove(MotionEvent e) {
        // Nothing is recorded after a map move or a second finger until the flag is cleared again.
        if (isMapExtentChange == false) {
            Pixel p0 = new Pixel(e.getX(0), e.getY(0));
            // Points closer than 10 screen pixels to the last recorded point are skipped; a finger
            // 6 pixels right and 6 down is about 8.5 pixels away and ignored.
            if (shapePaths.size() > 0) {
                double dis = mapView.toMapPixel(shapePaths.get(shapePaths.size() - 1)).distance(p0);
                if (dis > 10) {
                    Point m_mp = mapView.toMapPoint(p0);
                    // The first point stays as the anchor and the list is rebuilt as four corners;
                    // anchor (0,10) and finger (4,2) give (0,10), (4,10), (4,2), (0,2). The last
                    // entry is then the corner (anchor x, finger y), so the next 10-pixel test is
                    // measured from it.
                    if (drawType == TYPE_RECTANGLE) {
                        Point up_mp = shapePaths.get(0);
                        Point right_mp = new Point(m_mp.getX(), up_mp.getY());
                        Point down_mp = new Point(up_mp.getX(), m_mp.getY());
                        shapePaths.clear();
                        shapePaths.add(up_mp);
                        shapePaths.add(right_mp);
                        shapePaths.add(m_mp);
                        shapePaths.add(down_mp);
                    } else {
                        shapePaths.add(m_mp);
                    }

                    // The extent grows with every kept point, and only that region is repainted.
                    resetShapeExtent(m_mp);

                    refreshExtent();
                }
            } else {
                // The first point of a stroke is always kept and starts the extent but triggers no
                // repaint.
                Point mp = mapView.toMapPoint(p0);
                shapePaths.add(mp);
                resetShapeExtent(mp);
            }
        }
    }

    /**
     * Keeps a bounding box of the stroke points in map coordinates, used by refreshExtent to
     * repaint only that area.
     */
    private void resetShapeExtent(Point mp) {
        if (shapeExtent[0] == null) {
            shapeExtent[0] = mp.clone();
        } else if (shapeExtent[1] == null && !shapeExtent[0].equals(mp)) {
            shapeExtent[1] = mp.clone();

            // The first two distinct points are sorted into slot 0 = (min x, max y) and slot 1 =
            // (max x, min y); (5,5) then (2,8) ends as slot 0 (2,8) and slot 1 (5,5).
            if (shapeExtent[1].getX() < shapeExtent[0].getX()) {
                double c = shapeExtent[1].getX();
                shapeExtent[1].setX(shapeExtent[0].getX());
                shapeExtent[0].setX(c);
            }

            if (shapeExtent[1].getY() > shapeExtent[0].getY()) {
                double c = shapeExtent[1].getY();
                shapeExtent[1].setY(shapeExtent[0].getY());
                shapeExtent[0].setY(c);
            }
        } else if (!shapeExtent[0].equals(mp) && !mp.equals(shapeExtent[1])) {
            // Later points only widen the box, and points equal to a corner are skipped; after the
            // example above, (7,1) sets slot 1 to (7,1).
            if (mp.getX() < shapeExtent[0].getX()) {
                shapeExtent[0].setX(mp.getX());
            } else if (mp.getX() > shapeExtent[1].getX()) {
                shapeExtent[1].setX(mp.getX());
            }

            if (mp.getY() > shapeExtent[0].getY()) {
                shapeExtent[0].setY(mp.getY());
            } else if (mp.getY() < shapeExtent[1].getY()) {
                shapeExtent[1].setY(mp.getY());
            }
        }
    }

    /**
     * Repaints the box around the stroke with a 10-pixel margin, taking the min and max of the
     * pixel y values whichever way map y runs on screen; corners at pixels (100,40) and (200,160)
     * give left 90, top 30, right 210, bottom 170. Without both corners the whole view is
     * repainted.
     */
    private void refreshExtent() {
        if (shapeExtent[0] != null && shapeExtent[1] != null) {
            Rect rect = new Rect();
            Pixel s_p = mapView.toMapPixel(shapeExtent[0]);
            Pixel e_p = mapView.toMapPixel(shapeExtent[1]);
            rect.left = (int) (s_p.getX() - 10);
            rect.bottom = (int) (Math.max(s_p.getY(), e_p.getY()) + 10);
            rect.right = (int) (e_p.getX() + 10);
            rect.top = (int) (Math.min(s_p.getY(), e_p.getY()) - 10);
            invalidate(rect);
        } else {
            invalidate();
        }
    }


    @Override
    public boolean onSinglePointerUp(MotionEvent e) {
        //点击绘制
        mapView.setAllowMoved(true);
        if (drawType == TYPE_SHAPE || drawType == TYPE_RECTANGLE || drawType == TYPE_SHAPE_POLYGON) {
            // A stroke needs at least two points to be kept, so a tap-length stroke is dropped.
            // The command receives both lists before shapePaths is cleared for the next stroke.
            if (shapePaths.size() > 1) {
                UpdateShapeCommand command = new UpdateShapeCommand(allShapePaths, shapePaths);
                commandManager.execute(command);
                if (mOnDrawingListener != null) {
                    // The graphic passed is the field, which these types set only inside
                    // drawFinish; the point is the last one of the stroke.
                    mOnDrawingListener.onDrawing(graphic, shapePaths.get(shapePaths.size() - 1));
                }
                shapePaths.clear();
            }
            if (isMapExtentChange) {
                isMapExtentChange = false;
            }
            // Repaints the stroke area so the committed stroke is then drawn from allShapePaths.
            refreshExtent();
        } else if (drawType == TYPE_POLYREFLINE) {
            // In this type a vertex is added on release, with the same snapping choice as
            // onSingleTap.
            if (drawLayer != null) {
                Point point;
                if (isSnap) {
                    if (mSnapControl.getSnap() != null && mSnapControl.getSnap().getType() != Snap.SnapType.SNAP_STATUS_NOTHING.type) {
                        point = mSnapControl.getSnap().getPoint();
                    } else {
                        point = mapView.toMapPoint(e.getX(), e.getY());
                    }
                } else {
                    point = mapView.toMapPoint(e.getX(), e.getY());
                }
                addDrawPoint(point);
                // Clearing isRelineMove and repainting removes the rubber line until the next
                // move.
                isRelineMove = false;
                invalidate();
                Log.i("是否绘制", isRelineMove + "  onSinglePonintUp方法");
                return true;
            }
        } else if (drawType == TYPE_RIGHT_ANGLE) {
            // Only a drag that produced a preview corner adds a vertex; the corner is the
            // perpendicular point from drawRightAngle, converted back to map coordinates.
            if (rPixel != null && isMove) {
                Point point = mapView.toMapPoint(rPixel);
                addDrawPoint(point);
                invalidate();
                isMove = false;
                rPixel = null;
            }
            if (isMapExtentChange) {
                isMapExtentChange = false;
            }
        }
        return false;
    }

    @Override
    public boolean onMultiPointerDown(MotionEvent e) {
        // A second finger means the map is being zoomed or panned, so stroke recording pauses
        // until the flag is cleared.
        if (drawType == TYPE_SHAPE || drawType == TYPE_RECTANGLE || drawType == TYPE_SHAPE_POLYGON) {
            isMapExtentChange = true;
        }
        return false;
    }

    @Override
    public boolean onMultiPointerMove(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMultiPointerUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Types drawn through layers paint nothing here.
        super.onDraw(canvas);

        Log.i("是否绘制", isRelineMove + "  onDraw方法---0");
        if (drawType == TYPE_SHAPE) {
            drawShapeLines(canvas);
        } else if (drawType == TYPE_SHAPE_POLYGON || drawType == TYPE_RECTANGLE) {
            drawShapePolygons(canvas);
        } else if (drawType == TYPE_POLYREFLINE) {
            drawShapeLink(canvas);
        } else if (drawType == TYPE_RIGHT_ANGLE) {
            drawRightAngle(canvas);
        }
    }

    /**
     * 绘制直角
     *
     * @param canvas
     */
    private void drawRightAngle(Canvas canvas) {
        // The preview exists only during a drag, once the polygon has at least two points.
        if (!isMove) {
            return;
        }
        if (graphic != null && graphic.getGeometry() != null) {
            Polygon polygon = (Polygon) graphic.getGeometry();
            int count = polygon.getPointCount();
            if (count < 2) {
                return;
            }
            //未结束时修改最后一个点坐标
            Pixel startPixel;
            Pixel endPiexel;
            // With two points the reference segment runs first to second and the preview is the
            // triangle first, second, corner. With more, the segment runs from the third-last to
            // the second-last point and the corner takes the place of the last point in the
            // outline.
            if (count == 2) {
                startPixel = mapView.toMapPixel(polygon.getPoint(count - 2));
                endPiexel = mapView.toMapPixel(polygon.getPoint(count - 1));
            } else {
                if (count > 2) {
                    startPixel = mapView.toMapPixel(polygon.getPoint(count - 3));
                    endPiexel = mapView.toMapPixel(polygon.getPoint(count - 2));
                } else {
                    startPixel = null;
                    endPiexel = null;
                }
            }
            if (startPixel != null && endPiexel != null && ePixel != null) {
                // rPixel is kept in the field so onSinglePointerUp can add it as the next vertex.
                rPixel = getRightAnglePixel(startPixel, endPiexel, ePixel);
                // A vertical reference segment yields no corner and no preview.
                if (rPixel == null) {
                    return;
                }
                // The outline is drawn in gray, then the same shape is filled red at alpha 80 of
                // 255, then a dot of radius 4 marks the corner.
                Path path = new Path();
                Paint paint = new Paint();
                paint.setColor(Color.GRAY);
                paint.setStyle(Style.STROKE);
                paint.setAntiAlias(true);
                float x, y;
                if (count == 2) {
                    path.moveTo(startPixel.getX(), startPixel.getY());
                    path.lineTo(endPiexel.getX(), endPiexel.getY());
                    path.lineTo(rPixel.getX(), rPixel.getY());
                } else {
                    for (int i = 0; i < count; i++) {
                        Pixel tmpPixel = mapView.toMapPixel(polygon.getPoint(i));
                        x = tmpPixel.getX();
                        y = tmpPixel.getY();
                        if (i == 0) {
                            path.moveTo(x, y);
                        } else if (i == count - 1) {
                            path.lineTo(rPixel.getX(), rPixel.getY());
                        } else {
                            path.lineTo(x, y);
                        }
                    }
                }
                path.close();
                canvas.drawPath(path, paint);

                path.reset();
                paint.setColor(Color.RED);
                paint.setAlpha(80);
                paint.setStyle(Style.FILL);
                if (count == 2) {
                    path.moveTo(startPixel.getX(), startPixel.getY());
                    path.lineTo(endPiexel.getX(), endPiexel.getY());
                    path.lineTo(rPixel.getX(), rPixel.getY());
                } else {
                    for (int i = 0; i < count; i++) {
                        Pixel tmpPixel = mapView.toMapPixel(polygon.getPoint(i));
                        x = tmpPixel.getX();
                        y = tmpPixel.getY();
                        if (i == 0) {
                            path.moveTo(x, y);
                        } else if (i == count - 1) {
                            path.lineTo(rPixel.getX(), rPixel.getY());
                        } else {
                            path.lineTo(x, y);
                        }
                    }
                }
                path.close();
                canvas.drawPath(path, paint);
                path.reset();
                paint.setColor(Color.parseColor("#0099cc"));
                paint.setStyle(Style.FILL);
                canvas.drawCircle(rPixel.getX(), rPixel.getY(), 4, paint);
            }
        }
    }

    /**
     * 得到垂足点坐标
     *
     * @param p1 直线上点1
     * @param p2 直线上点2
     * @param p3 直线外一点
     * @return 垂足点
     */
    private Pixel getRightAnglePixel(Pixel p1, Pixel p2, Pixel p3) {
        // Returns where the line through p2 perpendicular to p1-p2 meets the line through p3
        // parallel to p1-p2, which is the point forming a right angle at p2 level with p3's
        // offset.
        Pixel p = new Pixel();
        // A vertical p1-p2 has infinite slope, so no corner is computed and null is returned.
        if (p1.getX() == p2.getX()) {
            return null;
        }
        // A level p1-p2 has no finite perpendicular slope: the corner is straight above or below p2.
        if (p1.getY() == p2.getY()) {
            p.setX(p2.getX());
            p.setY(p3.getY());
            return p;
        }
        // Example: p1 (0,0), p2 (2,2), p3 (5,1) give k = 1, k1 = -1, b = 4, x = (1 - 5 - 4) / (-2)
        // = 4, y = 0, so the corner is (4,0).
        float k = (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());
        float k1 = -1 / k;
        float b = p2.getY() - k1 * p2.getX();
        float x = (p3.getY() - k * p3.getX() - b) / (k1 - k);
        float y = k1 * x + b;
        p.setX(x);
        p.setY(y);
        return p;
    }

    /**
     * 绘制移动折线段
     *
     * @param canvas
     */
    private void drawShapeLink(Canvas canvas) {
        Log.i("是否绘制", isRelineMove + "  onDraw方法---1");
        if (graphic != null) {
            Polyline polyline = (Polyline) graphic.getGeometry();
            Log.i("是否绘制", isRelineMove + "  onDraw方法--2");
            // The line is drawn once each time isRelineMove is set; the flag and finger position
            // are reset at the end, so the next move event must set them again.
            if (isRelineMove) {
                Point point = polyline.getPoint(polyline.getPointCount() - 1);
                Pixel pixel = mapView.toMapPixel(point);

                float startX = pixel.getX();
                float startY = pixel.getY();
                float endX = moveX;
                float endY = moveY;

                canvas.drawLine(startX, startY, endX, endY, strokePaint);
                // The stroke paint is changed after the line is drawn, so this width and text size
                // 30 also apply to later frames.
                strokePaint.setStrokeWidth(2f);
                strokePaint.setTextSize(30);

                // The on-screen length in pixels is converted by mapView.toMapDistance and printed
                // with two decimals and an " m" suffix 10 pixels right of the last vertex; a
                // finger 30 pixels across and 40 down from it is 50 pixels away.
                double s = Math.sqrt(Math.abs(startX - endX) * Math.abs(startX - endX)
                        + Math.abs(startY - endY) * Math.abs(startY - endY));
                String length = doubleToString(mapView.toMapDistance(s));

                Log.i("距离长度", length + "----");
                canvas.drawText(length + " m", startX + 10, startY, strokePaint);

                moveX = 0;
                moveY = 0;
                isRelineMove = false;
            }
        }
    }

    /**
     * 只保留两位小数
     *
     * @param d
     * @return
     */
    private String doubleToString(double d) {
        // Pattern 0.00 always shows two decimals without grouping: 3.14159 gives 3.14 and 1234.5
        // gives 1234.50. Rounding is DecimalFormat's default half-even, and the decimal separator
        // follows the default locale.
        DecimalFormat df2 = new DecimalFormat("0.00");
        return df2.format(d);
    }


    /**
     * 绘制线
     *
     * @param canvas
     */
    private void drawShapeLines(Canvas canvas) {
        // The path is rebuilt from map points every frame, so strokes follow pans and zooms.
        path.reset();
        if (allShapePaths.size() > 0) {
            // Committed strokes come first, newest first as in drawFinish, then the stroke in
            // progress once it has two or more points.
            for (int i = allShapePaths.size() - 1; i >= 0; i--) {
                List<Point> pointList = allShapePaths.get(i);
                Pixel pixel = mapView.toMapPixel(pointList.get(0));
                path.moveTo(pixel.getX(), pixel.getY());
                for (int p = 1; p < pointList.size(); p++) {
                    Pixel pixel1 = mapView.toMapPixel(pointList.get(p));
                    path.lineTo(pixel1.getX(), pixel1.getY());
                }
            }
        }

        if (shapePaths != null && shapePaths.size() > 1) {
            Pixel pixel = mapView.toMapPixel(shapePaths.get(0));
            path.moveTo(pixel.getX(), pixel.getY());
            for (int i = 1; i < shapePaths.size(); i++) {
                Pixel pixel1 = mapView.toMapPixel(shapePaths.get(i));
                path.lineTo(pixel1.getX(), pixel1.getY());
            }
        }

        if (!path.isEmpty()) {
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * 绘制闭合线段
     *
     * @param canvas
     */
    private void drawShapePolygons(Canvas canvas) {
        path.reset();

        //绘制已完成的笔画
        if (allShapePaths.size() > 0) {
            for (int i = allShapePaths.size() - 1; i >= 0; i--) {
                List<Point> pointList = allShapePaths.get(i);
                Pixel pixel = mapView.toMapPixel(pointList.get(0));
                path.moveTo(pixel.getX(), pixel.getY());
                for (int p = 1; p < pointList.size(); p++) {
                    Pixel pixel1 = mapView.toMapPixel(pointList.get(p));
                    path.lineTo(pixel1.getX(), pixel1.getY());
                }
                // Each stroke is closed so it fills as its own ring.
                path.close();
            }
        }

        //绘制当前笔画
        if (shapePaths != null && shapePaths.size() > 1) {
            Pixel pixel = mapView.toMapPixel(shapePaths.get(0));
            path.moveTo(pixel.getX(), pixel.getY());
            for (int i = 1; i < shapePaths.size(); i++) {
                Pixel pixel1 = mapView.toMapPixel(shapePaths.get(i));
                path.lineTo(pixel1.getX(), pixel1.getY());
            }
            path.close();
        }

        if (!path.isEmpty()) {
            // Fill first, then the outline on top.
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, strokePaint);
        }
    }


    /**
     * 添加绘制点
     *
     * @param point
     */
    public void addDrawPoint(Point point) {
        // Public, so points can also be added from code; drawType picks the handler, and freehand
        // and rectangle types add nothing here.
        if (point == null) {
            return;
        }
        switch (drawType) {
            case TYPE_POINT:
                mDrawPoint(point);
                break;
            case TYPE_POLYLINE:
                mDrawLinePoint(point);
                break;
            case TYPE_POLYGON:
                mDrawPolygonPoint(point);
                break;
            case TYPE_ANNOTATION:
                mDrawAnnotation(point);
                break;
            case TYPE_POLYREFLINE:
                mDrawLinePoint(point);
                break;
            case TYPE_RIGHT_ANGLE:
                // The right-angle type builds its vertices with the polygon handler.
                mDrawPolygonPoint(point);
            default:
                break;
        }

        // The refresh is skipped while the map is moving.
        if (!mapView.isMoving()) {
            mapView.refresh();
        }
    }

    /**
     * 绘制点
     *
     * @param point
     */
    private void mDrawPoint(Point point) {
        // A point drawing holds one point: later taps move it with UpdateCommand while graphic is
        // on drawLayer; if it is elsewhere, AddCommand places it again with the new point.
        if (graphic != null && graphic.getGeometry() != null) {
            if (graphic.getLayer() == drawLayer) {
                UpdateCommand command = new UpdateCommand(graphic, point);
                commandManager.execute(command);

                if (mOnDrawingListener != null) {
                    mOnDrawingListener.onDrawing(graphic, point);
                }
            } else {
                AddCommand command = new AddCommand(graphic, point, drawLayer, tempLayer);
                commandManager.execute(command);

                if (mOnDrawingListener != null) {
                    mOnDrawingListener.onDrawBegin(point);
                }
            }
        } else {
            // First tap: a graphic without geometry is created with the point symbol and handed to
            // AddCommand with the point.
            graphic = new Graphic(null);
            graphic.setSymbol(pointSymbol);

            AddCommand command = new AddCommand(graphic, point, drawLayer, tempLayer);
            commandManager.execute(command);

            if (mOnDrawingListener != null) {
                mOnDrawingListener.onDrawBegin(point);
            }
        }
    }

    /**
     * 绘制线
     *
     * @param point
     */
    private void mDrawLinePoint(Point point) {
        if (graphic != null && graphic.getGeometry() != null) {
            Polyline p = (Polyline) graphic.getGeometry();
            // A point equal to the last vertex is ignored, so tapping the same spot twice adds one
            // vertex.
            if (!p.getPoint(p.getPointCount() - 1).equals(point)) {
                // The command used depends on the points so far: first, second, or any later one;
                // only the second-point command receives tempLayer.
                if (p.getPointCount() == 1) {
                    AddPolylineSecondCommand command = new AddPolylineSecondCommand(graphic, point,
                            tempPointGraphics, tempPointSymbol, drawLayer, tempLayer, mOnDrawingListener);
                    commandManager.execute(command);
                } else {
                    UpdatePolylineCommand command = new UpdatePolylineCommand(graphic, point,
                            tempPointGraphics, tempPointSymbol, drawLayer, mOnDrawingListener);
                    commandManager.execute(command);
                }
            }
        } else {
            graphic = new Graphic(null);
            graphic.setSymbol(polylineSymbol);

            AddPolylineFirstCommand command = new AddPolylineFirstCommand(graphic, point,
                    tempPointGraphics, tempPointSymbol, drawLayer, mOnDrawingListener);
            commandManager.execute(command);
        }
    }

    /**
     * 绘制多边形
     *
     * @param point
     */
    private void mDrawPolygonPoint(Point point) {
        if (graphic != null && graphic.getGeometry() != null) {
            Polygon p = (Polygon) graphic.getGeometry();
            // Vertex counts are read from the first path.
            Line l = p.getPath(0);
            if (!p.getPoint(p.getPointCount() - 1).equals(point)) {
                if (l.getPointCount() == 2) {
                    AddPolygonThirdCommand command = new AddPolygonThirdCommand(graphic, point,
                            tempPointGraphics, tempPointSymbol, drawLayer, tempLayer, mOnDrawingListener);
                    commandManager.execute(command);
                } else if (l.getPointCount() == 1) {
                    // The second vertex also creates tempLineGraphic, which drawFinish removes
                    // from drawLayer.
                    tempLineGraphic = new Graphic(null);

                    AddPolygonSecondCommand command = new AddPolygonSecondCommand(graphic, point,
                            tempPointGraphics, tempPointSymbol, tempLineGraphic,
                            polylineSymbol, drawLayer, mOnDrawingListener);
                    commandManager.execute(command);
                } else if (l.getPointCount() > 3) {
                    UpdatePolygonCommand command = new UpdatePolygonCommand(graphic, point,
                            tempPointGraphics, tempPointSymbol, drawLayer, mOnDrawingListener);
                    commandManager.execute(command);
                }
            }
        } else {
            // Starting a new polygon clears anything left on tempLayer.
            tempLayer.removeAll();
            graphic = new Graphic(null);
            graphic.setSymbol(polygonSymbol);

            AddPolygonFirstCommand command = new AddPolygonFirstCommand(graphic, point,
                    tempPointGraphics, tempPointSymbol, drawLayer, mOnDrawingListener);
            commandManager.execute(command);
        }
    }

    /**
     * 绘制注记
     *
     * @param point
     */
    private void mDrawAnnotation(Point point) {
        // Annotations bypass the command manager, so undo and redo do not cover them. The first
        // tap adds a graphic with the point symbol to drawLayer, later taps move it, and
        // drawFinish turns it into an Annotation.
        if (graphic == null) {
            graphic = new Graphic(point, pointSymbol);
            drawLayer.addGraphic(graphic);

            if (mOnDrawingListener != null) {
                mOnDrawingListener.onDrawBegin(point);
            }
        } else {
            graphic.setGeometry(point);

            if (mOnDrawingListener != null) {
                // The listener gets a copy of the point rather than the instance now held by the
                // graphic.
                mOnDrawingListener.onDrawing(graphic, point.clone());
            }
        }
    }

    /**
     * 获取点符号
     *
     * @return 点符号
     */
    public Symbol getPointSymbol() {
        return pointSymbol;
    }

    /**
     * 设置点符号
     *
     * @param pointSymbol 点符号
     */
    public void setPointSymbol(Symbol pointSymbol) {
        // Applies to point drawings started afterwards; initTempSymbol does not replace a non-null
        // value.
        this.pointSymbol = pointSymbol;
    }

    /**
     * 获取线符号
     *
     * @return 线符号
     */
    public Symbol getPolylineSymbol() {
        return polylineSymbol;
    }

    /**
     * 设置线符号
     *
     * @param polylineSymbol 线符号
     */
    public void setPolylineSymbol(Symbol polylineSymbol) {
        // Applies to lines started afterwards and to the polygon helper line.
        this.polylineSymbol = polylineSymbol;
    }

    /**
     * 获取面符号
     *
     * @return 面符号
     */
    public Symbol getPolygonSymbol() {
        return polygonSymbol;
    }

    /**
     * 设置面符号
     *
     * @param polygonSymbol 面符号
     */
    public void setPolygonSymbol(Symbol polygonSymbol) {
        // Applies to polygons started afterwards.
        this.polygonSymbol = polygonSymbol;
    }

    /**
     * 获取目标符号
     *
     * @return 目标符号
     */
    public Symbol getTargetSymbol() {
        return targetSymbol;
    }

    /**
     * 设置目标符号
     *
     * @param targetSymbol 目标符号
     */
    public void setTargetSymbol(Symbol targetSymbol) {
        // Applied in drawFinish to the copy added to the target layer; when null, annotations get
        // a default label symbol and other types get no symbol.
        this.targetSymbol = targetSymbol;
    }

    /**
     * 获取目标图层
     *
     * @return 目标图层
     */
    public GraphicsLayer getTargetLayer() {
        return targetLayer;
    }

    /**
     * 设置目标图层
     *
     * @param targetLayer 目标图层
     */
    public void setTargetLayer(GraphicsLayer targetLayer) {
        // Without a target layer, drawFinish(true) still returns the copy but adds it nowhere and
        // does not call onDrawEnd.
        this.targetLayer = targetLayer;
    }

    /**
     * 获取标注符号
     *
     * @return 标注符号
     */
    public Symbol getLabelSymbol() {
        return labelSymbol;
    }

    /**
     * 设置标注符号
     *
     * @param labelSymbol 标注符号
     */
    public void setLabelSymbol(Symbol labelSymbol) {
        this.labelSymbol = labelSymbol;
    }

    /**
     * 设置注记内容
     *
     * @param annotationContext 注记内容
     */
    public void setAnnotationContext(String annotationContext) {
        // Read by drawFinish; while null, a finished annotation is not added to the target layer.
        this.labelContext = annotationContext;
    }

    /**
     * 设置绘制点的符号
     *
     * @param tempPointSymbol 符号
     */
    public void setTempPointSymbol(Symbol tempPointSymbol) {
        // Passed to the vertex commands, so markers created after the call use it.
        this.tempPointSymbol = tempPointSymbol;
    }

    /**
     * 设置DrawControl绘制事件监听器
     *
     * @param mOnDrawingListener 绘制事件监听器
     */
    public void setOnDrawingListener(OnDrawingListener mOnDrawingListener) {
        // The line and polygon commands receive the listener when they are created, so a later
        // change reaches only later commands.
        this.mOnDrawingListener = mOnDrawingListener;
    }

    /**
     * DrawControl绘制事件监听器
     */
    public interface OnDrawingListener {

        /**
         * Called here when a point or annotation drawing gets its first point; the line and
         * polygon commands also receive the listener.
         */
        void onDrawBegin(Point point);

        /**
         * Called for later points, and after each kept freehand stroke with that stroke's last
         * point.
         */
        void onDrawing(Graphic graphic, Point point);

        /**
         * Called by drawFinish when adding to a target layer; the argument may be null when the
         * geometry was too short.
         */
        void onDrawEnd(Graphic graphic);
    }

    /**
     * 地图范围变化监听器，刷新画布
     */
    private final class OnDrawExtentChangeListener implements MapView.OnExtentChangeListener {

        @Override
        public void extentChanged(Extent extent) {
            // mapView is null after destory. Both callbacks repaint the stroke area and pause
            // stroke recording until the next pointer down or release clears the flag.
            if (mapView != null) {
                refreshExtent();
                isMapExtentChange = true;
            }
        }

        @Override
        public void extentChanging(Extent extent) {
            // Same as extentChanged: the repaint and the pause also happen while the extent is
            // still changing.
            if (mapView != null) {
                refreshExtent();
                isMapExtentChange = true;
            }
        }
    }
}
