/*
 * Lets the user reshape one selected plotted shape on the map by dragging eight handles placed
 * round its bounding frame. setSelectedGraphic must run before activate: it clones the chosen
 * graphic, and activate puts that clone on a temporary layer, copies its extent into the
 * left/top/right/bottom bounds, draws the handles and picks an edit listener for the shape type. A
 * press picks a handle, each move shifts the bounds and invalidates the view, and onDraw turns the
 * bounds into control pixels that the listener uses to preview the shape. On release the
 * listener's finished geometry is written back to the original graphic and the handles are
 * redrawn. deactivate removes the temporary layer and lets the map pan again.
 */
package com.kq.android.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.kq.android.control.trend.EditAssemblyAreaListener;
import com.kq.android.control.trend.EditCircleListener;
import com.kq.android.control.trend.EditCurveFlagListener;
import com.kq.android.control.trend.EditDoubleArrowListener;
import com.kq.android.control.trend.EditStraightArrowListener;
import com.kq.android.control.trend.EditStraightFlagListener;
import com.kq.android.control.trend.EditSwallowArrowListener;
import com.kq.android.control.trend.EditTrendListener;
import com.kq.android.control.trend.EditTriangleFlagListener;
import com.kq.android.control.trend.EditWideStraightArrowListener;
import com.kq.android.control.trend.EditWideSwallowArrowListener;
import com.kq.android.control.trend.TrendMathHelper;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Line;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.map.Pixel;
import com.kq.core.symbol.SimpleFillSymbol;
import com.kq.core.symbol.SimpleLineSymbol;
import com.kq.core.symbol.SimplePointSymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 标绘编辑
 */
public class TrendEditControl extends ViewControl {

    /**
     * The caller's list of the shape's points, kept by reference. Only the flag and swallow-arrow
     * cases of onDraw read it, at indexes up to 5, so its size must fit the drawType in use.
     */
    private final List<Point> drawPointList;
    /**
     * Filled by activate with the edit clone and emptied by clearSelection; getSelectedGraphic
     * returns its first entry.
     */
    private List<Graphic> selectedGraphics = new ArrayList<>();
    private List<GraphicsLayer> graphicsLayers = new ArrayList<>();
    private OnFeatureSelectedListener mOnFeatureSelectedListener;
    /**
     * Plotting control that activate switches off, so the two controls never take touches at the
     * same time.
     */
    private final TrendControl mTrendControl;
    /**
     * Chosen in activate from drawType; onDraw passes it the control pixels on every redraw, and
     * onSinglePointerUp asks it for the finished graphic.
     */
    private EditTrendListener editListener;
    /**
     * Screen pixels rebuilt on each onDraw from the bounds or from drawPointList; they are the
     * first two control points handed to editListener.
     */
    private Pixel mStartPixel;
    private Pixel mStopPixel;

    /**
     * Stores the list itself, not a copy, so later changes the caller makes to it show up in the
     * next draw.
     */
    public TrendEditControl(Context context, TrendControl trendControl, List<Point> list) {
        super(context);
        // Field initializers run before this body, so editPolygonSymbol already exists here; 178
        // of 255 makes the frame fill partly see-through.
        editPolygonSymbol.setAlpha(178);
        this.mTrendControl = trendControl;
        // Default fill for the edited shape, blue with a 2-pixel black outline; activate passes it
        // to the edit listener.
        this.symbol = new SimpleFillSymbol(Color.BLUE, 255, new SimpleLineSymbol(Color.BLACK, 2));
        this.drawPointList = list;
    }

    /**
     * 获取上一次选中的点
     *
     * @return 上一次选中点
     */
    public Point getLastPoint() {
        // Only deactivate assigns this in the code shown, setting it to null.
        return mLastSelectedPoint;
    }

