package com.kq.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;

/**
 * Stand-in for the engine's service-layer drawing: on a frame it asks the Java layer for what the
 * view needs, as the engine does (TileLayer.requestTile, DynamicLayer.requestImage,
 * KQDynamicLayer.requestKQImage), once for each view. The tiles and images that come back are
 * drawn by nobody.
 */
final class Tiles {

  private Tiles() {
  }

  static void request(Engine.LayerRec layer) {
    if (layer == null || !"service".equals(layer.kind) || layer.capabilities == null
        || Engine.width == 0 || local(layer)) {
      return;
    }
    double[] e = Engine.extent();
    String view = Engine.width + "," + Engine.height + "," + java.util.Arrays.toString(e);
    if (view.equals(layer.lastRequest)) {
      return;
    }
    layer.lastRequest = view;
    if (call(layer.layer, "requestKQImage", Engine.width, Engine.height, level(layer),
        Engine.centerX, Engine.centerY)) {
      return;
    }
    if (call(layer.layer, "requestImage", Engine.width, Engine.height, e[0], e[1], e[2], e[3])) {
      return;
    }
    double[] grid = grid(info(layer));
    if (grid == null) {
      return;
    }
    // the rows and columns the view covers, each end exclusive, within the level's grid
    double[] cells = cells(grid, e);
    call(layer.layer, "requestTile", (int) grid[4], (int) Math.max(cells[0], grid[6]), (int) Math.min(cells[1], grid[7]),
        (int) Math.max(cells[2], grid[8]), (int) Math.min(cells[3], grid[9]));
  }

  /** {first row, end row, first column, end column} (ends exclusive) of the grid's tiles over a box */
  private static double[] cells(double[] grid, double[] box) {
    double h = grid[5] * grid[3], w = grid[5] * grid[2];
    return new double[]{Math.floor((grid[1] - box[3]) / h), Math.ceil((grid[1] - box[1]) / h),
        Math.floor((box[0] - grid[0]) / w), Math.ceil((box[2] - grid[0]) / w)};
  }

  /**
   * The grid followed by its level's rows and columns as {@link #cells} gives them: the level's
   * StartRow/RowCount and StartCol/ColCount where it has them, else the tiles from the origin over
   * the layer's range [left, bottom, right, top] (all from the origin on without one).
   */
  private static double[] clipped(double[] grid, JsonObject lod, double[] range) {
    double[] cells = lod.has("RowCount") && lod.has("ColCount")
        ? new double[]{lod.get("StartRow").getAsDouble(), lod.get("StartRow").getAsDouble() + lod.get("RowCount").getAsDouble(),
            lod.get("StartCol").getAsDouble(), lod.get("StartCol").getAsDouble() + lod.get("ColCount").getAsDouble()}
        : range != null ? cells(grid, range) : new double[]{0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE};
    return new double[]{grid[0], grid[1], grid[2], grid[3], grid[4], grid[5],
        Math.max(0, cells[0]), cells[1], Math.max(0, cells[2]), cells[3]};
  }

  /** tile folders and SQLite tiles: the engine reads those tiles itself, nothing is asked */
  private static boolean local(Engine.LayerRec layer) {
    return layer.source != null && layer.source.matches(".*\"(LOCALTILE|SQLITETILE)\".*");
  }

  /**
   * {originX, originY, tileWidth, tileHeight, level, resolution} and the level's rows and columns
   * ({@link #clipped}) at the level nearest the view's resolution, from a TileInfo JSON (MapOrigin,
   * ImageSetting, Lods) or an ArcGIS one (tileInfo with origin, cols, rows, lods); null for anything else.
   */
  private static double[] grid(JsonObject info) {
    if (info != null && info.has("MapOrigin") && info.has("Lods")) {
      JsonArray origin = info.getAsJsonArray("MapOrigin");
      JsonObject image = info.has("ImageSetting") ? info.getAsJsonObject("ImageSetting") : null;
      JsonObject lod = lod(info.getAsJsonArray("Lods"), "Resolution");
      return clipped(new double[]{origin.get(0).getAsDouble(), origin.get(1).getAsDouble(),
          image != null && image.has("Width") ? image.get("Width").getAsInt() : 256,
          image != null && image.has("Height") ? image.get("Height").getAsInt() : 256,
          lod.get("Level").getAsDouble(), lod.get("Resolution").getAsDouble()}, lod, range(info));
    }
    if (info != null && info.has("tileInfo") && info.get("tileInfo").isJsonObject()) {
      JsonObject tiles = info.getAsJsonObject("tileInfo");
      JsonObject origin = tiles.getAsJsonObject("origin");
      JsonObject lod = lod(tiles.getAsJsonArray("lods"), "resolution");
      return clipped(new double[]{origin.get("x").getAsDouble(), origin.get("y").getAsDouble(),
          tiles.get("cols").getAsInt(), tiles.get("rows").getAsInt(),
          lod.get("level").getAsDouble(), lod.get("resolution").getAsDouble()}, lod, extent(info, "fullExtent"));
    }
    return null;
  }

  /** MapRange [left,bottom,right,top] of a tiled layer's TileInfo */
  static double[] range(Engine.LayerRec layer) {
    return range(info(layer));
  }

  private static double[] range(JsonObject info) {
    if (info == null || !info.has("MapRange")) {
      return null;
    }
    JsonArray r = info.getAsJsonArray("MapRange");
    return new double[]{r.get(0).getAsDouble(), r.get(1).getAsDouble(), r.get(2).getAsDouble(),
        r.get(3).getAsDouble()};
  }

  /** an ArcGIS extent {xmin, ymin, xmax, ymax} of the description as [left,bottom,right,top] */
  private static double[] extent(JsonObject info, String name) {
    if (!info.has(name) || !info.get(name).isJsonObject()) {
      return null;
    }
    JsonObject e = info.getAsJsonObject(name);
    return new double[]{e.get("xmin").getAsDouble(), e.get("ymin").getAsDouble(), e.get("xmax").getAsDouble(),
        e.get("ymax").getAsDouble()};
  }

  private static JsonObject info(Engine.LayerRec layer) {
    if (layer == null || layer.capabilities == null) {
      return null;
    }
    try {
      JsonElement json = JsonParser.parseString(layer.capabilities);
      return json.isJsonObject() ? json.getAsJsonObject() : null;
    } catch (RuntimeException notJson) {
      return null;
    }
  }

  /** the level whose resolution is nearest the view's */
  private static JsonObject lod(JsonArray lods, String resolution) {
    JsonObject best = null;
    for (JsonElement each : lods) {
      JsonObject lod = each.getAsJsonObject();
      if (best == null || Math.abs(lod.get(resolution).getAsDouble() - Engine.resolution)
          < Math.abs(best.get(resolution).getAsDouble() - Engine.resolution)) {
        best = lod;
      }
    }
    return best;
  }

  private static int level(Engine.LayerRec layer) {
    double[] grid = grid(info(layer));
    return grid == null ? 0 : (int) grid[4];
  }

  /** calls the layer's request method of that name, if its class has one */
  private static boolean call(Object target, String name, Object... args) {
    for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        if (m.getName().equals(name) && m.getParameterCount() == args.length) {
          try {
            m.setAccessible(true);
            m.invoke(target, args);
          } catch (ReflectiveOperationException e) {
            e.printStackTrace();
          }
          return true;
        }
      }
    }
    return false;
  }
}
