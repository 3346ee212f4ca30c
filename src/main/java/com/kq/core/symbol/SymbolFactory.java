/*
 * Builds map symbols in two ways: from a JSON description, chosen by its "type" field, or by
 * reading the style of a native layer or graphic through the NativeLayer singleton. For native
 * styles, the geometry type and a symbol kind pick the class, and the value 2 selects
 * picture-based symbols. Both native readers convert colors from ABGR to RGB and negate the Y
 * offset before storing it. The file also writes a Drawable to a PNG file under a KQCache
 * directory on external storage. getCacheFile draws the drawable into a new bitmap and names the
 * file with a random UUID, then createCache can tile the bitmap to a requested size before it
 * compresses it.
 */
package com.kq.core.symbol;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.kq.android.map.NativeLayer;
import com.kq.android.util.ColorUtil;
import com.kq.android.util.KQLog;
import com.kq.core.geometry.Geometry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 符号工厂
 */
public class SymbolFactory {
    /**
     * The symbolKind value that selects picture symbols (RendererSymbol, PictureMarkerSymbol or
     * PictureLineSymbol); any other value gives simple color-based symbols for points and lines.
     */
    private final static int SYMBOL_PICTURE = 2;

    /**
     * 根据JSON创建符号
     */
    public static Symbol createSymbol(JsonObject jsonObject) {
        // A null object gives null, and so does any "type" not listed below (see the final else).
        if (jsonObject != null) {
            // The object must have a "type" member; Gson's get returns null for a missing member,
            // so getAsString would then throw a NullPointerException.
            String type = jsonObject.get("type").getAsString();
            if (type.equals("SimplePointSymbol")) {
                return new SimplePointSymbol(jsonObject);
            } else if (type.equals("SimpleLineSymbol")) {
                return new SimpleLineSymbol(jsonObject);
            } else if (type.equals("SimpleFillSymbol")) {
                return new SimpleFillSymbol(jsonObject);
            } else if (type.equals("SimpleLabelSymbol")) {
                return new SimpleLabelSymbol(jsonObject);
            } else if (type.equals("PictureLineSymbol")) {
                return new PictureLineSymbol(jsonObject);
            } else if (type.equals("PictureMarkerSymbol")) {
                return new PictureMarkerSymbol(jsonObject);
            } else if (type.equals("RendererSymbol")) {
                return new RendererSymbol(jsonObject);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 获取原生图层符号
     */
    public static Symbol getNativeLayerSymbol(long nativeHandle, Geometry.Type geoType, int symbolKind) {
        NativeLayer nativeLayer = NativeLayer.getInstance();
        Symbol symbol = null;

        // Both native readers share this layout: one case per geometry type, and only POINT and
        // POLYLINE look at symbolKind.
        switch (geoType) {
            case POINT:
                if (symbolKind == SYMBOL_PICTURE) {
                    String picRoot = nativeLayer.nativeGetPictureRoot(nativeHandle);
                    String renderField = nativeLayer.nativeGetRenderField(nativeHandle);
                    // A renderer symbol is chosen only when both the picture root and the render
                    // field are non-null and non-empty; for example, a root of "" falls through to
                    // a plain picture marker.
                    if (picRoot != null && !picRoot.equals("") && renderField != null && !renderField.equals("")) {
                        symbol = new RendererSymbol(picRoot, renderField);
                        // The offset array is read as at least two values, x then y, and y is
                        // negated, so a native offset of (3, 5) is stored as (3, -5).
                        double[] offset = nativeLayer.nativeGetOffset(nativeHandle);
                        ((RendererSymbol) symbol).setOffsetX(offset[0]);
                        ((RendererSymbol) symbol).setOffsetY(offset[1] * -1);
                        ((RendererSymbol) symbol).setAngle(nativeLayer.nativeGetAngle(nativeHandle));
                        symbol.setAlpha(nativeLayer.nativeGetAlpha(nativeHandle));
                        // Index 0 of the size array is the width and index 1 is the height.
                        double[] size = nativeLayer.nativeGetPictureSize(nativeHandle);
                        ((RendererSymbol) symbol).setWidth(size[0]);
                        ((RendererSymbol) symbol).setHeight(size[1]);
                    } else {
                        // The image URI set below joins the picture root and the picture name by
                        // plain concatenation, with no separator added between them.
                        symbol = new PictureMarkerSymbol(nativeLayer.nativeGetPicture(nativeHandle));
                        double[] offset = nativeLayer.nativeGetOffset(nativeHandle);
                        ((PictureMarkerSymbol) symbol).setOffsetX(offset[0]);
                        ((PictureMarkerSymbol) symbol).setOffsetY(offset[1] * -1);
                        ((PictureMarkerSymbol) symbol).setAngle(nativeLayer.nativeGetAngle(nativeHandle));
                        symbol.setAlpha(nativeLayer.nativeGetAlpha(nativeHandle));
                        ((PictureMarkerSymbol) symbol).setImageURI(nativeLayer.nativeGetPictureRoot(nativeHandle) + nativeLayer.nativeGetPicture(nativeHandle));
                        double[] size = nativeLayer.nativeGetPictureSize(nativeHandle);
                        ((PictureMarkerSymbol) symbol).setWidth(size[0]);
                        ((PictureMarkerSymbol) symbol).setHeight(size[1]);
                    }
                } else {
                    // The native width is a double cast to int here, so 4.7 becomes a point size
                    // of 4.
                    symbol = new SimplePointSymbol(ColorUtil.ABGRToRGB(nativeLayer.nativeGetColor(nativeHandle))
                            , (int) nativeLayer.nativeGetWidth(nativeHandle));
                    symbol.setAlpha(nativeLayer.nativeGetAlpha(nativeHandle));
                }
                break;
            case POLYLINE:
                if (symbolKind == SYMBOL_PICTURE) {
                    String picRoot = nativeLayer.nativeGetPictureRoot(nativeHandle);
                    String renderField = nativeLayer.nativeGetRenderField(nativeHandle);
                    if (picRoot != null && !picRoot.equals("") && renderField != null && !renderField.equals("")) {
                        symbol = new RendererSymbol(picRoot, renderField);
                        double[] offset = nativeLayer.nativeGetOffset(nativeHandle);
                        ((RendererSymbol) symbol).setOffsetX(offset[0]);
                        ((RendererSymbol) symbol).setOffsetY(offset[1] * -1);
                        ((RendererSymbol) symbol).setAngle(nativeLayer.nativeGetAngle(nativeHandle));
                        symbol.setAlpha(nativeLayer.nativeGetAlpha(nativeHandle));
                        double[] size = nativeLayer.nativeGetPictureSize(nativeHandle);
                        ((RendererSymbol) symbol).setWidth(size[0]);
                        ((RendererSymbol) symbol).setHeight(size[1]);
                    } else {
                        // Only size[1] is used, as the line's height; there is no offset or angle
                        // on this branch.
                        symbol = new PictureLineSymbol(nativeLayer.nativeGetPicture(nativeHandle));
                        symbol.setAlpha(nativeLayer.nativeGetAlpha(nativeHandle));
                        ((PictureLineSymbol) symbol).setImageURI(nativeLayer.nativeGetPictureRoot(nativeHandle) + nativeLayer.nativeGetPicture(nativeHandle));
                        double[] size = nativeLayer.nativeGetPictureSize(nativeHandle);
                        ((PictureLineSymbol) symbol).setHeight(size[1]);
                    }
                } else {
                    // Unlike the point branch, the line width stays a double.
                    symbol = new SimpleLineSymbol(ColorUtil.ABGRToRGB(nativeLayer.nativeGetColor(nativeHandle))
                            , nativeLayer.nativeGetWidth(nativeHandle));
                    symbol.setAlpha(nativeLayer.nativeGetAlpha(nativeHandle));
                }
                break;
            case POLYGON:
                // Polygons ignore symbolKind; the border line gets its own color, width and alpha,
                // and the fill symbol gets the layer alpha separately.
                SimpleLineSymbol line = new SimpleLineSymbol(ColorUtil.ABGRToRGB(nativeLayer.nativeGetBorderColor(nativeHandle))
                        , nativeLayer.nativeGetBorderWidth(nativeHandle));
                line.setAlpha(nativeLayer.nativeGetBorderAlpha(nativeHandle));
                symbol = new SimpleFillSymbol(ColorUtil.ABGRToRGB(nativeLayer.nativeGetColor(nativeHandle)), line);
                symbol.setAlpha(nativeLayer.nativeGetAlpha(nativeHandle));

                break;
            case ANNOTATION:
                // The text size is cast to int, and the same value is passed to the constructor
                // and again to setTextSize.
                symbol = new SimpleLabelSymbol(ColorUtil.ABGRToRGB(nativeLayer.nativeGetTextColor(nativeHandle))
                        , (int) nativeLayer.nativeGetTextSize(nativeHandle));
                ((SimpleLabelSymbol) symbol).setTextSize((int) nativeLayer.nativeGetTextSize(nativeHandle));
                //Y方向偏移量取反
                double[] offset = nativeLayer.nativeGetLabelOffset(nativeHandle);
                ((SimpleLabelSymbol) symbol).setOffsetX(offset[0]);
                ((SimpleLabelSymbol) symbol).setOffsetY(offset[1] * -1);
                ((SimpleLabelSymbol) symbol).setBold(nativeLayer.nativeGetTextBold(nativeHandle));
                ((SimpleLabelSymbol) symbol).setItalic(nativeLayer.nativeGetTextItalic(nativeHandle));
                ((SimpleLabelSymbol) symbol).setTextBackgroundColor(ColorUtil.ABGRToRGB(nativeLayer.nativeGetTextBackground(nativeHandle)));
                ((SimpleLabelSymbol) symbol).setTextBackgroundEnabled(nativeLayer.nativeGetTextBackgroundEnabled(nativeHandle));
                ((SimpleLabelSymbol) symbol).setTextFamily(nativeLayer.nativeGetTextFamily(nativeHandle));
                break;
            // Any geometry type not handled above gives null, just as an unknown JSON type does.
            default:
                symbol = null;
                break;

        }
        return symbol;
    }

    /**
     * 获取原生图形图层符号
     */
    public static Symbol getNativeGraphicSymbol(long nativeHandle, Geometry.Type geoType, int symbolKind) {
        // Follows the same layout as getNativeLayerSymbol but reads the graphic getters, and it
        // has no renderer branch. Points and lines take their alpha from the graphic fill alpha.
        NativeLayer nativeLayer = NativeLayer.getInstance();
        Symbol symbol = null;

        switch (geoType) {
            case POINT:
                if (symbolKind == SYMBOL_PICTURE) {
                    symbol = new PictureMarkerSymbol(nativeLayer.nativeGetGraphicPicture(nativeHandle));
                    double[] offset = nativeLayer.nativeGetGraphicOffset(nativeHandle);
                    ((PictureMarkerSymbol) symbol).setOffsetX(offset[0]);
                    ((PictureMarkerSymbol) symbol).setOffsetY(offset[1] * -1);
                    ((PictureMarkerSymbol) symbol).setAngle(nativeLayer.nativeGetGraphicAngle(nativeHandle));
                    symbol.setAlpha(nativeLayer.nativeGetGraphicFillAlpha(nativeHandle));
                    double[] size = nativeLayer.nativeGetGraphicPictureSize(nativeHandle);
                    ((PictureMarkerSymbol) symbol).setWidth(size[0]);
                    ((PictureMarkerSymbol) symbol).setHeight(size[1]);
                } else {
                    symbol = new SimplePointSymbol(ColorUtil.ABGRToRGB(nativeLayer.nativeGetGraphicFillColor(nativeHandle))
                            , (int) nativeLayer.nativeGetGraphicWidth(nativeHandle));
                    symbol.setAlpha(nativeLayer.nativeGetGraphicFillAlpha(nativeHandle));
                }
                break;
            case POLYLINE:
                if (symbolKind == SYMBOL_PICTURE) {
                    // Only the height comes from the size array here, and no image URI is set,
                    // unlike the layer version.
                    symbol = new PictureLineSymbol(nativeLayer.nativeGetGraphicPicture(nativeHandle));
                    symbol.setAlpha(nativeLayer.nativeGetGraphicFillAlpha(nativeHandle));
                    double[] size = nativeLayer.nativeGetGraphicPictureSize(nativeHandle);
                    ((PictureLineSymbol) symbol).setHeight(size[1]);
                } else {
                    symbol = new SimpleLineSymbol(ColorUtil.ABGRToRGB(nativeLayer.nativeGetGraphicFillColor(nativeHandle))
                            , nativeLayer.nativeGetGraphicWidth(nativeHandle));
                    symbol.setAlpha(nativeLayer.nativeGetGraphicFillAlpha(nativeHandle));
                }
                break;
            case POLYGON:
                SimpleLineSymbol line = new SimpleLineSymbol(ColorUtil.ABGRToRGB(nativeLayer.nativeGetGraphicBorderColor(nativeHandle))
                        , nativeLayer.nativeGetGraphicBorderWidth(nativeHandle));
                line.setAlpha(nativeLayer.nativeGetGraphicBorderAlpha(nativeHandle));
                symbol = new SimpleFillSymbol(ColorUtil.ABGRToRGB(nativeLayer.nativeGetGraphicFillColor(nativeHandle)), line);
                symbol.setAlpha(nativeLayer.nativeGetGraphicFillAlpha(nativeHandle));
                break;
            case ANNOTATION:
                symbol = new SimpleLabelSymbol(ColorUtil.ABGRToRGB(nativeLayer.nativeGetGraphicTextColor(nativeHandle))
                        , (int) nativeLayer.nativeGetGraphicTextSize(nativeHandle));
                //Y方向偏移量取反
                double[] offset = nativeLayer.nativeGetGraphicOffset(nativeHandle);
                ((SimpleLabelSymbol) symbol).setOffsetX(offset[0]);
                ((SimpleLabelSymbol) symbol).setOffsetY(offset[1] * -1);
                ((SimpleLabelSymbol) symbol).setBold(nativeLayer.nativeGetGraphicTextBold(nativeHandle));
                ((SimpleLabelSymbol) symbol).setItalic(nativeLayer.nativeGetGraphicTextItalic(nativeHandle));
                ((SimpleLabelSymbol) symbol).setTextBackgroundColor(ColorUtil.ABGRToRGB(nativeLayer.nativeGetGraphicTextBackground(nativeHandle)));
                ((SimpleLabelSymbol) symbol).setTextBackgroundEnabled(nativeLayer.nativeGetGraphicTextBackgroundEnabled(nativeHandle));
                ((SimpleLabelSymbol) symbol).setTextFamily(nativeLayer.nativeGetGraphicTextFamily(nativeHandle));
                break;
            default:
                symbol = null;
                break;

        }
        return symbol;
    }


    /**
     * Renders the drawable, picks a file name and writes the PNG only if no file by that name
     * already exists. width, height and repeat matter only when repeat is true, and level is
     * passed on as the compression quality.
     */
    static File getCacheFile(Drawable drawable, double width, double height, int level, boolean repeat) {
        //drawableToBitmap每次调用都会重新构造bitmap
        Bitmap bitmap = drawableToBitmap(drawable);
        // The name is a random UUID with its dashes removed, 32 hex characters, and does not
        // depend on the bitmap's pixels.
        String cacheName = createCacheName(bitmap);
        File cacheFile = getCacheFile(cacheName);
        if (cacheFile.exists()) return cacheFile;
        else cacheFile = createCache(bitmap, cacheFile, width, height, level, repeat);
        return cacheFile;
    }

    private static Bitmap getBitmapFromDrawable(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap; any other drawable gets a blank 1x1
        // ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
    }


    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables with no intrinsic size report -1, and Bitmap.createBitmap throws
        // IllegalArgumentException for a width or height that is not positive.
        int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        // Non-opaque drawables need ARGB_8888 to keep their alpha; opaque ones use RGB_565, which
        // takes 2 bytes per pixel instead of 4.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);  // 建立对应bitmap

        Canvas canvas = new Canvas(bitmap);         // 建立对应bitmap的画布
        // setBounds changes the bounds of the drawable passed in, so a drawable shared with a view
        // keeps these bounds after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把drawable内容画到画布中
        return bitmap;
    }

    private static String createCacheName(Bitmap bitmap) {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static File getCacheFile(String name) {
        // The KQCache directory is not created here; createCache makes the parent directories if
        // they are missing.
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "KQCache";
        return new File(sdPath + File.separator + name);
    }

    /**
     * Returns the same File object whether writing worked or not; callers can tell a failure
     * because the file no longer exists.
     */
    private static final File createCache(Bitmap bitmap, File file, double width, double height, int level, boolean repeat) {
        if (repeat) {
            // The doubles are truncated to ints, so a requested width of 100.9 tiles to 100
            // pixels.
            bitmap = overlapSmallToBitmap(bitmap, (int) width, (int) height);
        }
        FileOutputStream fos = null;
        boolean written = false;
        try {
            //删除旧文件后重新创建
            if (file.exists())
                file.delete();
            // getParentFile is not null here, because the path built in getCacheFile always
            // contains a directory part.
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            // The quality level given to compress has no effect on PNG, because PNG is lossless
            // and Android ignores the quality hint for it.
            file.createNewFile();

            // 关联文件输出流
            fos = new FileOutputStream(file);

            // 将bitmap以PNG格式压缩并写入文件输出流
            written = bitmap.compress(Bitmap.CompressFormat.PNG, level, fos);
        } catch (IOException e) {
            KQLog.d("纹理缓存文件生成失败" + file.getAbsolutePath());
            e.printStackTrace();
        } finally {
            // 释放内存
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // A failed close also counts as a failed write, so the file is deleted below.
                    written = false;
                    e.printStackTrace();
                }
            }
            // The bitmap is recycled on every path, so it must not be drawn again after this call.
            // When repeat is true, this is the tiled copy, not the bitmap passed in.
            bitmap.recycle();
        }
        // When writing failed, the incomplete file is removed, so the returned file does not exist.
        if (!written) {
            KQLog.d("纹理缓存文件生成失败" + file.getAbsolutePath());
            file.delete();
        }
        return file;
    }

    /**
     * Tiles the source bitmap from the top-left corner to fill a canvas of width by height,
     * clipping the last row and column. It returns null if the target bitmap cannot be created.
     */
    static Bitmap overlapSmallToBitmap(Bitmap bitmap, int width, int height) {
        Bitmap tmp = null;
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            tmp = Bitmap.createBitmap(width, height,
                    bitmap.getConfig());
            Canvas c = new Canvas(tmp);

            // Ceiling division gives the number of columns. For example, a width of 100 with
            // 30-pixel tiles: 100 % 30 is 10, so 100 / 30 + 1 = 4 columns, drawn at x = 0, 30, 60
            // and 90.
            int wb = (width)
                    % w == 0 ? (width)
                    / w : (width)
                    / w + 1;
            // Rows are counted the same way; an exact fit such as 90 over 30 gives 3 with no extra
            // row.
            int hb = (height)
                    % h == 0 ? (height)
                    / h : (height)
                    / h + 1;

            // Each step moves by one tile size, so tiles sit edge to edge with no gap or overlap.
            int x = 0, xx = w;
            int y = 0, yy = h;
            // Columns form the outer loop; each column draws all its rows, then y goes back to 0.
            for (int wi = 0; wi < wb; x += xx, wi++) {
                for (int hi = 0; hi < hb; y += yy, hi++) {
                    c.drawBitmap(bitmap, x, y, null);
                }
                y = 0;
            }
        } catch (Exception e) {
            // Any exception, such as a division by zero from a source bitmap of width 0, is only
            // printed. The method then returns whatever tmp holds, which may be blank or partly
            // drawn.
            e.printStackTrace();
        }
        return tmp;
    }

}