    /**
     * drawType must be one of the ten constants at the end of the class, as the switch below has
     * no default and editListener is used right after it. editGraphic must already be set by
     * setSelectedGraphic, because its extent seeds the bounds.
     */
    public void activate(int drawType) {
        // Without a map view there is nothing to add a layer to or convert coordinates with, so
        // activation is skipped and the state stays unchanged.
        if (mapView == null) {
            return;
        }
        this.drawType = drawType;
        enabled = true;
        // The plotting control's view takes every touch while it plots, so it is closed first
        // and the handles get the touches.
        mTrendControl.deactivate();
        selectedIDs = new long[0];
        // Map panning is off so one-finger drags move handles instead of the map; deactivate turns
        // it back on.
        mapView.setAllowMoved(false);
        if (tempLayer == null) {
            // The layer gets a random unique name. deactivate destroys it, as its name starts
            // with native, so the next activation creates another.
            tempLayer = new GraphicsLayer("nativeTempSelectLayer_" + UUID.randomUUID().toString().replace("-", ""));
        }
        mapView.addLayer(tempLayer);
        // The clone goes on the temporary layer, so the original graphic stays unchanged until
        // onSinglePointerUp writes the new geometry into it.
        tempLayer.addGraphic(editGraphic);
        selectedGraphics.add(editGraphic);
        // The extent's four sides become the editable bounds in map units. For example left 100,
        // right 300, top 400, bottom 200 gives a frame 200 wide and 200 high.
        extent = editGraphic.getExtent();
        left = extent.getLeft();
        top = extent.getTop();
        right = extent.getRight();
        bottom = extent.getBottom();
        // Needs tempLayer and the bounds set above: it clears the layer and lays out the handles
        // and the frame from left, top, right and bottom.
        DrawEditGraphic();
        mapView.refresh();
        switch (drawType) {
            case CIRCLE:
                editListener = new EditCircleListener(mapView, tempLayer, this);
                break;
            case ASSEMBLY_AREA:
                editListener = new EditAssemblyAreaListener(mapView, tempLayer, this);
                break;
            case CURVE_FLAG:
                editListener = new EditCurveFlagListener(mapView, tempLayer, this);
                break;
            case STRAIGHT_FLAG:
                editListener = new EditStraightFlagListener(mapView, tempLayer, this);
                break;
            case TRIANGLE_FLAG:
                editListener = new EditTriangleFlagListener(mapView, tempLayer, this);
                break;
            case STRAIGHT_ARROW:
                editListener = new EditStraightArrowListener(mapView, tempLayer, this);
                break;
            case SWALLOW_ARROW:
                editListener = new EditSwallowArrowListener(mapView, tempLayer, this);
                break;
            case WIDE_SWALLOW_ARROW:
                editListener = new EditWideSwallowArrowListener(mapView, tempLayer, this);
                break;
            case WIDE_STRAIGHT_ARROW:
                editListener = new EditWideStraightArrowListener(mapView, tempLayer, this);
                break;
            case DOUBLE_ARROW:
                editListener = new EditDoubleArrowListener(mapView, tempLayer, this);
                break;
        }
        // Every listener gets the same fill symbol, set in the constructor.
        editListener.setSymbol(symbol);
    }

    /**
     * Safe to call more than once: each step checks for null, and tempLayer is nulled after
     * removal so the next activate builds a new layer.
     */
    public void deactivate() {
        enabled = false;
        mLastSelectedPoint = null;

        if (graphicsLayers != null) {
            graphicsLayers.clear();
        }
        // Empties selectedGraphics and the layers' selection before the temporary layer goes.
        clearSelection();

        if (tempLayer != null && mapView != null) {
            mapView.removeLayer(tempLayer);
            tempLayer = null;
        }

        // Panning returns even when there was no temporary layer to remove.
        if (mapView != null) {
            mapView.setAllowMoved(true);
        }

    }

    private Path mPath;
    private GraphicsLayer tempLayer;
    private Extent extent;
    private Graphic nodeGraphic;
    private Point point;
    private Point topLeft;
    private Point topRight;
    private Point rightBottom;
    private Point bottomLeft;
    private Point topCenter;
    private Point rightCenter;
    private Point bottomCenter;
    private Point leftCenter;
    /**
     * Frame bounds in map coordinates. Zero stands for unset in onDraw, and after a drag
     * onSinglePointerMove keeps right at least SmallXS past left and top at least SmallXS above
     * bottom.
     */
    private double left = 0, top = 0, right = 0, bottom = 0;
    private double startX, startY, endX, endY;
    /**
     * Half the frame's width and height, not a position: with left 100 and right 300, centerX is
     * 100 and the middle x is left + centerX = 200.
     */
    private double centerX, centerY;
    private long[] selectedIDs;
    /**
     * Handle hit tolerance in screen pixels: a touch within 20 pixels of a handle on both axes
     * picks it.
     */
    private int MaxXS = 20;
    /**
     * Smallest frame width and height in map units, which onSinglePointerMove enforces while a
     * handle is dragged.
     */
    private int SmallXS = 40;
    /**
     * Which handle row or side is held: 1 top, 2 right, 3 bottom, 4 left, 0 none; set by
     * onSinglePointerDown, read by onSinglePointerMove and onDraw.
     */
    private int type;
    private boolean isFrist;
    private ArrayList<Graphic> editNodeGraphics;
    private Graphic editGraphic;
    private SimpleFillSymbol symbol;
    private Pixel pixelL;
    private Pixel pixelR;
    private int drawType;

