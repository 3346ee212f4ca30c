package com.kq.core.geometry;

/**
 * JNI调用C++坐标系统接口 <br>
 * The engine's current spatial reference, set and read by SpatialReference.
 */
public final class NativeProjection {

  private NativeProjection() {
  }

  public static native void setEPSG(int epsg);

  public static native int getEPSG();

  public static native void setProjcs(String wkt);

  /**
   * @param oblateness 扁率倒数
   */
  public static native void setSpheroid(String ellissoide, double majorRadius, double oblateness);

  /**
   * @return {"ellissoide":"","majorRadius":0,"oblateness":0}
   */
  public static native String getSpheroid();

  /**
   * @param projectionCode "0" 无投影, "1" 高斯投影
   * @param params 中央经线, 东偏; 无投影时为空
   */
  public static native void setProjection(String projectionCode, double[] params);

  /**
   * @return Projection JSON
   */
  public static native String getProjectionCode();

  public static native double[] getProjectionParams();

  public static native void setTransition(double[] params);

  /**
   * @return null, or three, four or seven parameters
   */
  public static native double[] getTransition();

  public static native void resetProjection();
}
