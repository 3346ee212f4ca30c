package com.kq.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.map.Layer;
import com.kq.android.map.NativeLayer;

import org.locationtech.jts.geom.Geometry;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the native half of NativeLayer (libbaseDefine): layers, graphics, fields,
 * attributes, queries, selection and the symbol settings, kept in {@link Engine}. Symbol and
 * property setters store their value under the setter's name, and the getters read it back.
 */
@Implements(NativeLayer.class)
public class ShadowNativeLayer {

  /** the keys a symbol sets on a layer or a graphic */
  static final Set<String> SYMBOL = new HashSet<>(Arrays.asList("Color", "Width", "BorderColor",
      "BorderWidth", "BorderAlpha", "FillColor", "FillAlpha", "Picture", "PicturePath",
      "PictureRoot", "PictureSize", "Angle", "Offset", "RenderField", "TextColor", "TextFamily",
      "TextSize", "TextBold", "TextItalic", "TextBackground", "TextBackgroundEnabled",
      "LabelOffset"));

  @Implementation
  protected double[] nativeGetLabelOffset(long graphicID) {
    return Engine.get(graphicID, "LabelOffset", new double[]{0, 0});
  }

  @Implementation
  protected static String nativeGetGeometry(long graphicID) {
    Engine.GraphicRec g = Engine.GRAPHICS.get(graphicID);
    return g == null ? null : g.json;
  }

  @Implementation
  protected void nativeUpdateGraphicGeometry(long graphicID, String strgeometry) {
    setGeometry(graphicID, strgeometry);
  }

  @Implementation
  protected static void nativeMergeShape(String path) {
    Shapefiles.merge(path);
  }

  @Implementation
  protected double nativeGetGraphicBorderWidth(long graphicID) {
    return Engine.get(graphicID, "BorderWidth", 0.0);
  }

  @Implementation
  protected double nativeGetGraphicWidth(long graphicID) {
    return Engine.get(graphicID, "Width", 0.0);
  }

  @Implementation
  protected void nativeUpdateGraphicBorderWidth(long objId, double width) {
    Engine.set(objId, "BorderWidth", width);
  }

  @Implementation
  protected void nativeUpdateGraphicWidth(long objId, double width) {
    Engine.set(objId, "Width", width);
  }

  @Implementation
  protected static int nativeGetGraphicSymbol(long objId) {
    return symbolKind(objId);
  }

  @Implementation
  protected void nativeUpdateGraphicBorderColor(long objId, int color) {
    Engine.set(objId, "BorderColor", color);
  }

  @Implementation
  protected void nativeUpdateGraphicFillColor(long objId, int color) {
    Engine.set(objId, "FillColor", color);
  }

  @Implementation
  protected int nativeGetGraphicFillColor(long objId) {
    return Engine.get(objId, "FillColor", 0);
  }

  @Implementation
  protected int nativeGetGraphicBorderColor(long objId) {
    return Engine.get(objId, "BorderColor", 0);
  }

  @Implementation
  protected void nativeUpdateGraphicFillAlpha(long objId, int alpha) {
    Engine.set(objId, "FillAlpha", alpha);
  }

  @Implementation
  protected int nativeGetGraphicFillAlpha(long objId) {
    return Engine.get(objId, "FillAlpha", 255);
  }

  @Implementation
  protected int nativeGetGraphicBorderAlpha(long objId) {
    return Engine.get(objId, "BorderAlpha", 255);
  }

  @Implementation
  protected void nativeUpdateGraphicBorderAlpha(long objId, int alpha) {
    Engine.set(objId, "BorderAlpha", alpha);
  }

  @Implementation
  protected void nativeSetPicture(long graphicID, String path) {
    Engine.set(graphicID, "Picture", path);
  }

  @Implementation
  protected void nativeUpdateGraphicPicturePath(long objId, String newPicture) {
    Engine.set(objId, "PicturePath", newPicture);
  }

  @Implementation
  protected void nativeSetPicturePath(long graphicID, String path) {
    Engine.set(graphicID, "PicturePath", path);
  }

  @Implementation
  protected String nativeGetPicture(long graphicID) {
    return Engine.get(graphicID, "Picture", "");
  }

