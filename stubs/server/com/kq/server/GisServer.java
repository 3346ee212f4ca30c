/*
 * Every tile source (Tianditu, Google, OpenStreetMap, ArcGIS, WMTS and KQ) is answered from the
 * one in-memory store drawn by GisImages, so all of them show the same features rather than their
 * own map content.
 */
package com.kq.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.operation.union.UnaryUnionOp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for the GIS services the map SDK calls, served by {@link BureauServer}'s listeners:
 * <ul>
 * <li>tiles: Tianditu ({@code t0-t7.tianditu.com}: WMTS capabilities and {@code /DataServer}),
 * Google ({@code www.google.cn/maps/vt/...}) and OpenStreetMap ({@code a.tile.openstreetmap.org/z/x/y.png})
 * by their fixed host names; under {@code /gis/}: XYZ tiles {@code /gis/xyz/z/x/y.png}, WMTS
 * {@code /gis/wmts} (KVP and RESTful), ArcGIS {@code /gis/arcgis/rest/services/Land/MapServer}
 * (description, {@code tile/l/r/c}, {@code export}) and the KQ map service
 * {@code /gis/kq/Land/MapServer} (description, {@code tile/l/r/c}, {@code export}, {@code kanqmap});</li>
 * <li>WMS {@code /gis/wms} (GetCapabilities, GetMap);</li>
 * <li>ArcGIS REST: {@code .../MapServer|FeatureServer/<layer>/query}, {@code applyEdits},
 * {@code addFeatures}, {@code updateFeatures}, {@code deleteFeatures};
 * {@code .../Geometry/GeometryServer/buffer|areasAndLengths|lengths|distance|project};</li>
 * <li>KQ: {@code /gis/kq/Land/queryserver/query}, {@code MapServer/Query}, {@code execute},
 * {@code GraphicsOperate}, {@code featureimport}, {@code GeometryUpdate}, {@code overlap}
 * (a layer, or the two sets srcData/destData), {@code difference}.</li>
 * </ul>
 * Any other path or operation gets the error reply, as a server answers a wrong address.
 * Features come from {@link Features}, images from {@link GisImages}; the tile schemes are
 * web Mercator (EPSG:3857, 256 px) for XYZ and ArcGIS, and the geographic one of Tianditu
 * (EPSG:4326, level 1 at 0.703125 degrees a pixel) for WMTS and KQ.
 */
class GisServer {
    static final double W = 20037508.342789244;
    /** resolution of level 0 of the geographic scheme; its level 1 is half of it */
    static final double GEO0 = 1.40625;
    static final String GEO_WKT = "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],"
            + "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]";
    private static final Pattern TILE = Pattern.compile(".*/tile/(\\d+)/(\\d+)/(\\d+).*");
    private static final Pattern XYZ = Pattern.compile("(?:/gis/xyz)?/(\\d+)/(\\d+)/(\\d+)\\.png");
    private static final Pattern GOOGLE = Pattern.compile(".*[/&?]x=(\\d+)&y=(\\d+)&z=(\\d+).*");
    private static final Pattern REST_TILE = Pattern.compile("/gis/wmts/([^/]+)/([^/]+)/([^/]+)/(\\d+)/(\\d+)/(\\d+)\\.(png|jpe?g)");
    /** the paths under /gis/ that the services have; any other (a misspelt service, a doubled operation) is an error */
    private static final Pattern SERVICES = Pattern.compile("/gis/(wms|wmts(/[^/]+){3}/\\d+/\\d+/\\d+\\.(png|jpe?g)|wmts"
            + "|arcgis/rest/services/(Land/MapServer(/tile/\\d+/\\d+/\\d+|/export|/\\w+/query)?"
            + "|Land/FeatureServer/\\w+/(query|applyEdits|addFeatures|updateFeatures|deleteFeatures)"
            + "|Geometry/GeometryServer/(buffer|areasAndLengths|lengths|distance|project))"
            + "|kq/Land(/MapServer(/tile/\\d+/\\d+/\\d+|/export|/kanqmap|/Query)?|/queryserver/query"
            + "|/(execute|GraphicsOperate|GeometryUpdate|featureimport|overlap|difference)))");

