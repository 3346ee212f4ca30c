/*
 * Layers live only in memory, so edits last until the process ends, unlike a feature service
 * backed by a database; each feature read from the file gets a new OBJECTID, counting from 1 in
 * file order, whatever OBJECTID it carried.
 */
package com.kq.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.CoordinateFilter;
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

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The GIS stand-in's feature store (part of {@link GisServer}): layers seeded from
 * {@code stubs/server/gis/features.json} (geometry in EPSG:4326) and what edits add while it runs;
 * geometry read and written as ArcGIS JSON, GeoJSON and the KQ service JSON with JTS, projected
 * with proj4j, records filtered by a small SQL where clause.
 */
class Features {
    static final int WKID = 4326;
    static final GeometryFactory GF = new GeometryFactory();
    private static final CRSFactory CRS = new CRSFactory();

    static class Layer {
        int id;
        String name, title, geometryType, displayField;
        JsonObject fields;
        final List<Feature> features = new ArrayList<>();
        int nextId = 1;
    }

    static class Feature {
        JsonObject attributes;
        Geometry geometry;

        long id() {
            return attributes.get("OBJECTID").getAsLong();
        }
    }

    final List<Layer> layers = new ArrayList<>();

    Features(String file) throws Exception {
        for (JsonElement e : JsonParser.parseString(Files.readString(Paths.get(file))).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Layer l = new Layer();
            l.id = o.get("id").getAsInt();
            l.name = o.get("name").getAsString();
            l.title = o.get("title").getAsString();
            l.geometryType = o.get("geometryType").getAsString();
            l.displayField = o.get("displayField").getAsString();
            l.fields = o.getAsJsonObject("fields");
            for (JsonElement f : o.getAsJsonArray("features")) add(l, f.getAsJsonObject().getAsJsonObject("attributes"),
                    fromArc(f.getAsJsonObject().getAsJsonObject("geometry")));
            layers.add(l);
        }
    }

    /** the layer by id or by name; null when there is none */
    Layer layer(String idOrName) {
        for (Layer l : layers) if (String.valueOf(l.id).equals(idOrName) || l.name.equals(idOrName)) return l;
        return null;
    }

    Feature add(Layer l, JsonObject attributes, Geometry g) {
        Feature f = new Feature();
        f.attributes = attributes == null ? new JsonObject() : attributes.deepCopy();
        f.attributes.addProperty("OBJECTID", l.nextId++);
        f.geometry = g;
        l.features.add(f);
        return f;
    }

    Feature find(Layer l, long id) {
        for (Feature f : l.features) if (f.id() == id) return f;
        return null;
    }

    /** the geometry envelope of all layers, in EPSG:4326: minx, miny, maxx, maxy */
    double[] extent() {
        org.locationtech.jts.geom.Envelope e = new org.locationtech.jts.geom.Envelope();
        for (Layer l : layers) for (Feature f : l.features) e.expandToInclude(f.geometry.getEnvelopeInternal());
        return new double[]{e.getMinX(), e.getMinY(), e.getMaxX(), e.getMaxY()};
    }

    // ---------------------------------------------------------------- where clauses

    private static final Pattern TERM = Pattern.compile(
            "\\s*(\\w+)\\s*(<>|!=|>=|<=|=|>|<|(?i:not\\s+like|like))\\s*('(?:[^']|'')*'|-?[\\d.]+)\\s*");

    /**
     * A where clause of terms {@code field op value} (=, <>, !=, >, <, >=, <=, like with %)
     * joined by and/or (and binds first); empty or 1=1 takes every record.
     */
    static Predicate<JsonObject> where(String sql) {
        // Only this small part of SQL is read, unlike an ArcGIS where clause, which also takes IN,
        // BETWEEN, IS NULL, functions and grouping. Brackets are stripped from the ends of each
        // term and do not group anything. For example, "(a=1 or b=2) and c=3" is split at "or"
        // first and so means a=1 or (b=2 and c=3). Any other form throws IllegalArgumentException.
        Predicate<JsonObject> any = r -> false;
        if (sql == null || sql.isBlank()) return r -> true;
        for (String alternative : sql.split("(?i)\\s+or\\s+")) {
            Predicate<JsonObject> all = r -> true;
            for (String term : alternative.split("(?i)\\s+and\\s+")) {
                String t = term.trim().replaceAll("^\\(+|\\)+$", "");
                if (t.replace(" ", "").equals("1=1")) continue;
                Matcher m = TERM.matcher(t);
                if (!m.matches()) throw new IllegalArgumentException("无法解析的条件：" + t);
                all = all.and(compare(m.group(1), m.group(2).toLowerCase(Locale.ROOT).replaceAll("\\s+", " "), m.group(3)));
            }
            any = any.or(all);
        }
        return any;
    }

