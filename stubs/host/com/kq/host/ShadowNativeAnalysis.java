package com.kq.host;

import com.google.gson.JsonObject;
import com.kq.core.geometry.NativeAnalysis;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.CoordinateFilter;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.proj.Projection;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for NativeAnalysis (libbaseDefine): buffer and overlay of the engine's graphics, handed
 * on to JTS. A buffer distance is in metres; in a geographic reference the graphic is buffered in
 * a transverse Mercator centred on it.
 */
@Implements(NativeAnalysis.class)
public class ShadowNativeAnalysis {

  /** the buffer as a new graphic of no layer */
  @Implementation
  protected static long nativeBuffer(long graphicID, double distance, double precision,
      int dataType) {
    Geometry g = Engine.geometry(graphicID);
    if (g == null) {
      return -1;
    }
    int segments = Math.max(1, (int) Math.round(8 * precision));
    Geometry buffer;
    if (Engine.projected()) {
      buffer = g.buffer(distance, segments);
    } else {
      CoordinateReferenceSystem crs = Engine.crs();
      Coordinate c = g.getCentroid().getCoordinate();
      Projection local = Engine.CRS.createFromParameters("local", "+proj=tmerc +lat_0=" + c.y
          + " +lon_0=" + c.x + " +k=1 +x_0=0 +y_0=0 +a="
          + crs.getDatum().getEllipsoid().getA() + " +b=" + crs.getDatum().getEllipsoid().getB()
          + " +units=m").getProjection();
      buffer = transform(transform(g, local, true).buffer(distance, segments), local, false);
    }
    return Engine.addGraphic(-1, Engine.toJson(buffer));
  }

  private static Geometry transform(Geometry g, Projection p, boolean forward) {
    Geometry copy = g.copy();
    copy.apply((CoordinateFilter) c -> {
      ProjCoordinate out = new ProjCoordinate();
      if (forward) {
        p.project(new ProjCoordinate(c.x, c.y), out);
      } else {
        p.inverseProject(new ProjCoordinate(c.x, c.y), out);
      }
      c.x = out.x;
      c.y = out.y;
    });
    copy.geometryChanged();
    return copy;
  }

  /**
   * A new layer of the source layer's type holding the overlay: 1 intersect (the common parts),
   * 2 union (common parts and the rest of both), 3 erase (the source less the overlay),
   * 4 identity (the source, split where the overlay covers it).
   */
  @Implementation
  protected static long nativeOverlay(long sourceLayerID, long overlayLayerID, double resolution,
      int type) {
    Engine.LayerRec source = Engine.LAYERS.get(sourceLayerID);
    Engine.LayerRec overlay = Engine.LAYERS.get(overlayLayerID);
    if (source == null || overlay == null) {
      return -1;
    }
    long id = Engine.newLayer(null, "graphic", source.type,
        Engine.get(sourceLayerID, "Name", "") + "_" + type);
    Engine.LayerRec result = Engine.LAYERS.get(id);
    result.fields.addAll(source.fields);
    List<Engine.GraphicRec> a = Engine.graphicsOf(sourceLayerID);
    List<Engine.GraphicRec> b = Engine.graphicsOf(overlayLayerID);
    a.removeIf(g -> g.geometry == null);
    b.removeIf(g -> g.geometry == null);
    Geometry unionA = union(a), unionB = union(b);
    for (Engine.GraphicRec ga : a) {
      if (type != 3) {
        for (Engine.GraphicRec gb : b) {
          add(result, ga, ga.geometry.intersection(gb.geometry));
        }
      }
      if (type != 1) {
        add(result, ga, unionB == null ? ga.geometry : ga.geometry.difference(unionB));
      }
    }
    if (type == 2) {
      for (JsonObject f : overlay.fields) {
        if (!result.fields.contains(f)) {
          result.fields.add(f);
        }
      }
      for (Engine.GraphicRec gb : b) {
        add(result, gb, unionA == null ? gb.geometry : gb.geometry.difference(unionA));
      }
    }
    return id;
  }

  private static Geometry union(List<Engine.GraphicRec> graphics) {
    List<Geometry> all = new ArrayList<>();
    for (Engine.GraphicRec g : graphics) {
      if (g.geometry != null) {
        all.add(g.geometry);
      }
    }
    return all.isEmpty() ? null : Engine.GF.buildGeometry(all).union();
  }

  private static void add(Engine.LayerRec layer, Engine.GraphicRec from, Geometry piece) {
    if (piece.isEmpty() || piece.getDimension() != from.geometry.getDimension()) {
      return;
    }
    long gid = Engine.addGraphic(layer.id, Engine.toJson(piece));
    Engine.GRAPHICS.get(gid).attributes.putAll(from.attributes);
  }
}
