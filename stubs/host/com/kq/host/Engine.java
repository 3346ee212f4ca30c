package com.kq.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.geodesic.Geodesic;
import org.locationtech.proj4j.geodesic.GeodesicMask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the SDK's native engine (libbaseDefine): the state the shadows in this package
 * share. Layers with their ids and order, graphics with their geometry JSON, attributes and symbol
 * settings, the selection, the view (size, centre, resolution) and the spatial reference. Geometry
 * work is handed to JTS, projections to proj4j. It draws nothing.
 */
final class Engine {

  static final GeometryFactory GF = new GeometryFactory();
  static final CRSFactory CRS = new CRSFactory();
  private static final Map<String, CoordinateReferenceSystem> CRSES = new ConcurrentHashMap<>();

  static final class LayerRec {
    final long id;
    final Object layer;
    final String kind;
    int type;
    String source;
    String capabilities;
    final List<JsonObject> fields = new ArrayList<>();
    final List<Long> graphics = new CopyOnWriteArrayList<>();
    /** view state of the last image or tile request, so each view asks only once */
    String lastRequest;

    LayerRec(long id, Object layer, String kind, int type) {
      this.id = id;
      this.layer = layer;
      this.kind = kind;
      this.type = type;
    }
  }

  static final class GraphicRec {
    final long id;
    long layer;
    String json;
    Geometry geometry;
    final Map<String, String> attributes = new ConcurrentHashMap<>();
    boolean visible = true;

    GraphicRec(long id) {
      this.id = id;
    }
  }

  static final AtomicLong IDS = new AtomicLong(1);
  static final Map<Long, LayerRec> LAYERS = new ConcurrentHashMap<>();
  static final Map<Long, GraphicRec> GRAPHICS = new ConcurrentHashMap<>();
  /** symbol and property slots (Color, Alpha, Name, ...) of a layer or a graphic, by id */
  static final Map<Long, Map<String, Object>> PROPS = new ConcurrentHashMap<>();
  /** layers on the map, bottom first */
  static final List<Long> MAP = new CopyOnWriteArrayList<>();
  static final Set<Long> SELECTION = Collections.synchronizedSet(new LinkedHashSet<Long>());
  /** map settings: cache root, watermark, background, ... */
  static final Map<String, Object> SETTINGS = new ConcurrentHashMap<>();

  // view
  static volatile int width, height;
  static volatile double centerX, centerY, resolution = 1;

  // spatial reference (NativeProjection)
  static volatile int epsg;
  static volatile String wkt;
  static volatile String spheroid = "WGS84";
  static volatile double majorRadius = 6378137, invFlattening = 298.257223563;
  static volatile String projectionCode = "0";
  static volatile double[] projectionParams = new double[0];
  static volatile double[] transition;

  static {
    resetProjection();
  }

  private Engine() {
  }

  static void resetProjection() {
    epsg = 4326;
    wkt = null;
    spheroid = "WGS84";
    majorRadius = 6378137;
    invFlattening = 298.257223563;
    projectionCode = "0";
    projectionParams = new double[0];
    transition = null;
  }

  static long newLayer(Object layer, String kind, int type, String name) {
    long id = IDS.getAndIncrement();
    LAYERS.put(id, new LayerRec(id, layer, kind, type));
    props(id).put("Name", name == null ? "" : name);
    props(id).put("Visible", true);
    props(id).put("Alpha", 255);
    return id;
  }

  static Map<String, Object> props(long id) {
    return PROPS.computeIfAbsent(id, k -> new ConcurrentHashMap<>());
  }

  static void set(long id, String key, Object value) {
    if (value == null) {
      props(id).remove(key);
    } else {
      props(id).put(key, value);
    }
  }

  @SuppressWarnings("unchecked")
  static <T> T get(long id, String key, T otherwise) {
    Map<String, Object> p = PROPS.get(id);
    Object v = p == null ? null : p.get(key);
    return v == null ? otherwise : (T) v;
  }

  static void destroyLayer(long id) {
    MAP.remove(id);
    LayerRec rec = LAYERS.remove(id);
    PROPS.remove(id);
    if (rec != null) {
      for (long gid : rec.graphics) {
        removeGraphic(gid);
      }
    }
  }

  // ---------------------------------------------------------------- graphics

