package com.kq.host;

/**
 * Stand-in for the engine's shapefile reading and writing (NativeLayer.nativeReadShapeFile,
 * nativeSaveShape, nativeMergeShape).
 */
final class Shapefiles {

  private Shapefiles() {
  }

  static long read(long layerId, String path) {
    return 0;
  }

  static void write(long layerId, String path) {
  }

  static void merge(String json) {
  }
}
