package com.kq.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.core.coord.NativeCoordConvert;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.QRDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.datum.GeocentricConverter;
import org.locationtech.proj4j.proj.Projection;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for NativeCoordConvert (libbaseDefine). Projections (a Gauss-Kruger transverse
 * Mercator, a Mercator or a Web Mercator from the Projection JSON) and BLH-XYZ are handed on to
 * proj4j, the least-squares fits to commons-math3. Conventions: BLH in degrees; seven parameters
 * are the linear Bursa-Wolf form X' = T + X + (s + Ω) X, rotations in seconds, scale in ppm; four
 * parameters are dN, dE, a rotation in radians and a scale factor, then the height fit of the
 * elevate mode (a constant, a plane or a quadric in N and E); TGO parameters turn and scale about
 * the origin N0, E0. An input out of range, or a fit with fewer points than it needs, gives no
 * result. No grid file format is read.
 */
@Implements(NativeCoordConvert.class)
public class ShadowNativeCoordConvert {

  private static final double SECONDS = 180 * 3600 / Math.PI;

  /** the projection of the Projection JSON, null for "No Projection" */
  private static Projection projection(double a, double invF, String json) {
    JsonObject p = json == null ? null : JsonParser.parseString(json).getAsJsonObject();
    String name = p == null || !p.has("projectName") ? "" : p.get("projectName").getAsString();
    if (name.trim().isEmpty() || name.equals("No Projection")) {
      return null;
    }
    double cm = p.has("centralMeridian") ? p.get("centralMeridian").getAsDouble() : 0;
    double fe = p.has("offsetEasting") ? p.get("offsetEasting").getAsDouble() : 500000;
    double lat0 = p.has("originLatitude") ? Math.toDegrees(p.get("originLatitude").getAsDouble())
        : 0;
    boolean mercator = name.equals("Mercator") || name.equals("Web Mercator");
    // Web Mercator projects the ellipsoid's lon/lat on the sphere of its major radius
    double b = name.equals("Web Mercator") ? a : a * (1 - 1 / invF);
    return Engine.CRS.createFromParameters(null, (mercator ? "+proj=merc" : "+proj=tmerc +lat_0="
        + lat0) + " +lon_0=" + cm + " +k=1 +x_0=" + fe + " +y_0=0 +a=" + a + " +b=" + b
        + " +units=m").getProjection();
  }

  private static boolean finite(double... values) {
    for (double v : values) {
      if (Double.isNaN(v) || Double.isInfinite(v)) {
        return false;
      }
    }
    return true;
  }

  private static boolean geodetic(double b, double l) {
    return finite(b, l) && Math.abs(b) <= 90 && Math.abs(l) <= 360;
  }

  @Implementation
  protected double[] blh2neu(double[] blh, double a, double f, String projection) {
    Projection p = projection(a, f, projection);
    if (p == null || !geodetic(blh[0], blh[1])) {
      return null;
    }
    ProjCoordinate out = p.project(new ProjCoordinate(blh[1], blh[0]), new ProjCoordinate());
    return new double[]{out.y, out.x, blh[2]};
  }

  @Implementation
  protected double[] neu2blh(double[] neu, double a, double f, String projection) {
    Projection p = projection(a, f, projection);
    if (p == null || !finite(neu[0], neu[1])) {
      return null;
    }
    ProjCoordinate out = p.inverseProject(new ProjCoordinate(neu[1], neu[0]),
        new ProjCoordinate());
    return new double[]{out.y, out.x, neu[2]};
  }

  private static GeocentricConverter geocentric(double a, double invF) {
    double b = a * (1 - 1 / invF);
    return new GeocentricConverter(a, b, (a * a - b * b) / (a * a));
  }

  @Implementation
  protected double[] blh2XYZ(double[] blh, double a, double f) {
    if (!geodetic(blh[0], blh[1])) {
      return null;
    }
    ProjCoordinate p = new ProjCoordinate(Math.toRadians(blh[1]), Math.toRadians(blh[0]),
        blh[2]);
    geocentric(a, f).convertGeodeticToGeocentric(p);
    return new double[]{p.x, p.y, p.z};
  }