  /** a new graphic in the layer, or in none for layerId -1 */
  static long addGraphic(long layerId, String json) {
    LayerRec layer = LAYERS.get(layerId);
    if (layer == null && layerId != -1 || json == null || json.isEmpty()) {
      return -1;
    }
    GraphicRec g = new GraphicRec(IDS.getAndIncrement());
    g.json = json;
    g.geometry = toJts(json);
    GRAPHICS.put(g.id, g);
    g.layer = layerId;
    if (layer != null) {
      layer.graphics.add(g.id);
    }
    return g.id;
  }

  static void moveGraphic(long layerId, long gid) {
    GraphicRec g = GRAPHICS.get(gid);
    LayerRec to = LAYERS.get(layerId);
    if (g == null || to == null) {
      return;
    }
    LayerRec from = LAYERS.get(g.layer);
    if (from != null) {
      from.graphics.remove(gid);
    }
    g.layer = layerId;
    if (!to.graphics.contains(gid)) {
      to.graphics.add(gid);
    }
  }

  static void removeGraphic(long gid) {
    GraphicRec g = GRAPHICS.remove(gid);
    PROPS.remove(gid);
    SELECTION.remove(gid);
    if (g != null && LAYERS.containsKey(g.layer)) {
      LAYERS.get(g.layer).graphics.remove(gid);
    }
  }

  /** a new graphic in the layer of source, with source's attributes */
  static long derive(GraphicRec source, Geometry geometry) {
    long gid = addGraphic(source.layer, toJson(geometry));
    if (gid > -1) {
      GRAPHICS.get(gid).attributes.putAll(source.attributes);
    }
    return gid;
  }

  static Geometry geometry(long gid) {
    GraphicRec g = GRAPHICS.get(gid);
    return g == null ? null : g.geometry;
  }

  static List<GraphicRec> graphicsOf(long layerId) {
    List<GraphicRec> list = new ArrayList<>();
    LayerRec layer = LAYERS.get(layerId);
    if (layer != null) {
      for (long gid : layer.graphics) {
        GraphicRec g = GRAPHICS.get(gid);
        if (g != null) {
          list.add(g);
        }
      }
    }
    return list;
  }

  static long[] ids(List<Long> list) {
    long[] out = new long[list.size()];
    for (int i = 0; i < out.length; i++) {
      out[i] = list.get(i);
    }
    return out;
  }

  // ---------------------------------------------------------------- geometry JSON <-> JTS

  /** Geometry.toJSON form: point {x,y}, annotation {context,x,y}, polyline/polygon paths */
  static Geometry toJts(String json) {
    if (json == null || json.trim().isEmpty()) {
      return null;
    }
    JsonObject o = JsonParser.parseString(json).getAsJsonObject();
    String type = o.get("geometryType").getAsString();
    JsonElement g = o.get("geometry");
    if ("point".equals(type) || "annotation".equals(type)) {
      JsonObject p = g.getAsJsonObject();
      return GF.createPoint(new Coordinate(p.get("x").getAsDouble(), p.get("y").getAsDouble()));
    }
    List<Coordinate[]> paths = new ArrayList<>();
    for (JsonElement path : g.getAsJsonArray()) {
      List<Coordinate> cs = new ArrayList<>();
      for (JsonElement xy : path.getAsJsonArray()) {
        JsonArray a = xy.getAsJsonArray();
        Coordinate c = new Coordinate(a.get(0).getAsDouble(), a.get(1).getAsDouble());
        if (cs.isEmpty() || !cs.get(cs.size() - 1).equals2D(c)) {
          cs.add(c);
        }
      }
      paths.add(cs.toArray(new Coordinate[0]));
    }
    if ("polyline".equals(type)) {
      List<LineString> lines = new ArrayList<>();
      for (Coordinate[] cs : paths) {
        if (cs.length > 1) {
          lines.add(GF.createLineString(cs));
        }
      }
      return lines.size() == 1 ? lines.get(0)
          : GF.createMultiLineString(lines.toArray(new LineString[0]));
    }
    // rings: the largest first; a ring inside an earlier shell is its hole
    List<LinearRing> rings = new ArrayList<>();
    for (Coordinate[] cs : paths) {
      List<Coordinate> ring = new ArrayList<>(java.util.Arrays.asList(cs));
      if (ring.size() > 2 && !ring.get(0).equals2D(ring.get(ring.size() - 1))) {
        ring.add(ring.get(0));
      }
      if (ring.size() > 3) {
        rings.add(GF.createLinearRing(ring.toArray(new Coordinate[0])));
      }
    }
    rings.sort((a, b) -> Double.compare(GF.createPolygon(b).getArea(),
        GF.createPolygon(a).getArea()));
    List<LinearRing> shells = new ArrayList<>();
    List<List<LinearRing>> holes = new ArrayList<>();
    for (LinearRing ring : rings) {
      int owner = -1;
      for (int i = 0; i < shells.size() && owner < 0; i++) {
        if (GF.createPolygon(shells.get(i)).contains(ring)) {
          owner = i;
        }
      }
      if (owner < 0) {
        shells.add(ring);
        holes.add(new ArrayList<>());
      } else {
        holes.get(owner).add(ring);
      }
    }
    Polygon[] polygons = new Polygon[shells.size()];
    for (int i = 0; i < polygons.length; i++) {
      polygons[i] = GF.createPolygon(shells.get(i), holes.get(i).toArray(new LinearRing[0]));
    }
    return polygons.length == 1 ? polygons[0] : GF.createMultiPolygon(polygons);
  }