  @Implementation
  protected void nativeSetPicture(long graphicID, byte[] path) {
    Engine.set(graphicID, "Picture", picture(path));
  }

  @Implementation
  protected void nativeSetPicture(long graphicID, int path) {
    Engine.set(graphicID, "Picture", String.valueOf(path));
  }

  @Implementation
  protected void nativeSetPictureRoot(long graphicID, String path) {
    Engine.set(graphicID, "PictureRoot", path);
  }

  @Implementation
  protected String nativeGetPictureRoot(long graphicID) {
    return Engine.get(graphicID, "PictureRoot", "");
  }

  @Implementation
  protected void nativeSetAngle(long graphicID, double angle) {
    Engine.set(graphicID, "Angle", angle);
  }

  @Implementation
  protected double nativeGetAngle(long graphicID) {
    return Engine.get(graphicID, "Angle", 0.0);
  }

  @Implementation
  protected void nativeSetOffset(long graphicID, double x, double y) {
    Engine.set(graphicID, "Offset", new double[]{x, y});
  }

  @Implementation
  protected double[] nativeGetOffset(long graphicID) {
    return Engine.get(graphicID, "Offset", new double[]{0, 0});
  }

  @Implementation
  protected void nativeSetBorderColor(long graphicID, int color) {
    Engine.set(graphicID, "BorderColor", color);
  }

  @Implementation
  protected int nativeGetBorderColor(long graphicID) {
    return Engine.get(graphicID, "BorderColor", 0);
  }

  @Implementation
  protected void nativeSetBorderWidth(long graphicID, double width) {
    Engine.set(graphicID, "BorderWidth", width);
  }

  @Implementation
  protected double nativeGetBorderWidth(long graphicID) {
    return Engine.get(graphicID, "BorderWidth", 0.0);
  }

  @Implementation
  protected void nativeSetBorderAlpha(long graphicID, int alpha) {
    Engine.set(graphicID, "BorderAlpha", alpha);
  }

  @Implementation
  protected int nativeGetBorderAlpha(long graphicID) {
    return Engine.get(graphicID, "BorderAlpha", 255);
  }

  @Implementation
  protected void nativeSetAlpha(long graphicID, int alpha) {
    Engine.set(graphicID, "Alpha", alpha);
  }

  @Implementation
  protected int nativeGetAlpha(long graphicID) {
    return Engine.get(graphicID, "Alpha", 255);
  }

  @Implementation
  protected void nativeSetPictureSize(long graphicID, double width, double height) {
    Engine.set(graphicID, "PictureSize", new double[]{width, height});
  }

  @Implementation
  protected double[] nativeGetPictureSize(long graphicID) {
    return Engine.get(graphicID, "PictureSize", new double[]{0, 0});
  }

  @Implementation
  protected void nativeSetTextColor(long graphicID, int color) {
    Engine.set(graphicID, "TextColor", color);
  }

  @Implementation
  protected int nativeGetTextColor(long graphicID) {
    return Engine.get(graphicID, "TextColor", 0);
  }

  @Implementation
  protected void nativeSetTextFamily(long graphicID, String family) {
    Engine.set(graphicID, "TextFamily", family);
  }

  @Implementation
  protected String nativeGetTextFamily(long graphicID) {
    return Engine.get(graphicID, "TextFamily", "");
  }

  @Implementation
  protected void nativeSetTextSize(long graphicID, double size) {
    Engine.set(graphicID, "TextSize", size);
  }

  @Implementation
  protected double nativeGetTextSize(long graphicID) {
    return Engine.get(graphicID, "TextSize", 0.0);
  }

  @Implementation
  protected void nativeSetWidth(long graphicID, double width) {
    Engine.set(graphicID, "Width", width);
  }

  @Implementation
  protected double nativeGetWidth(long graphicID) {
    return Engine.get(graphicID, "Width", 0.0);
  }

  @Implementation
  protected void nativeSetTextBold(long graphicID, boolean bold) {
    Engine.set(graphicID, "TextBold", bold);
  }

  @Implementation
  protected boolean nativeGetTextBold(long graphicID) {
    return Engine.get(graphicID, "TextBold", false);
  }

