/*
 * Shows a round magnifier above and to the left of the finger after a long press, and it follows
 * the finger until the finger lifts. A long press freezes map panning and zooming, crops a region
 * around the touch from the map render cache and doubles it. onDraw masks that image to a circle
 * and frames it with a lens image. Moves repeat the crop, and lifting the finger restores panning
 * and frees the bitmap. With snapping on, each update asks GraphicsUtil for the snap state at the
 * touch's map point, and a marker for its type is drawn at the lens centre.
 */
package com.kq.android.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.kq.android.util.GraphicsUtil;
import com.kq.android.util.Snap;
import com.kq.android.util.SnapParams;
import com.kq.core.geometry.Point;

import java.io.IOException;
import java.io.InputStream;

public class MagnifierControl extends ViewControl implements ILongPressControl {
    /**
     * True from a long press until the finger lifts; it gates move handling, lift handling and
     * drawing.
     */
    private boolean isShow;
    /**
     * -1 means no active touch; onDraw needs both coordinates above -1.
     */
    private float touchX = -1;
    private float touchY = -1;

    private Bitmap lens = null;
    private Bitmap mMapBitmap;
    /**
     * The default 160 is replaced by the lens image size in the constructor.
     */
    private int magWidth = 160;
    private int magHeight = 160;

    /**
     * DST_IN keeps already-drawn pixels only where the mask is opaque, which cuts the square map
     * crop to a circle.
     */
    private PorterDuffXfermode xfermode;
    private Paint mPaint;
    /**
     * Opaque filled circle the size of the lens, drawn once in the constructor.
     */
    private final Bitmap mask;
    private OnMagnifierListener mMagnifierListener;

