/*
 * Declares the native coordinate routines. Only the signatures live here, so parameter order and
 * array layouts must match the native side exactly. Conversions take coordinate triples as double
 * arrays, with ellipsoid a and f for geodetic and projected steps. Projections are passed as their
 * JSON strings. Fitting methods take source and target arrays and return the solved values in the
 * order that the parameter classes' toParameters produce.
 */
package com.kq.core.coord;

/**
 * JNI调用C++坐标转换接口 <br>
 * a 为长半轴, f 为扁率倒数 (Ellipse.getOblateness).
 */
public final class NativeCoordConvert {

  public native double[] blh2neu(double[] blh, double a, double f, String projection);

  public native double[] neu2blh(double[] neu, double a, double f, String projection);

  public native double[] blh2XYZ(double[] blh, double a, double f);

  public native double[] XYZ2blh(double[] xyz, double a, double f);

  public native double[] XYZ2XYZ(double[] xyz, double[] params, boolean forward);

  /**
   * elevateMode is the code from FourParameters.getElevateMode: 0 to 3 for 4, 5, 7 or 10 values in
   * params.
   */
  public native double[] neu2neu(double[] neu, double[] params, int elevateMode, boolean forward);

  public native double[] calculate3Param(double[] sourceXYZ, double[] targetXYZ);

  public native double[] calculate4Param(int elevateMode, double[] sourceNEU, double[] targetNEU);

  public native double[] calculate7Param(double[] sourceXYZ, double[] targetXYZ);

  public native boolean setHeightGridPathAndType(String path, int gridType);

  public native double[] getHeightGridBLH(double b, double l, double h, boolean inverse);

  public native boolean setNEGridPathAndType(String path, int gridType);

  public native double[] getNEGridNEU(double n, double e, double u, boolean inverse);

  public native double[] tgoCalculateVParam(double[] sourceNEZ, double[] targetU);

  public native double[] tgoCalculateHParam(double[] sourceNE, double[] targetNE);

  public native double[] tgoNe2Ne(double[] neu, double[] params, boolean inverse);

  /**
   * Unlike the other transforms, this one returns a single height value rather than an array.
   */
  public native double tgoU2u(double[] neu, double[] params, boolean inverse);

  public native double[] tgoHRMS(double[] sourceN, double[] sourceE, double[] targetN,
      double[] targetE, double[] params);

  public native double[] tgoVRMS(double[] sourceN, double[] sourceE, double[] sourceU,
      double[] targetU, double[] params);
}
