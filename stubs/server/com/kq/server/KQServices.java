/*
 * Serves GIS requests against the feature store: `query` filters a layer by where clause and
 * buffered area, and `answer` dispatches by operation to SQL select, save or update, GeoJSON
 * import, difference, overlap or overlay of two geometry sets. Layer-based handlers take the first
 * comma-separated layer id or name. Input geometries are turned into EPSG:4326, with arrays
 * unioned, and results are paged by start index and count and projected to outSRS. Most results
 * are wrapped by `reply`, which adds resultcode 200 and the milliseconds since GisServer.started.
 * An unknown layer or unmatched SQL raises GisServer.Fail with status 400.
 */
package com.kq.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.locationtech.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The GIS stand-in's KQ services (part of {@link GisServer}) over the feature store: query
 * (GeoJSON, or the older KQ JSON), SQL query, save/update of one feature, update by condition,
 * thematic feature import, overlap and difference with a layer, and the overlay of two geometry sets.
 */
final class KQServices {
    private static final Pattern SELECT = Pattern.compile(
            "(?is)\\s*select\\s+(.+?)\\s+from\\s+(\\w+)(?:\\s+where\\s+(.+?))?(?:\\s+order\\s+by\\s+(.+?))?\\s*;?\\s*");

    private KQServices() {
    }

    static JsonObject query(Features store, Map<String, String> q, boolean geoJSON) {
        Features.Layer l = layer(store, q.getOrDefault("layers", q.get("layerId")));
        Geometry area = q.containsKey("geometry") ? input(q.get("geometry"), q.get("geoSRS"), geoJSON) : null;
        if (area != null && q.containsKey("tolerance") && !q.get("tolerance").isEmpty()) {
            area = area.buffer(Double.parseDouble(q.get("tolerance")));
        }
        List<Features.Feature> found = new ArrayList<>();
        Predicate<JsonObject> where = Features.where(q.get("where"));
        for (Features.Feature f : l.features) {
            if (where.test(f.attributes) && (area == null || area.intersects(f.geometry))) found.add(f);
        }
        List<JsonObject> features = new ArrayList<>();
        for (Features.Feature f : page(found, q.get("startIndex"), q.get("reqCount"))) {
            features.add(output(f, q.get("fields"), q.get("outSRS"), geoJSON));
        }
        if (!geoJSON) {
            JsonObject o = Features.collection(features);
            o.remove("type");
            return o;
        }
        return reply("查询到" + found.size() + "个要素", Features.collection(features));
    }

    static JsonObject answer(Features store, String op, Map<String, String> q) {
        switch (op) {
            case "execute":
                return sql(store, q);
            case "GraphicsOperate":
            case "GeometryUpdate":
                return update(store, op, q);
            case "featureimport":
                return featureImport(store, q);
            case "difference": {
                Features.Layer l = layer(store, q.get("layerId"));
                Geometry g = input(q.get("geometry"), q.get("geoSRS"), true);
                List<Geometry> covered = new ArrayList<>();
                Predicate<JsonObject> where = Features.where(q.get("where"));
                for (Features.Feature f : l.features) if (where.test(f.attributes)) covered.add(f.geometry);
                Geometry rest = g.difference(GisServer.union(covered));
                return reply("求差完成", Features.toGeoJSON(Features.project(rest, "4326", q.get("outSRS"))));
            }
            default:
                return q.containsKey("srcData") ? overlay(q) : overlap(store, q);
        }
    }

    /** select fields from layer [where ...] [order by ...], as a FeatureCollection */
    private static JsonObject sql(Features store, Map<String, String> q) {
        Matcher m = SELECT.matcher(q.getOrDefault("sql", ""));
        if (!m.matches()) throw new GisServer.Fail(400, "SQL语句错误：" + q.get("sql"));
        Features.Layer l = layer(store, m.group(2));
        Predicate<JsonObject> where = Features.where(m.group(3));
        List<Features.Feature> found = new ArrayList<>();
        for (Features.Feature f : l.features) if (where.test(f.attributes)) found.add(f);
        if (m.group(4) != null) found.sort(java.util.Comparator.comparing(f -> f.attributes, Features.order(m.group(4))));
        List<JsonObject> features = new ArrayList<>();
        for (Features.Feature f : page(found, q.get("startIndex"), q.get("reqCount"))) {
            features.add(Features.feature(f, m.group(1), true));
        }
        return reply("查询到" + found.size() + "个要素", Features.collection(features));
    }

