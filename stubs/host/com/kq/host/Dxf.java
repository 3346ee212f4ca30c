package com.kq.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine's DXF reading (NativeLayer.nativeReadDxfFile, nativeGetDxfSubLayerIDs):
 * of an ASCII DXF file's ENTITIES, the kinds the SDK shows, POINT, LINE, LWPOLYLINE, POLYLINE
 * with its VERTEXes, TEXT and MTEXT, become graphics of sub-layers, one for each DXF layer and
 * kind (1 point, 3 line, 4 polygon for a closed polyline, 8 text), named after the DXF layer.
 * Text is read as GBK, the SDK's code page for DXF.
 */
final class Dxf {

  private Dxf() {
  }

  /** one entity while it is read: its kind, DXF layer, points, closed flag and text */
  private static final class Entity {
    final String kind;
    String layer = "0";
    final List<double[]> points = new ArrayList<>();
    boolean closed;
    String text;

    Entity(String kind) {
      this.kind = kind;
    }
  }

  /** reads the file into sub-layers of the DXF layer; the number of graphics read */
  static long read(long dxfId, String path) {
    List<String> lines;
    try {
      lines = Files.readAllLines(Paths.get(path), Charset.forName("GBK"));
    } catch (IOException e) {
      e.printStackTrace();
      return 0;
    }
    Map<String, Long> subLayers = new LinkedHashMap<>();
    JsonArray ids = new JsonArray();
    long count = 0;
    boolean entities = false, vertex = false;
    Entity e = null;
    for (int i = 0; i + 1 < lines.size(); i += 2) {
      int code = Integer.parseInt(lines.get(i).trim());
      String value = lines.get(i + 1).trim();
      if (code == 0) {
        if ("VERTEX".equals(value) && e != null && "POLYLINE".equals(e.kind)) {
          vertex = true;
          continue;
        }
        count += add(dxfId, e, subLayers, ids);
        vertex = false;
        e = entities && !"ENDSEC".equals(value) && !"SEQEND".equals(value) ? new Entity(value)
            : null;
        entities &= !"ENDSEC".equals(value);
      } else if (code == 2 && "ENTITIES".equals(value)) {
        entities = true;
      } else if (e == null) {
        continue;
      } else if (code == 8 && !vertex) {
        e.layer = value;
      } else if ((code == 10 || code == 11 && "LINE".equals(e.kind))
          && (vertex || !"POLYLINE".equals(e.kind))) {
        e.points.add(new double[]{Double.parseDouble(value), 0});
      } else if ((code == 20 || code == 21 && "LINE".equals(e.kind)) && !e.points.isEmpty()
          && (vertex || !"POLYLINE".equals(e.kind))) {
        e.points.get(e.points.size() - 1)[1] = Double.parseDouble(value);
      } else if (code == 70 && !vertex) {
        e.closed = (Integer.parseInt(value) & 1) == 1;
      } else if (code == 1) {
        e.text = value;
      }
    }
    count += add(dxfId, e, subLayers, ids);
    Engine.set(dxfId, "DxfSubLayers", ids.toString());
    return count;
  }

  /** the entity as a graphic of its sub-layer, made on first use; 1 when added */
  private static int add(long dxfId, Entity e, Map<String, Long> subLayers, JsonArray ids) {
    if (e == null || e.points.isEmpty()) {
      return 0;
    }
    JsonObject json = new JsonObject();
    int type;
    if ("POINT".equals(e.kind) || "TEXT".equals(e.kind) || "MTEXT".equals(e.kind)) {
      JsonObject p = new JsonObject();
      p.addProperty("x", e.points.get(0)[0]);
      p.addProperty("y", e.points.get(0)[1]);
      type = "POINT".equals(e.kind) ? 1 : 8;
      if (type == 8) {
        p.addProperty("context", e.text == null ? "" : e.text);
      }
      json.addProperty("geometryType", type == 1 ? "point" : "annotation");
      json.add("geometry", p);
    } else if ("LINE".equals(e.kind) || "LWPOLYLINE".equals(e.kind)
        || "POLYLINE".equals(e.kind)) {
      type = e.closed ? 4 : 3;
      JsonArray path = new JsonArray();
      for (double[] xy : e.points) {
        JsonArray a = new JsonArray();
        a.add(xy[0]);
        a.add(xy[1]);
        path.add(a);
      }
      JsonArray paths = new JsonArray();
      paths.add(path);
      json.addProperty("geometryType", type == 4 ? "polygon" : "polyline");
      json.add("geometry", paths);
    } else {
      return 0;
    }
    final int kind = type;
    long subId = subLayers.computeIfAbsent(e.layer + "\n" + kind, k -> {
      long id = Engine.newLayer(null, "graphic", kind, e.layer);
      JsonObject entry = new JsonObject();
      entry.addProperty("layerId", id);
      entry.addProperty("type", kind);
      ids.add(entry);
      return id;
    });
    return Engine.addGraphic(subId, json.toString()) > -1 ? 1 : 0;
  }
}