  @Implementation
  protected double[] XYZ2blh(double[] xyz, double a, double f) {
    if (!finite(xyz) || xyz[0] == 0 && xyz[1] == 0 && xyz[2] == 0) {
      return null;
    }
    ProjCoordinate p = new ProjCoordinate(xyz[0], xyz[1], xyz[2]);
    geocentric(a, f).convertGeocentricToGeodetic(p);
    return new double[]{Math.toDegrees(p.y), Math.toDegrees(p.x), p.z};
  }

  /** I + s + Ω of the seven parameters */
  private static RealMatrix bursaWolf(double[] p) {
    double rx = p[3] / SECONDS, ry = p[4] / SECONDS, rz = p[5] / SECONDS, k = 1 + p[6] * 1e-6;
    return new Array2DRowRealMatrix(new double[][]{{k, -rz, ry}, {rz, k, -rx}, {-ry, rx, k}});
  }

  @Implementation
  protected double[] XYZ2XYZ(double[] xyz, double[] params, boolean forward) {
    if (params == null || params.length != 3 && params.length != 7) {
      return null;
    }
    RealVector t = new ArrayRealVector(new double[]{params[0], params[1], params[2]});
    RealVector x = new ArrayRealVector(new double[]{xyz[0], xyz[1], xyz[2]});
    RealMatrix m = params.length == 7 ? bursaWolf(params)
        : org.apache.commons.math3.linear.MatrixUtils.createRealIdentityMatrix(3);
    RealVector out = forward ? m.operate(x).add(t)
        : new LUDecomposition(m).getSolver().solve(x.subtract(t));
    return out.toArray();
  }

  /** the plane part of four parameters (forward or inverse) and the height of the elevate mode */
  @Implementation
  protected double[] neu2neu(double[] neu, double[] params, int elevateMode, boolean forward) {
    double k = params[3], c = k * Math.cos(params[2]), s = k * Math.sin(params[2]);
    double n, e;
    if (forward) {
      n = params[0] + c * neu[0] - s * neu[1];
      e = params[1] + s * neu[0] + c * neu[1];
      return new double[]{n, e, neu[2] + height(params, neu[0], neu[1])};
    }
    double dn = neu[0] - params[0], de = neu[1] - params[1], kk = k * k;
    n = (c * dn + s * de) / kk;
    e = (-s * dn + c * de) / kk;
    return new double[]{n, e, neu[2] - height(params, n, e)};
  }

  /** the height change of the elevate mode at a source N, E */
  private static double height(double[] p, double n, double e) {
    double[] terms = {1, n, e, n * n, n * e, e * e};
    double dh = 0;
    for (int i = 4; i < p.length; i++) {
      dh += p[i] * terms[i - 4];
    }
    return dh;
  }