    /**
     * GraphicsOperate: operate=save adds a feature, operate=update changes the feature of id;
     * GeometryUpdate changes every feature the where clause takes. Fields and "^"-joined values
     * set attributes, a KQ JSON geometry in sr replaces the shape.
     */
    private static JsonObject update(Features store, String op, Map<String, String> q) {
        Features.Layer l = layer(store, q.getOrDefault("layers", q.get("layerId")));
        JsonObject attributes = new JsonObject();
        if (q.containsKey("fields") && !q.get("fields").isEmpty()) {
            String[] fields = q.get("fields").split(","), values = q.getOrDefault("fieldValues", "").split("\\^", -1);
            for (int i = 0; i < fields.length; i++) attributes.addProperty(fields[i], i < values.length ? values[i] : "");
        }
        Geometry g = q.containsKey("geometry") && !q.get("geometry").isEmpty()
                ? Features.project(Features.fromKQ(GisServer.json(q.get("geometry")).getAsJsonObject()), q.get("sr"), "4326") : null;
        JsonObject o = new JsonObject();
        List<Features.Feature> targets = new ArrayList<>();
        if ("save".equals(q.get("operate"))) {
            if (g == null) throw new GisServer.Fail(400, "缺少几何");
            targets.add(store.add(l, attributes, g));
        } else {
            Predicate<JsonObject> where = op.equals("GeometryUpdate") ? Features.where(q.get("where"))
                    : r -> r.get("OBJECTID").getAsString().equals(q.getOrDefault("id", ""));
            for (Features.Feature f : l.features) {
                if (!where.test(f.attributes)) continue;
                for (Map.Entry<String, JsonElement> a : attributes.entrySet()) {
                    if (!a.getKey().equals("OBJECTID")) f.attributes.add(a.getKey(), a.getValue());
                }
                if (g != null) f.geometry = g;
                targets.add(f);
            }
        }
        o.addProperty("command", targets.isEmpty() ? "fail" : "success");
        o.addProperty("message", targets.isEmpty() ? "没有要更新的要素" : "保存成功");
        o.addProperty("ID", GisServer.joined(targets.stream().map(Features.Feature::id).collect(java.util.stream.Collectors.toList())));
        return o;
    }

    /**
     * Imports a GeoJSON Feature or FeatureCollection into layerid: a feature of another
     * geometry kind fails, and one overlapping a feature already there fails unless forceImport.
     */
    private static JsonObject featureImport(Features store, Map<String, String> q) {
        Features.Layer l = layer(store, q.get("layerid"));
        JsonObject data = GisServer.json(q.get("data")).getAsJsonObject();
        JsonArray features = data.has("features") ? data.getAsJsonArray("features") : new JsonArray();
        if (!data.has("features")) features.add(data);
        boolean force = "true".equals(q.get("forceImport"));
        JsonArray results = new JsonArray();
        for (JsonElement e : features) {
            JsonObject feature = e.getAsJsonObject();
            Geometry g = input(feature.get("geometry").toString(), q.get("geoSRS"), true);
            String error = !Features.esriType(g).equals(l.geometryType) ? "几何类型与图层不符" : null;
            for (Features.Feature f : l.features) {
                if (error == null && !force && g.getDimension() == 2 && g.intersection(f.geometry).getArea() > 0) {
                    error = "与要素" + f.id() + "重叠";
                }
            }
            JsonObject r = new JsonObject();
            if (error == null) {
                r.addProperty("id", store.add(l, feature.getAsJsonObject("properties"), g).id());
            }
            r.addProperty("status", error == null ? "success" : "error");
            r.addProperty("message", error == null ? "导入成功" : error);
            results.add(r);
        }
        return reply("导入" + features.size() + "个要素", results);
    }

