package com.kq.host;

import com.google.gson.JsonObject;
import com.kq.core.coord.Ellipse;
import com.kq.core.geometry.NativeProjection;

import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.datum.Ellipsoid;
import org.locationtech.proj4j.proj.MercatorProjection;
import org.locationtech.proj4j.proj.Projection;
import org.locationtech.proj4j.proj.TransverseMercatorProjection;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for NativeProjection (libbaseDefine): the map's spatial reference, kept in
 * {@link Engine}. An EPSG code or a WKT is read with proj4j, which gives the ellipsoid and, for a
 * transverse Mercator or a Mercator, the central meridian and false easting that are read back.
 */
@Implements(NativeProjection.class)
public class ShadowNativeProjection {

  @Implementation
  protected static void setEPSG(int epsg) {
    Engine.epsg = epsg;
    Engine.wkt = null;
    describe();
  }

  @Implementation
  protected static int getEPSG() {
    return Engine.epsg;
  }

  @Implementation
  protected static void setProjcs(String wkt) {
    Engine.epsg = 0;
    Engine.wkt = wkt;
    describe();
  }

  @Implementation
  protected static void setSpheroid(String ellissoide, double majorRadius, double oblateness) {
    Engine.epsg = 0;
    Engine.wkt = null;
    Engine.spheroid = ellissoide;
    Engine.majorRadius = majorRadius;
    Engine.invFlattening = oblateness;
  }

  @Implementation
  protected static String getSpheroid() {
    JsonObject o = new JsonObject();
    o.addProperty("ellissoide", Engine.spheroid);
    o.addProperty("majorRadius", Engine.majorRadius);
    o.addProperty("oblateness", Engine.invFlattening);
    return o.toString();
  }

  @Implementation
  protected static void setProjection(String projectionCode, double[] params) {
    Engine.projectionCode = projectionCode;
    Engine.projectionParams = params == null ? new double[0] : params.clone();
  }

  /** the Projection JSON: a Gauss-Kruger or Mercator one, its central meridian and false easting */
  @Implementation
  protected static String getProjectionCode() {
    JsonObject o = new JsonObject();
    double[] p = Engine.projectionParams;
    boolean projected = "1".equals(Engine.projectionCode) && p.length > 0;
    o.addProperty("projectName", projected ? name(Engine.crs()) : "");
    if (projected) {
      o.addProperty("centralMeridian", p[0]);
      o.addProperty("offsetEasting", p.length > 1 ? p[1] : 500000);
    }
    return o.toString();
  }

  @Implementation
  protected static double[] getProjectionParams() {
    return Engine.projectionParams.clone();
  }

  @Implementation
  protected static void setTransition(double[] params) {
    Engine.transition = params == null ? null : params.clone();
  }

  @Implementation
  protected static double[] getTransition() {
    return Engine.transition == null ? null : Engine.transition.clone();
  }

  @Implementation
  protected static void resetProjection() {
    Engine.resetProjection();
  }

  /** ellipsoid and projection of the EPSG code or WKT, named as the SDK's Ellipse list names it */
  private static void describe() {
    CoordinateReferenceSystem crs = Engine.crs();
    if (crs == null) {
      return;
    }
    // proj4j puts Web Mercator (EPSG:3857) on a sphere of WGS 84's major radius; the lon/lat it
    // projects are WGS 84's
    Ellipsoid e = name(crs).equals("Web Mercator") ? Ellipsoid.WGS84
        : crs.getDatum().getEllipsoid();
    double rf = e.getA() / (e.getA() - e.getB());
    Engine.majorRadius = e.getA();
    Engine.invFlattening = rf;
    Engine.spheroid = e.getName();
    for (String code : Ellipse.getCodes()) {
      Ellipse known = Ellipse.getEllipse(code);
      if (Math.abs(known.getMajorRadius() - e.getA()) < 1e-3
          && Math.abs(known.getOblateness() - rf) < 1e-6) {
        Engine.spheroid = code;
        break;
      }
    }
    if (crs.getProjection() instanceof TransverseMercatorProjection
        || crs.getProjection() instanceof MercatorProjection) {
      Engine.projectionCode = "1";
      Engine.projectionParams = new double[]{crs.getProjection().getProjectionLongitudeDegrees(),
          crs.getProjection().getFalseEasting()};
    } else {
      Engine.projectionCode = "0";
      Engine.projectionParams = new double[0];
    }
  }

  /** the engine's name of a projection it converts with: Mercator, Web Mercator or Gauss Kruger */
  private static String name(CoordinateReferenceSystem crs) {
    Projection p = crs == null ? null : crs.getProjection();
    return !(p instanceof MercatorProjection) ? "Gauss Kruger"
        : p.getEllipsoid().getA() == p.getEllipsoid().getB() ? "Web Mercator" : "Mercator";
  }
}