    /**
     * Runs after every invalidate from onSinglePointerMove. While a handle is held it outlines the
     * current bounds in green, then it always works out the control pixels for the shape type and
     * lets editListener draw the preview, so activate must have run first.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEdit) {
            // Zero marks bounds not yet set, so a frame that has a side exactly on coordinate 0
            // gets no green outline.
            if (top != 0 && left != 0 && bottom != 0 && right != 0) {
                Paint paint = new Paint();
                mPath = new Path();
                paint.setColor(Color.GREEN);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                pixelL = mapView.toMapPixel(new Point(left, top));
                pixelR = mapView.toMapPixel(new Point(right, bottom));
                mPath.moveTo(pixelL.getX(), pixelL.getY());
                mPath.lineTo(pixelR.getX(), pixelL.getY());
                mPath.lineTo(pixelR.getX(), pixelR.getY());
                mPath.lineTo(pixelL.getX(), pixelR.getY());
                mPath.lineTo(pixelL.getX(), pixelL.getY());
                mPath.close();
                // Worked out again here because the bounds may have changed since the last press.
                centerX = (right - left) / 2;
                centerY = (top - bottom) / 2;
                canvas.drawPath(mPath, paint);
                mPath.reset();
            }
        }
        // Each case fills this with the screen pixels the listener needs; a drawType with no case
        // leaves it empty.
        List<Pixel> drawPoints = new ArrayList<>();
        switch (drawType) {
            // Start is the frame's middle, (left + centerX, top - centerY); stop is the
            // bottom-right corner.
            case CIRCLE:
                mStartPixel = mapView.toMapPixel(new Point(left + centerX, top - centerY));
                mStopPixel = mapView.toMapPixel(new Point(right, bottom));
                drawPoints.add(mStartPixel);
                drawPoints.add(mStopPixel);
                break;
            case CURVE_FLAG://曲线旗标
                // As the straight flag: from the top of the pole to the far corner of the frame.
                mStartPixel = mapView.toMapPixel(new Point(left, top));
                mStopPixel = mapView.toMapPixel(new Point(right, bottom));
                drawPoints.add(mStartPixel);
                drawPoints.add(mStopPixel);
                break;
            case ASSEMBLY_AREA://集结地
                // As the straight arrow: along the frame's middle from its left to its right edge.
                mStartPixel = mapView.toMapPixel(new Point(left, top - centerY));
                mStopPixel = mapView.toMapPixel(new Point(right, bottom + centerY));
                drawPoints.add(mStartPixel);
                drawPoints.add(mStopPixel);
                break;
            case STRAIGHT_FLAG: //直线旗标
            case TRIANGLE_FLAG://三角旗标
                // The resting flag reads three points: x and y of point 1, x of point 2 and y of
                // point 0, so drawPointList needs at least three entries here.
                startX = drawPointList.get(1).getX();
                startY = drawPointList.get(1).getY();
                endX = drawPointList.get(2).getX();
                endY = drawPointList.get(0).getY();
                if (isEdit && point != null) {
                    // point is assigned only in onSinglePointerMove: until the first pull the flag
                    // is drawn from drawPointList. Each corner keeps the opposite corner fixed.
                    // Dragging top-left (1) moves the start pixel, bottom-right (3) moves the stop
                    // pixel, and the other two corners take one coordinate from each.
                    if (direction == 1) {
                        mStartPixel = mapView.toMapPixel(new Point(point.getX(), point.getY()));
                        mStopPixel = mapView.toMapPixel(new Point(right, bottom));
                    } else if (direction == 2) {
                        mStartPixel = mapView.toMapPixel(new Point(left, point.getY()));
                        mStopPixel = mapView.toMapPixel(new Point(point.getX(), bottom));
                    } else if (direction == 3) {
                        mStartPixel = mapView.toMapPixel(new Point(left, top));
                        mStopPixel = mapView.toMapPixel(new Point(point.getX(), point.getY()));
                    } else if (direction == 4) {
                        mStartPixel = mapView.toMapPixel(new Point(point.getX(), top));
                        mStopPixel = mapView.toMapPixel(new Point(right, point.getY()));
                    } else {
                        // direction 0 means an edge midpoint. Each edge, top (1), right (2),
                        // bottom (3) or left (4), moves only its own side of the pixels.
                        if (type == 1) {
                            mStartPixel = mapView.toMapPixel(new Point(left, point.getY()));
                            mStopPixel = mapView.toMapPixel(new Point(right, bottom));
                        } else if (type == 3) {
                            mStartPixel = mapView.toMapPixel(new Point(left, top));
                            mStopPixel = mapView.toMapPixel(new Point(right, point.getY()));
                        } else if (type == 2) {
                            mStartPixel = mapView.toMapPixel(new Point(left, top));
                            mStopPixel = mapView.toMapPixel(new Point(point.getX(), bottom));
                        } else if (type == 4) {
                            mStartPixel = mapView.toMapPixel(new Point(point.getX(), top));
                            mStopPixel = mapView.toMapPixel(new Point(right, bottom));
                        }
                    }
                } else {
                    // Before any drag the flag is drawn from the stored points, not from the
                    // frame.
                    mStartPixel = mapView.toMapPixel(new Point(startX, startY));
                    mStopPixel = mapView.toMapPixel(new Point(endX, endY));
                }
                drawPoints.add(mStartPixel);
                drawPoints.add(mStopPixel);
                break;
            case STRAIGHT_ARROW://直箭头
                // Start is the middle of the left edge and stop the middle of the right edge; with
                // top 400 and bottom 200, both sit at y 300.
                mStartPixel = mapView.toMapPixel(new Point(left, top - centerY));
                mStopPixel = mapView.toMapPixel(new Point(right, bottom + centerY));
                // These pixel fields are reset on every draw, so the arrow always starts from a
                // single click at the left-edge middle.
                startPixel = mStartPixel;
                lastPixel = startPixel;
                prePixel = startPixel;
                mousePixel = startPixel;
                clickPixels = new ArrayList<>();
                clickPixels.add(startPixel);
                drawPoints.addAll(clickPixels);
                mousePixel = mStopPixel;
                drawPoints.add(mousePixel);
                break;
            case SWALLOW_ARROW://燕尾箭头
                // This reads index 5, so drawPointList must hold at least six points. While
                // editing, the arrow runs along the frame's middle as the straight arrow does.
                startX = drawPointList.get(1).getX();
                startY = drawPointList.get(1).getY();
                endX = drawPointList.get(5).getX();
                endY = drawPointList.get(5).getY();
                if (!isEdit) {
                    mStartPixel = mapView.toMapPixel(new Point(startX, startY));
                    mStopPixel = mapView.toMapPixel(new Point(endX, endY));
                } else {
                    mStartPixel = mapView.toMapPixel(new Point(left, top - centerY));
                    mStopPixel = mapView.toMapPixel(new Point(right, bottom + centerY));
                }
                drawPoints.add(mStartPixel);
                drawPoints.add(mStopPixel);
                break;
            case WIDE_SWALLOW_ARROW://宽燕尾箭头
                // The tail runs along the top edge, from top-left to top-right, and the tip is the
                // third corner of the equilateral triangle on it, below, as the drawing places it.
                startPixel = mStartPixel = mapView.toMapPixel(new Point(left, top));
                lastPixel = startPixel;
                prePixel = startPixel;
                mousePixel = startPixel;
                clickPixels = new ArrayList<>();
                clickPixels.add(startPixel);
                mousePixel = mapView.toMapPixel(new Point(right, top));
                drawPoints = new ArrayList<>();
                drawPoints.addAll(clickPixels);
                drawPoints.add(mousePixel);
                // drawPoints was just rebuilt from one click pixel plus mousePixel, so its size is
                // always 2 here and the third pixel is always added.
                if (drawPoints.size() == 2) {
                    Pixel thirdEgXY = TrendMathHelper.getThirdEgXY(new Pixel(startPixel.getX(), startPixel.getY()), new Pixel(mousePixel.getX(), mousePixel.getY()));
                    // 绘制第三个点
                    drawPoints.add(thirdEgXY);
                    mousePixel = thirdEgXY;
                }
                break;
            case WIDE_STRAIGHT_ARROW://宽直箭头
                // Same three control pixels as the wide swallow arrow: top-left, top-right and the
                // third point from TrendMathHelper.
                startPixel = mStartPixel = mapView.toMapPixel(new Point(left, top));
                lastPixel = startPixel;
                prePixel = startPixel;
                mousePixel = startPixel;
                clickPixels = new ArrayList<>();
                clickPixels.add(startPixel);
                mousePixel = mapView.toMapPixel(new Point(right, top));
                drawPoints = new ArrayList<>();
                drawPoints.addAll(clickPixels);
                drawPoints.add(mousePixel);
                if (drawPoints.size() == 2) {
                    Pixel thirdEgXY = TrendMathHelper.getThirdEgXY(new Pixel(startPixel.getX(), startPixel.getY()), new Pixel(mousePixel.getX(), mousePixel.getY()));
                    // 绘制第三个点
                    drawPoints.add(thirdEgXY);
                    mousePixel = thirdEgXY;
                }
                break;
            case DOUBLE_ARROW://双箭头
                // Uses the top edge as the wide arrows do, then adds two more pixels for a total
                // of four.
                startPixel = mStartPixel = mapView.toMapPixel(new Point(left, top));
                lastPixel = startPixel;
                prePixel = startPixel;
                mousePixel = startPixel;
                clickPixels = new ArrayList<>();
                clickPixels.add(startPixel);
                mousePixel = mapView.toMapPixel(new Point(right, top));

                Pixel thirdEgXY = TrendMathHelper.getThirdEgXY(new Pixel(startPixel.getX(), startPixel.getY()), new Pixel(mousePixel.getX(), mousePixel.getY()));
                // 绘制第三个点
                Pixel fourthEgXY = new Pixel(thirdEgXY.getX(), thirdEgXY.getY());
                // clickPixels was just rebuilt with one entry, so this branch always runs and
                // gives top-left, top-right, the third point and a separate copy of it, at the
                // same position.
                if (clickPixels.size() == 1) {
                    clickPixels.add(mousePixel);
                    clickPixels.add(thirdEgXY);
                    clickPixels.add(fourthEgXY);
                    drawPoints.addAll(clickPixels);
                }
                break;
        }
        // Called on every redraw, held handle or not, so the listener always shows the shape for
        // the current bounds.
        editListener.draw(canvas, drawPoints);
    }

    // 画界上的4个点与4个点中间的实体点（8个点）,CIRCLE:圆形；ASSEMBLY_AREA:集结地；CURVE_FLAG:曲线旗标；
    // STRAIGHT_FLAG:直线旗标；TRIANGLE_FLAG:三角旗标； STRAIGHT_ARROW:直箭头；SWALLOW_ARROW:燕尾箭头；
    // WIDE_SWALLOW_ARROW:宽燕尾箭头；WIDE_STRAIGHT_ARROW:宽直箭头（箭头的宽度可以拖动的）；DOUBLE_ARROW：双箭头
    private void DrawEditGraphic() {
        // pixelL and pixelR are shared with onDraw; here they are only refreshed for the current
        // bounds.
        pixelL = mapView.toMapPixel(new Point(left, top));
        pixelR = mapView.toMapPixel(new Point(right, bottom));
        centerX = (right - left) / 2;
        centerY = (top - bottom) / 2;
        // A fresh list each call, so handles from an earlier layout are not added again.
        editNodeGraphics = new ArrayList<>();
        // Clears everything on the temporary layer, the edit clone included, before the handles
        // and frame are added.
        tempLayer.removeAll();
        topLeft = new Point(left, top);
        nodeGraphic = new Graphic(topLeft, editPointSymbol);
        editNodeGraphics.add(nodeGraphic);
        topCenter = new Point(left + (centerX), top);
        nodeGraphic = new Graphic(topCenter, editPointSymbol);
        editNodeGraphics.add(nodeGraphic);
        topRight = new Point(right, top);
        nodeGraphic = new Graphic(topRight, editPointSymbol);
        editNodeGraphics.add(nodeGraphic);
        rightCenter = new Point(right, top - (centerY));
        nodeGraphic = new Graphic(rightCenter, editPointSymbol);
        editNodeGraphics.add(nodeGraphic);
        rightBottom = new Point(right, bottom);
        nodeGraphic = new Graphic(rightBottom, editPointSymbol);
        editNodeGraphics.add(nodeGraphic);
        // right - centerX is the same x as left + centerX, so the bottom handle sits right under
        // the top one.
        bottomCenter = new Point(right - (centerX / 1), bottom);
        nodeGraphic = new Graphic(bottomCenter, editPointSymbol);
        editNodeGraphics.add(nodeGraphic);
        bottomLeft = new Point(left, bottom);
        nodeGraphic = new Graphic(bottomLeft, editPointSymbol);
        editNodeGraphics.add(nodeGraphic);
        leftCenter = new Point(left, top - (centerY / 1));
        nodeGraphic = new Graphic(leftCenter, editPointSymbol);
        editNodeGraphics.add(nodeGraphic);
        // Traces the frame clockwise from top-left and back to it, giving five points with the
        // first repeated at the end.
        Line line = new Line();
        line.lineTo(topLeft);
        line.lineTo(topRight);
        line.lineTo(rightBottom);
        line.lineTo(bottomLeft);
        line.lineTo(topLeft);
        // The polygon copies those five points and is closed so it can take editPolygonSymbol's
        // fill and outline.
        Polygon polygon = new Polygon();
        polygon.startPath(line.getPoint(0));
        polygon.lineTo(line.getPoint(1));
        polygon.lineTo(line.getPoint(2));
        polygon.lineTo(line.getPoint(3));
        polygon.lineTo(line.getPoint(4));
        polygon.closePath();
        // The frame is the ninth and last graphic in the list, after the eight handles.
        nodeGraphic = new Graphic(polygon, editPolygonSymbol);
        editNodeGraphics.add(nodeGraphic);
        // Handles go in the list's order: top-left, top-middle, top-right, right-middle,
        // bottom-right, bottom-middle, bottom-left, left-middle, then the frame.
        for (int i = 0; i < editNodeGraphics.size(); i++) {
            tempLayer.addGraphic(editNodeGraphics.get(i));
        }
        mapView.refresh();
    }

    public void clearSelection() {
        // The map refreshes only when there was something to clear, but the static call below
        // always clears the layers' selection.
        boolean toBeRefresh = false;

        if (selectedGraphics != null && selectedGraphics.size() > 0) {
            toBeRefresh = true;
            selectedGraphics.clear();
        }

        GraphicsLayer.clearAllSelection();

        if (toBeRefresh) {
            mapView.refresh();
        }

    }
    /**
     * Deactivates first so the temporary layer leaves the map, then drops the layer, layer list
     * and listener references; deactivate still copes with the nulled list later.
     */
    @Override
    public void destory() {
        this.deactivate();
        tempLayer = null;
        graphicsLayers = null;
        mOnFeatureSelectedListener = null;
    }

