/*
 * Sends a picture root directory, a render field name, the picture size, an offset and an alpha to
 * a native map layer through NativeLayer, with an optional border taken from a SimpleLineSymbol.
 * Only drawLayer sends these settings, because draw is empty. The settings and the outline
 * round-trip through toJSON and the JsonObject constructor.
 */
package com.kq.core.symbol;

import com.google.gson.JsonObject;
import com.kq.android.map.NativeLayer;
import com.kq.android.util.ColorUtil;

import java.io.File;

/**
 * 按字段值选取图片渲染的符号
 */
public class RendererSymbol extends Symbol {

    private static final long serialVersionUID = 1L;
    private String rootPath;
    private double offsetX, offsetY, angle, width, height;
    private String field;

    private SimpleLineSymbol mLineSymbol;


    public RendererSymbol(String rootPath, String field) {
        // The default border is a SimpleLineSymbol built from 0xff000000, which is opaque black in
        // ARGB, and 1.
        this(rootPath, field, new SimpleLineSymbol(0xff000000, 1));
    }

    public RendererSymbol(String rootPath, String field, SimpleLineSymbol lineSymbol) {
        this.field = field;
        setRootPath(rootPath);
        mLineSymbol = lineSymbol;
    }

    /**
     * Only clone uses this, and clone sets every field itself.
     */
    private RendererSymbol() {

    }

    public RendererSymbol(JsonObject jsonObject) {
        if (jsonObject != null) {
            // alpha, field, rootPath, offsetX, offsetY, width, height and angle must all be
            // present, since get returns null for a missing key. outline is optional, and without
            // it no border settings are sent.
            alpha = jsonObject.get("alpha").getAsInt();
            field = jsonObject.get("field").getAsString();

            setRootPath(jsonObject.get("rootPath").getAsString());
            setOffsetX(jsonObject.get("offsetX").getAsDouble());
            setOffsetY(jsonObject.get("offsetY").getAsDouble());
            setWidth(jsonObject.get("width").getAsDouble());
            setHeight(jsonObject.get("height").getAsDouble());
            setAngle(jsonObject.get("angle").getAsDouble());
            if (jsonObject.has("outline")) {
                JsonObject jsonOutLine = jsonObject.get("outline").getAsJsonObject();
                setLineSymbol(new SimpleLineSymbol(jsonOutLine));
            }
        }
    }

    @Override
    public void drawLayer(long layer, float opacity) {
        NativeLayer nativeLayer = NativeLayer.getInstance();
        String path = getRootPath();
        // A trailing separator is added when it is missing, so /data/icons becomes /data/icons/; a
        // null root path throws at endsWith.
        nativeLayer.nativeSetPictureRoot(layer,
                path.endsWith(File.separator) ? path : path + File.separator);
        // The size is sent unconditionally, including the default 0 and 0.
        nativeLayer.nativeSetPictureSize(layer, getWidth(), getHeight());
        // The picture alpha follows the symbol alpha and layer opacity, as does
        // the border alpha below.
        nativeLayer.nativeSetAlpha(layer, (int) (getAlpha() * opacity));
        nativeLayer.nativeSetRenderField(layer, getField());
        // offsetY is negated, so 10 is sent as -10.
        nativeLayer.nativeSetOffset(layer, getOffsetX(), -1 * getOffsetY());
        if (mLineSymbol != null) {
            nativeLayer.nativeSetBorderColor(layer, ColorUtil.colorToAbgr(mLineSymbol.getColor()));
            nativeLayer.nativeSetBorderWidth(layer, mLineSymbol.getWidth());
            // The border alpha uses the line symbol's own alpha, not this symbol's, scaled by the
            // same opacity.
            nativeLayer.nativeSetBorderAlpha(layer, (int) (mLineSymbol.getAlpha() * opacity));
        }
    }

    /**
     * This method is empty, so it never updates a single graphic; only drawLayer applies this
     * symbol's settings.
     */
    @Override
    @Deprecated
    public void draw(long layer, float opacity) {
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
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

    public SimpleLineSymbol getLineSymbol() {
        return mLineSymbol;
    }

    public void setLineSymbol(SimpleLineSymbol mLineSymbol) {
        this.mLineSymbol = mLineSymbol;
    }


    @Override
    public Symbol clone() {
        RendererSymbol renderSymbol = new RendererSymbol();
        renderSymbol.setAlpha(alpha);
        renderSymbol.setAngle(angle);
        renderSymbol.setRootPath(rootPath);
        renderSymbol.setOffsetX(offsetX);
        renderSymbol.setOffsetY(offsetY);
        renderSymbol.setWidth(width);
        renderSymbol.setHeight(height);
        renderSymbol.setField(field);
        if (mLineSymbol != null) {
            // The outline is copied through its own clone instead of sharing the reference.
            renderSymbol.setLineSymbol((SimpleLineSymbol) mLineSymbol.clone());
        }
        return renderSymbol;
    }

    @Override
    public String toJSON() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "RendererSymbol");
        o.addProperty("rootPath", getRootPath());
        o.addProperty("offsetX", getOffsetX());
        o.addProperty("offsetY", getOffsetY());
        o.addProperty("width", getWidth());
        o.addProperty("height", getHeight());
        o.addProperty("field", getField());
        o.addProperty("alpha", getAlpha());
        o.addProperty("angle", getAngle());
        if (mLineSymbol != null) {
            JsonObject outLine = new JsonObject();
            outLine.addProperty("type", "SimpleLineSymbol");
            // Colors are written as eight hex digits with alpha first, so 0xff000000 becomes
            // #ff000000; %x prints negative ints as unsigned.
            outLine.addProperty("color", String.format("#%08x", mLineSymbol.getColor()));
            outLine.addProperty("width", mLineSymbol.getWidth());
            outLine.addProperty("alpha", mLineSymbol.getAlpha());
            outLine.addProperty("style", mLineSymbol.getStyle());
            o.add("outline", outLine);
        }
        return o.toString();
    }
}
