/*
 * Describes a point marker drawn as a picture, and pushes its picture, size, rotation, offset and
 * alpha to the native map through NativeLayer. The picture comes from the first of these that is
 * set: a file path in source, a Drawable written to a cache file using width and height, or, in
 * draw only, a Bitmap sent as PNG bytes. drawLayer configures a whole layer and draw updates one
 * graphic. Both send 360 minus the angle and negate offsetY. Source and every numeric setting
 * round-trip through toJSON and the JsonObject constructor.
 */
package com.kq.core.symbol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.google.gson.JsonObject;
import com.kq.android.map.NativeLayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 点位图片符号
 *
 */
public class PictureMarkerSymbol extends Symbol {

    private static final long serialVersionUID = 1L;

    private Bitmap bitmap;

    private String source;

    /**
     * This is the rotation as stored; native code receives 360 minus it, so 30 becomes 330 and 0
     * becomes 360.
     */
    private double angle;

    private double offsetX;

    /**
     * This is sent negated, so an offsetY of 10 is passed as -10; offsetX is passed unchanged.
     */
    private double offsetY;

    /**
     * drawLayer sends width and height only when both are above 0.
     */
    private double width;

    private double height;

    private Drawable mDrawable;

    public PictureMarkerSymbol() {
        super();
    }

    /**
     * 建立一个基于drawable的点位图片符号
     */
    public PictureMarkerSymbol(Drawable d) {
        super();
        this.mDrawable = d;
    }

    /**
     * 建立一个基于完整路径的点位图片符号
     */
    public PictureMarkerSymbol(String source) {
        super();
        this.source = source;
    }

    /**
     * 建立一个基于完整路径和尺寸设置的点位图片符号
     */
    public PictureMarkerSymbol(String source, double pic_w, double pic_h, double offset_x,
            double offset_y) {
        this.source = source;
        this.width = pic_w;
        this.height = pic_h;
        this.offsetX = offset_x;
        this.offsetY = offset_y;
    }

