package com.kq.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.core.geometry.NativeGeometry;

import org.locationtech.jts.algorithm.MinimumDiameter;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineSegment;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.operation.distance.DistanceOp;
import org.locationtech.jts.operation.polygonize.Polygonizer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for NativeGeometry (libbaseDefine): measures, topology, merge, segment, cut, overlap
 * and snapping on the engine's graphics, handed on to JTS (and to proj4j's geodesics for lengths
 * and areas on the ellipsoid). Results are new graphics in the engine, as the engine makes them.
 */
@Implements(NativeGeometry.class)
public class ShadowNativeGeometry {

  private static final String SNAP = "{\"Snap\":1,\"SnapEdge\":1,\"SnapInSide\":0,"
      + "\"SnapInterPoint\":0,\"SnapMidPoint\":1,\"SnapNode\":1,\"SnapParallelLine\":0,"
      + "\"SnapPlumbPoint\":0,\"SnapRadius\":10,\"SnapShowTip\":1,\"SnapStretchLine\":0,"
      + "\"SnapVerticalLine\":0,\"Version\":1}";

  /** the middle of the cross-sections along the polygon's long axis */
  @Implementation
  protected static String nativeGetCenterLine(String polygon) {
    Geometry g = Engine.toJts(polygon);
    JsonArray paths = new JsonArray();
    if (g != null && g.getDimension() == 2) {
      Geometry rectangle = new MinimumDiameter(g).getMinimumRectangle();
      LineString axis = rectangle.getDimension() == 2 ? longSide(rectangle) : null;
      if (axis != null) {
        Coordinate a = axis.getCoordinateN(0), b = axis.getCoordinateN(1);
        double len = a.distance(b), nx = -(b.y - a.y) / len, ny = (b.x - a.x) / len;
        double reach = g.getEnvelopeInternal().getDiameter();
        List<Coordinate> line = new ArrayList<>();
        int n = 50;
        for (int i = 0; i < n; i++) {
          double t = (i + 0.5) / n;
          Coordinate c = new Coordinate(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
          Geometry cut = g.intersection(Engine.GF.createLineString(new Coordinate[]{
              new Coordinate(c.x - nx * reach, c.y - ny * reach),
              new Coordinate(c.x + nx * reach, c.y + ny * reach)}));
          Geometry longest = null;
          for (int k = 0; k < cut.getNumGeometries(); k++) {
            if (longest == null || cut.getGeometryN(k).getLength() > longest.getLength()) {
              longest = cut.getGeometryN(k);
            }
          }
          if (longest != null && longest.getLength() > 0) {
            line.add(longest.getCentroid().getCoordinate());
          }
        }
        if (line.size() > 1) {
          paths.add(Engine.path(Engine.GF.createLineString(line.toArray(new Coordinate[0]))));
        }
      }
    }
    JsonObject o = new JsonObject();
    o.add("geometry", paths);
    return o.toString();
  }

  /** the long side of the minimum rectangle, through the polygon's middle */
  private static LineString longSide(Geometry rectangle) {
    Coordinate[] r = rectangle.getCoordinates();
    LineSegment s1 = new LineSegment(r[0], r[1]), s2 = new LineSegment(r[1], r[2]);
    LineSegment longSide = s1.getLength() >= s2.getLength() ? s1 : s2;
    LineSegment shortSide = longSide == s1 ? s2 : s1;
    double dx = (shortSide.p1.x - shortSide.p0.x) / 2, dy = (shortSide.p1.y - shortSide.p0.y) / 2;
    if (longSide == s2) {
      dx = -dx;
      dy = -dy;
    }
    return Engine.GF.createLineString(new Coordinate[]{
        new Coordinate(longSide.p0.x + dx, longSide.p0.y + dy),
        new Coordinate(longSide.p1.x + dx, longSide.p1.y + dy)});
  }

  @Implementation
  protected static double nativeGetArea(String polygon) {
    Geometry g = Engine.toJts(polygon);
    return g == null ? 0 : g.getArea();
  }

  @Implementation
  protected static double nativeGetArea(long graphicID) {
    Geometry g = Engine.geometry(graphicID);
    return g == null ? 0 : g.getArea();
  }

  @Implementation
  protected static double nativeGetEllipseArea(long graphicID) {
    return Engine.ellipsoidalArea(Engine.geometry(graphicID));
  }

  @Implementation
  protected static double nativeGetLength(long graphicID) {
    return Engine.length(Engine.geometry(graphicID));
  }

  @Implementation
  protected static int nativeTopological(String geometry1, String geometry2) {
    return Engine.topology(Engine.toJts(geometry1), Engine.toJts(geometry2));
  }

  @Implementation
  protected static int nativeTopological(long graphicID1, long graphicID2) {
    return Engine.topology(Engine.geometry(graphicID1), Engine.geometry(graphicID2));
  }

  @Implementation
  protected static double[] nativeGetExtent(long graphicID) {
    Geometry g = Engine.geometry(graphicID);
    if (g == null) {
      return null;
    }
    Envelope e = g.getEnvelopeInternal();
    return new double[]{e.getMinX(), e.getMinY(), e.getMaxX(), e.getMaxY()};
  }

  @Implementation
  protected static double[] nativeGetCenter(long graphicID) {
    Geometry g = Engine.geometry(graphicID);
    if (g == null) {
      return null;
    }
    Point c = g.getCentroid();
    return new double[]{c.getX(), c.getY()};
  }

  /**
   * Joins the graphics that touch or overlap into one new graphic each, in the first one's layer,
   * and removes them: {"line"|"polygon":{"newGid":[merged gids]}}.
   */
  @Implementation
  protected static String nativeMerge(long[] graphicIDs) {
    List<Engine.GraphicRec> rest = new ArrayList<>();
    for (long gid : graphicIDs) {
      Engine.GraphicRec g = Engine.GRAPHICS.get(gid);
      if (g != null && g.geometry != null) {
        rest.add(g);
      }
    }
    if (rest.isEmpty()) {
      return "";
    }
    JsonObject merged = new JsonObject();
    int dimension = rest.get(0).geometry.getDimension();
    while (!rest.isEmpty()) {
      List<Engine.GraphicRec> group = new ArrayList<>();
      group.add(rest.remove(0));
      Geometry union = group.get(0).geometry;
      for (boolean grown = true; grown; ) {
        grown = false;
        for (Engine.GraphicRec g : new ArrayList<>(rest)) {
          if (g.geometry.intersects(union)) {
            union = union.union(g.geometry);
            group.add(g);
            rest.remove(g);
            grown = true;
          }
        }
      }
      if (group.size() > 1) {
        if (union.getDimension() == 1) {
          org.locationtech.jts.operation.linemerge.LineMerger merger =
              new org.locationtech.jts.operation.linemerge.LineMerger();
          merger.add(union);
          union = Engine.GF.buildGeometry(merger.getMergedLineStrings());
        }
        long gid = Engine.derive(group.get(0), union);
        JsonArray ids = new JsonArray();
        for (Engine.GraphicRec g : group) {
          ids.add(g.id);
          Engine.removeGraphic(g.id);
        }
        merged.add(String.valueOf(gid), ids);
      }
    }
    JsonObject o = new JsonObject();
    o.add(dimension == 2 ? "polygon" : "line", merged);
    return o.toString();
  }

  /** for each node, the graphics of its layer of that layer type which meet it */
  @Implementation
  protected static String nativeSegment(long[] graphicIDs, long withinType) {
    JsonObject o = new JsonObject();
    for (long gid : graphicIDs) {
      Engine.GraphicRec node = Engine.GRAPHICS.get(gid);
      if (node == null || node.geometry == null) {
        continue;
      }
      JsonArray ids = new JsonArray();
      for (Engine.GraphicRec g : Engine.graphicsOf(node.layer)) {
        if (g.id != gid && g.geometry != null && Engine.layerType(g.geometry) == withinType
            && g.geometry.intersects(node.geometry)) {
          ids.add(g.id);
        }
      }
      o.add(String.valueOf(gid), ids);
    }
    return o.toString();
  }

  /** for each node, those of the given graphics that do not meet it */
  @Implementation
  protected static String nativeSegment(long[] graphicIDs, String localGids) {
    JsonObject o = new JsonObject();
    for (long gid : graphicIDs) {
      Geometry node = Engine.geometry(gid);
      JsonArray ids = new JsonArray();
      for (String each : localGids == null ? new String[0] : localGids.split(",")) {
        if (each.trim().isEmpty()) {
          continue;
        }
        Geometry g = Engine.geometry(Long.parseLong(each.trim()));
        if (node != null && g != null && !g.intersects(node)) {
          ids.add(Long.parseLong(each.trim()));
        }
      }
      o.add(String.valueOf(gid), ids);
    }
    return o.toString();
  }

  /** for each polygon: "add" the objects inside it, "del" those it no longer covers (none) */
  @Implementation
  protected static String nativeDevelopArea(long[] polygonIDs, long[] objectIDs) {
    JsonObject o = new JsonObject();
    for (long pid : polygonIDs) {
      Geometry polygon = Engine.geometry(pid);
      JsonObject entry = new JsonObject();
      JsonArray add = new JsonArray();
      for (long oid : objectIDs) {
        Geometry g = Engine.geometry(oid);
        if (polygon != null && g != null && polygon.covers(g)) {
          add.add(oid);
        }
      }
      entry.add("add", add.size() > 0 ? add : null);
      entry.add("del", null);
      o.add(String.valueOf(pid), entry);
    }
    return o.toString();
  }

  /** closes the line inside the range polygon: the areas it encloses become new graphics */
  @Implementation
  protected static String nativeLocallyConnect(long continueID, long breakID) {
    Engine.GraphicRec line = Engine.GRAPHICS.get(continueID);
    Geometry range = Engine.geometry(breakID);
    if (line == null || line.geometry == null || range == null) {
      return "";
    }
    Polygonizer polygonizer = new Polygonizer();
    polygonizer.add(line.geometry.intersection(range).union(range.getBoundary()));
    JsonArray add = new JsonArray();
    for (Object piece : polygonizer.getPolygons()) {
      Geometry p = (Geometry) piece;
      if (range.covers(p.getInteriorPoint()) && line.geometry.intersects(p)) {
        add.add(Engine.derive(line, p));
      }
    }
    JsonObject o = new JsonObject();
    o.add("add", add);
    o.add("del", new JsonArray());
    return o.toString();
  }

  /** splits the graphic by the line (or polygon): {"del":[gid],"add":[pieces]}, "" if uncut */
  @Implementation
  protected static String nativeCut(long lineID, long graphicID) {
    long[] pieces = cut(Engine.geometry(lineID), graphicID);
    if (pieces.length == 0) {
      return "";
    }
    JsonObject o = new JsonObject();
    JsonArray del = new JsonArray();
    del.add(graphicID);
    JsonArray add = new JsonArray();
    for (long piece : pieces) {
      add.add(piece);
    }
    o.add("del", del);
    o.add("add", add);
    return o.toString();
  }

  /** the layer's graphics (other than this one) that this graphic overlaps */
  @Implementation
  protected static long[] nativeFindOverlap(long layerID, long graphicID) {
    Geometry g = Engine.geometry(graphicID);
    List<Long> ids = new ArrayList<>();
    for (Engine.GraphicRec other : Engine.graphicsOf(layerID)) {
      if (g != null && other.id != graphicID && other.geometry != null
          && other.geometry.intersects(g) && !other.geometry.touches(g)) {
        ids.add(other.id);
      }
    }
    return Engine.ids(ids);
  }

  @Implementation
  protected static boolean nativeCutLayer(long graphicID, long layerID) {
    Geometry cutter = Engine.geometry(graphicID);
    boolean cut = false;
    for (Engine.GraphicRec g : Engine.graphicsOf(layerID)) {
      cut |= g.id != graphicID && cut(cutter, g.id).length > 0;
    }
    return cut;
  }

  @Implementation
  protected static boolean nativeCutLayerByLayer(long fromLayerID, long toLayerID) {
    boolean cut = false;
    for (Engine.GraphicRec cutter : Engine.graphicsOf(toLayerID)) {
      cut |= nativeCutLayer(cutter.id, fromLayerID);
    }
    return cut;
  }

  /** the pieces of the graphic cut by every graphic of the layer */
  @Implementation
  protected static int[] nativeCutByLayer(long graphicID, long layerID) {
    List<Long> pieces = new ArrayList<>();
    pieces.add(graphicID);
    for (Engine.GraphicRec cutter : Engine.graphicsOf(layerID)) {
      for (long piece : new ArrayList<>(pieces)) {
        long[] parts = cut(cutter.geometry, piece);
        if (parts.length > 0) {
          pieces.remove(piece);
          for (long part : parts) {
            pieces.add(part);
          }
        }
      }
    }
    int[] out = new int[pieces.size()];
    for (int i = 0; i < out.length; i++) {
      out[i] = (int) (long) pieces.get(i);
    }
    return out;
  }

  /** replaces the graphic by its pieces; none when the cutter does not divide it */
  private static long[] cut(Geometry cutter, long gid) {
    Engine.GraphicRec g = Engine.GRAPHICS.get(gid);
    if (cutter == null || g == null || g.geometry == null || !cutter.intersects(g.geometry)) {
      return new long[0];
    }
    List<Geometry> pieces = new ArrayList<>();
    if (g.geometry.getDimension() == 2 && cutter.getDimension() == 1) {
      Polygonizer polygonizer = new Polygonizer();
      polygonizer.add(g.geometry.getBoundary().union(cutter));
      for (Object p : polygonizer.getPolygons()) {
        if (g.geometry.covers(((Geometry) p).getInteriorPoint())) {
          pieces.add((Geometry) p);
        }
      }
    } else if (g.geometry.getDimension() == 2) {
      pieces.add(g.geometry.intersection(cutter));
      pieces.add(g.geometry.difference(cutter));
    } else {
      Geometry noded = g.geometry.difference(cutter).union(g.geometry.intersection(cutter));
      for (int i = 0; i < noded.getNumGeometries(); i++) {
        pieces.add(noded.getGeometryN(i));
      }
    }
    pieces.removeIf(p -> p.isEmpty() || p.getDimension() != g.geometry.getDimension());
    if (pieces.size() < 2) {
      return new long[0];
    }
    long[] ids = new long[pieces.size()];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = Engine.derive(g, pieces.get(i));
    }
    Engine.removeGraphic(gid);
    return ids;
  }