    /**
     * Returning false means taps are not consumed here.
     */
    @Override
    public boolean onSingleTap(MotionEvent e) {
        return false;
    }

    /**
     * Yellow handles, 15 in size with alpha 178, used for all eight handle graphics.
     */
    private final SimplePointSymbol editPointSymbol = new SimplePointSymbol(0xffffff00, 15, 178);
    private final SimplePointSymbol editFocusPointSymbol = new SimplePointSymbol(0xffff0000, 15, 178);
    private final SimpleLineSymbol editLineSymbol = new SimpleLineSymbol(0xff0000ff, 5, 178);
    /**
     * White fill with a 5-wide blue outline, made partly see-through by the constructor; used for
     * the frame polygon.
     */
    private final SimpleFillSymbol editPolygonSymbol = new SimpleFillSymbol(0xffffffff, editLineSymbol);
    /**
     * True only while a press has landed on a handle; it turns on the green outline in onDraw and
     * handle dragging in onSinglePointerMove.
     */
    private boolean isEdit;
    private Graphic selectedGraphic;
    // 点的位置和线的位置一样标识
    private int direction;
    private Pixel startPixel;
    private Pixel lastPixel;
    private Pixel mousePixel;
    private Pixel prePixel;
    private List<Pixel> clickPixels;
    /**
     * Returned by getLastPoint and cleared by deactivate.
     */
    private Point mLastSelectedPoint;
    private List<Pixel> drawTemporaryPixels;

