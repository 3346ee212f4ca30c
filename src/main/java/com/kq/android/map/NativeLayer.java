/*
 * Declares the JNI calls through which Java reads and changes graphics, symbols, layers, fields
 * and selections kept by the native engine, and holds a reference to the current MapRender. A
 * single instance is built when the class loads and returned by getInstance, and the private
 * constructor prevents any others. Graphics and layers are addressed by long IDs issued on the
 * native side. Values that are not plain numbers cross the boundary as strings, byte arrays,
 * ByteBuffers, or arrays of doubles and longs.
 */
package com.kq.android.map;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * JNI调用C++接口 <br>
 */
public final class NativeLayer implements Serializable {

  private static final long   serialVersionUID = 1L;
  /**
   * Built eagerly when the class is initialised. Its renderer reference stays null until
   * setMapRender is called.
   */
  private static final NativeLayer instance         = new NativeLayer();

  /**
   * Returns null until setMapRender has been called.
   */
  public MapRender getMapRender() {
    return mMapRender;
  }

  /**
   * Package-private, so only code in this package can swap the renderer.
   */
  void setMapRender(MapRender render) {
    this.mMapRender = render;
  }

  private MapRender           mMapRender;

  private NativeLayer() {
  }

  public static final NativeLayer getInstance() {
    return instance;
  }

  // 实体标准方法 ====
  public native double[] nativeGetLabelOffset(long graphicID);

  /**
   * Static, so it can be called without the instance. The geometry comes back as a string.
   */
  public static native String nativeGetGeometry(long graphicID);

  /**
   * Takes the geometry as a string, mirroring nativeGetGeometry.
   */
  public native void nativeUpdateGraphicGeometry(long graphicID,
      String strgeometry);

  public static native void nativeMergeShape(String path);

  /**
   * In the graphic getters and setters that follow, a graphic is identified by objId or graphicID.
   * Colours and alphas travel as ints, and widths, sizes and angles as doubles.
   */
  public native double nativeGetGraphicBorderWidth(long graphicID);

  public native double nativeGetGraphicWidth(long graphicID);

  public native void nativeUpdateGraphicBorderWidth(long objId, double width);

  public native void nativeUpdateGraphicWidth(long objId, double width);

  /**
   * Static, unlike the package-private instance method nativeGetSymbol below, which takes the same
   * kind of ID.
   */
  public static native int nativeGetGraphicSymbol(long objId);

  public native void nativeUpdateGraphicBorderColor(long objId, int color);

  public native void nativeUpdateGraphicFillColor(long objId, int color);

  public native int nativeGetGraphicFillColor(long objId);

  public native int nativeGetGraphicBorderColor(long objId);

  public native void nativeUpdateGraphicFillAlpha(long objId, int alpha);

  public native int nativeGetGraphicFillAlpha(long objId);

  public native int nativeGetGraphicBorderAlpha(long objId);

  public native void nativeUpdateGraphicBorderAlpha(long objId, int alpha);

  // 设置图形的样式
  public native void nativeSetPicture(long graphicID, String path);

  /**
   * Takes the new picture path as a string.
   */
  public native void nativeUpdateGraphicPicturePath(long objId, String newPicture);

  public native void nativeSetPicturePath(long graphicID, String path);

  public native String nativeGetPicture(long graphicID);

  /**
   * The nativeSetPicture overloads accept the picture as a string, a byte array or an int. Java
   * selects the native entry from the argument type.
   */
  public native void nativeSetPicture(long graphicID, byte[] path);

  public native void nativeSetPicture(long graphicID, int path);

  public native void nativeSetPictureRoot(long graphicID, String path);

  public native String nativeGetPictureRoot(long graphicID);

  public native void nativeSetAngle(long graphicID, double angle);

  public native double nativeGetAngle(long graphicID);

  /**
   * The offset is passed as separate x and y values and read back by nativeGetOffset as a double
   * array.
   */
  public native void nativeSetOffset(long graphicID, double x, double y);

  public native double[] nativeGetOffset(long graphicID);

  public native void nativeSetBorderColor(long graphicID, int color);

  public native int nativeGetBorderColor(long graphicID);

  public native void nativeSetBorderWidth(long graphicID, double width);

  public native double nativeGetBorderWidth(long graphicID);

  public native void nativeSetBorderAlpha(long graphicID, int alpha);

  public native int nativeGetBorderAlpha(long graphicID);

  public native void nativeSetAlpha(long graphicID, int alpha);

  public native int nativeGetAlpha(long graphicID);

  /**
   * Width and height are passed separately and read back together as a double array by
   * nativeGetPictureSize.
   */
  public native void nativeSetPictureSize(long graphicID, double width,
      double height);

  public native double[] nativeGetPictureSize(long graphicID);

  public native void nativeSetTextColor(long graphicID, int color);

  public native int nativeGetTextColor(long graphicID);

  public native void nativeSetTextFamily(long graphicID, String family);