  @Implementation
  protected static void nativeSetSnapParams(String params) {
    Engine.SETTINGS.put("SnapParams", params);
  }

  @Implementation
  protected static String nativeGetSnapParams() {
    return (String) Engine.SETTINGS.getOrDefault("SnapParams", SNAP);
  }

  /**
   * The nearest node (0), middle of a segment (1) or edge point (3) within SnapRadius pixels of
   * the map point, or inside a polygon (4), on the visible layers of the map.
   */
  @Implementation
  protected static String nativeSnapPoint(double x, double y) {
    JsonObject params = JsonParser.parseString(nativeGetSnapParams()).getAsJsonObject();
    JsonObject o = new JsonObject();
    o.addProperty("snapStatus", -1);
    if (flag(params, "Snap")) {
      double radius = (params.has("SnapRadius") ? params.get("SnapRadius").getAsDouble() : 10)
          * Engine.resolution;
      Point p = Engine.GF.createPoint(new Coordinate(x, y));
      Coordinate best = null;
      int status = -1;
      for (long layerId : Engine.MAP) {
        if (!Engine.get(layerId, "Visible", true)) {
          continue;
        }
        for (Engine.GraphicRec g : Engine.graphicsOf(layerId)) {
          if (!g.visible || g.geometry == null || g.geometry.distance(p) > radius) {
            continue;
          }
          Coordinate[] cs = g.geometry.getCoordinates();
          for (int i = 0; i < cs.length; i++) {
            if (flag(params, "SnapNode") && better(cs[i], 0, best, status, x, y, radius)) {
              best = cs[i];
              status = 0;
            }
            if (i > 0 && flag(params, "SnapMidPoint")) {
              Coordinate mid = new LineSegment(cs[i - 1], cs[i]).midPoint();
              if (better(mid, 1, best, status, x, y, radius)) {
                best = mid;
                status = 1;
              }
            }
          }
          if (flag(params, "SnapEdge")) {
            Coordinate edge = DistanceOp.nearestPoints(g.geometry.getDimension() < 2
                ? g.geometry : g.geometry.getBoundary(), p)[0];
            if (better(edge, 3, best, status, x, y, radius)) {
              best = edge;
              status = 3;
            }
          }
          if (best == null && flag(params, "SnapInSide") && g.geometry.getDimension() == 2
              && g.geometry.contains(p)) {
            best = new Coordinate(x, y);
            status = 4;
          }
        }
      }
      if (best != null) {
        o.addProperty("snapStatus", status);
        JsonArray point = new JsonArray();
        point.add(best.x);
        point.add(best.y);
        o.add("point", point);
        o.add("findIds", found(Engine.GF.createPoint(best), radius / 1000));
      }
    }
    return o.toString();
  }

  private static boolean flag(JsonObject params, String key) {
    return params.has(key) && params.get(key).getAsDouble() != 0;
  }

  /** nodes before middles before edges, each within the radius, nearer ones first */
  private static boolean better(Coordinate c, int status, Coordinate best, int bestStatus,
      double x, double y, double radius) {
    double d = Math.hypot(c.x - x, c.y - y);
    if (d > radius) {
      return false;
    }
    return best == null || status < bestStatus
        || status == bestStatus && d < Math.hypot(best.x - x, best.y - y);
  }

  private static JsonArray found(Point p, double tolerance) {
    Map<Long, JsonArray> byLayer = new LinkedHashMap<>();
    for (long layerId : Engine.MAP) {
      for (Engine.GraphicRec g : Engine.graphicsOf(layerId)) {
        if (g.geometry != null && g.geometry.distance(p) <= tolerance) {
          byLayer.computeIfAbsent(layerId, k -> new JsonArray()).add(g.id);
        }
      }
    }
    JsonArray out = new JsonArray();
    byLayer.forEach((layerId, gids) -> {
      JsonObject entry = new JsonObject();
      entry.addProperty("layerId", layerId);
      entry.add("gids", gids);
      out.add(entry);
    });
    return out;
  }
}