    private final Features store;
    /** when the request being answered came in (for the KQ replies' time, in ms) */
    static long started;

    GisServer(String file) throws Exception {
        store = new Features(file);
    }

    /** requests for the fixed tile hosts and for paths under /gis/ */
    static boolean owns(HttpExchange ex) {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        return host.matches("t\\d\\.tianditu\\.com(:\\d+)?") || host.startsWith("www.google.cn")
                || host.startsWith("a.tile.openstreetmap.org") || ex.getRequestURI().getPath().startsWith("/gis/");
    }

    /** a request the service can't do: an ArcGIS-style error reply */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            q.putAll(BureauServer.params(ex, body));
            String posted = ex.getRequestHeaders().getFirst("Content-Type");
            if (posted != null && posted.startsWith("application/x-www-form-urlencoded")) {
                // the tasks that post (feature edits, KQ saves and imports) send a form
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            Object reply;
            synchronized (this) {
                started = System.nanoTime();
                reply = answer(ex, q);
            }
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = q.getOrDefault("format", "png").contains("jp") ? "image/jpeg" : "image/png";
            } else if (reply instanceof String) {
                out = ((String) reply).getBytes(StandardCharsets.UTF_8);
                type = "text/xml;charset=UTF-8";
            } else {
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", e instanceof Fail ? ((Fail) e).code : 500);
            error.addProperty("message", String.valueOf(e.getMessage()));
            error.add("details", new JsonArray());
            JsonObject o = new JsonObject();
            if (ex.getRequestURI().getPath().startsWith("/gis/kq/")) {
                // the KQ replies' own status fields, beside the error some of its callers read
                o.addProperty("resultcode", String.valueOf(error.get("code")));
                o.addProperty("message", e.getMessage());
            }
            o.add("error", error);
            out = o.toString().getBytes(StandardCharsets.UTF_8);
            // JSON services answer errors in the body; image and tile requests get an HTTP error
            status = ex.getRequestURI().getPath().matches(".*(/tile/|export|kanqmap|DataServer|/vt/|\\.png|wms|wmts).*") ? 400 : 200;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(HttpExchange ex, Map<String, String> q) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        String path = ex.getRequestURI().getPath();
        String last = path.substring(path.lastIndexOf('/') + 1);
        Matcher m;
        if (host.contains("tianditu")) {
            if (path.equals("/DataServer")) {
                // Tianditu's key parameter tk is not checked, and T only decides whether the image
                // is JPEG (img layers) or PNG. Tiles named for the web Mercator sets (T ending in
                // _w) are still cut on the geographic scheme, unlike Tianditu.
                return geoTile(Integer.parseInt(q.get("l")), Integer.parseInt(q.get("y")), Integer.parseInt(q.get("x")), q.get("T"));
            }
            // Capabilities asked for a _w set also describe only the geographic matrix set c.
            if (path.matches("/(vec|cva|img|cia)_[cw]/wmts") && "GetCapabilities".equalsIgnoreCase(q.get("request"))) {
                return wmtsCapabilities(path.split("/")[1], "http://" + host + path);
            }
            throw new Fail(404, "没有这个服务：" + path);
        }
        // A Google tile URL matches only when x, y and z come as consecutive parameters in that
        // order; any other order falls through to the 404 reply, although a web server takes query
        // parameters in any order.
        if (host.startsWith("www.google.cn") && (m = GOOGLE.matcher(ex.getRequestURI().toString())).matches()
                || host.startsWith("a.tile.openstreetmap.org") && (m = XYZ.matcher(path)).matches()
                || path.startsWith("/gis/xyz/") && (m = XYZ.matcher(path)).matches()) {
            boolean google = host.startsWith("www.google.cn");
            int z = Integer.parseInt(m.group(google ? 3 : 1)), x = Integer.parseInt(m.group(google ? 1 : 2));
            int y = Integer.parseInt(m.group(google ? 2 : 3));
            return mercatorTile(z, y, x);
        }
        if (!SERVICES.matcher(path).matches()) throw new Fail(404, "没有这个服务：" + path);
        boolean kq = path.startsWith("/gis/kq/");
        if ((m = TILE.matcher(path)).matches()) {
            int l = Integer.parseInt(m.group(1)), r = Integer.parseInt(m.group(2)), c = Integer.parseInt(m.group(3));
            return kq ? geoTile(l, r, c, null) : mercatorTile(l, r, c);
        }
        if (path.startsWith("/gis/wmts")) {
            // A .jpg or .jpeg tile path still gets a PNG image here. The layer, style and matrix
            // set segments are not checked, whereas a WMTS server answers unknown ones with an
            // exception report.
            if ((m = REST_TILE.matcher(path)).matches()) {
                return geoTile(Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)), null);
            }
            // LAYER, STYLE, TILEMATRIXSET and FORMAT are not used for the drawing; the tile is
            // always drawn as PNG on the geographic scheme.
            if ("GetTile".equalsIgnoreCase(q.get("request"))) {
                return geoTile(Integer.parseInt(q.get("TILEMATRIX")), Integer.parseInt(q.get("TILEROW")),
                        Integer.parseInt(q.get("TILECOL")), null);
            }
            if ("GetCapabilities".equalsIgnoreCase(q.get("request"))) return wmtsCapabilities("land", "http://" + host + path);
            throw new Fail(400, "OperationNotSupported: " + q.get("request"));
        }
        if (path.startsWith("/gis/wms")) {
            if ("GetMap".equalsIgnoreCase(q.get("request"))) return OgcDocs.getMap(store, q);
            if ("GetCapabilities".equalsIgnoreCase(q.get("request"))) return OgcDocs.wmsCapabilities(store);
            throw new Fail(400, "OperationNotSupported: " + q.get("request"));
        }
        switch (last) {
            // The description is JSON whatever the f parameter says, while ArcGIS REST answers
            // HTML when f is absent.
            case "MapServer":
                return serviceInfo(kq);
            case "export":
            case "kanqmap":
                return kq ? kqExport(q) : OgcDocs.export(store, q);
            case "query":
                return path.contains("/queryserver/") ? KQServices.query(store, q, true)
                        : ArcServices.query(store, layer(path), q);
            case "Query":
                return KQServices.query(store, q, false);
            case "applyEdits":
            case "addFeatures":
            case "updateFeatures":
            case "deleteFeatures":
                return ArcServices.edit(store, layer(path), last, q);
            case "buffer":
            case "areasAndLengths":
            case "lengths":
            case "distance":
            case "project":
                return ArcServices.geometry(last, q);
            case "execute":
            case "GraphicsOperate":
            case "GeometryUpdate":
            case "featureimport":
            case "overlap":
            case "difference":
                return KQServices.answer(store, last, q);
            default:
                throw new Fail(404, "没有这个服务：" + path);
        }
    }

    /** the layer named by the path segment before the operation */
    private Features.Layer layer(String path) {
        String[] parts = path.split("/");
        Features.Layer l = store.layer(parts[parts.length - 2]);
        if (l == null) throw new Fail(400, "Invalid or missing layer: " + parts[parts.length - 2]);
        return l;
    }

    // ---------------------------------------------------------------- tiles

    private byte[] mercatorTile(int z, int row, int col) throws IOException {
        double size = 2 * W / (1 << z);
        double minx = -W + col * size, maxy = W - row * size;
        return GisImages.draw(store.layers, "3857", new double[]{minx, maxy - size, minx + size, maxy}, 256, 256,
                "png", true, z + "/" + col + "/" + row);
    }

    private byte[] geoTile(int level, int row, int col, String type) throws IOException {
        double size = 256 * GEO0 / (1 << level);
        double minx = -180 + col * size, maxy = 90 - row * size;
        String format = type != null && type.startsWith("img") ? "jpeg" : "png";
        return GisImages.draw(store.layers, "4326", new double[]{minx, maxy - size, minx + size, maxy}, 256, 256,
                format, format.equals("png"), level + "/" + row + "/" + col);
    }

    /** WMTS capabilities: one layer of the store's drawing on the geographic matrix set "c", levels 1-18 */
    private String wmtsCapabilities(String layer, String url) {
        double[] e = store.extent();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<Capabilities xmlns=\"http://www.opengis.net/wmts/1.0\" xmlns:ows=\"http://www.opengis.net/ows/1.1\" version=\"1.0.0\">"
                + "<ows:ServiceIdentification><ows:Title>" + layer + "</ows:Title><ows:ServiceType>OGC WMTS</ows:ServiceType>"
                + "</ows:ServiceIdentification><Contents><Layer><ows:Title>" + layer + "</ows:Title>"
                + "<ows:BoundingBox><ows:LowerCorner>" + e[0] + " " + e[1] + "</ows:LowerCorner><ows:UpperCorner>"
                + e[2] + " " + e[3] + "</ows:UpperCorner></ows:BoundingBox><ows:Identifier>" + layer + "</ows:Identifier>"
                + "<Style><ows:Identifier>default</ows:Identifier></Style><Format>image/png</Format>"
                + "<TileMatrixSetLink><TileMatrixSet>c</TileMatrixSet></TileMatrixSetLink>"
                + "<ResourceURL format=\"image/png\" resourceType=\"tile\" template=\"" + url
                + "/{Layer}/{Style}/{TileMatrixSet}/{TileMatrix}/{TileRow}/{TileCol}.png\"/></Layer>"
                + "<TileMatrixSet><ows:Identifier>c</ows:Identifier><ows:SupportedCRS>urn:ogc:def:crs:EPSG::4326</ows:SupportedCRS>");
        for (int level = 1; level <= 18; level++) {
            double resolution = GEO0 / (1 << level);
            sb.append("<TileMatrix><ows:Identifier>").append(level).append("</ows:Identifier><ScaleDenominator>")
                    .append(resolution * 111319.4908 * 96 / 0.0254).append("</ScaleDenominator><TopLeftCorner>90.0 -180.0</TopLeftCorner>")
                    .append("<TileWidth>256</TileWidth><TileHeight>256</TileHeight><MatrixWidth>").append(2 << (level - 1))
                    .append("</MatrixWidth><MatrixHeight>").append(1 << (level - 1)).append("</MatrixHeight></TileMatrix>");
        }
        return sb.append("</TileMatrixSet></Contents></Capabilities>").toString().replace("><", ">\n<");
    }

    // ---------------------------------------------------------------- map service descriptions

    /**
     * The map service's JSON description, ArcGIS's (web Mercator tiles) or the KQ one (the
     * geographic scheme, with its image limits, scales and the reference as WKT).
     */
    private JsonObject serviceInfo(boolean kq) {
        double[] e = store.extent();
        String sr = kq ? "4326" : "3857";
        Geometry box = Features.project(Features.GF.toGeometry(new org.locationtech.jts.geom.Envelope(e[0], e[2], e[1], e[3])), "4326", sr);
        JsonObject o = new JsonObject();
        o.addProperty("currentVersion", kq ? "2.0.0" : "10.51");
        o.addProperty("serviceDescription", "土地利用");
        o.addProperty("mapName", "Land");
        o.addProperty("description", "宗地、道路与水井");
        o.addProperty("copyrightText", "stand-in");
        o.addProperty("singleFusedMapCache", true);
        o.addProperty("units", kq ? "esriDecimalDegrees" : "esriMeters");
        o.addProperty("supportedImageFormatTypes", "PNG32,PNG,JPG");
        o.addProperty("capabilities", "Map,Query,Data");
        JsonArray layers = new JsonArray();
        for (Features.Layer l : store.layers) {
            JsonObject layer = new JsonObject();
            layer.addProperty("id", l.id);
            layer.addProperty("name", l.name);
            layer.addProperty("defaultVisibility", true);
            layer.addProperty("maxScale", 0);
            layer.addProperty("minScale", 0);
            layer.addProperty("parentLayerId", -1);
            layers.add(layer);
        }
        o.add("layers", layers);
        JsonObject tileInfo = new JsonObject();
        tileInfo.addProperty("rows", 256);
        tileInfo.addProperty("cols", 256);
        tileInfo.addProperty("compressionQuality", 0);
        tileInfo.addProperty("dpi", 96);
        tileInfo.addProperty("format", "PNG");
        JsonObject origin = new JsonObject();
        origin.addProperty("x", kq ? -180 : -W);
        origin.addProperty("y", kq ? 90 : W);
        tileInfo.add("origin", origin);
        JsonArray lods = new JsonArray();
        for (int level = 0; level <= 19; level++) {
            double resolution = (kq ? GEO0 : 2 * W / 256) / (1 << level);
            JsonObject lod = new JsonObject();
            lod.addProperty("level", level);
            lod.addProperty("resolution", resolution);
            lod.addProperty("scale", resolution * (kq ? 111319.4908 : 1) * 96 / 0.0254);
            lods.add(lod);
        }
        tileInfo.add("lods", lods);
        o.add("tileInfo", tileInfo);
        JsonObject extent = new JsonObject();
        org.locationtech.jts.geom.Envelope env = box.getEnvelopeInternal();
        extent.addProperty("xmin", env.getMinX());
        extent.addProperty("ymin", env.getMinY());
        extent.addProperty("xmax", env.getMaxX());
        extent.addProperty("ymax", env.getMaxY());
        o.add("initialExtent", extent);
        o.add("fullExtent", extent);
        JsonObject spatialReference = new JsonObject();
        spatialReference.addProperty("wkid", kq ? 4326 : 102100);
        if (kq) spatialReference.addProperty("wkt", GEO_WKT);
        else spatialReference.addProperty("latestWkid", 3857);
        o.add("spatialReference", spatialReference);
        if (kq) {
            o.addProperty("overlay", "false");
            o.addProperty("maxImageHeight", 4096);
            o.addProperty("maxImageWidth", 4096);
            o.addProperty("minScale", 0);
            o.addProperty("maxScale", 0);
        }
        return o;
    }

    /** KQ export: the image of size w,h centred on x,y at the level's resolution */
    private byte[] kqExport(Map<String, String> q) throws IOException {
        String[] size = q.get("size").split(",");
        int w = Integer.parseInt(size[0]), h = Integer.parseInt(size[1]);
        double r = GEO0 / (1 << Integer.parseInt(q.get("level")));
        double x = Double.parseDouble(q.get("x")), y = Double.parseDouble(q.get("y"));
        return GisImages.draw(visible(store, q.get("layers")), "4326", new double[]{x - w * r / 2, y - h * r / 2, x + w * r / 2, y + h * r / 2},
                w, h, q.getOrDefault("format", "png"), true, null);
    }

    /** the layers of a comma list of ids or names; all when the list is empty */
    static List<Features.Layer> visible(Features store, String list) {
        // Only the show: form of ArcGIS's layers parameter is read. Lists in the hide:, include:
        // or exclude: form end in LayerNotDefined here.
        if (list == null || list.isBlank()) return store.layers;
        List<Features.Layer> out = new ArrayList<>();
        for (String id : list.replace("show:", "").split(",")) {
            if (id.isBlank()) continue;
            Features.Layer l = store.layer(id.trim());
            if (l == null) throw new Fail(400, "LayerNotDefined: " + id);
            out.add(l);
        }
        return out;
    }

    static Geometry union(List<Geometry> geometries) {
        Geometry u = UnaryUnionOp.union(geometries);
        return u == null ? Features.GF.createPolygon() : u;
    }

    static JsonElement json(String text) {
        return JsonParser.parseString(text);
    }

    static String joined(List<?> list) {
        return list.stream().map(String::valueOf).collect(Collectors.joining(","));
    }
}
