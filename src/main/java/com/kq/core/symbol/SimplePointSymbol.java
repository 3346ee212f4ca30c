/*
 * Describes a point marker by color, size, alpha and a style code, and for styles other than NULL
 * draws the shape into a size-by-size ARGB bitmap that the native renderer receives as a picture.
 * The style-taking and JSON constructors call createBitmap, while the color-and-size constructors
 * leave the bitmap null so that only color, size and alpha are sent. drawLayer and draw hand the
 * bitmap to NativeLayer as PNG bytes that getBitmapByte produces lazily and caches; createBitmap
 * clears that cache so the next draw re-encodes. toJSON writes the keys that the JSON constructor
 * reads back.
 */
package com.kq.core.symbol;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.gson.JsonObject;
import com.kq.android.map.NativeLayer;
import com.kq.android.util.ColorUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A class for creating the symbol for rendering points. The point symbol can
 * have a point color, transparency, size, and style defined with it.
 *
 */
public class SimplePointSymbol extends Symbol {
    /**
     * The null point symbol style.
     */
    public static final int NULL = 7;

    /**
     * The circle point symbol style.
     */
    public static final int CIRCLE = 0;

    /**
     * The square point symbol style.
     */
    public static final int SQUARE = 1;

    /**
     * The triangle point symbol style.
     */
    public static final int TRIANGLE = 2;

    /**
     * The diamond point symbol style.
     */
    public static final int DIAMOND = 3;

    /**
     * The cross point symbol style.
     */
    public static final int CROSS = 4;

    /**
     *
     *         x points symbol styles.
     */
    public static final int X = 5;

    /**
     * The star point symbol style.
     */
    public static final int STAR = 6;
    private static final long serialVersionUID = 1L;
    private int color = Color.RED;
    private int size = 10;
    /**
     * Shape image built by createBitmap. It stays null for the NULL style or when a constructor
     * without a style is used, and then no picture is sent to the native layer.
     */
    private Bitmap bitmap;
    /**
     * PNG encoding of bitmap, filled on first use by getBitmapByte and reset to null whenever
     * createBitmap redraws.
     */
    private byte[] bytes;
    /**
     * Inset and outline width for the square, triangle and diamond shapes. It starts at 0 and only
     * clone copies it, so those shapes span the whole bitmap and get a 0-width stroke, which
     * Android's Paint draws as a one-pixel hairline.
     */
    private int strokeWidth = 0;// 线的宽度
    /**
     * Defaults to NULL, which skips bitmap creation in every constructor.
     */
    private int style = NULL;

    /**
     * Constructor
     *
     * @param color
     *            color to be displayed as the point symbol color.
     * @param size
     *            size to be displayed for the point symbol.
     */
    public SimplePointSymbol(int color, int size) {
        this.color = color;
        this.size = size;
    }

    /**
     * percent maps 0-1 onto an alpha of 0-255 with truncation, so 0.5 gives 127.
     */
    public SimplePointSymbol(int color, int size, float percent) {
        this.color = color;
        this.size = size;
        this.alpha = (int) (255 * percent);
    }

    public SimplePointSymbol(int color, int size, int alpha) {
        this.color = color;
        this.size = size;
        this.alpha = alpha;
    }

    /**
     * Only this constructor and the JSON one set a style, and both draw the bitmap at once when
     * the style is not NULL.
     */
    public SimplePointSymbol(int style, int color, int size, int alpha) {
        this.color = color;
        this.size = size;
        this.style = style;
        this.alpha = alpha;
        if (this.style != NULL) {
            createBitmap();
        }
    }

    /**
     * The keys color, alpha and size must be present, or Gson's get returns null and the call
     * throws. style is optional and stays NULL when absent, in which case no bitmap is made. A
     * short '#' color is zero-padded to seven characters, so "#f0" is parsed as "#f00000".
     */
    public SimplePointSymbol(JsonObject json) {
        if (json != null) {
            String strColor = json.get("color").getAsString();
            if (strColor.charAt(0) == '#' && strColor.length() < 7) {
                while (strColor.length() < 7) {
                    strColor = strColor + "0";
                }
            }
            this.color = Color.parseColor(strColor);
            this.alpha = json.get("alpha").getAsInt();
            if (json.has("style")) {
                this.style = json.get("style").getAsInt();
            }
            this.size = json.get("size").getAsInt();
            if (this.style != NULL) {
                createBitmap();
            }
        }
    }

