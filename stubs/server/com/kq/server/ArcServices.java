/*
 * Answers a layer's query and edit requests and the geometry service operations from the feature
 * store's layers, doing less than ArcGIS Server in places: query reads neither spatialRel (every
 * geometry filter is an intersection), inSR nor outSR, and applies no resultOffset or
 * resultRecordCount paging and no maxRecordCount limit. The geometry operations read no
 * calculationType, geodesic or transformation parameter.
 */
package com.kq.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.simplify.TopologyPreservingSimplifier;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The GIS stand-in's ArcGIS REST operations (part of {@link GisServer}): a layer's query, feature
 * edits (applyEdits, addFeatures, updateFeatures, deleteFeatures) and the geometry service
 * (buffer, areasAndLengths, lengths, distance, project), over the feature store with JTS and proj4j.
 */
final class ArcServices {

    private ArcServices() {
    }

    static JsonObject query(Features store, Features.Layer l, Map<String, String> q) {
        Predicate<JsonObject> where = Features.where(q.get("where"));
        Set<String> ids = q.containsKey("objectIds") ? new LinkedHashSet<>(List.of(q.get("objectIds").split(","))) : null;
        Geometry area = q.containsKey("geometry") && !q.get("geometry").isEmpty()
                ? Features.fromArc(GisServer.json(q.get("geometry")).getAsJsonObject()) : null;
        String text = q.get("text");
        List<Features.Feature> found = new ArrayList<>();
        for (Features.Feature f : l.features) {
            if (where.test(f.attributes) && (ids == null || ids.contains(String.valueOf(f.id())))
                    && (area == null || area.intersects(f.geometry))
                    && (text == null || f.attributes.get(l.displayField).getAsString().contains(text))) {
                found.add(f);
            }
        }
        if (q.containsKey("orderByFields")) {
            found.sort(java.util.Comparator.comparing(f -> f.attributes, Features.order(q.get("orderByFields"))));
        }
        JsonObject o = new JsonObject();
        if ("true".equals(q.get("returnCountOnly"))) {
            o.addProperty("count", found.size());
            return o;
        }
        if ("true".equals(q.get("returnIdsOnly"))) {
            // The field name is fixed here, whereas ArcGIS gives the layer's own object ID field
            // name.
            o.addProperty("objectIdFieldName", "OBJECTID");
            JsonArray a = new JsonArray();
            for (Features.Feature f : found) a.add(f.id());
            o.add("objectIds", a);
            return o;
        }
        String fields = q.get("outFields");
        boolean distinct = "true".equals(q.get("returnDistinctValues"));
        boolean geometry = !distinct && !"false".equals(q.get("returnGeometry"));
        o.addProperty("displayFieldName", l.displayField);
        o.addProperty("geometryType", l.geometryType);
        JsonObject sr = new JsonObject();
        // The answer always names the store's one fixed wkid, since outSR is not read; ArcGIS
        // projects the returned features into outSR when it is given.
        sr.addProperty("wkid", Features.WKID);
        o.add("spatialReference", sr);
        o.add("fieldAliases", Features.pick(l.fields, fields));
        JsonArray features = new JsonArray();
        Set<JsonObject> seen = new LinkedHashSet<>();
        double offset = q.containsKey("maxAllowAbleOffset") ? Double.parseDouble(q.get("maxAllowAbleOffset")) : 0;
        for (Features.Feature f : found) {
            JsonObject attributes = Features.pick(f.attributes, fields);
            if (distinct && !seen.add(attributes)) continue;
            JsonObject feature = new JsonObject();
            feature.add("attributes", attributes);
            if (geometry) {
                Geometry g = offset > 0 ? TopologyPreservingSimplifier.simplify(f.geometry, offset) : f.geometry;
                feature.add("geometry", Features.toArc(g));
            }
            features.add(feature);
        }
        o.add("features", features);
        return o;
    }