  public native String nativeGetTextFamily(long graphicID);

  public native void nativeSetTextSize(long graphicID, double size);

  public native double nativeGetTextSize(long graphicID);

  public native void nativeSetWidth(long graphicID, double width);

  public native double nativeGetWidth(long graphicID);

  public native void nativeSetTextBold(long graphicID, boolean bold);

  public native boolean nativeGetTextBold(long graphicID);

  /**
   * Italic is passed as an int, whereas bold is a boolean.
   */
  public native void nativeSetTextItalic(long graphicID, int italic);

  public native int nativeGetTextItalic(long graphicID);

  public native void nativeSetTextBackground(long graphicID, int color);

  public native void nativeUpdateGraphicTextSize(long objId, double textSize);

  public native int nativeGetTextBackground(long graphicID);

  /**
   * Whether the text background is drawn is a separate flag from its colour, which
   * nativeSetTextBackground sets.
   */
  public native void nativeSetTextBackgroundEnabled(long graphicID,
      boolean enabled);

  public native boolean nativeGetTextBackgroundEnabled(long graphicID);

  public native void nativeSetColor(long graphicID, int i);

  public native int nativeGetColor(long graphicID);

  native int nativeGetSymbol(long graphicID);

  /**
   * Takes a boolean flag for the given graphic.
   */
  public native void nativeSupportGraphicSymbol(long graphicID, boolean support);

  /**
   * The render field is passed and returned as a string.
   */
  public native void nativeSetRenderField(long graphicID, String code);

  public native String nativeGetRenderField(long graphicID);

  public native void nativeSetLabelOffset(long graphicID, double x, double y);

  /**
   * The nativeUpdateGraphic family changes a graphic already identified by objId, and the matching
   * nativeGetGraphic calls read the values back.
   */
  public native void nativeUpdateGraphicPictureSize(long objId, double width,
      double height);

  public native String nativeGetGraphicPicture(long objId);

  public native double[] nativeGetGraphicPictureSize(long objId);

  public native double nativeGetGraphicAngle(long objId);

  public native double[] nativeGetGraphicOffset(long objId);

  public native int nativeGetGraphicTextColor(long objId);

  public native String nativeGetGraphicTextFamily(long objId);

  public native double nativeGetGraphicTextSize(long objId);

  public native boolean nativeGetGraphicTextBold(long objId);

  public native int nativeGetGraphicTextItalic(long objId);

  public native int nativeGetGraphicTextBackground(long objId);

  public native boolean nativeGetGraphicTextBackgroundEnabled(long objId);

  public native void nativeResetGraphicSymbol(long objId);

  /**
   * Like nativeSetPicture, this has string, byte-array and int overloads.
   */
  public native void nativeUpdateGraphicPicture(long objId, String newPicture);

  public native void nativeUpdateGraphicPicture(long objId, byte[] newPicture);

  public native void nativeUpdateGraphicPicture(long objId, int newPicture);

  public native void nativeUpdateGraphicAngle(long objId, double angle);

  public native void nativeUpdateGraphicOffset(long objId, double x, double y);

  public native void nativeUpdateGraphicTextColor(long objId, int color);

  public native void nativeUpdateGraphicTextFamily(long objId, String familyName);

  public native void nativeUpdateGraphicTextBold(long objId, boolean bold);

  public native void nativeUpdateGraphicTextItalic(long objId, int italic);

  public native void nativeUpdateGraphicTextBackground(long objId, int color);

  public native void nativeUpdateGraphicTextBackgroundEnabled(long objId,
      boolean enabled);

  public native void nativeUpdateGraphicVisible(long objId, boolean initValue);

  public native boolean nativeGetGraphicVisible(long objId);

  // 图层标准方法 ---begin ====
  public native long[] nativeQueryGraphics(long layerID, int type,
      String attributes);

  /**
   * Every query overload returns the matching graphic IDs as a long array. This one narrows by
   * type and also takes a layer code.
   */
  public native long[] nativeQueryGraphics(long layerID, int type,
      String attributes, String layerCode);

  /**
   * Query by attribute string alone, without a type.
   */
  public native long[] nativeQueryGraphics(long layerID, String attributes);

  // 图层标准方法 ---end ====

  native long nativeGetLayer(long layerID);

  // graphics相关
  native long nativeReadShapeFile(long layerID, String path, boolean reverseY);

  /**
   * Writes the layer to the given path.
   */
  native void nativeSaveShape(long layerID, String path);

  // sublayer相关
  native long nativeReadDxfFile(long layerID, String path);

  /**
   * All sub-layer IDs come back packed into one string.
   */
  native String nativeGetDxfSubLayerIDs(long layerID); // 得到子图层的ID串

  // field相关
  native String nativeAddField(long layerId, String fields);

  /**
   * Fields are passed as a string, both here and in nativeAddField, which returns a string result.
   */
  native void nativeRemoveField(long layerId, String fields);