  @Implementation
  protected void nativeSetTextItalic(long graphicID, int italic) {
    Engine.set(graphicID, "TextItalic", italic);
  }

  @Implementation
  protected int nativeGetTextItalic(long graphicID) {
    return Engine.get(graphicID, "TextItalic", 0);
  }

  @Implementation
  protected void nativeSetTextBackground(long graphicID, int color) {
    Engine.set(graphicID, "TextBackground", color);
  }

  @Implementation
  protected void nativeUpdateGraphicTextSize(long objId, double textSize) {
    Engine.set(objId, "TextSize", textSize);
  }

  @Implementation
  protected int nativeGetTextBackground(long graphicID) {
    return Engine.get(graphicID, "TextBackground", 0);
  }

  @Implementation
  protected void nativeSetTextBackgroundEnabled(long graphicID, boolean enabled) {
    Engine.set(graphicID, "TextBackgroundEnabled", enabled);
  }

  @Implementation
  protected boolean nativeGetTextBackgroundEnabled(long graphicID) {
    return Engine.get(graphicID, "TextBackgroundEnabled", false);
  }

  @Implementation
  protected void nativeSetColor(long graphicID, int i) {
    Engine.set(graphicID, "Color", i);
  }

  @Implementation
  protected int nativeGetColor(long graphicID) {
    return Engine.get(graphicID, "Color", 0);
  }

  @Implementation
  protected int nativeGetSymbol(long graphicID) {
    return symbolKind(graphicID);
  }

  @Implementation
  protected void nativeSupportGraphicSymbol(long graphicID, boolean support) {
    if (!support) {
      clearSymbol(graphicID);
    }
  }

  @Implementation
  protected void nativeSetRenderField(long graphicID, String code) {
    Engine.set(graphicID, "RenderField", code);
  }

  @Implementation
  protected String nativeGetRenderField(long graphicID) {
    return Engine.get(graphicID, "RenderField", "");
  }

  @Implementation
  protected void nativeSetLabelOffset(long graphicID, double x, double y) {
    Engine.set(graphicID, "LabelOffset", new double[]{x, y});
  }

  @Implementation
  protected void nativeUpdateGraphicPictureSize(long objId, double width, double height) {
    Engine.set(objId, "PictureSize", new double[]{width, height});
  }

  @Implementation
  protected String nativeGetGraphicPicture(long objId) {
    return Engine.get(objId, "Picture", "");
  }

  @Implementation
  protected double[] nativeGetGraphicPictureSize(long objId) {
    return Engine.get(objId, "PictureSize", new double[]{0, 0});
  }

  @Implementation
  protected double nativeGetGraphicAngle(long objId) {
    return Engine.get(objId, "Angle", 0.0);
  }

  @Implementation
  protected double[] nativeGetGraphicOffset(long objId) {
    return Engine.get(objId, "Offset", new double[]{0, 0});
  }

  @Implementation
  protected int nativeGetGraphicTextColor(long objId) {
    return Engine.get(objId, "TextColor", 0);
  }

  @Implementation
  protected String nativeGetGraphicTextFamily(long objId) {
    return Engine.get(objId, "TextFamily", "");
  }

  @Implementation
  protected double nativeGetGraphicTextSize(long objId) {
    return Engine.get(objId, "TextSize", 0.0);
  }

  @Implementation
  protected boolean nativeGetGraphicTextBold(long objId) {
    return Engine.get(objId, "TextBold", false);
  }

  @Implementation
  protected int nativeGetGraphicTextItalic(long objId) {
    return Engine.get(objId, "TextItalic", 0);
  }

  @Implementation
  protected int nativeGetGraphicTextBackground(long objId) {
    return Engine.get(objId, "TextBackground", 0);
  }

  @Implementation
  protected boolean nativeGetGraphicTextBackgroundEnabled(long objId) {
    return Engine.get(objId, "TextBackgroundEnabled", false);
  }

  @Implementation
  protected void nativeResetGraphicSymbol(long objId) {
    clearSymbol(objId);
  }