  static String toJson(Geometry g) {
    JsonObject o = new JsonObject();
    JsonArray paths = new JsonArray();
    if (g instanceof org.locationtech.jts.geom.Point) {
      JsonObject p = new JsonObject();
      p.addProperty("x", g.getCoordinate().x);
      p.addProperty("y", g.getCoordinate().y);
      o.addProperty("geometryType", "point");
      o.add("geometry", p);
      return o.toString();
    }
    String type = g.getDimension() == 2 ? "polygon" : "polyline";
    for (int i = 0; i < g.getNumGeometries(); i++) {
      Geometry part = g.getGeometryN(i);
      if (part instanceof Polygon) {
        Polygon polygon = (Polygon) part;
        paths.add(path(polygon.getExteriorRing()));
        for (int h = 0; h < polygon.getNumInteriorRing(); h++) {
          paths.add(path(polygon.getInteriorRingN(h)));
        }
      } else if (part.getDimension() == g.getDimension()) {
        paths.add(path(part));
      }
    }
    o.addProperty("geometryType", type);
    o.add("geometry", paths);
    return o.toString();
  }

  static JsonArray path(Geometry line) {
    JsonArray path = new JsonArray();
    for (Coordinate c : line.getCoordinates()) {
      JsonArray xy = new JsonArray();
      xy.add(c.x);
      xy.add(c.y);
      path.add(xy);
    }
    return path;
  }

  /** layer type code of a geometry: 1 point, 3 line, 4 polygon */
  static int layerType(Geometry g) {
    return g == null ? 0 : g.getDimension() == 0 ? 1 : g.getDimension() == 1 ? 3 : 4;
  }

  /** 0 disjoint, 1 equal, 2 intersect, 3 adjacent, 4 contains, 5 within */
  static int topology(Geometry a, Geometry b) {
    if (a == null || b == null || a.disjoint(b)) {
      return 0;
    }
    if (a.equalsTopo(b)) {
      return 1;
    }
    if (a.contains(b)) {
      return 4;
    }
    if (a.within(b)) {
      return 5;
    }
    // adjacent: lines or areas meeting only on their boundaries; a point on a boundary
    // intersects (FeatureEditControl's shared editing finds a neighbour's vertex so)
    return a.touches(b) && a.getDimension() > 0 && b.getDimension() > 0 ? 3 : 2;
  }

  /** the SpatialReference.RELATIONSHIP_* codes, the graphic g first, the query geometry q second */
  static boolean relates(Geometry g, Geometry q, int rel) {
    switch (rel) {
      case 0:
        return true;
      case 1:
        return g.contains(q);
      case 2:
        return g.contains(q) && g.getBoundary().intersects(q.getBoundary());
      case 3:
        return g.crosses(q);
      case 4:
        return g.disjoint(q);
      case 5:
        return g.overlaps(q);
      case 6:
        return g.getBoundary().intersection(q.getBoundary()).getDimension() == 1;
      case 7:
        return g.touches(q);
      case 9:
        return g.within(q);
      case 10:
        return g.within(q) && g.getBoundary().intersects(q.getBoundary());
      case 11:
        return g.equalsTopo(q);
      case 12:
        return g.getBoundary().intersects(q.getBoundary());
      case 13:
        return g.getEnvelopeInternal().intersects(q.getEnvelopeInternal());
      default:
        return g.intersects(q);
    }
  }

