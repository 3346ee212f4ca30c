package com.kq.host;

import com.kq.android.map.MapRender;
import com.kq.android.map.NativeLayer;

import org.locationtech.jts.geom.Envelope;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.ProjCoordinate;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Method;

/**
 * Stand-in for the native half of MapRender (libbaseDefine): the map's view (size, centre,
 * resolution, extent, screen and map coordinates), its layers and settings, kept in
 * {@link Engine}. A frame draws nothing: it makes the calls into Java that a drawing engine makes,
 * nativeRenderLayerPrepare and nativeRenderLayerComplete for each layer, the labels, and the
 * tiles or images of service layers.
 */
@Implements(MapRender.class)
public class ShadowMapRender {

  @RealObject
  private MapRender render;

  /** the engine asks for another frame (MapRender.nativeJRequestRender) */
  static void requestRender() {
    MapRender render = NativeLayer.getInstance().getMapRender();
    if (render != null) {
      try {
        Method m = MapRender.class.getDeclaredMethod("nativeJRequestRender");
        m.setAccessible(true);
        m.invoke(render);
      } catch (ReflectiveOperationException e) {
        e.printStackTrace();
      }
    }
  }

  @Implementation
  protected void nativeOnMapCreate() {
    Engine.SETTINGS.put("Created", true);
  }

  @Implementation
  protected void nativeOnMapChanage(int width, int height) {
    Engine.width = width;
    Engine.height = height;
  }

  @Implementation
  protected void nativeOnMapDrawFrame() {
    for (long id : Engine.MAP) {
      render.nativeRenderLayerPrepare(id);
      double[] range = Engine.get(id, "VisibleResolution", new double[]{0, 0});
      if (Engine.get(id, "Visible", true) && (range[0] <= 0 || Engine.resolution <= range[0])
          && Engine.resolution >= range[1]) {
        Tiles.request(Engine.LAYERS.get(id));
        if (Engine.get(id, "EnabledLabel", false)) {
          for (Engine.GraphicRec g : Engine.graphicsOf(id)) {
            render.nativeGraphicLabel(id, g.id);
          }
        }
      }
      render.nativeRenderLayerComplete(id);
    }
    Engine.SETTINGS.merge("Frames", 1, (a, b) -> (Integer) a + 1);
  }

  @Implementation
  protected void nativeStopRander() {
  }

  @Implementation
  protected void nativeOnMapDestroy() {
    Engine.SETTINGS.remove("Created");
  }

  @Implementation
  protected void nativeSetGLExtensions(String params) {
    Engine.SETTINGS.put("GLExtensions", params);
  }

  @Implementation
  protected void nativeMapZoom(double zoom) {
    if (zoom > 0) {
      Engine.resolution /= zoom;
    }
  }

  @Implementation
  protected void nativeMapMoveView(double orgScreenX, double orgScreenY, double newScreenX,
      double newScreenY) {
    Engine.centerX -= (newScreenX - orgScreenX) * Engine.resolution;
    Engine.centerY += (newScreenY - orgScreenY) * Engine.resolution;
  }

  @Implementation
  protected String nativeGetCacheRoot() {
    return (String) Engine.SETTINGS.getOrDefault("CacheRoot", "");
  }

  @Implementation
  protected boolean nativeGetLocked() {
    return false;
  }

  @Implementation
  protected void nativeExtentChangeBegin() {
  }

  @Implementation
  protected void nativeExtentChangeEnd() {
  }

  @Implementation
  protected double[] nativeMapToScreenPoint(double[] mapP) {
    return Engine.toScreen(mapP[0], mapP[1]);
  }

  @Implementation
  protected double[] nativeMapToMapPoint(double[] screenP) {
    return Engine.toMap(screenP[0], screenP[1]);
  }

  @Implementation
  protected double nativeMapToScreenLength(double mapLength) {
    return mapLength / Engine.resolution;
  }

  @Implementation
  protected double nativeMapToMapLength(double screenLength) {
    return screenLength * Engine.resolution;
  }

  @Implementation
  protected void nativeSetCacheRoot(String cacheRoot) {
    Engine.SETTINGS.put("CacheRoot", cacheRoot);
  }

  @Implementation
  protected String nativeGetFontRoot() {
    return (String) Engine.SETTINGS.getOrDefault("FontRoot", "");
  }

  @Implementation
  protected void nativeSetFontRoot(String fontRoot) {
    Engine.SETTINGS.put("FontRoot", fontRoot);
  }

  @Implementation
  protected void nativeSetNativeRoot(String root) {
    Engine.SETTINGS.put("NativeRoot", root);
  }

  @Implementation
  protected double nativeGetGraphicStandardResolution() {
    return (Double) Engine.SETTINGS.getOrDefault("GraphicStandardResolution", 0.0);
  }

  @Implementation
  protected void nativeSetGraphicStandardResolution(double resolution) {
    Engine.SETTINGS.put("GraphicStandardResolution", resolution);
  }

  @Implementation
  protected boolean nativeGetGraphicAutoZoom() {
    return (Boolean) Engine.SETTINGS.getOrDefault("GraphicAutoZoom", false);
  }