  @Implementation
  protected void nativeUpdateGraphicPicture(long objId, String newPicture) {
    Engine.set(objId, "Picture", newPicture);
  }

  @Implementation
  protected void nativeUpdateGraphicPicture(long objId, byte[] newPicture) {
    Engine.set(objId, "Picture", picture(newPicture));
  }

  @Implementation
  protected void nativeUpdateGraphicPicture(long objId, int newPicture) {
    Engine.set(objId, "Picture", String.valueOf(newPicture));
  }

  @Implementation
  protected void nativeUpdateGraphicAngle(long objId, double angle) {
    Engine.set(objId, "Angle", angle);
  }

  @Implementation
  protected void nativeUpdateGraphicOffset(long objId, double x, double y) {
    Engine.set(objId, "Offset", new double[]{x, y});
  }

  @Implementation
  protected void nativeUpdateGraphicTextColor(long objId, int color) {
    Engine.set(objId, "TextColor", color);
  }

  @Implementation
  protected void nativeUpdateGraphicTextFamily(long objId, String familyName) {
    Engine.set(objId, "TextFamily", familyName);
  }

  @Implementation
  protected void nativeUpdateGraphicTextBold(long objId, boolean bold) {
    Engine.set(objId, "TextBold", bold);
  }

  @Implementation
  protected void nativeUpdateGraphicTextItalic(long objId, int italic) {
    Engine.set(objId, "TextItalic", italic);
  }

  @Implementation
  protected void nativeUpdateGraphicTextBackground(long objId, int color) {
    Engine.set(objId, "TextBackground", color);
  }

  @Implementation
  protected void nativeUpdateGraphicTextBackgroundEnabled(long objId, boolean enabled) {
    Engine.set(objId, "TextBackgroundEnabled", enabled);
  }

  @Implementation
  protected void nativeUpdateGraphicVisible(long objId, boolean initValue) {
    Engine.GraphicRec g = Engine.GRAPHICS.get(objId);
    if (g != null) {
      g.visible = initValue;
    }
  }

  @Implementation
  protected boolean nativeGetGraphicVisible(long objId) {
    Engine.GraphicRec g = Engine.GRAPHICS.get(objId);
    return g != null && g.visible;
  }

  @Implementation
  protected long[] nativeQueryGraphics(long layerID, int type, String attributes) {
    return Query.graphics(layerID, type, attributes, null);
  }

  @Implementation
  protected long[] nativeQueryGraphics(long layerID, int type, String attributes,
      String layerCode) {
    return Query.graphics(layerID, type, attributes, layerCode);
  }

  @Implementation
  protected long[] nativeQueryGraphics(long layerID, String attributes) {
    return Query.graphics(layerID, -1, null, attributes);
  }

  @Implementation
  protected long nativeGetLayer(long layerID) {
    return Engine.LAYERS.containsKey(layerID) ? layerID : -1;
  }

  @Implementation
  protected long nativeReadShapeFile(long layerID, String path, boolean reverseY) {
    return Shapefiles.read(layerID, path);
  }

  @Implementation
  protected void nativeSaveShape(long layerID, String path) {
    Shapefiles.write(layerID, path);
  }

  @Implementation
  protected long nativeReadDxfFile(long layerID, String path) {
    return 0;
  }

  @Implementation
  protected String nativeGetDxfSubLayerIDs(long layerID) {
    return "[]";
  }

  @Implementation
  protected String nativeAddField(long layerId, String fields) {
    return addField(layerId, fields);
  }

  @Implementation
  protected void nativeRemoveField(long layerId, String fields) {
    Engine.LayerRec l = Engine.LAYERS.get(layerId);
    if (l != null) {
      l.fields.removeIf(f -> fields.equals(f.get("nativeName").getAsString()));
    }
  }

  @Implementation
  protected String nativeGetLayerFields(long layerID) {
    return layerFields(layerID);
  }

  @Implementation
  protected int nativeGetNumberOfGraphics(long layerID) {
    return Engine.graphicsOf(layerID).size();
  }

  @Implementation
  protected long nativeAddGraphic(long layerID, String geo, int sy) {
    return Engine.addGraphic(layerID, geo);
  }

