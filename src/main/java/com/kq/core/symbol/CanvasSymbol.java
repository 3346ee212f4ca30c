/*
 * Turns an Android bitmap into a picture symbol for native map layers; a callback may paint the
 * bitmap when the symbol is built. The bitmap is encoded to PNG once and the bytes are cached for
 * reuse. drawLayer sends the picture, size, angle, offset and alpha for a whole layer, while draw
 * updates a single graphic through NativeLayer. Width and height start as the bitmap's pixel size
 * and can be changed to scale how the picture is shown.
 */
package com.kq.core.symbol;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.kq.android.map.NativeLayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 画布符号渲染样式 可以通过回调的draw方法得到一个画布在上面作画
 */


public class CanvasSymbol extends Symbol {

    private static final long serialVersionUID = 1L;
    private Bitmap bitmap;
    /**
     * Bound to the bitmap created in the constructor; it is not rebound when setBitmap or
     * setImageBitmap replaces the bitmap field.
     */
    private Canvas canvas;
    /**
     * Cached PNG encoding of the bitmap; null means it is not yet encoded, and both bitmap setters
     * reset it.
     */
    private byte[] bytes;
    private double angle;
    private double offsetX;
    private double offsetY;
    private double width;
    private double height;

    public interface OnDrawListener {
        void draw(Canvas canvas);
    }

    /**
     * @param bitmapWidth  位图宽
     * @param bitmapHeight 位图高
     * @param config       位图配置 {@link Bitmap.Config}
     * @param draw         回调Canvas绘制接口
     */
    public CanvasSymbol(int bitmapWidth, int bitmapHeight, Bitmap.Config config, OnDrawListener draw) {
        // The bitmap is cleared to transparent before the listener runs, so pixels the listener
        // does not paint stay see-through. The listener runs only once, here; painting on the
        // canvas later does not change bytes once they have been encoded.
        this.width = bitmapWidth;
        this.height = bitmapHeight;
        this.bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, config);
        this.canvas = new Canvas(this.bitmap);
        this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (draw != null) {
            draw.draw(canvas);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Recycles whatever bitmap is held at collection, including one passed to setBitmap, so
        // callers must not keep using that bitmap after the symbol is dropped.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        super.finalize();
    }

    @Override
    public void drawLayer(long layerId, float alpha) {
        if (getImageBitmap() != null) {
            NativeLayer instance = NativeLayer.getInstance();
            instance.nativeSetPicture(layerId, getBitmapByte());
            instance.nativeSetAngle(layerId, getAngle());
            // Size is sent only when both sides are positive. draw instead sends it whenever both
            // are above -1, so a zero size reaches a graphic but not the layer.
            if (getWidth() > 0 && getHeight() > 0) {
                instance.nativeSetPictureSize(layerId, getWidth(), getHeight());
            }
            // The Y offset is negated before the native call, so offsetY 5 is sent as -5; draw
            // does the same for a graphic.
            instance.nativeSetOffset(layerId, getOffsetX(), -1 * getOffsetY());
            // The symbol alpha is scaled by the caller's factor and truncated: 200 * 0.5 gives
            // 100, and 255 * 0.5 gives 127.
            instance.nativeSetAlpha(layerId, (int) (getAlpha() * alpha));
        }
    }

    @Override
    public void draw(long layerId, float alpha) {
        NativeLayer instance = NativeLayer.getInstance();
        if (getImageBitmap() != null) {
            instance.nativeUpdateGraphicPicture(layerId, getBitmapByte());
        }
        if (getWidth() > -1 && getHeight() > -1) {
            instance.nativeUpdateGraphicPictureSize(layerId, getWidth(), getHeight());
        }
        // Unlike drawLayer, the angle is sent as 360 minus the value, so 30 becomes 330.
        instance.nativeUpdateGraphicAngle(layerId, 360 - getAngle());
        instance.nativeUpdateGraphicOffset(layerId, getOffsetX(), getOffsetY() * -1);
        instance.nativeUpdateGraphicFillAlpha(layerId, (int) (getAlpha() * alpha));
    }

    /**
     * Same effect as setBitmap.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bytes = null;
    }

    public Bitmap getImageBitmap() {
        return this.bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 设置位图
     *
     * @param bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bytes = null;
    }


    /**
     * The PNG bytes are encoded once and cached. A later setBitmap or setImageBitmap clears
     * this cache, so the new image is encoded on next use. PNG is lossless, so the
     * quality value of 100 has no effect.
     */
    private byte[] getBitmapByte() {
        if (this.bytes == null) {
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                bytes = out.toByteArray();
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return bytes;
            }
            return null;
        } else {
            return this.bytes;
        }

    }


    /**
     * 获取当前要素的旋转角度
     *
     * @return double
     */
    public double getAngle() {
        return angle;
    }

    /**
     * 可以设置要素的旋转角度（地理要素本身方向，跟地图的旋转无关），如指北针
     *
     * @param angle void
     */
    public void setAngle(double angle) {
        this.angle = angle;
    }

    /**
     * 获取X轴偏移量，默认为0
     *
     * @return double
     */
    public double getOffsetX() {
        return offsetX;
    }

    /**
     * 设置X轴的偏移量，可以向左向右，单位为像素px
     *
     * @param offsetX X轴偏移量
     */
    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * 获取Y轴偏移量，默认为0
     *
     * @return double
     */
    public double getOffsetY() {
        return offsetY;
    }

    /**
     * 设置Y轴的偏移量，可以向上向下，单位为像素px
     *
     * @param offsetY Y轴偏移量
     */
    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * 获取图片显示宽度
     *
     * @return double
     */
    public double getWidth() {
        return width;
    }

    /**
     * 设置图片显示宽度
     *
     * @param width 宽度
     */
    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * 获取图片显示高度
     *
     * @return double
     */
    public double getHeight() {
        return height;
    }

    /**
     * 设置图片显示高度
     *
     * @param height 高度
     */
    public void setHeight(double height) {
        this.height = height;
    }

    @Override
    public Symbol clone() {
        return null;
    }

    @Override
    public String toJSON() {
        return null;
    }
}
