/*
 * Holds the text styling of a map label (color, size, font family, bold and italic values, an
 * optional background and a screen offset) and pushes it into the native renderer. Instances come
 * from the two-value constructor plus setters, or from a JSON object whose keys match those
 * written by toJSON, so a symbol written out and read back keeps its values. drawLayer sends the
 * settings through the layer-level NativeLayer setters for the given object id. draw sends the
 * same values through the per-graphic update calls, and both pass colors through
 * ColorUtil.colorToAbgr first.
 */
package com.kq.core.symbol;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.kq.android.map.NativeLayer;
import com.kq.android.util.ColorUtil;

/**
 *
 * desc SimpleLabelSymbol <br/>
 * The class for creating the symbol for rendering text labels on features. The
 * text color, background color, size, font, style and offset can be set.
 *
 */
public class SimpleLabelSymbol extends  Symbol{
	private static final long serialVersionUID = 1L;
	private int textColor = Color.BLACK;
	private int textSize = 16;
	private int textBackgroundColor = Color.TRANSPARENT;
	/**
	 * Kept apart from the background color: the JSON constructor turns it on only when a
	 * textBackgroundColor key exists, and toJSON writes that color only while it is on.
	 */
	private boolean textBackgroundEnabled = false;
	/**
	 * Font family used unless the JSON supplies a non-empty textFamily value.
	 */
	private String textFamily = "simhei";
	private boolean bold = false;
	/**
	 * Stored as an int rather than a boolean and passed unchanged to the native italic setters.
	 */
	private int italic = 0;
	private double offsetX;
	private double offsetY;

	public SimpleLabelSymbol(int textColor, int textSize) {
		this.textColor = textColor;
		this.textSize = textSize;
	}

	public SimpleLabelSymbol(JsonObject json) {
		// A null object leaves every default in place. The keys offsetX, offsetY, textSize,
		// textColor, italic and bold are read without a has check, so if one is missing Gson's get
		// returns null and the call throws a NullPointerException.
		if (json != null) {
            offsetX = json.get("offsetX").getAsDouble();
            offsetY = json.get("offsetY").getAsDouble();
			textSize = json.get("textSize").getAsInt();
			String strColor = json.get("textColor").getAsString();
			// A short color string starting with '#' is padded on the right with zeros to seven
			// characters before parsing, so "#f0" becomes "#f00000"; an empty string throws here
			// from charAt(0).
			if (strColor.charAt(0) == '#' && strColor.length() < 7) {
				while (strColor.length() < 7) {
					strColor = strColor + "0";
				}
			}
			textColor = Color.parseColor(strColor);
			italic = json.get("italic").getAsInt();
			bold = json.get("bold").getAsBoolean();
			if (json.has("textFamily") && !TextUtils.isEmpty(json.get("textFamily").getAsString())) {
				textFamily = json.get("textFamily").getAsString();
			}

			// The presence of the key alone enables the background, and its color goes through the
			// same zero padding as the text color.
			if (json.has("textBackgroundColor")) {
				textBackgroundEnabled = true;
				strColor = json.get("textBackgroundColor").getAsString();
				if (strColor.charAt(0) == '#' && strColor.length() < 7) {
					while (strColor.length() < 7) {
						strColor = strColor + "0";
					}
				}
				textBackgroundColor = Color.parseColor(strColor);
			}
		}
	}

	/**
	 * Gets the color for the text. Default color is black.
	 * 
	 * @return The color for the text.
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * Set the color for the text.
	 * 
	 * @param textColor
	 *            The color for the text.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * Gets the size for the text.
	 * 
	 * @return The size for the text.
	 */
	public int getTextSize() {
		return textSize;
	}

	/**
	 * Set the size for the text.
	 * 
	 * @param size
	 *            The size for the text.
	 */
	public void setTextSize(int size) {
		this.textSize = size;
	}

	/**
	 * Gets the background color for the text.
	 * 
	 * @return The background color for the text.
	 */
	public int getTextBackgroundColor() {
		return textBackgroundColor;
	}

	/**
	 * Set the background color for the text.
	 * 
	 * @param backgroundColor
	 *            The background color for the text.
	 */
	public void setTextBackgroundColor(int backgroundColor) {
		this.textBackgroundColor = backgroundColor;
	}

	public String getTextFamily() {
		return textFamily;
	}