  @Implementation
  protected void nativeAddGraphic(long layerID, long iD, int sy) {
    Engine.moveGraphic(layerID, iD);
  }

  @Implementation
  protected void nativeRemoveGraphicByObjID(long objId) {
    Engine.removeGraphic(objId);
  }

  @Implementation
  protected void nativeChangeGraphicDrawOrder(long layerID, long drawID, boolean toBottom) {
    drawOrder(layerID, drawID, toBottom);
  }

  @Implementation
  protected long[] nativeGetGraphics(long layerID) {
    List<Long> ids = new ArrayList<>();
    for (Engine.GraphicRec g : Engine.graphicsOf(layerID)) {
      ids.add(g.id);
    }
    return Engine.ids(ids);
  }

  @Implementation
  protected void nativeUpdateGraphicAttribute(long graphicId, String key, String value) {
    Engine.GraphicRec g = Engine.GRAPHICS.get(graphicId);
    if (g != null && key != null && value != null) {
      g.attributes.put(key, value);
    }
  }

  @Implementation
  protected void nativeClearAllGraphicsSymbol(long layerID) {
    for (Engine.GraphicRec g : Engine.graphicsOf(layerID)) {
      clearSymbol(g.id);
    }
  }

  @Implementation
  protected void nativeResetSymbol(long graphicID) {
    clearSymbol(graphicID);
  }

  @Implementation
  protected String nativeGetName(long layerID) {
    return Engine.get(layerID, "Name", "");
  }

  @Implementation
  protected void nativeSetName(long layerID, String name) {
    Engine.set(layerID, "Name", name);
  }

  @Implementation
  protected void nativeSetSelectionIDs(String ids) {
    select(ids);
  }

  @Implementation
  protected long[] nativeGetSelectionIDs(long layerID) {
    return selection(layerID);
  }

  @Implementation
  protected long[] nativeGetSelectionIDs() {
    return selection(-1);
  }

  @Implementation
  protected void nativeSetSelectionIDs(long[] ids, boolean add) {
    if (!add) {
      Engine.SELECTION.clear();
    }
    for (long id : ids) {
      Engine.SELECTION.add(id);
    }
  }

  @Implementation
  protected void nativeClearSelection() {
    Engine.SELECTION.clear();
  }

  @Implementation
  protected void nativeSetLayerProperties(long layerID, String properties) {
    Engine.set(layerID, "LayerProperties", properties);
  }

  @Implementation
  protected void nativeGetLayerProperties(long layerID) {
    Engine.get(layerID, "LayerProperties", "");
  }

  @Implementation
  protected void nativeSetLayerCapabilities(long layerID, int type, String capabilities) {
    capabilities(layerID, type, capabilities);
  }

  @Implementation
  protected long nativeCreateDxfLayer(Layer layer, String name, String path) {
    return Engine.newLayer(layer, "dxf", 0, path);
  }

  @Implementation
  protected long nativeCreateGraphicLayer(Layer layer, String name, String path, int type) {
    long id = Engine.newLayer(layer, "graphic", type,
        JsonParser.parseString(path).getAsJsonObject().get("name").getAsString());
    Engine.LAYERS.get(id).source = path;
    return id;
  }

  @Implementation
  protected long nativeCreateImageLayer(Layer layer, String name, String url) {
    long id = Engine.newLayer(layer, "image", 0, new File(url).getName());
    Engine.LAYERS.get(id).source = url;
    return id;
  }

  @Implementation
  protected long nativeCreateServiceLayer(Layer layer, String name, String url, String type) {
    long id = Engine.newLayer(layer, "service", 0, name);
    Engine.LAYERS.get(id).source = type;
    return id;
  }

  @Implementation
  protected int nativeGetType(long layerID) {
    Engine.LayerRec l = Engine.LAYERS.get(layerID);
    return l == null ? 0 : l.type;
  }

  @Implementation
  protected void nativeSetWMSLayers(long layerID, String layers) {
    Engine.set(layerID, "WMSLayers", layers);
  }

  @Implementation
  protected void nativeRemoveGraphic(long objId) {
    Engine.removeGraphic(objId);
  }

