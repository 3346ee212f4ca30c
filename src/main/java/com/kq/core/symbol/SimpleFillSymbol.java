/*
 * Describes a polygon style with a fill color and an optional border taken from a
 * SimpleLineSymbol, and sends it to native code through NativeLayer. drawLayer sets the colors and
 * alphas on a whole layer, while draw updates one graphic with the same values. Both scale the
 * symbol alpha and the border alpha by opacity. Color, alpha and outline round-trip through toJSON
 * and the JsonObject constructor.
 */
package com.kq.core.symbol;

import android.graphics.Color;

import com.google.gson.JsonObject;
import com.kq.android.map.NativeLayer;
import com.kq.android.util.ColorUtil;

/**
 * 简单填充符号
 *
 */
public class SimpleFillSymbol extends Symbol {

    private static final long serialVersionUID = 1L;
    private int mFillColor;
    private SimpleLineSymbol mLineSymbol;

    /**
     * 建立一个只有填充色、没有边框的面符号
     *
     * @param fillColor 基于aRGB的填充颜色
     */
    public SimpleFillSymbol(int fillColor) {
        mFillColor = fillColor;
    }

    /**
     * 建立一个填充色和边框的面符号
     *
     * @param fillColor 基于aRGB的填充颜色
     * @param lineSymbol 线符号
     */
    public SimpleFillSymbol(int fillColor, SimpleLineSymbol lineSymbol) {
        mFillColor = fillColor;
        mLineSymbol = lineSymbol;
    }

    public SimpleFillSymbol(int fillColor, int alpha, SimpleLineSymbol lineSymbol) {
        mFillColor = fillColor;
        this.alpha = alpha;
        mLineSymbol = lineSymbol;
    }

    public SimpleFillSymbol(int fillColor, float alpha, SimpleLineSymbol lineSymbol) {
        mFillColor = fillColor;
        // The float is scaled by 255 and truncated, so 0.5f gives 127.
        this.alpha = (int) (255 * alpha);
        mLineSymbol = lineSymbol;
    }

    public SimpleFillSymbol(JsonObject jsonObject) {
        if (jsonObject != null) {
            String colorStr = jsonObject.get("color").getAsString();
            // Short strings starting with # are padded with zeros to seven characters, so #fff
            // becomes #fff000. An empty string throws at charAt, and Color.parseColor throws
            // IllegalArgumentException on text it cannot parse.
            if (colorStr.charAt(0) == '#' && colorStr.length() < 7) {
                while (colorStr.length() < 7) {
                    colorStr += "0";
                }
            }
            mFillColor = Color.parseColor(colorStr);
            // alpha is required and outline is optional; a null object leaves the fill color at 0
            // with no border.
            alpha = jsonObject.get("alpha").getAsInt();
            if (jsonObject.has("outline")) {
                JsonObject jsonOutLine = jsonObject.get("outline").getAsJsonObject();
                mLineSymbol = new SimpleLineSymbol(jsonOutLine);
            }
        }

    }

    @Override
    public void drawLayer(long layer, float opacity) {
        NativeLayer nativeLayer = NativeLayer.getInstance();
        nativeLayer.nativeSetColor(layer, ColorUtil.colorToAbgr(getColor()));
        // Alpha 200 at opacity 0.5 gives 100 after truncation.
        nativeLayer.nativeSetAlpha(layer, (int) (getAlpha() * opacity));
        // Without a line symbol, no border settings are sent at all.
        if (mLineSymbol != null) {
            nativeLayer
                    .nativeSetBorderColor(layer, ColorUtil.colorToAbgr(mLineSymbol.getColor()));
            nativeLayer.nativeSetBorderWidth(layer, mLineSymbol.getWidth());
            nativeLayer.nativeSetBorderAlpha(layer, (int) (mLineSymbol.getAlpha() * opacity));
        }
    }

    @Override
    public void draw(long layer, float opacity) {
        NativeLayer nativeLayer = NativeLayer.getInstance();
        nativeLayer.nativeUpdateGraphicFillColor(layer, ColorUtil.colorToAbgr(getColor()));
        nativeLayer.nativeUpdateGraphicFillAlpha(layer, (int) (getAlpha() * opacity));
        if (mLineSymbol != null) {
            nativeLayer.nativeUpdateGraphicBorderColor(layer,
                    ColorUtil.colorToAbgr(mLineSymbol.getColor()));
            nativeLayer.nativeUpdateGraphicBorderWidth(layer, mLineSymbol.getWidth());
            nativeLayer.nativeUpdateGraphicBorderAlpha(layer,
                    (int) (mLineSymbol.getAlpha() * opacity));
        }
    }

    public int getColor() {
        return mFillColor;
    }

    public void setColor(int fillColor) {
        mFillColor = fillColor;
    }

    public SimpleLineSymbol getLineSymbol() {
        return mLineSymbol;
    }

    public void setLineSymbol(SimpleLineSymbol lineSymbol) {
        this.mLineSymbol = lineSymbol;
    }

    @Override
    public Symbol clone() {
        // The line symbol is cloned rather than shared, and alpha is copied separately because
        // this constructor does not take it.
        SimpleFillSymbol fillSymbol = new SimpleFillSymbol(mFillColor, null);
        fillSymbol.setAlpha(alpha);
        if (mLineSymbol != null) {
            fillSymbol.setLineSymbol((SimpleLineSymbol) mLineSymbol.clone());
        }
        return fillSymbol;
    }

    @Override
    public String toJSON() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "SimpleFillSymbol");
        // The color is written as eight hex digits with alpha first, so 0x80ff0000 becomes
        // #80ff0000, which is already long enough to skip the padding on reload.
        o.addProperty("color", String.format("#%08x", mFillColor));
        o.addProperty("alpha", alpha);
        if (mLineSymbol != null) {
            JsonObject outLine = new JsonObject();
            outLine.addProperty("type", "SimpleLineSymbol");
            outLine.addProperty("color", String.format("#%08x", mLineSymbol.getColor()));
            outLine.addProperty("width", mLineSymbol.getWidth());
            outLine.addProperty("alpha", mLineSymbol.getAlpha());
            outLine.addProperty("style", mLineSymbol.getStyle());
            o.add("outline", outLine);
        }
        return o.toString();
    }
}
