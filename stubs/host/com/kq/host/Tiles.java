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
        || Engine.width == 0) {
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
    double r = grid[5], ox = grid[0], oy = grid[1], tw = grid[2], th = grid[3];
    call(layer.layer, "requestTile", (int) grid[4],
        (int) Math.floor((oy - e[3]) / (r * th)), (int) Math.floor((oy - e[1]) / (r * th)),
        (int) Math.floor((e[0] - ox) / (r * tw)), (int) Math.floor((e[2] - ox) / (r * tw)));
  }

  /**
   * {originX, originY, tileWidth, tileHeight, level, resolution} at the level nearest the view's
   * resolution, from a TileInfo JSON (MapOrigin, ImageSetting, Lods) or an ArcGIS one (tileInfo
   * with origin, cols, rows, lods); null for anything else.
   */
  private static double[] grid(JsonObject info) {
    if (info != null && info.has("MapOrigin") && info.has("Lods")) {
      JsonArray origin = info.getAsJsonArray("MapOrigin");
      JsonObject image = info.has("ImageSetting") ? info.getAsJsonObject("ImageSetting") : null;
      JsonObject lod = lod(info.getAsJsonArray("Lods"), "Resolution");
      return new double[]{origin.get(0).getAsDouble(), origin.get(1).getAsDouble(),
          image != null && image.has("Width") ? image.get("Width").getAsInt() : 256,
          image != null && image.has("Height") ? image.get("Height").getAsInt() : 256,
          lod.get("Level").getAsDouble(), lod.get("Resolution").getAsDouble()};
    }
    if (info != null && info.has("tileInfo") && info.get("tileInfo").isJsonObject()) {
      JsonObject tiles = info.getAsJsonObject("tileInfo");
      JsonObject origin = tiles.getAsJsonObject("origin");
      JsonObject lod = lod(tiles.getAsJsonArray("lods"), "resolution");
      return new double[]{origin.get("x").getAsDouble(), origin.get("y").getAsDouble(),
          tiles.get("cols").getAsInt(), tiles.get("rows").getAsInt(),
          lod.get("level").getAsDouble(), lod.get("resolution").getAsDouble()};
    }
    return null;
  }

  /** MapRange [left,bottom,right,top] of a tiled layer's TileInfo */
  static double[] range(Engine.LayerRec layer) {
    JsonObject info = info(layer);
    if (info == null || !info.has("MapRange")) {
      return null;
    }
    JsonArray r = info.getAsJsonArray("MapRange");
    return new double[]{r.get(0).getAsDouble(), r.get(1).getAsDouble(), r.get(2).getAsDouble(),
        r.get(3).getAsDouble()};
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