  @Implementation
  protected void nativeRemoveAll(long layerID) {
    for (Engine.GraphicRec g : Engine.graphicsOf(layerID)) {
      Engine.removeGraphic(g.id);
    }
  }

  @Implementation
  protected void nativeSetVisible(long layerID, boolean visible) {
    Engine.set(layerID, "Visible", visible);
  }

  @Implementation
  protected void nativeSetImageDirectBufferByID(long layerID, int imageID, ByteBuffer buffer,
      int width, double view_x, double view_y, double view_w, double view_h) {
    Engine.set(layerID, "Image" + imageID, new double[]{width, view_x, view_y, view_w, view_h});
  }

  @Implementation
  protected boolean nativeGetVisible(long layerID) {
    return Engine.get(layerID, "Visible", false);
  }

  @Implementation
  protected double[] nativeGetVisibleResolution(long layerID) {
    return Engine.get(layerID, "VisibleResolution", new double[]{0, 0});
  }

  @Implementation
  protected void nativeSetVisibleResolution(long layerID, double max, double min) {
    Engine.set(layerID, "VisibleResolution", new double[]{max, min});
  }

  @Implementation
  protected double[] nativeGetLabelVisibleResolution(long layerID) {
    return Engine.get(layerID, "LabelVisibleResolution", new double[]{0, 0});
  }

  @Implementation
  protected void nativeSetLabelVisibleResolution(long layerID, double max, double min) {
    Engine.set(layerID, "LabelVisibleResolution", new double[]{max, min});
  }

  @Implementation
  protected void nativeSetImageDirectBuffer(long layerID, ByteBuffer buffer, int width,
      double view_x, double view_y, double view_w, double view_h) {
    Engine.set(layerID, "Image", new double[]{width, view_x, view_y, view_w, view_h});
  }

  @Implementation
  protected void nativeEnabledLabel(long layerID, boolean label) {
    Engine.set(layerID, "EnabledLabel", label);
  }

  @Implementation
  protected boolean nativeGetEnabledLabel(long layerID) {
    return Engine.get(layerID, "EnabledLabel", false);
  }

  @Implementation
  protected void nativeSetLabelField(long layerID, String labelField) {
    Engine.set(layerID, "LabelField", labelField);
  }

  @Implementation
  protected String nativeGetLabelField(long layerID) {
    return Engine.get(layerID, "LabelField", "");
  }

  @Implementation
  protected void nativeSetVisibleLayers(long layerID, String path) {
    Engine.set(layerID, "VisibleLayers", path);
  }

  @Implementation
  protected boolean nativeContainsGrahpic(long layerID, long objectID) {
    Engine.GraphicRec g = Engine.GRAPHICS.get(objectID);
    return g != null && g.layer == layerID;
  }

  @Implementation
  protected void nativeNotifyLayerInitFinished(long layerID) {
    Engine.set(layerID, "InitFinished", true);
  }

  @Implementation
  protected static String nativeGetGraphicAttributes(long graphicID) {
    return attributes(graphicID);
  }

  @Implementation
  protected static String nativeGetGraphicAttribute(long graphicID, String key) {
    Engine.GraphicRec g = Engine.GRAPHICS.get(graphicID);
    return g == null ? null : g.attributes.get(key);
  }

  static void setGeometry(long gid, String json) {
    Engine.GraphicRec g = Engine.GRAPHICS.get(gid);
    if (g != null) {
      g.json = json == null || json.isEmpty() ? null : json;
      g.geometry = Engine.toJts(g.json);
    }
  }

  /** 0 no symbol, 2 a picture, 1 a simple symbol */
  static int symbolKind(long id) {
    if (!Engine.get(id, "Picture", "").isEmpty()) {
      return 2;
    }
    for (String key : Engine.props(id).keySet()) {
      if (SYMBOL.contains(key)) {
        return 1;
      }
    }
    return 0;
  }

  static void clearSymbol(long id) {
    Engine.props(id).keySet().removeAll(SYMBOL);
  }

  /** the engine keeps pictures handed over as bytes in a file of its own */
  static String picture(byte[] png) {
    try {
      File file = File.createTempFile("picture", ".png");
      file.deleteOnExit();
      Files.write(file.toPath(), png);
      return file.getAbsolutePath();
    } catch (IOException e) {
      return "";
    }
  }