  /**
   * The layer's field list comes back as one string.
   */
  native String nativeGetLayerFields(long layerID);

  // graphic相关
  native int nativeGetNumberOfGraphics(long layerID);

  /**
   * Adds a graphic from a geometry string and a symbol int, and returns the new graphic's ID.
   */
  native long nativeAddGraphic(long layerID, String geo, int sy);

  /**
   * This overload takes an existing ID instead of a geometry string and returns nothing.
   */
  native void nativeAddGraphic(long layerID, long iD, int sy);

  native void nativeRemoveGraphicByObjID(long objId);

  /**
   * The boolean selects the direction of the draw-order change.
   */
  native void nativeChangeGraphicDrawOrder(long layerID, long drawID,
      boolean toBottom);

  native long[] nativeGetGraphics(long layerID);

  /**
   * Each attribute is a string key paired with a string value.
   */
  native void nativeUpdateGraphicAttribute(long graphicId, String key,
      String value);

  native void nativeClearAllGraphicsSymbol(long layerID);

  native void nativeResetSymbol(long graphicID);

  native String nativeGetName(long layerID);

  native void nativeSetName(long layerID, String name);

  /**
   * Selection IDs can be supplied as one string or, in the overload below, as a long array with an
   * add flag.
   */
  native void nativeSetSelectionIDs(String ids);

  /**
   * Returns the selected IDs within one layer. The overload without a layer ID returns them
   * without a layer filter.
   */
  native long[] nativeGetSelectionIDs(long layerID);

  native long[] nativeGetSelectionIDs();

  native void nativeSetSelectionIDs(long[] ids, boolean add);

  native void nativeClearSelection();

  /**
   * Layer properties are passed as one string.
   */
  native void nativeSetLayerProperties(long layerID, String properties);

  native void nativeGetLayerProperties(long layerID);

  /**
   * Capabilities are passed as an int type together with a string.
   */
  public native void nativeSetLayerCapabilities(long layerID, int type,
      String capabilities);

  /**
   * Each create call passes the Java Layer object together with a name and a path or URL, and
   * receives the new layer's ID.
   */
  native long nativeCreateDxfLayer(Layer layer, String name, String path);

  native long nativeCreateGraphicLayer(Layer layer, String name, String path,
      int type);

  native long nativeCreateImageLayer(Layer layer, String name, String url);

  native long nativeCreateServiceLayer(Layer layer, String name, String url,
      String type);

  /**
   * The layer type comes back as an int.
   */
  native int nativeGetType(long layerID);

  native void nativeSetWMSLayers(long layerID, String layers);

  native void nativeRemoveGraphic(long objId);

  native void nativeRemoveAll(long layerID);

  native void nativeSetVisible(long layerID, boolean visible);

  /**
   * The pixels arrive in a ByteBuffer with a row width and a view rectangle of x, y, width and
   * height. JNI can obtain the address only of a direct buffer.
   */
  native void nativeSetImageDirectBufferByID(long layerID, int imageID,
      ByteBuffer buffer, int width, double view_x, double view_y,
      double view_w, double view_h);

  native boolean nativeGetVisible(long layerID);

  // GraphicsLayer及其以下标准new版本====
  native double[] nativeGetVisibleResolution(long layerID);

  /**
   * The visible range is given as maximum resolution first, then minimum.
   */
  native void nativeSetVisibleResolution(long layerID, double max, double min);

  native double[] nativeGetLabelVisibleResolution(long layerID);

  /**
   * Same maximum-then-minimum order, applied to labels.
   */
  native void nativeSetLabelVisibleResolution(long layerID, double max,
      double min);

  /**
   * Same as nativeSetImageDirectBufferByID, but without an image ID.
   */
  native void nativeSetImageDirectBuffer(long layerID, ByteBuffer buffer,
      int width, double view_x, double view_y, double view_w, double view_h);

  /**
   * Switches labels on or off for the layer, and nativeGetEnabledLabel reads the state back.
   */
  native void nativeEnabledLabel(long layerID, boolean label);

  native boolean nativeGetEnabledLabel(long layerID);

  /**
   * Names the field whose values are shown as labels. nativeGraphicLabel in MapRender compares
   * field names against the Java-side label field.
   */
  native void nativeSetLabelField(long layerID, String labelField);

  native String nativeGetLabelField(long layerID);

  /**
   * The visible layers are passed as one string.
   */
  native void nativeSetVisibleLayers(long layerID, String path);

  /**
   * Checks whether the layer holds the graphic with the given object ID.
   */
  native boolean nativeContainsGrahpic(long layerID, long objectID);

  /**
   * Tells the native side that the layer has finished initialising.
   */
  native void nativeNotifyLayerInitFinished(long layerID);

  // 获取图形的全部属性
  static native String nativeGetGraphicAttributes(long graphicID);

  // 获取图形某一属性的值
  static native String nativeGetGraphicAttribute(long graphicID, String key);

}