    /**
     * Picks the handle under the finger and sets isEdit, type and direction for the move and draw
     * steps; it returns false so the event is not consumed.
     */
    @Override
    public boolean onSinglePointerDown(MotionEvent arg0) {
        // The handles and frame are removed for the whole gesture; onSinglePointerUp puts them
        // back, even when the press missed every handle.
        tempLayer.removeAll();
        // Handle spots are recomputed from the current bounds, as the map may have been zoomed
        // since they were drawn.
        centerX = (right - left) / 2;
        centerY = (top - bottom) / 2;
        topLeft = new Point(left, top);
        topCenter = new Point(left + (centerX), top);
        topRight = new Point(right, top);
        rightCenter = new Point(right, top - (centerY));
        rightBottom = new Point(right, bottom);
        bottomCenter = new Point(right - (centerX / 1), bottom);
        bottomLeft = new Point(left, bottom);
        leftCenter = new Point(left, top - (centerY / 1));
        // The hit test is done in screen pixels, so the 20-pixel tolerance feels the same at any
        // zoom.
        Pixel topLeftPixel = mapView.toMapPixel(topLeft);
        Pixel topCenterPixel = mapView.toMapPixel(topCenter);
        Pixel topRightPixel = mapView.toMapPixel(topRight);
        Pixel rightCenterPixel = mapView.toMapPixel(rightCenter);
        Pixel rightBottomPixel = mapView.toMapPixel(rightBottom);
        Pixel bottomCenterPixel = mapView.toMapPixel(bottomCenter);
        Pixel bottomLeftPixel = mapView.toMapPixel(bottomLeft);
        Pixel leftCenterPixel = mapView.toMapPixel(leftCenter);
        float x = arg0.getX();
        float y = arg0.getY();
        // Handles are tested in layout order and the first match wins. Example: top-left at pixel
        // (100, 50) and a touch at (115, 62) is inside 80..120 and 30..70, so type 1 and direction
        // 1. Direction 1 to 4 are top-left, top-right, bottom-right and bottom-left; edge
        // midpoints use 0.
        if (x <= (topLeftPixel.getX() + MaxXS) && x >= (topLeftPixel.getX() - MaxXS) && y <= (topLeftPixel.getY() + MaxXS) && y >= (topLeftPixel.getY() - MaxXS)) {
            isEdit = true;
            type = 1;
            direction = 1;
        } else if (x <= (topCenterPixel.getX() + MaxXS) && x >= (topCenterPixel.getX() - MaxXS) && y <= (topCenterPixel.getY() + MaxXS) && y >= (topCenterPixel.getY() - MaxXS)) {
            isEdit = true;
            type = 1;
            direction = 0;
        } else if (x <= (topRightPixel.getX() + MaxXS) && x >= (topRightPixel.getX() - MaxXS) && y <= (topRightPixel.getY() + MaxXS) && y >= (topRightPixel.getY() - MaxXS)) {
            isEdit = true;
            type = 1;
            direction = 2;
        } else if (x <= (rightCenterPixel.getX() + MaxXS) && x >= (rightCenterPixel.getX() - MaxXS) && y <= (rightCenterPixel.getY() + MaxXS) && y >= (rightCenterPixel.getY() - MaxXS)) {
            isEdit = true;
            type = 2;
            direction = 0;
        } else if (x <= (rightBottomPixel.getX() + MaxXS) && x >= (rightBottomPixel.getX() - MaxXS) && y <= (rightBottomPixel.getY() + MaxXS) && y >= (rightBottomPixel.getY() - MaxXS)) {
            isEdit = true;
            type = 3;
            direction = 3;
        } else if (x <= (bottomCenterPixel.getX() + MaxXS) && x >= (bottomCenterPixel.getX() - MaxXS) && y <= (bottomCenterPixel.getY() + MaxXS) && y >= (bottomCenterPixel.getY() - MaxXS)) {
            isEdit = true;
            type = 3;
            direction = 0;
        } else if (x <= (bottomLeftPixel.getX() + MaxXS) && x >= (bottomLeftPixel.getX() - MaxXS) && y <= (bottomLeftPixel.getY() + MaxXS) && y >= (bottomLeftPixel.getY() - MaxXS)) {
            isEdit = true;
            type = 3;
            direction = 4;
        } else if (x <= (leftCenterPixel.getX() + MaxXS) && x >= (leftCenterPixel.getX() - MaxXS) && y <= (leftCenterPixel.getY() + MaxXS) && y >= (leftCenterPixel.getY() - MaxXS)) {
            isEdit = true;
            type = 4;
            direction = 0;
        } else {
            // A miss clears every flag, so a later move changes nothing and onDraw draws no
            // outline.
            isEdit = false;
            type = 0;
            direction = 0;
        }
        // Not consuming the press lets other handlers still see it.
        return false;
    }