  @Implementation
  protected void nativeSetGraphicAutoZoom(boolean graphicAutoZoom) {
    Engine.SETTINGS.put("GraphicAutoZoom", graphicAutoZoom);
  }

  @Implementation
  protected String nativeGetBackgroundImage() {
    return (String) Engine.SETTINGS.getOrDefault("BackgroundImage", "");
  }

  @Implementation
  protected int nativeGetBackgroundColor() {
    return (Integer) Engine.SETTINGS.getOrDefault("BackgroundColor", 0xFFFFFFFF);
  }

  @Implementation
  protected void nativeSetBackgroundImage(String bitmap) {
    Engine.SETTINGS.put("BackgroundImage", bitmap);
  }

  @Implementation
  protected void nativeSetBackgroundColor(int color) {
    Engine.SETTINGS.put("BackgroundColor", color);
  }

  @Implementation
  protected void nativeSetWatermark(byte[] bitmapArray) {
    Engine.SETTINGS.put("Watermark", bitmapArray);
  }

  /** the watermark the map was given, null when none */
  public static byte[] getWatermark() {
    return (byte[]) Engine.SETTINGS.get("Watermark");
  }

  @Implementation
  protected long nativeAddCLayer(long layerID) {
    if (Engine.LAYERS.containsKey(layerID) && !Engine.MAP.contains(layerID)) {
      Engine.MAP.add(layerID);
    }
    return layerID;
  }

  @Implementation
  protected void nativeMapToExtent(double x1, double y1, double x2, double y2) {
    Engine.fit(new Envelope(x1, x2, y1, y2));
  }

  @Implementation
  protected double[] nativeMapGetExtent() {
    return Engine.extent();
  }

  @Implementation
  protected double[] nativeMapGetMaxExtent() {
    Envelope e = Engine.fullExtent();
    if (e.isNull()) {
      return Engine.extent();
    }
    return new double[]{e.getMinX(), e.getMinY(), e.getMaxX(), e.getMaxY()};
  }

  @Implementation
  protected void nativeMapToCenter(double x, double y) {
    Engine.centerX = x;
    Engine.centerY = y;
  }

  @Implementation
  protected void nativeMapFullScreen() {
    Engine.fit(Engine.fullExtent());
  }

  @Implementation
  protected void nativeRemoveLayer(long layerID) {
    Engine.destroyLayer(layerID);
  }

  @Implementation
  protected double[] nativeMapGetBLPoint(double x, double y) {
    return Engine.mapToLonlat(x, y);
  }

  /** RGBA per pixel: the background colour, as nothing is drawn */
  @Implementation
  protected int[] nativeMapRenderToCache(float x, float y, int w, int h) {
    int abgr = nativeGetBackgroundColor();
    int[] pixels = new int[4 * w * h];
    for (int i = 0; i < pixels.length; i += 4) {
      pixels[i] = abgr & 0xFF;
      pixels[i + 1] = (abgr >> 8) & 0xFF;
      pixels[i + 2] = (abgr >> 16) & 0xFF;
      pixels[i + 3] = (abgr >>> 24) & 0xFF;
    }
    return pixels;
  }

  @Implementation
  protected long[] nativeMapGetLayers() {
    return Engine.ids(Engine.MAP);
  }

  @Implementation
  protected void nativeRemoveLayerFromMap(long layerId) {
    Engine.MAP.remove(layerId);
  }

  /** called with anchor -1 or a layer to go above (true) or below */
  @Implementation
  protected void nativeChangeLayerIndex(long layerID, long xIndex, boolean toBottom) {
    if (!Engine.MAP.remove(layerID)) {
      return;
    }
    int at = Engine.MAP.indexOf(xIndex);
    if (at < 0) {
      at = toBottom ? Engine.MAP.size() : 0;
    } else if (toBottom) {
      at++;
    }
    Engine.MAP.add(at, layerID);
  }

  @Implementation
  protected double nativeGetResolution() {
    return Engine.resolution;
  }

  @Implementation
  protected void nativeSetResolution(double resolution) {
    if (resolution > 0 && !Double.isInfinite(resolution)) {
      Engine.resolution = resolution;
    }
  }

  /** WGS84 longitude and latitude (GPS) to the map's coordinates, across datums */
  @Implementation
  protected double[] nativeGPSToMapPoint(double x, double y, double spatialReference) {
    CoordinateReferenceSystem crs = Engine.crs();
    if (crs == null) {
      return new double[]{x, y, spatialReference};
    }
    ProjCoordinate out = new ProjCoordinate();
    Engine.transform(Engine.CRS.createFromName("EPSG:4326"), crs)
        .transform(new ProjCoordinate(x, y), out);
    return new double[]{out.x, out.y, spatialReference};
  }

  /** longitude and latitude on the map's own datum to the map's coordinates */
  @Implementation
  protected double[] nativeLonlatToMapPoint(double x, double y, double spatialReference) {
    return Engine.lonlatToMap(x, y, spatialReference);
  }
}
