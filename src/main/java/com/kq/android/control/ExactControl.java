/*
 * Draws a marker for precise point entry on the map. setPoint anchors it to a map point, and the
 * move methods nudge it by offsetDistance pixels and snap the spot under it. submitPoint turns the
 * marker's screen position back into a map point and hands it to the map's DrawControl. The nudge
 * is stored in controlXDistance and controlYDistance and reapplied by an extent listener, so the
 * marker keeps its offset while the map pans or zooms. destroy schedules a draw that clears the
 * view.
 */
package com.kq.android.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import com.kq.android.map.MapView;
import com.kq.android.util.GraphicsUtil;
import com.kq.android.util.Snap;
import com.kq.android.util.SnapParams;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Point;
import com.kq.core.map.Pixel;

public class ExactControl extends ViewControl implements IMultiTouchControl {

    /**
     * Current screen position of the marker: the anchor point's pixel plus the accumulated nudge.
     */
    private Pixel pixel;
    private DrawControl drawControl;
    private Paint paint = new Paint();
    private Snap mSnap;
    private SnapParams mSnapParams;
    private Paint mPaint;
    private float offsetX;
    private float offsetY;
    /**
     * Total nudge in pixels since the last reset, kept apart from the anchor so it can be
     * reapplied after the map moves.
     */
    private float controlXDistance = 0;
    private float controlYDistance = 0;
    /**
     * Set to 2 by a nudge, which lets the extent listener redraw; submitPoint sets it to 1 and
     * setPoint turns 2 into 1, which stops those redraws.
     */
    private int isChange = 0;
    private boolean isDestroy;
    private float offsetDistance;
    /**
     * Gate for the move methods; false after destroy or submitPoint, and set again only by
     * setPoint when the point maps to a pixel.
     */
    private boolean isMove = true;
    private Point mPoint;
    private boolean isListening;

    public ExactControl(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // After destroy the paint is in CLEAR mode, so drawPaint wipes the view; the paint is then
        // put back to SRC for later draws and the nudge totals are zeroed.
        if (isDestroy) {
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            isDestroy = false;
            controlXDistance = 0;
            controlYDistance = 0;
            return;
        }
        // mSnap is set only by the move methods, so nothing is drawn between setPoint and the
        // first nudge.
        if (mSnap != null) {
            if (mSnap.getType() == Snap.SnapType.SNAP_STATUS_NOTHING.type) {
                // With no snap, a red dot of radius 5 sits under a green dot of radius 4, leaving
                // a one-pixel red ring.
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(offsetX, offsetY, 5, paint);
                paint.setColor(Color.GREEN);
                canvas.drawCircle(offsetX, offsetY, 4, paint);
            } else {
                drawSnapPoint(canvas, offsetX, offsetY);
            }
        }
    }

    /**
     * 结束精准画点
     */
    public void destroy() {
        isDestroy = true;
        isMove = false;
        mSnap = null;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        invalidate();
    }

    public void setPoint(final Point point) {
        // Clears any previous marker first; this also sets isMove false, which is restored below
        // only when the point maps to a pixel.
        destroy();
        if (isChange == 2) {
            isChange = 1;
        }
        mPoint = point;
        pixel = mapView.toMapPixel(point);
        if (pixel != null) {
            isMove = true;
        }
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(false);
        // Later calls only change mPoint, which the existing listener reads, so one listener
        // serves every point.
        if (isListening) {
            return;
        }
        isListening = true;
        mapView.addExtentChangeListener(new MapView.OnExtentChangeListener() {

            @Override
            public void extentChanging(Extent extent) {
                // Recomputed from the anchor and shifted by the stored nudge; e.g. an anchor at
                // (200,300) nudged up twice by 5 sits at (200,290), and after a pan moves the
                // anchor to (250,300) the marker is at (250,290).
                pixel = mapView.toMapPixel(mPoint);
                if (pixel == null) {
                    return;
                }
                offsetX = pixel.getX() + controlXDistance;
                offsetY = pixel.getY() + controlYDistance;
                pixel.setX(offsetX);
                pixel.setY(offsetY);
                if (isChange == 2) {
                    invalidate();
                }
            }

            @Override
            public void extentChanged(Extent extent) {
                pixel = mapView.toMapPixel(mPoint);
                if (pixel == null) {
                    return;
                }
                offsetX = pixel.getX() + controlXDistance;
                offsetY = pixel.getY() + controlYDistance;
                pixel.setX(offsetX);
                pixel.setY(offsetY);
                if (isChange == 2) {
                    invalidate();
                }
            }
        });
    }

    public void setOffsetDistance(float offsetDistance) {
        this.offsetDistance = offsetDistance;
    }

    public void moveUp() {
        // Screen y grows downward, so moving up subtracts offsetDistance; the snap runs before
        // invalidate so onDraw picks the symbol for the new position.
        if (pixel != null && isMove) {
            offsetX = pixel.getX();
            offsetY = pixel.getY() - offsetDistance;
            controlXDistance += 0;
            controlYDistance -= offsetDistance;
            pixel.setX(offsetX);
            pixel.setY(offsetY);
            exactSnap();
            invalidate();
            isChange = 2;
        }

    }

    public void moveDown() {
        if (pixel != null && isMove) {
            offsetX = pixel.getX();
            offsetY = pixel.getY() + offsetDistance;
            controlXDistance += 0;
            controlYDistance += offsetDistance;
            pixel.setX(offsetX);
            pixel.setY(offsetY);
            exactSnap();
            invalidate();
            isChange = 2;
        }
    }