    /** one operation's edits; with rollbackOnFailure, a failed edit undoes all and errs */
    static JsonObject edit(Features store, Features.Layer l, String op, Map<String, String> q) {
        List<Features.Feature> before = new ArrayList<>();
        for (Features.Feature f : l.features) {
            Features.Feature copy = new Features.Feature();
            copy.attributes = f.attributes.deepCopy();
            copy.geometry = f.geometry;
            before.add(copy);
        }
        int nextId = l.nextId;
        JsonObject o = new JsonObject();
        boolean failed = false;
        String adds = op.equals("addFeatures") ? q.get("features") : op.equals("applyEdits") ? q.get("adds") : null;
        String updates = op.equals("updateFeatures") ? q.get("features") : op.equals("applyEdits") ? q.get("updates") : null;
        String deletes = op.equals("deleteFeatures") ? q.get("objectIds") : op.equals("applyEdits") ? q.get("deletes") : null;
        if (adds != null || op.equals("applyEdits")) {
            JsonArray results = new JsonArray();
            for (JsonElement e : array(adds)) {
                JsonObject feature = e.getAsJsonObject();
                Features.Feature f = store.add(l, feature.getAsJsonObject("attributes"), Features.fromArc(feature.getAsJsonObject("geometry")));
                results.add(result(f.id(), null));
            }
            o.add("addResults", results);
        }
        if (updates != null || op.equals("applyEdits")) {
            JsonArray results = new JsonArray();
            for (JsonElement e : array(updates)) {
                JsonObject feature = e.getAsJsonObject(), attributes = feature.getAsJsonObject("attributes");
                long id = attributes != null && attributes.has("OBJECTID") ? attributes.get("OBJECTID").getAsLong() : -1;
                Features.Feature f = store.find(l, id);
                if (f == null) {
                    failed = true;
                    results.add(result(id, "Object is missing."));
                    continue;
                }
                for (Map.Entry<String, JsonElement> a : attributes.entrySet()) {
                    if (!a.getKey().equals("OBJECTID")) f.attributes.add(a.getKey(), a.getValue());
                }
                if (feature.has("geometry") && !feature.get("geometry").isJsonNull()) {
                    f.geometry = Features.fromArc(feature.getAsJsonObject("geometry"));
                }
                results.add(result(id, null));
            }
            o.add("updateResults", results);
        }
        if (deletes != null || op.equals("applyEdits")) {
            JsonArray results = new JsonArray();
            String list = deletes == null ? "" : deletes.replaceAll("[\\[\\]\\s]", "");
            for (String each : list.isEmpty() ? new String[0] : list.split(",")) {
                long id = Long.parseLong(each);
                Features.Feature f = store.find(l, id);
                failed |= f == null;
                if (f != null) l.features.remove(f);
                results.add(result(id, f == null ? "Object is missing." : null));
            }
            o.add("deleteResults", results);
        }
        if (failed && !"false".equals(q.get("rollbackOnFailure"))) {
            l.features.clear();
            l.features.addAll(before);
            l.nextId = nextId;
            throw new GisServer.Fail(400, "Unable to complete operation.");
        }
        return o;
    }

    private static JsonArray array(String json) {
        return json == null || json.isEmpty() ? new JsonArray() : GisServer.json(json).getAsJsonArray();
    }

    private static JsonObject result(long id, String error) {
        JsonObject r = new JsonObject();
        r.addProperty("objectId", id);
        // globalId is always null here, whereas ArcGIS fills it in for layers that have a GlobalID
        // field.
        r.add("globalId", JsonNull.INSTANCE);
        r.addProperty("success", error == null);
        if (error != null) {
            JsonObject e = new JsonObject();
            e.addProperty("code", 1019);
            e.addProperty("description", error);
            r.add("error", e);
        }
        return r;
    }

    // ---------------------------------------------------------------- geometry service