    /** the layer's features that overlap the geometry, each cut to the overlap, with its area */
    private static JsonObject overlap(Features store, Map<String, String> q) {
        Features.Layer l = layer(store, q.get("layerId"));
        Geometry g = input(q.get("geometry"), q.get("geoSRS"), true);
        Predicate<JsonObject> where = Features.where(q.get("where"));
        List<Features.Feature> found = new ArrayList<>();
        double total = 0;
        for (Features.Feature f : l.features) {
            Geometry part = f.geometry.intersection(g);
            if (!where.test(f.attributes) || part.isEmpty() || part.getDimension() < Math.min(g.getDimension(), f.geometry.getDimension())) {
                continue;
            }
            double area = Features.metric(part, "4326").getArea();
            if (q.containsKey("tolerance") && area < Double.parseDouble(q.get("tolerance"))) {
                continue; // an overlap smaller than the tolerance (m²) is ignored
            }
            Features.Feature cut = new Features.Feature();
            cut.attributes = Features.pick(f.attributes, q.get("fields"));
            cut.attributes.addProperty("OVERLAPAREA", area);
            cut.geometry = part;
            total += area;
            found.add(cut);
        }
        List<JsonObject> features = new ArrayList<>();
        for (Features.Feature f : page(found, q.get("startindex"), q.get("reqcount"))) {
            features.add(output(f, null, q.get("outSRS"), true));
        }
        JsonObject message = new JsonObject();
        message.addProperty("count", found.size());
        message.addProperty("area", total);
        JsonObject o = reply("", Features.collection(features));
        o.add("message", message);
        return o;
    }

    /** each source geometry intersected with each destination one; one object when both are single */
    private static JsonObject overlay(Map<String, String> q) {
        JsonElement src = GisServer.json(q.get("srcData")), dest = GisServer.json(q.getOrDefault("destData", "[]"));
        JsonArray out = new JsonArray();
        for (JsonElement a : src.isJsonArray() ? src.getAsJsonArray() : single(src)) {
            for (JsonElement b : dest.isJsonArray() ? dest.getAsJsonArray() : single(dest)) {
                Geometry part = input(a.toString(), q.get("geoSRS"), true).intersection(input(b.toString(), q.get("geoSRS"), true));
                if (!part.isEmpty()) out.add(Features.toGeoJSON(Features.project(part, "4326", q.get("outSRS"))));
            }
        }
        boolean one = !src.isJsonArray() && !dest.isJsonArray();
        if (one && out.size() == 0) return reply("没有叠加部分", null);
        return reply("叠加完成", one ? out.get(0) : out);
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    // ---------------------------------------------------------------- helpers

    private static Features.Layer layer(Features store, String idOrName) {
        String first = idOrName == null ? "" : idOrName.split(",")[0].trim();
        Features.Layer l = store.layer(first);
        if (l == null) throw new GisServer.Fail(400, "图层不存在：" + idOrName);
        return l;
    }

    /** a GeoJSON (or KQ JSON) geometry, or an array of them as their union, in EPSG:4326 */
    private static Geometry input(String json, String sr, boolean geoJSON) {
        JsonElement e = GisServer.json(json);
        List<Geometry> list = new ArrayList<>();
        for (JsonElement g : e.isJsonArray() ? e.getAsJsonArray() : single(e)) {
            list.add(geoJSON ? Features.fromGeoJSON(g.getAsJsonObject()) : Features.fromKQ(g.getAsJsonObject()));
        }
        return Features.project(list.size() == 1 ? list.get(0) : GisServer.union(list), sr, "4326");
    }

    private static JsonObject output(Features.Feature f, String fields, String sr, boolean geoJSON) {
        Features.Feature out = new Features.Feature();
        out.attributes = f.attributes;
        out.geometry = Features.project(f.geometry, "4326", sr);
        return Features.feature(out, fields, geoJSON);
    }

    private static <T> List<T> page(List<T> all, String start, String count) {
        int from = start == null || start.isEmpty() ? 0 : Math.max(0, Integer.parseInt(start));
        int n = count == null || count.isEmpty() || Integer.parseInt(count) <= 0 ? all.size() : Integer.parseInt(count);
        return all.subList(Math.min(from, all.size()), Math.min(all.size(), from + n));
    }

    private static JsonObject reply(String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("resultcode", "200");
        o.addProperty("time", (System.nanoTime() - GisServer.started) / 1e6);
        o.addProperty("message", message);
        if (result != null) o.add("result", result);
        return o;
    }
}
