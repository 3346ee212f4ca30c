package com.kq.core.symbol;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.google.gson.JsonObject;
import com.kq.android.map.NativeLayer;
import com.kq.android.util.ColorUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 *
 * desc SimpleLineSymbol<br/>
 * A class for creating the symbol for rendering lines. The line symbol can
 * have a line color and transparency, line width, and line style defined with
 * it.
 *
 */

public class SimpleLineSymbol extends Symbol {
	/**
	 * Each of the four dash styles is drawn once into a small pattern bitmap and sent to the
	 * native side as PNG bytes. NULL keeps no bitmap, and only color, width and alpha are sent.
	 */
	private static final long serialVersionUID = 1L;
	private Bitmap bitmap;
	private byte[] bytes;

	/**
	 * The dash line style.
	 */
	public final static int DASH = 0;
	/**
	 * The dash dot line style.
	 */
	public final static int DASH_DOT = 1;
	/**
	 * The dash dot dot line style.
	 */
	public final static int DASH_DOT_DOT = 2;
	/**
	 * The dot line style.
	 */
	public final static int DOT = 3;
	/**
	 * The null line style.
	 */
	public final static int NULL = 4;

	private int style = NULL;
	private int color;
	private double width;

	/**
	 * Constructor
	 * 
	 * @param color
	 *            The color to be displayed for the line.
	 * @param width
	 *            The width to be displayed for the line. Note: The maximum width
	 *            is 10. Any width larger than 10 will display as width 10.
	 */
	public SimpleLineSymbol(int color, double width) {
		this.color = color;
		// Width is capped at 10, so 12.5 is stored as 10.
		this.width = width > 10 ? 10 : width;
	}

	public SimpleLineSymbol(int style, int color, double width, int alpha) {
		this.style = style;
		this.alpha = alpha;
		this.color = color;
		this.width = width > 10 ? 10 : width;
		// The pattern uses the color and width held at this point. Calling setColor or setWidth
		// later does not redraw it.
		if (this.style != NULL) {
			createBitmap();
		}
	}

	/**
	 * The keys color, alpha and width must be present. style is optional; it defaults to NULL,
	 * which draws no pattern.
	 */
	public SimpleLineSymbol(JsonObject json) {
		if (json != null) {
			String strColor = json.get("color").getAsString();
			// Short '#' strings are padded on the right with zeros: "#0f0" becomes "#0f0000".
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
			this.width = json.get("width").getAsDouble();
			if (this.style != NULL) {
				createBitmap();
			}
		}
	}

	/**
	 * Constructor
	 * 
	 * @param color
	 *            The color to be displayed for the line.
	 * @param width
	 *            The width to be displayed for the line. Note: The maximum width
	 *            is 10. Any width larger than 10 will display as width 10.
	 * @param alpha
	 *            An integer that represents the transparency of the line color.
	 *            The valid range is 0-255.
	 */
	public SimpleLineSymbol(int color, double width, int alpha) {
		this(color, width);
		this.alpha = alpha;
	}

	/**
	 * Constructor
	 * 
	 * @param color
	 *            The color to be displayed for the line.
	 * @param width
	 *            The width to be displayed for the line. Note: The maximum width
	 *            is 10. Any width larger than 10 will display as width 10.
	 * @param percent
	 *            A float that represents the transparency of the line color.
	 *            The valid range is 0-1.
	 */
	public SimpleLineSymbol(int color, double width, float percent) {
		this(color, width);
		// The cast truncates, so 0.5 gives an alpha of 127.
		this.alpha = (int) (255 * percent);
	}