    static JsonObject geometry(String op, Map<String, String> q) {
        JsonObject o = new JsonObject();
        String sr = q.get("sr");
        switch (op) {
            case "buffer":
                o.add("geometries", buffer(q));
                return o;
            case "areasAndLengths": {
                double area = Features.unit(q.get("areaUnit")), length = Features.unit(q.get("lengthUnit"));
                JsonArray areas = new JsonArray(), lengths = new JsonArray();
                for (Geometry g : geometries(q.get("polygons"))) {
                    Geometry m = Features.metric(g, sr);
                    areas.add(m.getArea() / area / area);
                    lengths.add(m.getLength() / length);
                }
                o.add("areas", areas);
                o.add("lengths", lengths);
                return o;
            }
            case "lengths": {
                double unit = Features.unit(q.getOrDefault("lengthUnit", q.get("unit")));
                JsonArray lengths = new JsonArray();
                for (Geometry g : geometries(q.get("polylines"))) lengths.add(Features.metric(g, sr).getLength() / unit);
                o.add("lengths", lengths);
                return o;
            }
            case "distance": {
                Geometry a = geometries(q.get("geometry1")).get(0), b = geometries(q.get("geometry2")).get(0);
                Geometry both = Features.metric(a.getFactory().createGeometryCollection(new Geometry[]{a, b}), sr);
                o.addProperty("distance", both.getGeometryN(0).distance(both.getGeometryN(1))
                        / Features.unit(q.getOrDefault("distanceUnit", q.get("unit"))));
                return o;
            }
            default: {
                JsonArray out = new JsonArray();
                String type = null;
                for (Geometry g : geometries(q.get("geometries"))) {
                    Geometry p = Features.project(g, q.get("inSR"), q.get("outSR"));
                    out.add(Features.toArc(p));
                    type = Features.esriType(p);
                }
                o.addProperty("geometryType", type);
                o.add("geometries", out);
                return o;
            }
        }
    }

    /** each distance (in unit, metres by default) around each geometry, unioned per distance if asked */
    private static JsonArray buffer(Map<String, String> q) {
        String in = q.get("inSR"), space = q.getOrDefault("bufferSR", "0").equals("0") ? in : q.get("bufferSR");
        String out = q.getOrDefault("outSR", "0").equals("0") ? in : q.get("outSR");
        double unit = Features.unit(q.get("unit"));
        JsonArray result = new JsonArray();
        for (String d : q.get("distances").split(",")) {
            List<Geometry> buffers = new ArrayList<>();
            for (Geometry g : geometries(q.get("geometries"))) {
                Geometry p = Features.project(g, in, space);
                double distance = Double.parseDouble(d) * unit;
                if (Features.geographic(space)) {
                    // on a metric plane around the geometry and back
                    org.locationtech.proj4j.CoordinateReferenceSystem local = Features.local(p);
                    p = Features.project(Features.project(p, Features.crs(space), local).buffer(distance), local, Features.crs(space));
                } else {
                    p = p.buffer(distance);
                }
                buffers.add(Features.project(p, space, out));
            }
            if ("true".equals(q.get("unionResults"))) buffers = List.of(GisServer.union(buffers));
            for (Geometry b : buffers) result.add(Features.toArc(b));
        }
        return result;
    }

    /**
     * Geometries of a parameter: a JSON array of ArcGIS geometries, {"geometries":[...]} or the
     * SDK's single {"geometry":{...},"geometryType":...}.
     */
    private static List<Geometry> geometries(String json) {
        if (json == null || json.isEmpty()) throw new GisServer.Fail(400, "Invalid or missing input parameters.");
        JsonElement e = GisServer.json(json);
        JsonArray a;
        if (e.isJsonArray()) {
            a = e.getAsJsonArray();
        } else if (e.getAsJsonObject().has("geometries")) {
            a = e.getAsJsonObject().getAsJsonArray("geometries");
        } else {
            a = new JsonArray();
            a.add(e.getAsJsonObject().get("geometry"));
        }
        List<Geometry> list = new ArrayList<>();
        for (JsonElement g : a) list.add(Features.fromArc(g.getAsJsonObject()));
        return list;
    }
}