  static String addField(long layerId, String json) {
    Engine.LayerRec layer = Engine.LAYERS.get(layerId);
    JsonObject field = JsonParser.parseString(json).getAsJsonObject();
    String name = field.has("nativeName") && !field.get("nativeName").isJsonNull()
        && !field.get("nativeName").getAsString().isEmpty()
        ? field.get("nativeName").getAsString() : field.get("name").getAsString();
    if (layer == null) {
      return name;
    }
    for (JsonObject f : layer.fields) {
      if (f.get("nativeName").getAsString().equals(name)) {
        return name;
      }
    }
    field.addProperty("nativeName", name);
    layer.fields.add(field);
    return name;
  }

  static String layerFields(long layerId) {
    JsonArray fields = new JsonArray();
    Engine.LayerRec layer = Engine.LAYERS.get(layerId);
    if (layer != null) {
      layer.fields.forEach(fields::add);
    }
    JsonObject o = new JsonObject();
    o.add("fields", fields);
    return o.toString();
  }

  /** the attributes keyed by native field name, numbers for numeric fields */
  static String attributes(long gid) {
    Engine.GraphicRec g = Engine.GRAPHICS.get(gid);
    if (g == null) {
      return "";
    }
    JsonObject o = new JsonObject();
    Engine.LayerRec layer = Engine.LAYERS.get(g.layer);
    for (java.util.Map.Entry<String, String> e : g.attributes.entrySet()) {
      int type = 4;
      if (layer != null) {
        for (JsonObject f : layer.fields) {
          if (f.get("nativeName").getAsString().equals(e.getKey())) {
            type = f.get("type").getAsInt();
          }
        }
      }
      try {
        if (type == 0 || type == 1 || type == 6) {
          o.addProperty(e.getKey(), Long.parseLong(e.getValue().trim()));
        } else if (type == 2 || type == 3) {
          o.addProperty(e.getKey(), Double.parseDouble(e.getValue().trim()));
        } else {
          o.addProperty(e.getKey(), e.getValue());
        }
      } catch (NumberFormatException ex) {
        o.addProperty(e.getKey(), e.getValue());
      }
    }
    return o.toString();
  }

  /** called as (gid, -1, true) to bring a graphic to the top of its layer */
  static void drawOrder(long gid, long anchor, boolean top) {
    Engine.GraphicRec g = Engine.GRAPHICS.get(gid);
    Engine.LayerRec layer = g == null ? null : Engine.LAYERS.get(g.layer);
    if (layer != null) {
      layer.graphics.remove(gid);
      int at = layer.graphics.indexOf(anchor);
      if (at < 0) {
        at = top ? layer.graphics.size() : 0;
      } else if (top) {
        at++;
      }
      layer.graphics.add(at, gid);
    }
  }

  /** selects what the geometry meets on the visible layers of the map */
  static void select(String json) {
    Geometry q = Engine.toJts(json);
    Engine.SELECTION.clear();
    for (long layerId : Engine.MAP) {
      if (q != null && Engine.get(layerId, "Visible", true)) {
        for (Engine.GraphicRec g : Engine.graphicsOf(layerId)) {
          if (g.visible && g.geometry != null && g.geometry.intersects(q)) {
            Engine.SELECTION.add(g.id);
          }
        }
      }
    }
  }

  static long[] selection(long layerId) {
    List<Long> ids = new ArrayList<>();
    synchronized (Engine.SELECTION) {
      for (long gid : Engine.SELECTION) {
        Engine.GraphicRec g = Engine.GRAPHICS.get(gid);
        if (g != null && (layerId < 0 || g.layer == layerId)) {
          ids.add(gid);
        }
      }
    }
    return Engine.ids(ids);
  }

  static void capabilities(long layerId, int type, String text) {
    Engine.LayerRec layer = Engine.LAYERS.get(layerId);
    if (layer != null) {
      layer.capabilities = text;
      Engine.set(layerId, "CapabilitiesType", type);
      ShadowMapRender.requestRender();
    }
  }
}