  @Implementation
  protected double[] calculate3Param(double[] sourceXYZ, double[] targetXYZ) {
    int n = Math.min(sourceXYZ.length, targetXYZ.length) / 3;
    double[] d = new double[3];
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < 3; j++) {
        d[j] += (targetXYZ[3 * i + j] - sourceXYZ[3 * i + j]) / n;
      }
    }
    return n == 0 ? new double[0] : d;
  }

  /** least squares; NaN for every value when the points are too few for the mode */
  @Implementation
  protected double[] calculate4Param(int elevateMode, double[] sourceNEU, double[] targetNEU) {
    int n = Math.min(sourceNEU.length, targetNEU.length) / 3;
    int heights = new int[]{0, 1, 3, 6}[Math.max(0, Math.min(3, elevateMode))];
    double[] out = new double[4 + heights];
    if (n < 2 || n < heights) {
      java.util.Arrays.fill(out, Double.NaN);
      return out;
    }
    double[] src = new double[2 * n], tgt = new double[2 * n];
    for (int i = 0; i < n; i++) {
      src[2 * i] = sourceNEU[3 * i];
      src[2 * i + 1] = sourceNEU[3 * i + 1];
      tgt[2 * i] = targetNEU[3 * i];
      tgt[2 * i + 1] = targetNEU[3 * i + 1];
    }
    double[] h = similarity(src, tgt);
    out[0] = h[2] + h[0];
    out[1] = h[3] + h[1];
    out[0] -= Math.cos(h[4]) * h[5] * h[0] - Math.sin(h[4]) * h[5] * h[1];
    out[1] -= Math.sin(h[4]) * h[5] * h[0] + Math.cos(h[4]) * h[5] * h[1];
    out[2] = h[4];
    out[3] = h[5];
    if (heights > 0) {
      double[][] rows = new double[n][heights];
      double[] dh = new double[n];
      for (int i = 0; i < n; i++) {
        double sn = sourceNEU[3 * i], se = sourceNEU[3 * i + 1];
        double[] terms = {1, sn, se, sn * sn, sn * se, se * se};
        System.arraycopy(terms, 0, rows[i], 0, heights);
        dh[i] = targetNEU[3 * i + 2] - sourceNEU[3 * i + 2];
      }
      System.arraycopy(solve(rows, dh), 0, out, 4, heights);
    }
    return out;
  }

  /**
   * The 2-D similarity fit about the source centroid: {N0, E0, dN, dE, rotation, scale} with
   * N' = N0 + dN + scale (cos r (N - N0) - sin r (E - E0)), E' likewise; null under two points.
   */
  private static double[] similarity(double[] src, double[] tgt) {
    int n = src.length / 2;
    if (n < 2) {
      return null;
    }
    double n0 = 0, e0 = 0;
    for (int i = 0; i < n; i++) {
      n0 += src[2 * i] / n;
      e0 += src[2 * i + 1] / n;
    }
    double[][] rows = new double[2 * n][];
    double[] y = new double[2 * n];
    for (int i = 0; i < n; i++) {
      double dn = src[2 * i] - n0, de = src[2 * i + 1] - e0;
      rows[2 * i] = new double[]{1, 0, dn, -de};
      rows[2 * i + 1] = new double[]{0, 1, de, dn};
      y[2 * i] = tgt[2 * i] - n0;
      y[2 * i + 1] = tgt[2 * i + 1] - e0;
    }
    double[] x = solve(rows, y);
    return new double[]{n0, e0, x[0], x[1], Math.atan2(x[3], x[2]), Math.hypot(x[2], x[3])};
  }

  private static double[] solve(double[][] rows, double[] y) {
    return new QRDecomposition(new Array2DRowRealMatrix(rows)).getSolver()
        .solve(new ArrayRealVector(y)).toArray();
  }

  /** linear Bursa-Wolf on centred coordinates; NaN for every value under three points */
  @Implementation
  protected double[] calculate7Param(double[] sourceXYZ, double[] targetXYZ) {
    int n = Math.min(sourceXYZ.length, targetXYZ.length) / 3;
    double[] out = new double[7];
    if (n < 3) {
      java.util.Arrays.fill(out, Double.NaN);
      return out;
    }
    double[] c = new double[3], ct = new double[3];
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < 3; j++) {
        c[j] += sourceXYZ[3 * i + j] / n;
        ct[j] += targetXYZ[3 * i + j] / n;
      }
    }
    double[][] rows = new double[3 * n][];
    double[] y = new double[3 * n];
    for (int i = 0; i < n; i++) {
      double x = sourceXYZ[3 * i] - c[0], yy = sourceXYZ[3 * i + 1] - c[1];
      double z = sourceXYZ[3 * i + 2] - c[2];
      rows[3 * i] = new double[]{0, z, -yy, x};
      rows[3 * i + 1] = new double[]{-z, 0, x, yy};
      rows[3 * i + 2] = new double[]{yy, -x, 0, z};
      for (int j = 0; j < 3; j++) {
        y[3 * i + j] = (targetXYZ[3 * i + j] - ct[j]) - (sourceXYZ[3 * i + j] - c[j]);
      }
    }
    double[] m = solve(rows, y);
    double[] p = {0, 0, 0, m[0] * SECONDS, m[1] * SECONDS, m[2] * SECONDS, m[3] * 1e6};
    RealVector shift = new ArrayRealVector(ct).subtract(bursaWolf(p).operate(
        new ArrayRealVector(c)));
    p[0] = shift.getEntry(0);
    p[1] = shift.getEntry(1);
    p[2] = shift.getEntry(2);
    return p;
  }

  @Implementation
  protected boolean setHeightGridPathAndType(String path, int gridType) {
    return false;
  }

  @Implementation
  protected double[] getHeightGridBLH(double b, double l, double h, boolean inverse) {
    return null;
  }

  @Implementation
  protected boolean setNEGridPathAndType(String path, int gridType) {
    return false;
  }

  @Implementation
  protected double[] getNEGridNEU(double n, double e, double u, boolean inverse) {
    return null;
  }

  /** {N0, E0, deltH, slopeN, slopeE}: the height change as a plane about the centroid */
  @Implementation
  protected double[] tgoCalculateVParam(double[] sourceNEZ, double[] targetU) {
    int n = Math.min(sourceNEZ.length / 3, targetU.length);
    if (n < 3) {
      return new double[0];
    }
    double n0 = 0, e0 = 0;
    for (int i = 0; i < n; i++) {
      n0 += sourceNEZ[3 * i] / n;
      e0 += sourceNEZ[3 * i + 1] / n;
    }
    double[][] rows = new double[n][];
    double[] dh = new double[n];
    for (int i = 0; i < n; i++) {
      rows[i] = new double[]{1, sourceNEZ[3 * i] - n0, sourceNEZ[3 * i + 1] - e0};
      dh[i] = targetU[i] - sourceNEZ[3 * i + 2];
    }
    double[] x = solve(rows, dh);
    return new double[]{n0, e0, x[0], x[1], x[2]};
  }

  @Implementation
  protected double[] tgoCalculateHParam(double[] sourceNE, double[] targetNE) {
    double[] h = similarity(sourceNE, java.util.Arrays.copyOf(targetNE, sourceNE.length));
    return h == null ? new double[0] : h;
  }

  @Implementation
  protected double[] tgoNe2Ne(double[] neu, double[] params, boolean inverse) {
    double n0 = params[0], e0 = params[1], r = params[4], s = params[5];
    if (!inverse) {
      double dn = neu[0] - n0, de = neu[1] - e0;
      return new double[]{n0 + params[2] + s * (Math.cos(r) * dn - Math.sin(r) * de),
          e0 + params[3] + s * (Math.sin(r) * dn + Math.cos(r) * de)};
    }
    double dn = (neu[0] - n0 - params[2]) / s, de = (neu[1] - e0 - params[3]) / s;
    return new double[]{n0 + Math.cos(r) * dn + Math.sin(r) * de,
        e0 - Math.sin(r) * dn + Math.cos(r) * de};
  }

  @Implementation
  protected double tgoU2u(double[] neu, double[] params, boolean inverse) {
    double dh = params[2] + params[3] * (neu[0] - params[0]) + params[4] * (neu[1] - params[1]);
    return inverse ? neu[2] - dh : neu[2] + dh;
  }

  /** each source point's plane distance from its target after the transform */
  @Implementation
  protected double[] tgoHRMS(double[] sourceN, double[] sourceE, double[] targetN,
      double[] targetE, double[] params) {
    double[] out = new double[sourceN.length];
    for (int i = 0; i < out.length; i++) {
      double[] ne = tgoNe2Ne(new double[]{sourceN[i], sourceE[i], 0}, params, false);
      out[i] = Math.hypot(ne[0] - targetN[i], ne[1] - targetE[i]);
    }
    return out;
  }

  /** each source point's height difference from its target after the transform */
  @Implementation
  protected double[] tgoVRMS(double[] sourceN, double[] sourceE, double[] sourceU,
      double[] targetU, double[] params) {
    double[] out = new double[sourceN.length];
    for (int i = 0; i < out.length; i++) {
      out[i] = Math.abs(tgoU2u(new double[]{sourceN[i], sourceE[i], sourceU[i]}, params, false)
          - targetU[i]);
    }
    return out;
  }
}
