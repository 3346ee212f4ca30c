package com.kq.core.geometry;

/**
 * JNI调用C++空间分析接口 <br>
 */
public final class NativeAnalysis {

  private NativeAnalysis() {
  }

  /**
   * @param dataType 0 点, 1 线, 2 面
   * @return 缓冲区图形id
   */
  public static native long nativeBuffer(long graphicID, double distance, double precision,
      int dataType);

  /**
   * @param type 1 相交, 2 合并, 3 擦除, 4 标识
   * @return 结果图层id
   */
  public static native long nativeOverlay(long sourceLayerID, long overlayLayerID,
      double resolution, int type);
}