	/**
	 * Draws one repeat of the pattern for the current style; callers skip it for NULL. Every
	 * bitmap dimension is derived from width, and (int) truncation to zero makes
	 * Bitmap.createBitmap throw, so width must be at least 1.
	 */
	private Bitmap createBitmap() {
		bitmap = null;
		Canvas canvas = null;
		Paint cp = new Paint();
		cp.setAntiAlias(true); // 消除锯齿
		switch (style) {
			case SimpleLineSymbol.DASH:
				// A width*4 square with a dash of 2*width and a gap of 2*width along its middle.
				// Width 3 gives a 12x12 bitmap with a 6-pixel dash at y 6.
				bitmap = Bitmap.createBitmap((int) (width * 4), (int) (width * 4), Bitmap.Config.ARGB_8888);
				canvas = new Canvas(bitmap);
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				cp.setStyle(Paint.Style.STROKE);// 设置空心
				cp.setColor(color);
				cp.setStrokeWidth((int) width);
				cp.setPathEffect(new DashPathEffect(new float[] { (float) (width * 2), (float) (width * 2) }, 1));
				canvas.drawLine(0, (float) (width * 2), (float) (width * 4), (float) (width * 2), cp);
				break;
			case SimpleLineSymbol.DASH_DOT:
				// width*4 by width: a dash from width/4 to 2*width, then one dot of diameter width
				// centred at 3*width. Width 4 gives a 16x4 bitmap with a dash from 1 to 8 and a
				// dot at 12.
				bitmap = Bitmap.createBitmap((int) (width * 4), (int) width, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(bitmap);
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				cp.setStyle(Paint.Style.FILL);
				cp.setColor(color);
				cp.setStrokeWidth((int) width);
				canvas.drawLine((float) (width / 4), (float) width / 2, (float) (width * 2), (float) width / 2, cp);
				canvas.drawCircle((float) (width * 3), (float) width / 2, (float) (width / 2), cp);
				break;
			case SimpleLineSymbol.DASH_DOT_DOT:
				// width*8 by width: a dash over the first half, then dots centred at 5.5*width and
				// 7*width.
				bitmap = Bitmap.createBitmap((int) (width * 8), (int) width, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(bitmap);
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				cp.setStyle(Paint.Style.FILL);
				cp.setColor(color);
				cp.setStrokeWidth((int) width);
				canvas.drawLine(0, (float) width / 2, (float) (width * 4), (float) width / 2, cp);
				canvas.drawCircle((float) (width * 5.5), (float) width / 2, (float) (width / 2), cp);
				canvas.drawCircle((float) (width * 7), (float) width / 2, (float) (width / 2), cp);
				break;
			case DOT:
				// 1.5*width by width, with one dot centred and a quarter-width gap on each side.
				// Width 4 gives a 6x4 bitmap with the dot at 3.
				bitmap = Bitmap.createBitmap((int) (width * 3 / 2), (int) width, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(bitmap);
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				cp.setStyle(Paint.Style.FILL);
				cp.setColor(color);
				cp.setStrokeWidth((int) width);
				canvas.drawCircle((float) (width * 3 / 4), (float) width / 2, (float) (width / 2), cp);
				break;
			default:
				break;

		}
		canvas.save(Canvas.ALL_SAVE_FLAG);// save all
		canvas.restore();// restore
		return bitmap;
	}

	/**
	 * Gets the color for the line symbol.
	 * 
	 * @return The color for the line symbol.
	 */
	public int getColor() {
		return color;
	}

	/**
	 * @return The line style: DASH, DASH_DOT, DASH_DOT_DOT, DOT or NULL.
	 */
	public int getStyle() {
		return style;
	}

	/**
	 * Set the color for the line symbol.
	 * 
	 * @param color
	 *            The color for the line symbol.
	 */
	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Gets the width for the line symbol.
	 * 
	 * @return The width for the line symbol.
	 */
	public double getWidth() {
		return width;
	}

	/**
	 * Set the width for the line symbol.
	 * 
	 * @param width
	 *            Double value.
	 */
	public void setWidth(double width) {
		this.width = width > 10 ? 10 : width;
	}

	@Override
	public void drawLayer(long objid, float percent) {
		NativeLayer nl = NativeLayer.getInstance();

		// Only styled symbols have a bitmap. Its PNG bytes are encoded on first use and then
		// reused.
		if (this.bitmap != null) {
			nl.nativeSetPicture(objid, this.getBitmapByte());
		}
		nl.nativeSetColor(objid, ColorUtil.colorToAbgr(this.getColor()));
		nl.nativeSetWidth(objid, this.getWidth());
		// Alpha is scaled by percent: alpha 200 at percent 0.5 sends 100.
		nl.nativeSetAlpha(objid, (int) (this.getAlpha() * percent));
	}

	@Override
	public void draw(long objid, float percent) {
		NativeLayer nl = NativeLayer.getInstance();

		if (this.bitmap != null) {
			nl.nativeUpdateGraphicPicture(objid, this.getBitmapByte());
		}
		nl.nativeUpdateGraphicFillColor(objid, ColorUtil.colorToAbgr(this.getColor()));
		nl.nativeUpdateGraphicWidth(objid, this.getWidth());
		nl.nativeUpdateGraphicFillAlpha(objid, (int) (this.getAlpha() * percent));
	}

	/**
	 * Encodes the bitmap as PNG once and caches the result in bytes. Returns null when there is no
	 * bitmap.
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
		// Recycles the pattern bitmap when the symbol is collected and drops the cached bytes with
		// it.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			bytes = null;
		}
		super.finalize();
	};

	@Override
	public Symbol clone() {
		// The four-argument constructor redraws the pattern when the style is not NULL.
		return new SimpleLineSymbol(style, color, width, alpha);
	}

	@Override
	public String toJSON() {
		JsonObject json = new JsonObject();
		json.addProperty("type", "SimpleLineSymbol");
		json.addProperty("color", String.format("#%08x", this.color));
		json.addProperty("width", this.width);
		json.addProperty("alpha", this.alpha);
		// style is always written so the JSON constructor can restore the pattern.
		json.addProperty("style", this.style);
		return json.toString();
	}
}