    /**
     * While a handle is held, turns the touch into a map point and moves the sides that handle
     * controls, then invalidates so onDraw previews the new bounds.
     */
    @Override
    public boolean onSinglePointerMove(MotionEvent arg0) {
        // point is set only here, so onDraw and onSinglePointerUp read it as proof that a drag
        // took place.
        if (isEdit) {
            switch (type) {
                case 1:// 上
                    // The top row always moves the top side; the corners also move left or right,
                    // and the top-middle handle moves only the top.
                    point = mapView.toMapPoint(arg0.getX(), arg0.getY());
                    top = point.getY();
                    if (direction == 1) {//左
                        left = point.getX();
                        // Keeps the width at least SmallXS. Example: right 500 and a drag to x 480
                        // gives width 20, so left becomes 460.
                        if ((right - left) < SmallXS) {
                            left = right - SmallXS;
                        }
                    } else if (direction == 2) {//右
                        right = point.getX();
                        if ((right - left) < SmallXS) {
                            right = left + SmallXS;
                        }
                    }
                    // Keeps the height at least SmallXS by pushing the top up, never moving the
                    // bottom.
                    if ((top - bottom) < SmallXS) {
                        top = bottom + SmallXS;
                    }
                    // Invalidation schedules onDraw, which rebuilds the control pixels from the
                    // new bounds.
                    invalidate();
                    break;
                // The right-middle handle changes only the right side, and the width clamp pushes
                // it out from left.
                case 2:// 右
                    point = mapView.toMapPoint(arg0.getX(), arg0.getY());
                    right = point.getX();
                    if ((right - left) < SmallXS) {
                        right = left + SmallXS;
                    }
                    invalidate();
                    break;
                // Mirrors the top case: bottom always moves; direction 4 also moves left and
                // direction 3 also moves right.
                case 3:// 下
                    point = mapView.toMapPoint(arg0.getX(), arg0.getY());
                    bottom = point.getY();
                    if (direction == 4) {//左
                        left = point.getX();
                        if ((right - left) < SmallXS) {
                            left = right - SmallXS;
                        }
                    } else if (direction == 3) {//右
                        right = point.getX();
                        if ((right - left) < SmallXS) {
                            right = left + SmallXS;
                        }
                    }
                    // Here the bottom gives way, pushed down to top - SmallXS, so the top side
                    // stays fixed.
                    if ((top - bottom) < SmallXS) {
                        bottom = top - SmallXS;
                    }
                    invalidate();
                    break;
                // The left-middle handle changes only the left side, clamped to stay SmallXS short
                // of right.
                case 4:// 左
                    point = mapView.toMapPoint(arg0.getX(), arg0.getY());
                    left = point.getX();
                    if ((right - left) < SmallXS) {
                        left = right - SmallXS;
                    }
                    invalidate();
                    break;
            }
        }
        // Moves are never consumed.
        return false;
    }