    public MagnifierControl(Context context) {
        super(context);
        isShow = false;
        enabled = false;
        isSnap = false;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFFF0000);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(false);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        // 添加放大镜外框
        try {
            WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            mWm.getDefaultDisplay().getMetrics(metrics);
            InputStream magIS;
            // The lens frame is loaded as a classpath resource, using the @2x image on screens of
            // 320 dpi or more.
            String slash = "/";
            String base = "com" + slash + "kq" + slash + "android" + slash + "res" + slash;
            String sensitivePath = slash + base + "magnify_lens.png";
            if (metrics.densityDpi >= 320) {
                sensitivePath = slash + base + "magnify_lens@2x.png";
            }
            magIS = this.getClass().getResourceAsStream(sensitivePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            lens = BitmapFactory.decodeStream(magIS, null, options);
            magIS.close();
           } catch (IOException e) {
            e.printStackTrace();
        }
        // Magnifier size follows the decoded lens image, so the crop, the mask and the on-screen
        // offset all scale with it.
        magWidth = lens.getWidth();
        magHeight = lens.getHeight();
        mask = Bitmap.createBitmap(magWidth, magHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        // The radius is half the width, so the circle is fitted to the lens width.
        canvas.drawCircle(magWidth / 2, magHeight / 2, magWidth / 2, mPaint);
    }

    public boolean isSnap() {
        return isSnap;
    }

    public void setSnap(boolean isSnap) {
        this.isSnap = isSnap;
    }

    /**
     * mSnap holds the latest snap state and is reset at each snapping long press; mSnapParams is
     * built once, on the first snapping long press.
     */
    private boolean isSnap;
    private Snap mSnap;
    private SnapParams mSnapParams;

    @Override
    public boolean onSinglePointerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSinglePointerMove(MotionEvent event) {
        // Only while the magnifier is shown: refreshes the crop and snap state, clears the map
        // bitmap cache, tells the listener, and repaints.
        if (isShow && mapView != null) {
            touchX = event.getX();
            touchY = event.getY();
            drawingMapBitmap();
            if (isSnap) {
                Point p = mapView.toMapPoint(touchX, touchY);
                //snapPoint只是获取最近的吸附点状态，不会做任何修改逻辑
                mSnap = GraphicsUtil.snapPoint(p.getX(), p.getY());
            }
            mapView.clearBitmapCache();
            if (mMagnifierListener != null) {
                mMagnifierListener.onMove(touchX, touchY);
            }
            invalidate();
        }
        return false;
    }

    @Override
    public boolean onSinglePointerUp(MotionEvent event) {
        // Reports the last shown position to onHide before resetting it to -1, then restores
        // panning and zooming and recycles the zoomed bitmap.
        if (isShow) {
            if (mMagnifierListener != null) {
                mMagnifierListener.onHide(touchX, touchY);
            }
            isShow = false;
            mapView.setAllowMoved(true);
            mapView.setAllowScaled(true);
            touchY = -1;
            touchX = -1;
            if (mMapBitmap != null) {
                mMapBitmap.recycle();
                mMapBitmap = null;
            }
            invalidate();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (mapView != null) {
            isShow = true;
            // Panning and zooming are turned off so a drag moves the lens instead of the map,
            // until onSinglePointerUp turns them back on.
            mapView.setAllowMoved(false);
            mapView.setAllowScaled(false);
            touchX = event.getX();
            touchY = event.getY();
            drawingMapBitmap();
            if (isSnap) {
                mSnap = null;

                // The parameters are created and registered with GraphicsUtil only once, so later
                // long presses reuse them.
                if (mSnapParams == null) {
                    mSnapParams = new SnapParams(true, 5, true, true, true, true, true, true, true, true, true, true);
                    GraphicsUtil.setSnapParams(mSnapParams);
                }

                Point p = mapView.toMapPoint(touchX, touchY);
                //snapPoint只是获取最近的吸附点状态，不会做任何修改逻辑
                mSnap = GraphicsUtil.snapPoint(p.getX(), p.getY());

            }
            mapView.clearBitmapCache();
            if (mMagnifierListener != null) {
                mMagnifierListener.onShow(touchX, touchY);
            }
        }
        invalidate();
    }

    // Refresh magnifier bitmap
    private void drawingMapBitmap() {
        // Crop screen
        Bitmap bitmap = mapView.getMapRenderCache(
                touchX - magWidth / 4, touchY - magHeight / 4,
                magWidth / 2, magHeight / 2
        );
        // The crop is half the lens size and centred on the touch, so doubling it fills the lens
        // exactly. With a 160 pixel lens and a touch at (400, 300), the 80 by 80 region from (360,
        // 260) becomes 160 by 160. A null crop keeps the previous zoomed bitmap.
        if (bitmap != null) {
            // Zoom two times
            mMapBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    bitmap.getWidth() * 2,
                    bitmap.getHeight() * 2,
                    false
            );
            // Only the scaled copy is kept, so the source crop is recycled at once.
            bitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isShow && touchX > -1 && touchY > -1) {
            // The lens box is placed 20 pixels above and to the left of the finger; a touch at
            // (400, 300) with a 160 pixel lens draws from (220, 120).
            float cx = touchX - magWidth - 20;
            float cy = touchY - magHeight - 20;
            if (mMapBitmap != null) {
                canvas.drawBitmap(mMapBitmap, cx, cy, mPaint);
            }
            // The mask is drawn with DST_IN to keep only the map pixels under the circle; the mode
            // is cleared before the frame so the frame draws normally.
            mPaint.setXfermode(xfermode);
            canvas.drawBitmap(mask, cx, cy, mPaint);
            mPaint.setXfermode(null);
            canvas.drawBitmap(lens, cx, cy, mPaint);
            // The snap marker goes at the lens centre, which shows the zoomed area under the
            // finger.
            if(isSnap && mSnap!=null) {
                drawSnapPoint(canvas, cx+magWidth/2, cy+magHeight/2);
            }
        }
    }

    /**
     * Draws a 20 pixel marker whose colour and shape show the snap type: yellow, green or red
     * squares for middle point, node and intersection, and blue or red circles for edge and
     * inside, each with a cross. Other types draw nothing. The shared paint is left in stroke
     * style with the last colour used.
     */
    private void drawSnapPoint(Canvas canvas, float x, float y){
        mPaint.setStyle(Paint.Style.STROKE);
        int snapOffset = 10;
        if (mSnap.getType() == Snap.SnapType.SNAP_STATUS_MIDDLE_POINT.type) {
            mPaint.setColor(Color.YELLOW);
            canvas.drawRect(x - snapOffset, y - snapOffset, x + snapOffset, y + snapOffset, mPaint);
            canvas.drawLine(x - snapOffset, y, x + snapOffset, y, mPaint);
            canvas.drawLine(x, y - snapOffset, x, y + snapOffset, mPaint);
        } else if (mSnap.getType() == Snap.SnapType.SNAP_STATUS_NODE.type) {
            mPaint.setColor(Color.GREEN);
            canvas.drawRect(x - snapOffset, y - snapOffset, x + snapOffset, y + snapOffset, mPaint);
            canvas.drawLine(x - snapOffset, y, x + snapOffset, y, mPaint);
            canvas.drawLine(x, y - snapOffset, x, y + snapOffset, mPaint);
        } else if (mSnap.getType() == Snap.SnapType.SNAP_STATUS_INTER.type) {
            mPaint.setColor(Color.RED);
            canvas.drawRect(x - snapOffset, y - snapOffset, x + snapOffset, y + snapOffset, mPaint);
            canvas.drawLine(x - snapOffset, y, x + snapOffset, y, mPaint);
            canvas.drawLine(x, y - snapOffset, x, y + snapOffset, mPaint);
        } else if (mSnap.getType() == Snap.SnapType.SNAP_STATUS_EDGE.type) {
            mPaint.setColor(Color.BLUE);
            canvas.drawCircle(x, y, snapOffset, mPaint);
            canvas.drawLine(x - snapOffset, y, x + snapOffset, y, mPaint);
            canvas.drawLine(x, y - snapOffset, x, y + snapOffset, mPaint);
        } else if (mSnap.getType() == Snap.SnapType.SNAP_STATUS_INSIDE.type) {
            mPaint.setColor(Color.RED);
            canvas.drawCircle(x, y, snapOffset, mPaint);
            canvas.drawLine(x - snapOffset, y, x + snapOffset, y, mPaint);
            canvas.drawLine(x, y - snapOffset, x, y + snapOffset, mPaint);
        }

    }

    /**
     * Latest snap state, which is still set after the finger lifts.
     */
    public com.kq.android.util.Snap getSnap() {
        return mSnap;
    }

    @Override
    public boolean onSingleTap(MotionEvent event) {
        return false;
    }

    public void setOnMagnifierListener(OnMagnifierListener listener) {
        mMagnifierListener = listener;
    }

    public interface OnMagnifierListener {
        void onShow(float x, float y);

        void onMove(float x, float y);

        void onHide(float x, float y);
    }
}