  // ---------------------------------------------------------------- view

  static double[] toMap(double sx, double sy) {
    return new double[]{centerX + (sx - width / 2.0) * resolution,
        centerY - (sy - height / 2.0) * resolution};
  }

  static double[] toScreen(double x, double y) {
    return new double[]{(x - centerX) / resolution + width / 2.0,
        height / 2.0 - (y - centerY) / resolution};
  }

  static double[] extent() {
    double hw = width * resolution / 2, hh = height * resolution / 2;
    return new double[]{centerX - hw, centerY - hh, centerX + hw, centerY + hh};
  }

  /** what the map's layers cover: graphics, or the MapRange of a service layer */
  static Envelope fullExtent() {
    Envelope e = new Envelope();
    for (long id : MAP) {
      for (GraphicRec g : graphicsOf(id)) {
        if (g.geometry != null) {
          e.expandToInclude(g.geometry.getEnvelopeInternal());
        }
      }
      double[] range = Tiles.range(LAYERS.get(id));
      if (range != null) {
        e.expandToInclude(range[0], range[1]);
        e.expandToInclude(range[2], range[3]);
      }
    }
    return e;
  }

  static void fit(Envelope e) {
    if (e.isNull() || width == 0 || height == 0) {
      return;
    }
    centerX = e.centre().x;
    centerY = e.centre().y;
    double r = Math.max(e.getWidth() / width, e.getHeight() / height);
    if (r > 0) {
      resolution = r;
    }
  }

  // ---------------------------------------------------------------- spatial reference

  static boolean projected() {
    if (epsg != 0) {
      CoordinateReferenceSystem crs = crs();
      return crs != null && !crs.getProjection().isGeographic();
    }
    return wkt != null ? wkt.trim().startsWith("PROJCS") : "1".equals(projectionCode);
  }

  /** proj4j's reading of the current spatial reference */
  static CoordinateReferenceSystem crs() {
    String name;
    if (epsg != 0) {
      name = "EPSG:" + epsg;
    } else if (wkt != null) {
      java.util.regex.Matcher m = java.util.regex.Pattern
          .compile("AUTHORITY\\[\"EPSG\",\"?(\\d+)\"?\\]\\s*\\]\\s*$").matcher(wkt.trim());
      name = m.find() ? "EPSG:" + m.group(1) : proj4(wkt);
    } else {
      String ellps = " +a=" + majorRadius + " +b=" + majorRadius * (1 - 1 / invFlattening);
      double[] p = projectionParams;
      name = "1".equals(projectionCode) && p.length > 0 ? "+proj=tmerc +lat_0=0 +lon_0=" + p[0]
          + " +k=1 +x_0=" + (p.length > 1 ? p[1] : 500000) + " +y_0=0" + ellps + " +units=m"
          : "+proj=longlat" + ellps;
    }
    try {
      return CRSES.computeIfAbsent(name, n -> n.startsWith("EPSG:") ? CRS.createFromName(n)
          : CRS.createFromParameters("custom", n));
    } catch (RuntimeException e) {
      return null;
    }
  }

  /**
   * proj4 parameters of a WKT without an EPSG code: its spheroid (WGS 84 if it names none) and,
   * for a PROJCS, its transverse Mercator
   */
  private static String proj4(String wkt) {
    java.util.regex.Matcher s = java.util.regex.Pattern
        .compile("SPHEROID\\[\"[^\"]*\",\\s*([-+.\\dEe]+),\\s*([-+.\\dEe]+)").matcher(wkt);
    boolean named = s.find();
    double a = named ? Double.parseDouble(s.group(1)) : 6378137;
    double rf = named ? Double.parseDouble(s.group(2)) : 298.257223563;
    String ellps = " +a=" + a + " +b=" + a * (1 - 1 / rf);
    return !wkt.trim().startsWith("PROJCS") ? "+proj=longlat" + ellps
        : "+proj=tmerc +lat_0=" + parameter(wkt, "latitude_of_origin", 0) + " +lon_0="
        + parameter(wkt, "central_meridian", 0) + " +k=" + parameter(wkt, "scale_factor", 1)
        + " +x_0=" + parameter(wkt, "false_easting", 0) + " +y_0="
        + parameter(wkt, "false_northing", 0) + ellps + " +units=m";
  }

