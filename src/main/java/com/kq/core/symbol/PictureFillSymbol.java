/*
 * Fills polygons with a texture, plus an optional SimpleLineSymbol outline. The texture comes from
 * an image file path or, failing that, from a Drawable rendered into a cache file. The Drawable
 * branch stores the cache file path in mBitmapPath, so after the first drawLayer, draw or toJSON,
 * later calls use that path. drawLayer sets the texture and border for a whole layer through
 * NativeLayer, draw sets them for one graphic, and toJSON writes the path, alpha and outline.
 */
package com.kq.core.symbol;

import android.graphics.drawable.Drawable;
import android.opengl.GLES20;

import com.google.gson.JsonObject;
import com.kq.android.map.NativeLayer;
import com.kq.android.util.ColorUtil;
import com.kq.android.util.KQLog;

import java.io.File;

/**
 * 纹理
 */

public class PictureFillSymbol extends Symbol {
    /**
     * Shared size passed to SymbolFactory.getCacheFile whenever a Drawable is turned into a cache
     * file; changing it affects every instance that has not yet cached.
     */
    public static int BITMAP_WIDTH = 1024;
    public static int BITMAP_HEIGHT = 1024;
    private static final long serialVersionUID = 1L;
    private Drawable mDrawable;
    private String mBitmapPath;
    /*** 纹理轮廓***/
    private SimpleLineSymbol mLineSymbol;
    /*** GLES2.0 绑定的ID　***/
    private int[] mTextureIDs;

    public PictureFillSymbol(Drawable drawable) {
        this(drawable, null);
    }

    public PictureFillSymbol(Drawable drawable, SimpleLineSymbol symbol) {
        this.mDrawable = drawable;
        this.mLineSymbol = symbol;
    }


    public PictureFillSymbol(String bitmapPath) {
        this(bitmapPath, null);
    }

    public PictureFillSymbol(File bitmapFile) {
        this(bitmapFile, null);

    }

    public PictureFillSymbol(File bitmapFile, SimpleLineSymbol symbol) {
        this(bitmapFile.getAbsolutePath(), symbol);

    }

    public PictureFillSymbol(String bitmapPath, SimpleLineSymbol symbol) {
        this.mBitmapPath = bitmapPath;
        this.mLineSymbol = symbol;
    }

    @Override
    public void drawLayer(long layerId, float alpha) {
        NativeLayer instance = NativeLayer.getInstance();
        // A path whose file does not exist is skipped without falling back to the Drawable, so the
        // layer gets no texture; the log line runs either way.
        if (mBitmapPath != null) {
            if (new File(mBitmapPath).exists())
                instance.nativeSetPicturePath(layerId, mBitmapPath);
            KQLog.d("设置图层纹理路径：" + mBitmapPath);
        } else {
            if (mDrawable != null) {
                // Assigning mBitmapPath here means later calls take the path branch, and the
                // Drawable is not rendered again.
                mBitmapPath = SymbolFactory.getCacheFile(mDrawable, BITMAP_WIDTH, BITMAP_HEIGHT, 80, true).getAbsolutePath();
                instance.nativeSetAlpha(layerId, 0);
                instance.nativeSetPicturePath(layerId, mBitmapPath);
                KQLog.d("设置图层纹理缓存路径：" + mBitmapPath);
            }
        }

        if (mLineSymbol != null) {
            instance.nativeSetBorderColor(layerId, ColorUtil.colorToAbgr(mLineSymbol.getColor()));
            instance.nativeSetBorderWidth(layerId, mLineSymbol.getWidth());
            instance.nativeSetBorderAlpha(layerId, (int) (mLineSymbol.getAlpha() * alpha));
        }
    }

    @Override
    public void draw(long graphicId, float alpha) {
        NativeLayer instance = NativeLayer.getInstance();
        if (mLineSymbol != null) {
            instance.nativeUpdateGraphicBorderColor(graphicId, ColorUtil.colorToAbgr(mLineSymbol.getColor()));
            instance.nativeUpdateGraphicBorderWidth(graphicId, mLineSymbol.getWidth());
            instance.nativeUpdateGraphicBorderAlpha(graphicId, (int) (mLineSymbol.getAlpha() * alpha));
        }

        // A path whose file exists wins and returns early. If the file is gone and a Drawable
        // exists, a new cache file is made and its path replaces the old one.
        if (mBitmapPath != null) {
            KQLog.d("设置要素纹理路径：" + mBitmapPath);
            if (new File(mBitmapPath).exists()) {
                instance.nativeUpdateGraphicPicturePath(graphicId, mBitmapPath);
                return;
            }
        }
        // 路径不可用时由Drawable生成缓存文件
        if (mDrawable != null) {
            KQLog.d("设置要素纹理缓存路径：" + mBitmapPath);
            mBitmapPath = SymbolFactory.getCacheFile(mDrawable, BITMAP_WIDTH, BITMAP_HEIGHT, 80, true).getAbsolutePath();
            instance.nativeUpdateGraphicFillAlpha(graphicId, 0);
            instance.nativeUpdateGraphicPicturePath(graphicId, mBitmapPath);
            KQLog.d("设置要素纹理缓存路径：" + mBitmapPath);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mTextureIDs != null) {
            GLES20.glDeleteTextures(0, mTextureIDs, 1);
        }
    }

    public SimpleLineSymbol getLineSymbol() {
        return mLineSymbol;
    }

    public void setLineSymbol(SimpleLineSymbol lineSymbol) {
        this.mLineSymbol = lineSymbol;
    }

    @Override
    public Symbol clone() {
        // The path is preferred, so a Drawable-based symbol that has already cached is cloned as a
        // path symbol; alpha and a cloned outline are copied.
        PictureFillSymbol fillSymbol;
        if (mBitmapPath != null) {
            fillSymbol = new PictureFillSymbol(mBitmapPath);

        } else {
            fillSymbol = new PictureFillSymbol(mDrawable);

        }
        fillSymbol.setAlpha(this.alpha);
        if (mLineSymbol != null) {
            fillSymbol.setLineSymbol((SimpleLineSymbol) mLineSymbol.clone());
        }

        return fillSymbol;
    }

    @Override
    public String toJSON() {
        JsonObject jObj = new JsonObject();
        jObj.addProperty("type", "PictureFillSymbol");

        // Serializing a symbol that has only a Drawable writes the cache file as a side effect, so
        // filePath has a value; with neither set, filePath is JSON null.
        if (mBitmapPath == null) {
            if (mDrawable != null) {
                mBitmapPath = SymbolFactory.getCacheFile(mDrawable, BITMAP_WIDTH, BITMAP_HEIGHT, 80, true).getAbsolutePath();
            }
        }
        jObj.addProperty("filePath", mBitmapPath);
        jObj.addProperty("alpha", this.alpha);
        if (mLineSymbol != null) {
            JsonObject outline = new JsonObject();
            outline.addProperty("type", "SimpleLineSymbol");
            // The color int is written as eight lowercase hex digits, so 0xFF0000FF becomes
            // "#ff0000ff"; negative ints print as their two's-complement bits.
            outline.addProperty("color", String.format("#%08x", mLineSymbol.getColor()));
            outline.addProperty("width", mLineSymbol.getWidth());
            outline.addProperty("alpha", mLineSymbol.getAlpha());
            outline.addProperty("style", mLineSymbol.getStyle());
            jObj.add("outline", outline);
        }

        return jObj.toString();
    }

}
