/*
 * Static JNI bindings to the native geometry engine: area, length, extent, center and topology
 * queries, merging, splitting and cutting of graphics, and point snapping. Geometries go in either
 * as graphic ids the engine holds or as geometry JSON text, and several operations hand back their
 * result as JSON text. The class keeps no Java state; all of it lives on the native side.
 */
package com.kq.core.geometry;

/**
 * JNI调用C++几何接口 <br>
 * Measures, topology, editing and snapping on engine geometries, addressed by graphic id or sent
 * as geometry JSON (Geometry.toJSON).
 */
public final class NativeGeometry {

  /**
   * Private so the class is only used through its static methods.
   */
  private NativeGeometry() {
  }

  /**
   * @return {"geometry":[[[x,y],...],...]}
   */
  public static native String nativeGetCenterLine(String polygon);

  public static native double nativeGetArea(String polygon);

  /**
   * Same area query, for a graphic the engine holds by id.
   */
  public static native double nativeGetArea(long graphicID);

  public static native double nativeGetEllipseArea(long graphicID);

  public static native double nativeGetLength(long graphicID);

  /**
   * @return 0 相离, 1 相等, 2 相交, 3 相邻, 4 包含, 5 被包含
   */
  public static native int nativeTopological(String geometry1, String geometry2);

  /**
   * Graphic-id form of the topology query above.
   */
  public static native int nativeTopological(long graphicID1, long graphicID2);

  /**
   * @return [xmin, ymin, xmax, ymax]
   */
  public static native double[] nativeGetExtent(long graphicID);

  public static native double[] nativeGetCenter(long graphicID);

  public static native String nativeMerge(long[] graphicIDs);

  public static native String nativeSegment(long[] graphicIDs, long withinType);

  /**
   * Overload that takes localGids as one string in place of the numeric withinType.
   */
  public static native String nativeSegment(long[] graphicIDs, String localGids);

  public static native String nativeDevelopArea(long[] polygonIDs, long[] objectIDs);

  public static native String nativeLocallyConnect(long continueID, long breakID);

  public static native String nativeCut(long lineID, long graphicID);

  public static native long[] nativeFindOverlap(long layerID, long graphicID);

  public static native boolean nativeCutLayer(long graphicID, long layerID);

  public static native boolean nativeCutLayerByLayer(long fromLayerID, long toLayerID);

  public static native int[] nativeCutByLayer(long graphicID, long layerID);

  /**
   * The snap settings are set and read as one string, apart from the point passed to
   * nativeSnapPoint.
   */
  public static native void nativeSetSnapParams(String params);

  public static native String nativeGetSnapParams();

  public static native String nativeSnapPoint(double x, double y);
}