  private static double parameter(String wkt, String name, double otherwise) {
    java.util.regex.Matcher m = java.util.regex.Pattern
        .compile("(?i)PARAMETER\\[\"" + name + "\",\\s*([-+.\\dEe]+)").matcher(wkt);
    return m.find() ? Double.parseDouble(m.group(1)) : otherwise;
  }

  /** lon/lat/h of the current spatial reference to map coordinates, or the input when geographic */
  static double[] lonlatToMap(double lon, double lat, double h) {
    CoordinateReferenceSystem crs = crs();
    if (crs == null || crs.getProjection().isGeographic()) {
      return new double[]{lon, lat, h};
    }
    ProjCoordinate out = crs.getProjection().project(new ProjCoordinate(lon, lat),
        new ProjCoordinate());
    return new double[]{out.x, out.y, h};
  }

  static double[] mapToLonlat(double x, double y) {
    CoordinateReferenceSystem crs = crs();
    if (crs == null || crs.getProjection().isGeographic()) {
      return new double[]{x, y, 0};
    }
    ProjCoordinate out = crs.getProjection().inverseProject(new ProjCoordinate(x, y),
        new ProjCoordinate());
    return new double[]{out.x, out.y, 0};
  }

  static Geodesic geodesic() {
    CoordinateReferenceSystem crs = crs();
    if (crs == null) {
      return Geodesic.WGS84;
    }
    double a = crs.getDatum().getEllipsoid().getA();
    double b = crs.getDatum().getEllipsoid().getB();
    return new Geodesic(a, (a - b) / a);
  }

  /** metres along the ellipsoid, or plane length in a projected reference */
  static double length(Geometry g) {
    if (g == null) {
      return 0;
    }
    if (projected()) {
      return g.getLength();
    }
    Geodesic geodesic = geodesic();
    double s = 0;
    for (int i = 0; i < g.getNumGeometries(); i++) {
      Geometry part = g.getGeometryN(i);
      List<Geometry> lines = new ArrayList<>();
      if (part instanceof Polygon) {
        lines.add(((Polygon) part).getExteriorRing());
        for (int h = 0; h < ((Polygon) part).getNumInteriorRing(); h++) {
          lines.add(((Polygon) part).getInteriorRingN(h));
        }
      } else {
        lines.add(part);
      }
      for (Geometry line : lines) {
        Coordinate[] cs = line.getCoordinates();
        for (int k = 1; k < cs.length; k++) {
          s += geodesic.Inverse(cs[k - 1].y, cs[k - 1].x, cs[k].y, cs[k].x).s12;
        }
      }
    }
    return s;
  }

  /** square metres on the ellipsoid of the current spatial reference */
  static double ellipsoidalArea(Geometry g) {
    if (g == null || g.getDimension() < 2) {
      return 0;
    }
    Geodesic geodesic = geodesic();
    double area = 0;
    for (int i = 0; i < g.getNumGeometries(); i++) {
      Polygon p = (Polygon) g.getGeometryN(i);
      area += Math.abs(ringArea(geodesic, p.getExteriorRing()));
      for (int h = 0; h < p.getNumInteriorRing(); h++) {
        area -= Math.abs(ringArea(geodesic, p.getInteriorRingN(h)));
      }
    }
    return area;
  }

  /** sum of the areas between each edge and the equator (no ring here encloses a pole) */
  private static double ringArea(Geodesic geodesic, LineString ring) {
    double s = 0;
    Coordinate[] cs = ring.getCoordinates();
    for (int k = 1; k < cs.length; k++) {
      double[] a = mapToLonlat(cs[k - 1].x, cs[k - 1].y);
      double[] b = mapToLonlat(cs[k].x, cs[k].y);
      s += geodesic.Inverse(a[1], a[0], b[1], b[0], GeodesicMask.AREA).S12;
    }
    return s;
  }

  static CoordinateTransform transform(CoordinateReferenceSystem from,
      CoordinateReferenceSystem to) {
    return new CoordinateTransformFactory().createTransform(from, to);
  }
}