	public void setTextFamily(String textFamily) {
		this.textFamily = textFamily;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public int getItalic() {
		return italic;
	}

	public void setItalic(int italic) {
		this.italic = italic;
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

	@Override
	public void drawLayer(long objid, float percent) {
		NativeLayer nl = NativeLayer.getInstance();
		nl.nativeSetTextSize(objid, this.getTextSize());
		nl.nativeSetTextColor(objid, ColorUtil.colorToAbgr(this.getTextColor()));
		nl.nativeSetTextFamily(objid, this.getTextFamily());
		// The background flag and the background color are sent as separate calls, so the color is
		// pushed even while the background is disabled.
		if (textBackgroundEnabled) {
			nl.nativeSetTextBackgroundEnabled(objid, true);
		} else {
			nl.nativeSetTextBackgroundEnabled(objid, false);
		}
		nl.nativeSetTextBackground(objid, ColorUtil.colorToAbgr(this.getTextBackgroundColor()));
		nl.nativeSetTextBold(objid, this.isBold());
		nl.nativeSetTextItalic(objid, this.getItalic());
		// The Y offset is sent with its sign flipped, so offsetY 5 reaches the native layer as -5,
		// while offsetX goes through unchanged.
		nl.nativeSetLabelOffset(objid, this.offsetX, -1 * offsetY);
	}

	@Override
	public void draw(long objid, float percent) {
		NativeLayer nl = NativeLayer.getInstance();
		nl.nativeUpdateGraphicTextSize(objid, this.getTextSize());
		nl.nativeUpdateGraphicTextColor(objid, ColorUtil.colorToAbgr(this.getTextColor()));
		nl.nativeUpdateGraphicTextFamily(objid, this.getTextFamily());
		nl.nativeUpdateGraphicTextBackground(objid, ColorUtil.colorToAbgr(this.getTextBackgroundColor()));
		if (textBackgroundEnabled) {
			nl.nativeUpdateGraphicTextBackgroundEnabled(objid, true);
		} else {
			nl.nativeUpdateGraphicTextBackgroundEnabled(objid, false);
		}
		nl.nativeUpdateGraphicTextBold(objid, this.isBold());
		nl.nativeUpdateGraphicTextItalic(objid, this.getItalic());
		// Same sign flip as in drawLayer: offsetY 5 is passed as -5.
		nl.nativeUpdateGraphicOffset(objid, this.offsetX, -1 * offsetY);
	}

	public boolean isTextBackgroundEnabled() {
		return textBackgroundEnabled;
	}

	public void setTextBackgroundEnabled(boolean textBackgroundEnabled) {
		this.textBackgroundEnabled = textBackgroundEnabled;
	}

	@Override
	public Symbol clone() {
		// Copies color, size, bold, italic, background, font and offsets into a new instance, so
		// the copy can be changed without affecting this symbol.
		SimpleLabelSymbol ls = new SimpleLabelSymbol(textColor, textSize);
		ls.setBold(bold);
		ls.setItalic(italic);
		ls.setTextBackgroundColor(textBackgroundColor);
		ls.setTextBackgroundEnabled(textBackgroundEnabled);
		ls.setTextFamily(textFamily);
		ls.setOffsetX(offsetX);
		ls.setOffsetY(offsetY);
		return ls;
	}

	@Override
	public String toJSON() {
		JsonObject json = new JsonObject();
		json.addProperty("type", "SimpleLabelSymbol");
		json.addProperty("italic", italic);
		json.addProperty("bold", bold);
		// Colors are written as '#' plus eight lowercase hex digits in ARGB order, so Color.BLACK
		// becomes "#ff000000", a form the JSON constructor parses back without padding.
		json.addProperty("textColor", String.format("#%08x", textColor));
		json.addProperty("textSize", textSize);
		json.addProperty("textFamily",textFamily);
        json.addProperty("offsetX", offsetX);
        json.addProperty("offsetY", offsetY);
		// The background color is written only while the background is enabled, which matches the
		// JSON constructor enabling it whenever the key is present.
		if(textBackgroundEnabled){
			json.addProperty("textBackgroundColor", String.format("#%08x", textBackgroundColor));
		}
		return json.toString();
	}

	@Override
	public int getAlpha() {
		return super.getAlpha();
	}

	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
	}
}