    public void moveLeft() {
        if (pixel != null && isMove) {
            offsetX = pixel.getX() - offsetDistance;
            offsetY = pixel.getY();
            controlXDistance -= offsetDistance;
            controlYDistance += 0;
            pixel.setX(offsetX);
            pixel.setY(offsetY);
            exactSnap();
            invalidate();
            isChange = 2;
        }
    }

    public void moveRight() {
        if (pixel != null && isMove) {
            offsetX = pixel.getX() + offsetDistance;
            offsetY = pixel.getY();

            controlXDistance += offsetDistance;
            controlYDistance += 0;
            pixel.setX(offsetX);
            pixel.setY(offsetY);
            exactSnap();
            invalidate();
            isChange = 2;
        }

    }

    private void exactSnap() {
        // A fresh SnapParams is built and passed to GraphicsUtil on every snap; only the returned
        // snap's type is read, in onDraw and drawSnapPoint, to choose the symbol.
        mSnapParams = new SnapParams(true, 5, true, true, true, true, true, true, true, true, true, true);

        GraphicsUtil.setSnapParams(mSnapParams);
        Point point = mapView.toMapPoint(pixel.getX(), pixel.getY());
        mSnap = GraphicsUtil.snapPoint(point.getX(), point.getY());
    }

    public Point submitPoint() {
        // Needs a non-null pixel, so setPoint must have run with a point the map could convert.
        Point point = mapView.toMapPoint(pixel.getX(), pixel.getY());
        // The last DrawControl in the list wins; if none is found, a DrawControl kept from an
        // earlier call is used.
        for (IControl control : mapView.getMapViewHelper().getControls()) {
            if (control instanceof DrawControl) {
                drawControl = (DrawControl) control;
            }
        }
        if (drawControl != null) {
            // The DrawControl's undo runs before the nudged point is added; destroy then clears
            // the marker.
            drawControl.undo();
            drawControl.addDrawPoint(point);
            destroy();
        }
        // Totals and snap are reset even when no DrawControl exists, and moves stay disabled until
        // the next setPoint.
        controlXDistance = 0;
        controlYDistance = 0;
        if (mSnap != null) {
            mSnap = null;
        }
        isChange = 1;
        isMove = false;
        return point;
    }

    /**
     * 画吸附点
     *
     * @param canvas
     * @param x
     * @param y
     */
    private void drawSnapPoint(Canvas canvas, float x, float y) {
        // Squares 20 px wide with a cross mark middle points (yellow), nodes (green) and
        // intersections (red); circles of radius 10 with a cross mark edges (blue) and inside hits
        // (red); other snap types draw nothing.
        mPaint.setStyle(Paint.Style.STROKE);
        if (mSnap.getType() == Snap.SnapType.SNAP_STATUS_MIDDLE_POINT.type) {
            mPaint.setColor(Color.YELLOW);
            float angle = 10;
            float minx = x - angle;
            float maxx = x + angle;
            float miny = y - angle;
            float maxy = y + angle;
            canvas.drawRect(minx, miny, maxx, maxy, mPaint);
            canvas.drawLine(minx, y, maxx, y, mPaint);
            canvas.drawLine(x, miny, x, maxy, mPaint);
        } else if (mSnap.getType() == Snap.SnapType.SNAP_STATUS_NODE.type) {
            mPaint.setColor(Color.GREEN);

            float angle = 10;
            float minx = x - angle;
            float maxx = x + angle;
            float miny = y - angle;
            float maxy = y + angle;
            canvas.drawRect(minx, miny, maxx, maxy, mPaint);
            canvas.drawLine(minx, y, maxx, y, mPaint);
            canvas.drawLine(x, miny, x, maxy, mPaint);
        } else if (mSnap.getType() == Snap.SnapType.SNAP_STATUS_INTER.type) {
            mPaint.setColor(Color.RED);
            float angle = 10;
            float minx = x - angle;
            float maxx = x + angle;
            float miny = y - angle;
            float maxy = y + angle;
            canvas.drawRect(minx, miny, maxx, maxy, mPaint);
            canvas.drawLine(minx, y, maxx, y, mPaint);
            canvas.drawLine(x, miny, x, maxy, mPaint);
        } else if (mSnap.getType() == Snap.SnapType.SNAP_STATUS_EDGE.type) {
            mPaint.setColor(Color.BLUE);
            canvas.drawCircle(x, y, 10, mPaint);
            canvas.drawLine(x - 10, y, x + 10, y, mPaint);
            canvas.drawLine(x, y - 10, x, y + 10, mPaint);
        } else if (mSnap.getType() == Snap.SnapType.SNAP_STATUS_INSIDE.type) {
            mPaint.setColor(Color.RED);
            canvas.drawCircle(x, y, 10, mPaint);
            canvas.drawLine(x - 10, y, x + 10, y, mPaint);
            canvas.drawLine(x, y - 10, x, y + 10, mPaint);
        }
    }

    @Override
    public boolean onMultiPointerDown(MotionEvent event) {
        // All touch callbacks return false, so this control never claims events from
        // ControlManager and is driven only through its public methods.
        return false;
    }

    @Override
    public boolean onMultiPointerMove(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMultiPointerUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSinglePointerUp(MotionEvent event) {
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
    public boolean onSingleTap(MotionEvent event) {
        return false;
    }
}