    /**
     * 建立一个基于bitmap的点位图片符号
     */
    public PictureMarkerSymbol(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 建立一个基于json格式的符号类
     */
    public PictureMarkerSymbol(JsonObject jsonObject) {
        // All seven keys must be present, since get returns null for a missing one and the
        // following call throws; only source may be JSON null. A null object leaves every field at
        // its default.
        if (jsonObject != null) {
            this.alpha = jsonObject.get("alpha").getAsInt();
            this.source = jsonObject.get("source").isJsonNull() ? null
                    : jsonObject.get("source").getAsString();
            this.height = jsonObject.get("height").getAsDouble();
            this.width = jsonObject.get("width").getAsDouble();
            this.angle = jsonObject.get("angle").getAsDouble();
            this.offsetX = jsonObject.get("offsetX").getAsDouble();
            this.offsetY = jsonObject.get("offsetY").getAsDouble();
        }
    }

    @Override
    public void drawLayer(long layer, float opacity) {
        NativeLayer nativeLayer = NativeLayer.getInstance();
        if (getImageURI() != null) {
            // The path is split at its last separator into the root and the file name that native
            // code takes separately, so /data/icons/pin.png gives /data/icons/ and pin.png.
            String[] parts = source.split(File.separator);
            String path = source.substring(0, source.lastIndexOf(File.separator) + 1);
            String fileName = parts[parts.length - 1];
            nativeLayer.nativeSetPictureRoot(layer, path);
            nativeLayer.nativeSetPicture(layer, fileName);
            nativeLayer.nativeSetAngle(layer, 360 - getAngle());
            if (getWidth() > 0 && getHeight() > 0) {
                nativeLayer.nativeSetPictureSize(layer, getWidth(), getHeight());
            }
            nativeLayer.nativeSetOffset(layer, getOffsetX(), -1 * getOffsetY());
            // The product is truncated to an int, so alpha 200 at opacity 0.5 gives 100.
            nativeLayer.nativeSetAlpha(layer, (int) (getAlpha() * opacity));
        } else if (mDrawable != null) {
            // Writing the cache path into source makes later calls take the path branch, so
            // changing width or height afterwards does not render the drawable again.
            source = SymbolFactory.getCacheFile(mDrawable, getWidth(), getHeight(), 80, false)
                    .getAbsolutePath();
            String[] parts = source.split(File.separator);
            String path = source.substring(0, source.lastIndexOf(File.separator) + 1);
            String fileName = parts[parts.length - 1];
            nativeLayer.nativeSetPictureRoot(layer, path);
            nativeLayer.nativeSetPicture(layer, fileName);
            nativeLayer.nativeSetAngle(layer, 360 - getAngle());
            if (getWidth() > 0 && getHeight() > 0) {
                nativeLayer.nativeSetPictureSize(layer, getWidth(), getHeight());
            }
            nativeLayer.nativeSetOffset(layer, getOffsetX(), -1 * getOffsetY());
            nativeLayer.nativeSetAlpha(layer, (int) (getAlpha() * opacity));
        }
    }

    @Override
    public void draw(long layer, float opacity) {
        NativeLayer nativeLayer = NativeLayer.getInstance();
        if (getImageURI() != null) {
            nativeLayer.nativeUpdateGraphicPicture(layer, getImageURI());
        } else if (mDrawable != null) {
            source = SymbolFactory.getCacheFile(mDrawable, getWidth(), getHeight(), 80, false)
                    .getAbsolutePath();
            nativeLayer.nativeUpdateGraphicPicture(layer, getImageURI());
        } else if (getImageBitmap() != null) {
            // This is reached only when there is neither a path nor a drawable; drawLayer has no
            // such branch.
            nativeLayer.nativeUpdateGraphicPicture(layer, getBitmapByte());
        }
        // Zero sizes pass this check, unlike the check in drawLayer, so a symbol with the default
        // sizes sends 0 and 0.
        if (getWidth() > -1 && getHeight() > -1) {
            nativeLayer.nativeUpdateGraphicPictureSize(layer, getWidth(), getHeight());
        }
        nativeLayer.nativeUpdateGraphicAngle(layer, 360 - getAngle());
        nativeLayer.nativeUpdateGraphicOffset(layer, getOffsetX(), -1 * getOffsetY());
        nativeLayer.nativeUpdateGraphicFillAlpha(layer, (int) (getAlpha() * opacity));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setImageURI(String source) {
        this.source = source;
    }

    public String getImageURI() {
        return source;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * PNG ignores the quality 100, and closing a ByteArrayOutputStream has no effect, so
     * toByteArray still returns the full encoding; without a bitmap this returns null.
     */
    public byte[] getBitmapByte() {
        if (this.bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return baos.toByteArray();
        }
        return null;
    }

    public Bitmap getBitmapFromByte(byte[] bytes) {
        if (bytes != null) {
            // BitmapFactory returns null when the bytes cannot be decoded.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            return null;
        }
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        // This delegates to setImageURI, so source and the image URI are one field.
        setImageURI(source);
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    @Override
    public Symbol clone() {
        PictureMarkerSymbol pictureMarkerSymbol = new PictureMarkerSymbol();
        pictureMarkerSymbol.setAlpha(alpha);
        pictureMarkerSymbol.setAngle(angle);
        pictureMarkerSymbol.setImageBitmap(bitmap);
        pictureMarkerSymbol.setHeight(height);
        pictureMarkerSymbol.setOffsetX(offsetX);
        pictureMarkerSymbol.setOffsetY(offsetY);
        pictureMarkerSymbol.setImageURI(source);
        pictureMarkerSymbol.mDrawable = mDrawable;
        pictureMarkerSymbol.setWidth(width);
        return pictureMarkerSymbol;
    }

    @Override
    public String toJSON() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "PictureMarkerSymbol");
        o.addProperty("source", source);
        o.addProperty("alpha", alpha);
        o.addProperty("angle", angle);
        o.addProperty("width", width);
        o.addProperty("height", height);
        o.addProperty("offsetX", offsetX);
        o.addProperty("offsetY", offsetY);
        return o.toString();
    }
}
