package com.kq.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's shapefile reading and writing (NativeLayer.nativeReadShapeFile,
 * nativeSaveShape, nativeMergeShape): ESRI shapefiles of points, polylines or polygons (.shp,
 * .shx) with their attributes (.dbf, in the layer's charset). The "encrypted" .a form is written
 * as a plain .shp under that name.
 */
final class Shapefiles {

  private Shapefiles() {
  }

  private static String stem(String path) {
    return path.replaceAll("\\.(shp|a)$", "");
  }

  private static Charset charset(Engine.LayerRec layer) {
    try {
      JsonObject source = JsonParser.parseString(layer.source).getAsJsonObject();
      return Charset.forName(source.get("charset").getAsString());
    } catch (RuntimeException e) {
      return Charset.forName("GBK");
    }
  }

  /** the shapes and records into the layer; the number of graphics read */
  static long read(long layerId, String path) {
    Engine.LayerRec layer = Engine.LAYERS.get(layerId);
    try {
      ByteBuffer shp = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path)));
      List<String[]> records = readDbf(layer, stem(path) + ".dbf");
      int type = shp.order(ByteOrder.LITTLE_ENDIAN).getInt(32);
      layer.type = type == 1 ? 1 : type == 3 ? 3 : type == 5 ? 4 : layer.type;
      long count = 0;
      for (int at = 100, n = 0; at + 8 <= shp.limit(); n++) {
        int length = shp.order(ByteOrder.BIG_ENDIAN).getInt(at + 4) * 2;
        String json = shape(shp.order(ByteOrder.LITTLE_ENDIAN), at + 8);
        at += 8 + length;
        long gid = json == null ? -1 : Engine.addGraphic(layerId, json);
        if (gid > -1) {
          count++;
          if (n < records.size()) {
            for (int f = 0; f < layer.fields.size(); f++) {
              Engine.GRAPHICS.get(gid).attributes.put(
                  layer.fields.get(f).get("nativeName").getAsString(), records.get(n)[f]);
            }
          }
        }
      }
      return count;
    } catch (IOException | RuntimeException e) {
      e.printStackTrace();
      return 0;
    }
  }

  /** one record's shape as geometry JSON, null for a null shape */
  private static String shape(ByteBuffer b, int at) {
    int type = b.getInt(at);
    JsonObject o = new JsonObject();
    if (type == 1) {
      JsonObject p = new JsonObject();
      p.addProperty("x", b.getDouble(at + 4));
      p.addProperty("y", b.getDouble(at + 12));
      o.addProperty("geometryType", "point");
      o.add("geometry", p);
      return o.toString();
    }
    if (type != 3 && type != 5) {
      return null;
    }
    int parts = b.getInt(at + 36), points = b.getInt(at + 40);
    JsonArray paths = new JsonArray();
    for (int part = 0; part < parts; part++) {
      int from = b.getInt(at + 44 + 4 * part);
      int to = part + 1 < parts ? b.getInt(at + 48 + 4 * part) : points;
      JsonArray path = new JsonArray();
      for (int i = from; i < to; i++) {
        int p = at + 44 + 4 * parts + 16 * i;
        JsonArray xy = new JsonArray();
        xy.add(b.getDouble(p));
        xy.add(b.getDouble(p + 8));
        path.add(xy);
      }
      paths.add(path);
    }
    o.addProperty("geometryType", type == 5 ? "polygon" : "polyline");
    o.add("geometry", paths);
    return o.toString();
  }

  /** the .dbf's fields become the layer's, its records come back as text */
  private static List<String[]> readDbf(Engine.LayerRec layer, String path) throws IOException {
    List<String[]> records = new ArrayList<>();
    if (!Files.exists(Paths.get(path))) {
      return records;
    }
    ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path)))
        .order(ByteOrder.LITTLE_ENDIAN);
    int count = b.getInt(4), header = b.getShort(8), size = b.getShort(10);
    List<int[]> widths = new ArrayList<>();
    layer.fields.clear();
    for (int at = 32; b.get(at) != 0x0D; at += 32) {
      String name = new String(b.array(), at, 11, charset(layer)).replace("\0", "").trim();
      char kind = (char) b.get(at + 11);
      int length = b.get(at + 16) & 0xFF, decimal = b.get(at + 17);
      JsonObject field = new JsonObject();
      field.addProperty("name", name);
      field.addProperty("alias", name);
      field.addProperty("type", kind == 'N' || kind == 'F' ? decimal > 0 ? 3 : 1
          : kind == 'D' ? 5 : 4);
      field.addProperty("editable", true);
      field.addProperty("length", length);
      field.addProperty("decimal", decimal);
      field.addProperty("nativeName", name);
      layer.fields.add(field);
      widths.add(new int[]{length});
    }
    for (int r = 0; r < count; r++) {
      int at = header + r * size + 1;
      String[] values = new String[widths.size()];
      for (int f = 0; f < values.length; f++) {
        values[f] = new String(b.array(), at, widths.get(f)[0], charset(layer)).trim();
        at += widths.get(f)[0];
      }
      records.add(values);
    }
    return records;
  }

  static void write(long layerId, String path) {
    Engine.LayerRec layer = Engine.LAYERS.get(layerId);
    if (layer != null) {
      write(layer, Engine.graphicsOf(layerId), path);
    }
  }

  private static void write(Engine.LayerRec layer, List<Engine.GraphicRec> graphics,
      String path) {
    int kind = layer.type;
    for (Engine.GraphicRec g : graphics) {
      if (kind == 0 && g.geometry != null) {
        kind = Engine.layerType(g.geometry);
      }
    }
    int type = kind == 1 ? 1 : kind == 3 ? 3 : 5;
    List<byte[]> shapes = new ArrayList<>();
    Envelope box = new Envelope();
    for (Engine.GraphicRec g : graphics) {
      if (g.geometry != null && Engine.layerType(g.geometry) == kind) {
        shapes.add(shape(type, g.geometry));
        box.expandToInclude(g.geometry.getEnvelopeInternal());
      }
    }
    ByteArrayOutputStream shp = new ByteArrayOutputStream();
    ByteArrayOutputStream shx = new ByteArrayOutputStream();
    int length = 100;
    for (byte[] s : shapes) {
      length += 8 + s.length;
    }
    shp.writeBytes(header(type, length, box));
    shx.writeBytes(header(type, 100 + 8 * shapes.size(), box));
    int offset = 100, n = 0;
    for (byte[] s : shapes) {
      ByteBuffer record = ByteBuffer.allocate(8).putInt(++n).putInt(s.length / 2);
      shp.writeBytes(record.array());
      shp.writeBytes(s);
      shx.writeBytes(ByteBuffer.allocate(8).putInt(offset / 2).putInt(s.length / 2).array());
      offset += 8 + s.length;
    }
    try {
      Files.write(Paths.get(path), shp.toByteArray());
      Files.write(Paths.get(stem(path) + ".shx"), shx.toByteArray());
      Files.write(Paths.get(stem(path) + ".dbf"), dbf(layer, graphics, kind));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private static byte[] header(int type, int bytes, Envelope box) {
    ByteBuffer b = ByteBuffer.allocate(100);
    b.putInt(0, 9994).putInt(24, bytes / 2);
    b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, type);
    if (!box.isNull()) {
      b.putDouble(36, box.getMinX()).putDouble(44, box.getMinY()).putDouble(52, box.getMaxX())
          .putDouble(60, box.getMaxY());
    }
    return b.array();
  }

  /** shells clockwise and holes anticlockwise, as the format has them */
  private static byte[] shape(int type, Geometry g) {
    if (type == 1) {
      return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(1)
          .putDouble(g.getCoordinate().x).putDouble(g.getCoordinate().y).array();
    }
    List<Coordinate[]> parts = new ArrayList<>();
    for (int i = 0; i < g.getNumGeometries(); i++) {
      Geometry part = g.getGeometryN(i);
      if (part instanceof Polygon) {
        Polygon p = (Polygon) part;
        parts.add(oriented(p.getExteriorRing().getCoordinates(), false));
        for (int h = 0; h < p.getNumInteriorRing(); h++) {
          parts.add(oriented(p.getInteriorRingN(h).getCoordinates(), true));
        }
      } else {
        parts.add(part.getCoordinates());
      }
    }
    int points = 0;
    for (Coordinate[] part : parts) {
      points += part.length;
    }
    Envelope e = g.getEnvelopeInternal();
    ByteBuffer b = ByteBuffer.allocate(44 + 4 * parts.size() + 16 * points)
        .order(ByteOrder.LITTLE_ENDIAN).putInt(type).putDouble(e.getMinX())
        .putDouble(e.getMinY()).putDouble(e.getMaxX()).putDouble(e.getMaxY())
        .putInt(parts.size()).putInt(points);
    int start = 0;
    for (Coordinate[] part : parts) {
      b.putInt(start);
      start += part.length;
    }
    for (Coordinate[] part : parts) {
      for (Coordinate c : part) {
        b.putDouble(c.x).putDouble(c.y);
      }
    }
    return b.array();
  }

  private static Coordinate[] oriented(Coordinate[] ring, boolean anticlockwise) {
    if (Orientation.isCCW(ring) != anticlockwise) {
      ring = ring.clone();
      java.util.Collections.reverse(java.util.Arrays.asList(ring));
    }
    return ring;
  }

  private static byte[] dbf(Engine.LayerRec layer, List<Engine.GraphicRec> graphics, int kind) {
    Charset charset = charset(layer);
    List<JsonObject> fields = layer.fields;
    int[] widths = new int[fields.size()];
    int size = 1;
    for (int f = 0; f < widths.length; f++) {
      JsonObject field = fields.get(f);
      int type = field.get("type").getAsInt();
      widths[f] = type == 4 || type == 5 ? Math.max(1, Math.min(254,
          field.has("length") ? field.get("length").getAsInt() : 50)) : type == 2 || type == 3
          ? 19 : 11;
      size += widths[f];
    }
    List<Engine.GraphicRec> rows = new ArrayList<>();
    for (Engine.GraphicRec g : graphics) {
      if (g.geometry != null && Engine.layerType(g.geometry) == kind) {
        rows.add(g);
      }
    }
    int header = 32 + 32 * fields.size() + 1;
    ByteBuffer b = ByteBuffer.allocate(header + rows.size() * size + 1)
        .order(ByteOrder.LITTLE_ENDIAN);
    b.put(0, (byte) 3).put(1, (byte) 126).put(2, (byte) 1).put(3, (byte) 1)
        .putInt(4, rows.size()).putShort(8, (short) header).putShort(10, (short) size);
    for (int f = 0; f < widths.length; f++) {
      JsonObject field = fields.get(f);
      int type = field.get("type").getAsInt();
      byte[] name = field.get("nativeName").getAsString().getBytes(charset);
      b.position(32 + 32 * f);
      b.put(name, 0, Math.min(10, name.length));
      // Text (4) and date (5) fields are both written as dBase character columns 'C', so readDbf
      // gives a date field back as text (4), since it maps only 'D' to 5; every other type becomes
      // a numeric 'N' column.
      b.put(32 + 32 * f + 11, (byte) (type == 4 || type == 5 ? 'C' : 'N'));
      b.put(32 + 32 * f + 16, (byte) widths[f]);
      // Types 2 and 3 get six decimals in a 19-wide column, and readDbf turns any 'N' column with
      // decimals into type 3, so a type-2 field comes back as type 3; other numeric types get no
      // decimals and come back as type 1.
      b.put(32 + 32 * f + 17, (byte) (type == 2 || type == 3 ? 6 : 0));
    }
    b.put(header - 1, (byte) 0x0D);
    b.position(header);
    for (Engine.GraphicRec g : rows) {
      b.put((byte) ' ');
      for (int f = 0; f < widths.length; f++) {
        String value = g.attributes.getOrDefault(fields.get(f).get("nativeName").getAsString(),
            "");
        byte[] bytes = value.getBytes(charset);
        byte[] cell = new byte[widths[f]];
        java.util.Arrays.fill(cell, (byte) ' ');
        boolean text = fields.get(f).get("type").getAsInt() >= 4;
        int n = Math.min(bytes.length, cell.length);
        System.arraycopy(bytes, 0, cell, text ? 0 : cell.length - n, n);
        b.put(cell);
      }
    }
    b.put((byte) 0x1A);
    return b.array();
  }

  /** {"shapes":["out","in1",...]}: the inputs' shapes and records, one after another */
  static void merge(String json) {
    JsonArray shapes = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("shapes");
    long merged = Engine.newLayer(null, "graphic", 0, "merge");
    Engine.LayerRec target = Engine.LAYERS.get(merged);
    try {
      for (int i = 1; i < shapes.size(); i++) {
        long part = Engine.newLayer(null, "graphic", 0, "part");
        read(part, shapes.get(i).getAsString());
        Engine.LayerRec source = Engine.LAYERS.get(part);
        target.type = target.type == 0 ? source.type : target.type;
        for (JsonObject field : source.fields) {
          if (!target.fields.contains(field)) {
            target.fields.add(field);
          }
        }
        for (Engine.GraphicRec g : Engine.graphicsOf(part)) {
          Engine.moveGraphic(merged, g.id);
        }
        Engine.destroyLayer(part);
      }
      write(merged, shapes.get(0).getAsString());
    } finally {
      Engine.destroyLayer(merged);
    }
  }
}