    /**
     * Must be called before activate: it marks the graphic selected by id, keeps it as the one to
     * update on release, and makes the clone that the editing works on.
     */
    public void setSelectedGraphic(Graphic selectedGraphic) {
        // Marks only this graphic's id as selected on the graphics layers.
        GraphicsLayer.setSelectedGraphics(new long[]{selectedGraphic.getId()}, true);
        this.selectedGraphic = selectedGraphic;
        // The clone gets id -1 so it has its own id, apart from the original.
        editGraphic = this.selectedGraphic.clone();
        editGraphic.setId(-1);
        // Among the listener's four callbacks, this class only ever calls onSelected with a single
        // graphic.
        if (mOnFeatureSelectedListener != null) {
            mOnFeatureSelectedListener.onSelected(selectedGraphic);
        }
    }

    @Override
    public boolean onSinglePointerUp(MotionEvent arg0) {
        // A handle let go after a pull: the shape last previewed becomes the edited plot's new
        // geometry on its own layer.
        if (isEdit && point != null) {
            Graphic graphic = editListener.drawFinish(true);
            // A null result from the listener leaves the original graphic's geometry unchanged.
            if (graphic != null) {
                selectedGraphic.setGeometry(graphic.getGeometry());
            }
        }
        // The press cleared tempLayer; the handles and frame come back round the current bounds.
        DrawEditGraphic();
        return false;
    }