    /**
     * Draws the shape of the current style into a size x size bitmap.
     */
    public Bitmap createBitmap() {
        // Dropping the cached PNG bytes here keeps getBitmapByte in step with the new drawing. The
        // bitmap is always size by size, so size must be above 0 or Bitmap.createBitmap throws
        // IllegalArgumentException. setColor and setSize do not redraw; call this again after
        // changing them.
        bitmap = null;
        bytes = null;
        Canvas canvas;
        Paint cp = new Paint();
        cp.setAntiAlias(true); // 消除锯齿
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // Clears the new bitmap to fully transparent, so only the shape's pixels are visible.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        switch (style) {
            case SimplePointSymbol.CIRCLE:
                cp.setAntiAlias(true);
                cp.setColor(color);
                // The circle is drawn as a rounded rectangle covering the whole bitmap with
                // 45-pixel corner radii.
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                RectF rectf = new RectF(rect);
                canvas.drawRoundRect(rectf, 45, 45, cp);
                break;
            case SimplePointSymbol.SQUARE:
                cp.setStyle(Paint.Style.FILL);
                cp.setColor(color);
                // Fills and then outlines in black the same rectangle inset by strokeWidth; with
                // strokeWidth 0 and size 10 the rectangle is (0,0)-(10,10).
                canvas.drawRect(0 + strokeWidth, 0 + strokeWidth, size - strokeWidth, size - strokeWidth, cp);
                cp.setStyle(Paint.Style.STROKE);
                cp.setStrokeWidth(strokeWidth);
                cp.setColor(Color.BLACK);
                canvas.drawRect(0 + strokeWidth, 0 + strokeWidth, size - strokeWidth, size - strokeWidth, cp);
                break;
            case SimplePointSymbol.TRIANGLE:
                Path path = new Path();
                // The base runs along the bottom edge and the apex sits at the top middle: size 10
                // with strokeWidth 0 gives (0,10), (10,10) and (5,0). size / 2 is integer
                // division, so size 11 also puts the apex at x 5.
                path.moveTo(0 + strokeWidth, size - strokeWidth);
                path.lineTo(size - strokeWidth, size - strokeWidth);
                path.lineTo(size / 2, 0 + strokeWidth);
                path.close();
                cp.setStyle(Paint.Style.FILL);
                cp.setColor(color);
                canvas.drawPath(path, cp);
                cp.setStyle(Paint.Style.STROKE);
                cp.setStrokeWidth(strokeWidth);
                cp.setColor(Color.BLACK);
                canvas.drawPath(path, cp);
                break;
            case SimplePointSymbol.DIAMOND:
                Path path3 = new Path();
                // The left and right corners are pulled in by size / 6, so the diamond is narrower
                // than it is tall: size 12 with strokeWidth 0 gives (2,6), (6,12), (10,6) and
                // (6,0).
                path3.moveTo(0 + strokeWidth + size / 6, (size - strokeWidth) / 2);
                path3.lineTo((size - strokeWidth) / 2, size - strokeWidth);
                path3.lineTo((size - strokeWidth) - size / 6, (size - strokeWidth) / 2);
                path3.lineTo((size - strokeWidth) / 2, 0 + strokeWidth);
                path3.close();
                cp.setStyle(Paint.Style.FILL);
                cp.setColor(color);
                canvas.drawPath(path3, cp);
                cp.setStyle(Paint.Style.STROKE);
                cp.setStrokeWidth(strokeWidth);
                cp.setColor(Color.BLACK);
                canvas.drawPath(path3, cp);
                break;
            case SimplePointSymbol.CROSS:
                cp.setColor(color);
                cp.setStyle(Paint.Style.STROKE);
                // Cross and X lines use a fixed 5-pixel stroke whatever the size, and run edge to
                // edge across the bitmap.
                cp.setStrokeWidth(5);
                canvas.drawLine(0, size / 2, size, size / 2, cp);
                canvas.drawLine(size / 2, 0, size / 2, size, cp);
                break;
            case SimplePointSymbol.X:
                cp.setColor(color);
                cp.setStyle(Paint.Style.STROKE);
                cp.setStrokeWidth(5);
                canvas.drawLine(0, 0, size, size, cp);
                canvas.drawLine(0, size, size, 0, cp);
                break;
            case SimplePointSymbol.STAR:
                cp.setAntiAlias(true); // 设置画笔的锯齿效果
                cp.setColor(color);// 画笔颜色
                cp.setStyle(Paint.Style.FILL);// 画笔实心
                cp.setStrokeWidth(5);

                // outer radius of the star
                float radius = size / 2;
                // radius comes from integer division, so size 11 gives 5. The ten vertices below
                // alternate between outer tips and inner points, starting from the top tip and
                // going clockwise.
                Path path2 = new Path();
                float angle = degree2Radian(36);
                double r = radius;
                double halfAngle = angle / 2.0F;
                // radius of the inner vertices
                float inner = (float) (Math.sin(halfAngle) * r / Math.cos(angle));
                // With size 20: r is 10, halfAngle is 18 degrees, inner = sin 18° * 10 / cos 36° ≈
                // 3.82, and centerX = cos 18° * 10 ≈ 9.51. This puts the top tip at (9.51, 0) and
                // makes the star 19.02 wide, slightly narrower than the bitmap.
                double centerX = Math.cos(halfAngle) * r;
                path2.moveTo((float) centerX, 0);
                // Continuing the size 20 example, the side tips sit at y ≈ 6.91 (x 0 and 19.02),
                // the lower tips at x ≈ 3.63 and 15.39 with y ≈ 18.09, and the bottom inner point
                // at (9.51, 13.82).
                path2.lineTo((float) (centerX + Math.sin(angle) * inner), (float) (r - Math.sin(halfAngle) * r));
                path2.lineTo((float) (centerX * 2.0), (float) (r - Math.sin(halfAngle) * r));
                path2.lineTo((float) (centerX + Math.cos(halfAngle) * inner), (float) (Math.sin(halfAngle) * inner + r));
                path2.lineTo((float) (centerX + Math.sin(angle) * r), (float) (Math.cos(angle) * r + r));
                path2.lineTo((float) centerX, radius + inner);
                path2.lineTo((float) (centerX - Math.sin(angle) * r), (float) (Math.cos(angle) * r + r));
                path2.lineTo((float) (centerX - Math.cos(halfAngle) * inner), (float) (Math.sin(halfAngle) * inner + r));
                path2.lineTo(0, (float) (r - Math.sin(halfAngle) * r));
                path2.lineTo((float) (centerX - inner * Math.sin(angle)), (float) (r - Math.sin(halfAngle) * r));
                path2.close();
                canvas.drawPath(path2, cp);
                break;
            default:
                break;
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);// save all
        canvas.restore();// restore
        return bitmap;
    }

    /**
     * Gets the color for the point symbol.
     *
     * @return An integer color for the point symbol.
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Gets the size for the point symbol.
     *
     * @return The size for the point symbol.
     */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void drawLayer(long objid, float percent) {
        NativeLayer nl = NativeLayer.getInstance();
        // The picture is sent only when a bitmap exists, and its size is passed as size for both
        // dimensions, the same square it was drawn at.
        if (this.bitmap != null) {
            nl.nativeSetPicture(objid, this.getBitmapByte());
            if (this.size > 0) {
                if (this.size > 0) {
                    nl.nativeSetPictureSize(objid, this.size, size);
                }
            }
        }
        nl.nativeSetColor(objid, ColorUtil.colorToAbgr(this.getColor()));
        // The point size goes through the width setter. Alpha is scaled by percent and truncated,
        // so alpha 200 at 0.5 sends 100.
        nl.nativeSetWidth(objid, this.getSize());
        nl.nativeSetAlpha(objid, (int) (this.getAlpha() * percent));
    }

    @Override
    public void draw(long objid, float percent) {
        NativeLayer nl = NativeLayer.getInstance();
        // Same sequence as drawLayer, but through the per-graphic update calls; here the picture
        // size is passed for any size of 0 or more.
        if (this.bitmap != null) {
            nl.nativeUpdateGraphicPicture(objid, this.getBitmapByte());
            if (this.size > -1) {
                if (this.size > -1) {
                    nl.nativeUpdateGraphicPictureSize(objid, this.size, size);
                }
            }
        }
        nl.nativeUpdateGraphicFillColor(objid, ColorUtil.colorToAbgr(this.getColor()));
        nl.nativeUpdateGraphicWidth(objid, this.getSize());
        nl.nativeUpdateGraphicFillAlpha(objid, (int) (this.getAlpha() * percent));
    }

    /**
     * Encodes the bitmap as PNG at quality 100 once and returns the cached array after that, or
     * returns null when there is no bitmap. Only createBitmap and finalize clear the cache.
     */
    private byte[] getBitmapByte() {
        if (bytes == null) {
            if (bitmap != null) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                bytes = os.toByteArray();
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return bytes;
            } else {
                return null;
            }
        } else {
            return bytes;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bytes = null;
        }

        super.finalize();
    }

    ;

    @Override
    public Symbol clone() {
        // The copy gets its own immutable bitmap through Bitmap.copy but not the cached bytes, so
        // its first draw re-encodes the PNG.
        SimplePointSymbol ns = new SimplePointSymbol(this.color, this.size);
        ns.setAlpha(this.alpha);
        ns.strokeWidth = this.strokeWidth;
        ns.style = this.style;
        if (this.bitmap != null) {
            ns.bitmap = this.bitmap.copy(this.bitmap.getConfig(), false);
        }
        return ns;
    }

    @Override
    public String toJSON() {
        JsonObject json = new JsonObject();
        // strokeWidth is not written. The color uses '#' plus eight hex digits in ARGB order, so
        // Color.RED becomes "#ffff0000", which the JSON constructor parses without padding.
        json.addProperty("type", "SimplePointSymbol");
        json.addProperty("size", this.size);
        json.addProperty("alpha", this.alpha);
        json.addProperty("style", this.style);
        json.addProperty("color", String.format("#%08x", this.color));
        return json.toString();
    }

    /**
     * Converts degrees to radians as a float; 36 gives about 0.628.
     */
    private float degree2Radian(int degree) {
        return (float) (Math.PI * degree / 180.0);
    }

}
