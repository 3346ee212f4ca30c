package com.kq.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The GIS stand-in's map images (part of {@link GisServer}): WMS 1.3.0 capabilities and GetMap,
 * and the ArcGIS map service export, both drawn from the feature store.
 */
final class OgcDocs {

    private OgcDocs() {
    }

    /** WMS_Capabilities with one named layer per store layer under the root layer */
    static String wmsCapabilities(Features store) {
        double[] e = store.extent();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<WMS_Capabilities version=\"1.3.0\" xmlns=\"http://www.opengis.net/wms\"><Service><Name>WMS</Name>"
                + "<Title>土地利用</Title></Service><Capability><Request><GetMap><Format>image/png</Format>"
                + "<Format>image/jpeg</Format></GetMap></Request><Layer><Title>土地利用</Title><CRS>EPSG:4326</CRS>"
                + "<CRS>EPSG:3857</CRS>");
        for (Features.Layer l : store.layers) {
            sb.append("<Layer queryable=\"1\"><Name>").append(l.name).append("</Name><Title>").append(l.title)
                    .append("</Title><EX_GeographicBoundingBox><westBoundLongitude>").append(e[0])
                    .append("</westBoundLongitude><eastBoundLongitude>").append(e[2])
                    .append("</eastBoundLongitude><southBoundLatitude>").append(e[1])
                    .append("</southBoundLatitude><northBoundLatitude>").append(e[3])
                    .append("</northBoundLatitude></EX_GeographicBoundingBox></Layer>");
        }
        // WMS 1.3.0 requires GetCapabilities under Request, OnlineResource under Service and an
        // Exception element under Capability, but this stub writes none of them.
        return sb.append("</Layer></Capability></WMS_Capabilities>").toString().replace("><", ">\n<");
    }

    /**
     * GetMap: LAYERS (the capabilities' layer names, each one of them), CRS or SRS (EPSG:n),
     * BBOX as x,y pairs (latitude first for EPSG:4326 and EPSG:4490 in 1.3.0)
     */
    static byte[] getMap(Features store, Map<String, String> q) throws IOException {
        // STYLES, which WMS 1.3.0 makes mandatory in GetMap, is neither read nor checked by this
        // stub.
        String crs = q.getOrDefault("CRS", q.getOrDefault("SRS", ""));
        if (!crs.matches("EPSG:\\d+")) throw new GisServer.Fail(400, "InvalidCRS: " + crs);
        List<Features.Layer> layers = new ArrayList<>();
        for (String name : q.getOrDefault("LAYERS", "").split(",", -1)) {
            Features.Layer l = store.layer(name);
            if (l == null || !l.name.equals(name)) throw new GisServer.Fail(400, "LayerNotDefined: " + name);
            layers.add(l);
        }
        double[] box = box(q.get("BBOX"));
        if ("1.3.0".equals(q.get("VERSION")) && (crs.equals("EPSG:4326") || crs.equals("EPSG:4490"))) {
            // WMS 1.3.0 gives these systems' boxes latitude first
            if (Math.abs(box[0]) > 90 || Math.abs(box[2]) > 90) throw new GisServer.Fail(400, "InvalidBBOX: latitude out of range");
            box = new double[]{box[1], box[0], box[3], box[2]};
        }
        return GisImages.draw(layers, crs, box,
                Integer.parseInt(q.get("WIDTH")), Integer.parseInt(q.get("HEIGHT")), q.get("FORMAT"),
                Boolean.parseBoolean(q.get("TRANSPARENT")), null);
    }

    /** ArcGIS export: bbox in bboxSR, image in imageSR, size=w,h, layers=show:ids */
    static byte[] export(Features store, Map<String, String> q) throws IOException {
        String[] size = q.getOrDefault("size", "400,400").split(",");
        String sr = q.getOrDefault("imageSR", q.getOrDefault("bboxSR", "3857"));
        double[] box = box(q.get("bbox"));
        if (!Features.crs(q.getOrDefault("bboxSR", sr)).getName().equals(Features.crs(sr).getName())) {
            org.locationtech.jts.geom.Envelope e = Features.project(Features.GF.toGeometry(
                    new org.locationtech.jts.geom.Envelope(box[0], box[2], box[1], box[3])), q.get("bboxSR"), sr).getEnvelopeInternal();
            box = new double[]{e.getMinX(), e.getMinY(), e.getMaxX(), e.getMaxY()};
        }
        // Transparency is on unless transparent is "false", unlike the ArcGIS export, where
        // transparent defaults to false.
        return GisImages.draw(GisServer.visible(store, q.get("layers")), sr, box, Integer.parseInt(size[0]),
                Integer.parseInt(size[1]), q.getOrDefault("format", "png"), !"false".equals(q.get("transparent")), null);
    }

    private static double[] box(String text) {
        if (text == null) throw new GisServer.Fail(400, "MissingParameterValue: BBOX");
        String[] p = text.split(",");
        return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3])};
    }
}