    /**
     * Callbacks for selection changes; of these, only onSelected(Graphic) is invoked in this
     * class, from setSelectedGraphic.
     */
    public interface OnFeatureSelectedListener {
        /**
         * 选中返回标绘图元事件
         *
         * @param graphic 选中元素
         */
        void onSelected(Graphic graphic);

        /**
         * 取消选中事件
         *
         * @param graphic 选中元素
         */
        void unSelected(Graphic graphic);

        /**
         * 选中图层事件
         *
         * @param graphics 选中元素
         */
        void onSelected(List<Graphic> graphics);

        void unSelected(List<Graphic> list);
    }

    /**
     * Replaces any earlier listener; null stops the callback, and destory clears it.
     */
    public void setOnFeatureSelectedListener(OnFeatureSelectedListener listener) {
        this.mOnFeatureSelectedListener = listener;
    }

    /**
     * 获取选择的Graphic
     *
     * @return 选择的Graphics
     */
    public List<Graphic> getSelectedGraphics() {
        // Returns the control's own list, so a caller that changes it changes what clearSelection
        // and getSelectedGraphic see.
        return selectedGraphics;
    }

    /**
     * 获取选择的Graphic
     *
     * @return 选择的Graphic
     */
    public Graphic getSelectedGraphic() {
        // After activate this is the edit clone, not the original graphic passed to
        // setSelectedGraphic; an empty list gives null.
        if (selectedGraphics.size() > 0) {
            return selectedGraphics.get(0);
        }
        return null;
    }

    /******************************************************标绘编辑*******************************************************/
    //    圆形
    public static final int CIRCLE = 0;
    //    集结地
    public static final int ASSEMBLY_AREA = 1;
    //    曲线旗标
    public static final int CURVE_FLAG = 2;
    //    直线旗标
    public static final int STRAIGHT_FLAG = 3;
    //    三角旗标
    public static final int TRIANGLE_FLAG = 4;
    //    直箭头
    public static final int STRAIGHT_ARROW = 5;
    //    燕尾箭头
    public static final int SWALLOW_ARROW = 6;
    //    宽燕尾箭头
    public static final int WIDE_SWALLOW_ARROW = 7;
    //    宽直箭头
    public static final int WIDE_STRAIGHT_ARROW = 8;
    //    双箭头
    public static final int DOUBLE_ARROW = 9;
}