    private static Predicate<JsonObject> compare(String field, String op, String literal) {
        boolean text = literal.startsWith("'");
        String value = text ? literal.substring(1, literal.length() - 1).replace("''", "'") : literal;
        return r -> {
            JsonElement e = r.get(field);
            if (e == null || e.isJsonNull()) return false;
            if (op.endsWith("like")) {
                boolean match = e.getAsString().matches(Pattern.quote(value).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
                return op.equals("like") == match;
            }
            int c = text ? e.getAsString().compareTo(value) : Double.compare(e.getAsDouble(), Double.parseDouble(value));
            switch (op) {
                case "=": return c == 0;
                case "<>": case "!=": return c != 0;
                case ">": return c > 0;
                case "<": return c < 0;
                case ">=": return c >= 0;
                default: return c <= 0;
            }
        };
    }

    /** records ordered by "FIELD [ASC|DESC], ..." */
    static Comparator<JsonObject> order(String fields) {
        Comparator<JsonObject> c = (a, b) -> 0;
        for (String part : fields.split(",")) {
            String[] p = part.trim().split("\\s+");
            Comparator<JsonObject> by = Comparator.comparing((JsonObject r) -> r.get(p[0]),
                    Comparator.nullsFirst((x, y) -> x.getAsJsonPrimitive().isNumber() && y.getAsJsonPrimitive().isNumber()
                            ? Double.compare(x.getAsDouble(), y.getAsDouble()) : x.getAsString().compareTo(y.getAsString())));
            c = c.thenComparing(p.length > 1 && p[1].equalsIgnoreCase("desc") ? by.reversed() : by);
        }
        return c;
    }

    /** the attributes with only the named fields ("*" or empty: all) */
    static JsonObject pick(JsonObject attributes, String fields) {
        if (fields == null || fields.isBlank() || fields.trim().equals("*")) return attributes.deepCopy();
        JsonObject o = new JsonObject();
        for (String f : fields.split(",")) if (attributes.has(f.trim())) o.add(f.trim(), attributes.get(f.trim()));
        return o;
    }

    // ---------------------------------------------------------------- ArcGIS JSON

    static Geometry fromArc(JsonObject g) {
        // ArcGIS JSON multipoints ("points") and envelopes (xmin, ymin, ...) are not read here. An
        // object with neither x nor paths is taken as rings, and any spatialReference it carries
        // is ignored.
        if (g.has("x")) return GF.createPoint(new Coordinate(g.get("x").getAsDouble(), g.get("y").getAsDouble()));
        if (g.has("paths")) return lines(g.getAsJsonArray("paths"));
        return rings(g.getAsJsonArray("rings"));
    }

    /** the parts of the highest dimension only (an overlay can give a polygon with a stray edge) */
    static Geometry pure(Geometry g) {
        List<Geometry> parts = new ArrayList<>();
        for (int i = 0; i < g.getNumGeometries(); i++) {
            if (g.getGeometryN(i).getDimension() == g.getDimension()) parts.add(g.getGeometryN(i));
        }
        return parts.size() == g.getNumGeometries() ? g : GF.buildGeometry(parts);
    }

    static JsonObject toArc(Geometry g) {
        g = pure(g);
        JsonObject o = new JsonObject();
        if (g instanceof org.locationtech.jts.geom.Point) {
            o.addProperty("x", g.getCoordinate().x);
            o.addProperty("y", g.getCoordinate().y);
        } else if (g.getDimension() == 1) {
            o.add("paths", parts(g, false));
        } else {
            o.add("rings", parts(g, false));
        }
        return o;
    }

    static String esriType(Geometry g) {
        return g.getDimension() == 0 ? "esriGeometryPoint" : g.getDimension() == 1 ? "esriGeometryPolyline" : "esriGeometryPolygon";
    }

    private static Geometry lines(JsonArray paths) {
        List<LineString> list = new ArrayList<>();
        for (JsonElement p : paths) list.add(GF.createLineString(coordinates(p.getAsJsonArray())));
        return list.size() == 1 ? list.get(0) : GF.createMultiLineString(list.toArray(new LineString[0]));
    }

    /** rings as even-odd areas: a ring inside another is a hole, whatever its direction */
    private static Geometry rings(JsonArray rings) {
        // ArcGIS JSON tells an outer ring from a hole by its direction, with outer rings clockwise
        // and holes counter-clockwise; here direction is ignored and only nesting counts.
        Geometry area = GF.createPolygon();
        for (JsonElement r : rings) {
            Coordinate[] c = coordinates(r.getAsJsonArray());
            if (!c[0].equals2D(c[c.length - 1])) {
                c = java.util.Arrays.copyOf(c, c.length + 1);
                c[c.length - 1] = c[0];
            }
            area = area.symDifference(GF.createPolygon(c).buffer(0));
        }
        return area;
    }

    private static Coordinate[] coordinates(JsonArray points) {
        Coordinate[] c = new Coordinate[points.size()];
        for (int i = 0; i < c.length; i++) {
            JsonArray p = points.get(i).getAsJsonArray();
            c[i] = new Coordinate(p.get(0).getAsDouble(), p.get(1).getAsDouble());
        }
        return c;
    }

    /** paths of lines or rings of polygons, as [[[x,y],...],...]; nested per polygon if asked */
    private static JsonArray parts(Geometry g, boolean perPolygon) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < g.getNumGeometries(); i++) {
            Geometry part = g.getGeometryN(i);
            if (part instanceof Polygon) {
                Polygon p = (Polygon) part;
                JsonArray target = perPolygon ? new JsonArray() : out;
                target.add(points(p.getExteriorRing()));
                for (int h = 0; h < p.getNumInteriorRing(); h++) target.add(points(p.getInteriorRingN(h)));
                if (perPolygon) out.add(target);
            } else if (part instanceof LineString) {
                out.add(points(part));
            }
        }
        return out;
    }

    private static JsonArray points(Geometry line) {
        JsonArray a = new JsonArray();
        for (Coordinate c : line.getCoordinates()) a.add(xy(c));
        return a;
    }

    private static JsonArray xy(Coordinate c) {
        JsonArray p = new JsonArray();
        p.add(c.x);
        p.add(c.y);
        return p;
    }

    // ---------------------------------------------------------------- GeoJSON and KQ JSON

    /**
     * A GeoJSON geometry; the shape of its coordinates decides, as the SDK also sends "polyline"
     * for a LineString and "MultiPolygon" for a polygon's rings.
     */
    static Geometry fromGeoJSON(JsonObject g) {
        return nested(g.get("coordinates"), g.get("type").getAsString().toLowerCase(Locale.ROOT).contains("line"));
    }

    /** KQ service JSON: {type|geometryType, rings} or {geometryType:PolyPoint, CenterX, CenterY} */
    static Geometry fromKQ(JsonObject g) {
        if (g.has("CenterX")) return GF.createPoint(new Coordinate(g.get("CenterX").getAsDouble(), g.get("CenterY").getAsDouble()));
        String type = (g.has("type") ? g.get("type") : g.get("geometryType")).getAsString();
        return nested(g.get("rings"), type.toLowerCase(Locale.ROOT).contains("line"));
    }

    private static Geometry nested(JsonElement coordinates, boolean line) {
        JsonArray a = coordinates.getAsJsonArray();
        if (!a.get(0).isJsonArray()) return GF.createPoint(new Coordinate(a.get(0).getAsDouble(), a.get(1).getAsDouble()));
        if (!a.get(0).getAsJsonArray().get(0).isJsonArray()) {
            JsonArray one = new JsonArray();
            one.add(a);
            a = one;
        }
        if (line) return lines(a);
        if (!a.get(0).getAsJsonArray().get(0).getAsJsonArray().get(0).isJsonArray()) return rings(a);
        Geometry area = GF.createPolygon();
        for (JsonElement polygon : a) area = area.union(rings(polygon.getAsJsonArray()));
        return area;
    }

    static JsonObject toGeoJSON(Geometry g) {
        g = pure(g);
        JsonObject o = new JsonObject();
        if (g instanceof org.locationtech.jts.geom.Point) {
            o.addProperty("type", "Point");
            o.add("coordinates", xy(g.getCoordinate()));
        } else if (g.getDimension() == 1) {
            o.addProperty("type", g.getNumGeometries() == 1 ? "LineString" : "MultiLineString");
            JsonArray paths = parts(g, false);
            o.add("coordinates", g.getNumGeometries() == 1 ? paths.get(0) : paths);
        } else {
            o.addProperty("type", g.getNumGeometries() == 1 ? "Polygon" : "MultiPolygon");
            JsonArray polygons = parts(g, true);
            o.add("coordinates", g.getNumGeometries() == 1 ? (polygons.size() == 0 ? polygons : polygons.get(0)) : polygons);
        }
        return o;
    }

    static JsonObject toKQ(Geometry g) {
        g = pure(g);
        JsonObject o = new JsonObject();
        if (g instanceof org.locationtech.jts.geom.Point) {
            o.addProperty("geometryType", "PolyPoint");
            o.addProperty("CenterX", g.getCoordinate().x);
            o.addProperty("CenterY", g.getCoordinate().y);
        } else {
            o.addProperty("geometryType", g.getDimension() == 1 ? "LineString" : "PolyGon");
            o.add("rings", parts(g, false));
        }
        return o;
    }

    static JsonObject feature(Feature f, String fields, boolean geoJSON) {
        JsonObject o = new JsonObject();
        if (geoJSON) o.addProperty("type", "Feature");
        o.add(geoJSON ? "properties" : "attributes", pick(f.attributes, fields));
        o.add("geometry", geoJSON ? toGeoJSON(f.geometry) : toKQ(f.geometry));
        return o;
    }

    static JsonObject collection(List<JsonObject> features) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "FeatureCollection");
        JsonArray a = new JsonArray();
        features.forEach(a::add);
        o.add("features", a);
        return o;
    }

    // ---------------------------------------------------------------- projections and measures

    /** a spatial reference as "EPSG:n", "n", a proj4 string or 0/empty (the store's own) */
    static CoordinateReferenceSystem crs(String sr) {
        if (sr == null || sr.isBlank() || sr.equals("0") || sr.equals("null")) sr = String.valueOf(WKID);
        if (sr.startsWith("+")) return CRS.createFromParameters(null, sr);
        String code = sr.substring(sr.lastIndexOf(':') + 1);
        return CRS.createFromName("EPSG:" + (code.equals("102100") ? "3857" : code));
    }

    static Geometry project(Geometry g, String from, String to) {
        if (crs(from).getName().equals(crs(to).getName())) return g;
        return project(g, crs(from), crs(to));
    }

    static Geometry project(Geometry g, CoordinateReferenceSystem from, CoordinateReferenceSystem to) {
        CoordinateTransform t = new CoordinateTransformFactory().createTransform(from, to);
        Geometry copy = g.copy();
        copy.apply((CoordinateFilter) c -> {
            ProjCoordinate p = t.transform(new ProjCoordinate(c.x, c.y), new ProjCoordinate());
            c.x = p.x;
            c.y = p.y;
        });
        copy.geometryChanged();
        return copy;
    }

    static boolean geographic(String sr) {
        return crs(sr).getProjection().getClass().getSimpleName().equals("LongLatProjection");
    }

    /** the geometry in metres: as it is in a projected reference, else on a local equal-area plane */
    static Geometry metric(Geometry g, String sr) {
        return geographic(sr) ? project(g, crs(sr), local(g)) : g;
    }

    /** an equal-area plane in metres centred on the geometry */
    static CoordinateReferenceSystem local(Geometry g) {
        Coordinate c = g.getEnvelopeInternal().centre();
        return CRS.createFromParameters(null, "+proj=laea +lat_0=" + c.y + " +lon_0=" + c.x + " +ellps=WGS84 +units=m");
    }

    /** metres per unit: esriSRUnit codes, esri unit names and plain names */
    static double unit(String unit) {
        if (unit == null || unit.isBlank()) return 1;
        // Codes and names not listed here, such as esriSRUnit_NauticalMile, fall to the default of
        // 1 and so count as metres, although ArcGIS's unit list includes them.
        switch (unit.replace("esriSRUnit_", "").replace("esri", "").replace("Square", "").toLowerCase(Locale.ROOT)) {
            case "9036": case "kilometer": case "kilometers": return 1000;
            case "9002": case "foot": case "feet": return 0.3048;
            case "9093": case "mile": case "miles": case "statutemile": return 1609.344;
            case "hectares": return 100;
            case "acres": return Math.sqrt(4046.8564224);
            default: return 1;
        }
    }
}
