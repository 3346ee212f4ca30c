/*
 * Describes a line style that draws a picture along a line, and pushes its settings to the native
 * map through NativeLayer. The picture source is chosen in a fixed order: first a file path in
 * source, then a Drawable that is first written to a cache file, then, in draw only, a Bitmap sent
 * as PNG bytes. drawLayer configures a whole layer, while draw updates one graphic on it.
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
 * 线图片符号，实现图片沿线绘制
 *
 */
public class PictureLineSymbol extends Symbol {

    private static final long serialVersionUID = 1L;

    private Bitmap bitmap;
    private String source;
    /**
     * Values of zero or below send no size at all; when a size is sent, the width is passed as 0.
     */
    private double height;
    private Drawable mDrawable;

    public PictureLineSymbol() {

    }

    /**
     * 建立一个基于完整路径图片线面符号
     */
    public PictureLineSymbol(String source) {
        this.source = source;
    }

    /**
     * 建立一个基于drawable线面符号
     */
    public PictureLineSymbol(Drawable d) {
        this.mDrawable = d;
    }

    /**
     * 建立一个基于文件图片和尺寸的线面符号
     */
    public PictureLineSymbol(String source, double height) {
        this.source = source;
        this.height = height;
    }

    /**
     * 建立一个基于bitmap线面符号
     */
    public PictureLineSymbol(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Alpha, source and height must all be present, since get returns null for a missing key; a
     * JSON null source becomes null, and a null object leaves every field at its default.
     */
    public PictureLineSymbol(JsonObject jsonObject) {
        if (jsonObject != null) {
            this.alpha = jsonObject.get("alpha").getAsInt();
            this.source = jsonObject.get("source").isJsonNull() ? null
                    : jsonObject.get("source").getAsString();
            this.height = jsonObject.get("height").getAsDouble();
        }
    }

    @Override
    public void drawLayer(long layer, float opacity) {
        NativeLayer nativeLayer = NativeLayer.getInstance();
        if (getImageURI() != null) {
            // Native code takes the directory and the file name separately: /sdcard/pics/road.png
            // gives root /sdcard/pics/ and name road.png, and a path with no separator gives an
            // empty root.
            String[] parts = source.split(File.separator);
            String path = source.substring(0, source.lastIndexOf(File.separator) + 1);
            String fileName = parts[parts.length - 1];
            nativeLayer.nativeSetPictureRoot(layer, path);
            nativeLayer.nativeSetPicture(layer, fileName);
            // Alpha is scaled by opacity and truncated, so 255 at 0.7 gives 178.
            nativeLayer.nativeSetAlpha(layer, (int) (getAlpha() * opacity));
            if (getHeight() > 0) {
                nativeLayer.nativeSetPictureSize(layer, 0, getHeight());
            }
        } else if (mDrawable != null) {
            // Storing the cache path in source makes getImageURI non-null, so later calls take the
            // path branch instead of rendering the drawable again.
            source = SymbolFactory.getCacheFile(mDrawable, 1, getHeight(), 80, false)
                    .getAbsolutePath();
            String[] parts = source.split(File.separator);
            String path = source.substring(0, source.lastIndexOf(File.separator) + 1);
            String fileName = parts[parts.length - 1];
            nativeLayer.nativeSetPictureRoot(layer, path);
            nativeLayer.nativeSetPicture(layer, fileName);
            nativeLayer.nativeSetAlpha(layer, (int) (getAlpha() * opacity));
            if (getHeight() > 0) {
                nativeLayer.nativeSetPictureSize(layer, 0, getHeight());
            }
        }
    }

    @Override
    public void draw(long layer, float opacity) {
        NativeLayer nativeLayer = NativeLayer.getInstance();
        if (getImageURI() != null) {
            // Unlike drawLayer, this passes the full path without splitting it.
            nativeLayer.nativeUpdateGraphicPicture(layer, getImageURI());
        } else if (mDrawable != null) {
            source = SymbolFactory.getCacheFile(mDrawable, 1, getHeight(), 80, false)
                    .getAbsolutePath();
            nativeLayer.nativeUpdateGraphicPicture(layer, getImageURI());
        } else if (getImageBitmap() != null) {
            // The bitmap is used only when there is neither a path nor a drawable; drawLayer never
            // reads it.
            nativeLayer.nativeUpdateGraphicPicture(layer, getBitmapByte());
        }
        if (getHeight() > 0) {
            nativeLayer.nativeUpdateGraphicPictureSize(layer, 0, getHeight());
        }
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
     * Encodes the bitmap as PNG, for which the quality 100 is ignored. Closing a
     * ByteArrayOutputStream has no effect, so toByteArray still returns all the bytes; without a
     * bitmap this returns null.
     */
    public byte[] getBitmapByte() {
        if (this.bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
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
            // BitmapFactory returns null for bytes it cannot decode.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            return null;
        }
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * The drawable and the bitmap are shared by reference rather than duplicated.
     */
    @Override
    public Symbol clone() {
        PictureLineSymbol pictureLineSymbol = new PictureLineSymbol();
        pictureLineSymbol.setAlpha(alpha);
        pictureLineSymbol.setBitmap(bitmap);
        pictureLineSymbol.setHeight(height);
        pictureLineSymbol.setSource(source);
        pictureLineSymbol.mDrawable = mDrawable;
        return pictureLineSymbol;
    }

    @Override
    public String toJSON() {
        // Only source, alpha and height are written, so a bitmap or drawable is lost unless source
        // already holds a path. A null source is written as JSON null, which the JsonObject
        // constructor reads back as null.
        JsonObject o = new JsonObject();
        o.addProperty("type", "PictureLineSymbol");
        o.addProperty("source", source);
        o.addProperty("alpha", alpha);
        o.addProperty("height", height);
        return o.toString();
    }

}
