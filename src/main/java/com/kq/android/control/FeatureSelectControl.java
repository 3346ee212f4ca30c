/*
 * Lets the user pick map graphics either by tapping a point or by dragging a rectangle, then
 * reports the picked graphics to a listener. In point mode a tap is widened into a small square.
 * In rectangle mode the down, move and up events record two screen corners, onDraw paints the
 * rubber-band box, and release turns the box into a map polygon. Either way the polygon is put in
 * a hidden temporary layer so GraphicsUtil.findOverlap can match it by id against the target
 * layers. The hits are merged into selectedIDs, and callBackGraphic turns them into Graphic
 * objects. activate must run first, since it sets the mode and creates the temporary layer;
 * deactivate clears the selection and removes that layer.
 */
package com.kq.android.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.Layer;
import com.kq.android.util.GraphicsUtil;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.map.Pixel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FeatureSelectControl extends ViewControl {

    /**
     * Hidden layer that holds the query polygon only while a lookup runs; it is null before
     * activate and after deactivate.
     */
    private GraphicsLayer tempLayer;
    /**
     * Half the side, in screen pixels, of the square a tap is widened into, giving a 16 by 16
     * pixel hit box.
     */
    private static final int BUFFER_SIZE = 8;
    /***
     * 要素选择控制
     */
    public FeatureSelectControl(Context context) {
        super(context);
    }

    /**
     * POINT selects by tap and leaves map panning on; POLYGON selects by a dragged rectangle and
     * turns panning off so that drags draw the box.
     */
    public enum Type {
        POINT,
        POLYGON,
    }

    private Type selectType;

    private Type getType() {
        return this.selectType;
    }

    /**
     * Ids hit by the latest query, rebuilt from empty on each tap or release; callBackGraphic
     * reads it to choose between select and unselect callbacks.
     */
    private long[] selectedIDs;

    /**
     * Graphics resolved from selectedIDs. The previous content stays until a non-empty result
     * replaces it or an empty result clears it, which is how oldSelected detects an earlier
     * selection.
     */
    private List<Graphic> selectedGraphics=new ArrayList<Graphic>();

    /***
     * 激活控制
     */
    public void activate(Type _type) {
        if (mapView == null) {
            return;
        }
        // Activating again with the mode already in effect returns early, so the temporary layer
        // is not added a second time.
        if (enabled && getType() == _type) {
            return;
        }
        selectType = _type;
        enabled = true;

        // Starts from an empty array so that mergedArray and callBackGraphic never see null.
        selectedIDs = new long[] {};

        if (getType() == Type.POLYGON) {
            // Paint and Path are only created for rectangle mode; onDraw uses them only when both
            // drag corners are set, and only rectangle mode records those corners.
            mPaint = new Paint();
            mPath = new Path();
            mapView.setAllowMoved(false);
        } else {
            mapView.setAllowMoved(true);
        }
        // The layer is created on activation; deactivate destroys it, as its name starts with
        // native. The random suffix gives each instance its own layer name.
        if (tempLayer == null) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            tempLayer = new GraphicsLayer("nativeTempSelectLayer" + '_' + uuid);
        }
        // Kept invisible so the query polygon never shows on the map during its brief life.
        tempLayer.setVisible(false);
        mapView.addLayer(tempLayer, false);
    }

    /**
     * Enabling through this method always activates point mode; disabling only passes the flag to
     * the base class.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            this.activate(Type.POINT);
        }

    }

    /***
     * 取消激活控制
     */
    public void deactivate() {
        enabled = false;
        mLastSelectedPoint = null;
        // This clears the caller's own list in place, because setGraphicsLayers stores the list
        // reference itself.
        if (graphicsLayers != null) {
            graphicsLayers.clear();
        }
        clearSelection();
        oldSelected = false;
        if (tempLayer != null && mapView != null) {
            tempLayer.removeAll();
            mapView.removeLayer(tempLayer);
            tempLayer = null;
        }
        if (mapView != null) {
            mapView.setAllowMoved(true);
        }

    }

    private List<GraphicsLayer> graphicsLayers=new ArrayList<GraphicsLayer>();


    /**
     * Restricts queries to these layers. The list is kept by reference, so the caller's later
     * edits change selection, and deactivate empties it. With an empty list, queries use the
     * layer-wide selection calls and search every graphics layer on the map.
     */
    public void setGraphicsLayers(List<GraphicsLayer> graphicsLayerIDs) {
        this.graphicsLayers = graphicsLayerIDs;
    }

    /**
     * Concatenates a then b into a new array and keeps duplicates; for example, {3,7} and {7,9}
     * give {3,7,7,9}.
     */
    private long[] mergedArray(long[] a, long[] b) {
        long[] merged = new long[a.length + b.length];
        System.arraycopy(a, 0, merged, 0, a.length);
        System.arraycopy(b, 0, merged, a.length, b.length);
        return merged;
    }

    /**
     * Map coordinates of the latest point-mode tap; rectangle mode leaves it unchanged and
     * deactivate resets it to null.
     */
    private Point mLastSelectedPoint;

    public Point getLastPoint() {
        return mLastSelectedPoint;
    }

    /**
     * True when a selection existed before the current query; on an empty result, callBackGraphic
     * uses it to send unSelected with the old graphics before clearing them.
     */
    private boolean oldSelected;

    @Override
    public boolean onSingleTap(MotionEvent e) {
        // Clearing ids and the layer selection first makes each tap replace the selection rather
        // than extend it.
        selectedIDs = new long[] {};
        GraphicsLayer.clearAllSelection();
        // In rectangle mode a tap runs no query, so the empty id list leads callBackGraphic to the
        // unselect branch.
        if (getType() == Type.POINT) {
            float x = e.getX();
            float y = e.getY();
            mLastSelectedPoint = mapView.toMapPoint(x, y);
            oldSelected = false;
            if (selectedGraphics.size() > 0) {
                oldSelected = true;
            }

            if (graphicsLayers.size() > 0) {
                tempLayer.removeAll();
                // Square of side 2*BUFFER_SIZE centred on the tap, with each corner converted to
                // map coordinates; a tap at (100, 200) spans (92, 192) to (108, 208).
                Polygon poly = new Polygon();
                poly.startPath(mapView.toMapPoint(x - BUFFER_SIZE, y + BUFFER_SIZE));
                poly.lineTo(mapView.toMapPoint(x + BUFFER_SIZE, y + BUFFER_SIZE));
                poly.lineTo(mapView.toMapPoint(x + BUFFER_SIZE, y - BUFFER_SIZE));
                poly.lineTo(mapView.toMapPoint(x - BUFFER_SIZE, y - BUFFER_SIZE));
                poly.closePath();
                Graphic polyGraphic = new Graphic(poly);
                tempLayer.addGraphic(polyGraphic);
                for (GraphicsLayer layer : graphicsLayers) {
                    // Locked layers cannot be picked by tap.
                    if (layer.isLocked()) {
                        continue;
                    }
                    // findOverlap works on ids, so the polygon graphic is added to tempLayer
                    // before this loop and removed only after every layer has been queried.
                    long[] overlap = GraphicsUtil.findOverlap(layer.getId(), polyGraphic.getId());
                    selectedIDs = mergedArray(selectedIDs, overlap);
                }
                tempLayer.remove(polyGraphic.getId());
                GraphicsLayer.setSelectedGraphics(selectedIDs, true);
            } else {
                // With no target layers, selection is left to the layer-wide point call and the
                // resulting ids are read back.
                Point mapPoint = mapView.toMapPoint(x, y);
                GraphicsLayer.clearAllSelection();
                GraphicsLayer.setSelectedGraphics(mapPoint);
                selectedIDs = GraphicsLayer.getAllSelectionIDs();
            }
        }
        callBackGraphic();
        return false;
    }

    /**
     * Turns selectedIDs into graphics and notifies the listener: one hit goes to the single-item
     * onSelected and more hits to the list overload. Each id is searched in the target layers, or
     * in every GraphicsLayer on the map when none are set, stopping at the first layer that holds
     * it; an id found nowhere is dropped. On an empty result with oldSelected set, unSelected gets
     * the old graphics and the list is then cleared; otherwise unSelected gets the list as it
     * stands.
     */
    private void callBackGraphic() {
        if (selectedIDs.length > 0) {
            selectedGraphics.clear();
            for (int j = 0; j < selectedIDs.length; j++) {
                if (graphicsLayers.size() > 0) {
                    for (GraphicsLayer layer : graphicsLayers) {
                        Graphic graphic = layer.get(selectedIDs[j]);
                        if (graphic != null) {
                            selectedGraphics.add(graphic);
                            break;
                        }
                    }
                } else {
                    List<Layer> layers = mapView.getLayers();
                    for (Layer layer : layers) {
                        if (layer instanceof GraphicsLayer) {
                            GraphicsLayer glayer = (GraphicsLayer) layer;
                            Graphic graphic = glayer.get(selectedIDs[j]);
                            if (graphic != null) {
                                selectedGraphics.add(graphic);
                                break;
                            }
                        }
                    }
                }
            }

            // If ids existed but none resolved, the earlier selection was already cleared above
            // and no callback fires.
            if (selectedGraphics.size() > 0) {
                if (mOnFeatureSelectedListener != null) {
                    if (selectedGraphics.size() == 1) {
                        mOnFeatureSelectedListener.onSelected(selectedGraphics.get(0));
                    } else {
                        mOnFeatureSelectedListener.onSelected(selectedGraphics);
                    }
                }
            }
        } else {
            if (oldSelected) {
                if (mOnFeatureSelectedListener != null) {
                    if (selectedGraphics.size() == 1) {
                        mOnFeatureSelectedListener.unSelected(selectedGraphics.get(0));
                    } else {
                        mOnFeatureSelectedListener.unSelected(selectedGraphics);
                    }
                }
                // Clearing after the callback means the listener still sees the outgoing graphics
                // during the call.
                selectedGraphics.clear();
            } else {
                if (mOnFeatureSelectedListener != null) {
                    mOnFeatureSelectedListener.unSelected(selectedGraphics);
                }
            }

        }
    }

    /**
     * Screen corners of the rectangle being dragged. Both must be set for onDraw to paint the box
     * and for release to run a query, and release resets both to null.
     */
    private Pixel mStartPixel;
    private Pixel mStopPixel;

    private Paint mPaint;
    private Path mPath;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints the box twice from the same corners: an opaque blue outline, then a blue fill at
        // alpha 64 of 255 so the map shows through.
        if (mStartPixel != null && mStopPixel != null) {
            // Setting the colour each frame also restores the full opacity that the fill lowered
            // on the previous frame.
            mPaint.setColor(0xff0000ff);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);

            mPath.moveTo(mStartPixel.getX(), mStartPixel.getY());
            mPath.lineTo(mStopPixel.getX(), mStartPixel.getY());
            mPath.lineTo(mStopPixel.getX(), mStopPixel.getY());
            mPath.lineTo(mStartPixel.getX(), mStopPixel.getY());
            mPath.close();
            canvas.drawPath(mPath, mPaint);
            // Resetting empties the path so the fill pass does not append a second rectangle to
            // the outline's.
            mPath.reset();

            mPaint.setColor(0xff0000ff);
            mPaint.setAlpha(64);
            mPaint.setStyle(Paint.Style.FILL);
            mPath.moveTo(mStartPixel.getX(), mStartPixel.getY());
            mPath.lineTo(mStopPixel.getX(), mStartPixel.getY());
            mPath.lineTo(mStopPixel.getX(), mStopPixel.getY());
            mPath.lineTo(mStartPixel.getX(), mStopPixel.getY());
            mPath.close();
            canvas.drawPath(mPath, mPaint);
            mPath.reset();
        }
    }

    /**
     * Empties the graphic list and the layer selection, and refreshes the map only if graphics
     * were listed; the listener is not notified.
     */
    public void clearSelection() {
        boolean result = false;
        if (selectedGraphics!= null) {
            if (selectedGraphics.size() > 0) {
                result = true;
                selectedGraphics.clear();
            }
        }
        GraphicsLayer.clearAllSelection();
        if (result) {
            mapView.refresh();
        }
    }

    @Override
    public void destory() {
        deactivate();
        tempLayer = null;
        graphicsLayers = null;
        mOnFeatureSelectedListener = null;
    }

    @Override
    public boolean onSinglePointerDown(MotionEvent event) {
        if (getType() == Type.POLYGON) {
            mStartPixel = new Pixel(event.getX(), event.getY());
        }
        return false;
    }

    @Override
    public boolean onSinglePointerMove(MotionEvent event) {
        // Each move replaces the end corner and invalidates so onDraw redraws the box.
        if (getType() == Type.POLYGON) {
            mStopPixel = new Pixel(event.getX(), event.getY());
            invalidate();
        }
        return false;
    }

    @Override
    public boolean onSinglePointerUp(MotionEvent event) {
        // Ids are reset in either mode, but the query only runs in rectangle mode after a drag; a
        // press and release without movement leaves mStopPixel null and does nothing more.
        selectedIDs = new long[] {};
        if (getType() == Type.POLYGON) {
            if (mStartPixel != null && mStopPixel != null) {
                //先遍历图层中图形,如果范围内有图形则选中,否则仅触发取消选择回调
                oldSelected = false;
                if (selectedGraphics.size() > 0) {
                    oldSelected = true;
                }
                tempLayer.removeAll();
                GraphicsLayer.clearAllSelection();
                // Corners go start, (stop x, start y), stop, (start x, stop y), the same order
                // onDraw uses, so the map polygon matches the drawn box.
                Polygon poly = new Polygon();
                poly.startPath(mapView.toMapPoint(mStartPixel));
                poly.lineTo(mapView.toMapPoint(mStopPixel.getX(), mStartPixel.getY()));
                poly.lineTo(mapView.toMapPoint(mStopPixel));
                poly.lineTo(mapView.toMapPoint(mStartPixel.getX(), mStopPixel.getY()));
                poly.closePath();
                Graphic polyGraphic = new Graphic(poly);
                tempLayer.addGraphic(polyGraphic);
                if (graphicsLayers.size() > 0) {
                    // Every target layer is queried here, locked or not.
                    for (GraphicsLayer layer : graphicsLayers) {
                        long[] overlap = GraphicsUtil.findOverlap(layer.getId(), polyGraphic.getId());
                        selectedIDs = mergedArray(selectedIDs, overlap);
                    }
                    GraphicsLayer.setSelectedGraphics(selectedIDs, true);
                } else {
                    // Without target layers, selection goes through the layer-wide polygon call,
                    // the temporary graphic's id is passed with false, and the combined selection
                    // ids are read back.
                    GraphicsLayer.clearAllSelection();
                    GraphicsLayer.setSelectedGraphics(poly);
                    GraphicsLayer.setSelectedGraphics(new long[] {polyGraphic.getId()}, false);
                    selectedIDs = GraphicsLayer.getAllSelectionIDs();
                }
                tempLayer.remove(polyGraphic.getId());

                callBackGraphic();
                if (selectedGraphics.size() > 0) {
                    oldSelected = true;
                }
                // Clearing both corners and invalidating erases the box from the screen.
                mStartPixel = null;
                mStopPixel = null;
                invalidate();
            }

        }
        return false;
    }

    private OnFeatureSelectedListener mOnFeatureSelectedListener;

    public void setOnFeatureSelectedListener(OnFeatureSelectedListener broadcaster) {
        mOnFeatureSelectedListener = broadcaster;
    }

    /**
     * Single-item overloads get exactly one graphic; list overloads get any other count, and
     * unSelected may receive an empty list.
     */
    public interface OnFeatureSelectedListener {
        void onSelected(Graphic item);
        void onSelected(List<Graphic> items);
        void unSelected(Graphic item);
        void unSelected(List<Graphic> item);
    }

    /**
     * Returns the live internal list, which later queries clear and refill.
     */
    public List<Graphic> getSelectedGraphics() {
        return selectedGraphics;
    }

    public Graphic getSelectedGraphic() {
        return selectedGraphics.size() > 0 ? selectedGraphics.get(0) : null;
    }
}
