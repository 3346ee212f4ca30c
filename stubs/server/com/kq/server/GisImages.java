/*
 * Images show only the store's features, coloured by layer id, on a plain or transparent
 * background; no base map or styling from a real service is drawn.
 */
package com.kq.server;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.proj4j.CoordinateReferenceSystem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The GIS stand-in's map drawing (part of {@link GisServer}): the store's layers within a box of
 * a spatial reference, drawn with java.awt into a PNG or JPEG of the asked size, as tile and map
 * image services return them.
 */
final class GisImages {
    /** fill, line: parcels, roads, wells and any later layer */
    private static final Color[][] COLORS = {
            {new Color(255, 200, 0, 110), new Color(200, 120, 0)},
            {new Color(0, 0, 0, 0), new Color(30, 90, 220)},
            {new Color(220, 30, 30), new Color(120, 0, 0)},
    };

    private GisImages() {
    }

    /**
     * @param box minx, miny, maxx, maxy in sr
     * @param label text written in the corner (a tile's address), or null
     */
    static byte[] draw(List<Features.Layer> layers, String sr, double[] box, int w, int h, String format,
                       boolean transparent, String label) throws IOException {
        boolean jpeg = format != null && format.toLowerCase().contains("jp");
        BufferedImage image = new BufferedImage(w, h, jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (jpeg || !transparent) {
            g.setColor(new Color(245, 243, 235));
            g.fillRect(0, 0, w, h);
        }
        CoordinateReferenceSystem to = Features.crs(sr), from = Features.crs(String.valueOf(Features.WKID));
        double sx = w / (box[2] - box[0]), sy = h / (box[3] - box[1]);
        for (Features.Layer layer : layers) {
            Color[] c = COLORS[Math.min(layer.id, COLORS.length - 1)];
            for (Features.Feature f : layer.features) {
                Geometry geo = from.getName().equals(to.getName()) ? f.geometry : Features.project(f.geometry, from, to);
                if (!geo.getEnvelopeInternal().intersects(new org.locationtech.jts.geom.Envelope(box[0], box[2], box[1], box[3]))) {
                    continue;
                }
                for (int i = 0; i < geo.getNumGeometries(); i++) {
                    Geometry part = geo.getGeometryN(i);
                    if (part instanceof Polygon) {
                        Path2D path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
                        add(path, ((Polygon) part).getExteriorRing().getCoordinates(), box, sx, sy);
                        for (int r = 0; r < ((Polygon) part).getNumInteriorRing(); r++) {
                            add(path, ((Polygon) part).getInteriorRingN(r).getCoordinates(), box, sx, sy);
                        }
                        g.setColor(c[0]);
                        g.fill(path);
                        g.setColor(c[1]);
                        g.setStroke(new BasicStroke(1.5f));
                        g.draw(path);
                    } else if (part instanceof LineString) {
                        Path2D path = new Path2D.Double();
                        add(path, part.getCoordinates(), box, sx, sy);
                        g.setColor(c[1]);
                        g.setStroke(new BasicStroke(3f));
                        g.draw(path);
                    } else {
                        Coordinate p = part.getCoordinate();
                        int x = (int) ((p.x - box[0]) * sx), y = (int) ((box[3] - p.y) * sy);
                        g.setColor(c[0]);
                        g.fillOval(x - 5, y - 5, 10, 10);
                    }
                }
            }
        }
        if (label != null) {
            g.setColor(Color.GRAY);
            g.drawRect(0, 0, w - 1, h - 1);
            g.drawString(label, 4, 14);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, jpeg ? "jpg" : "png", out);
        return out.toByteArray();
    }

    private static void add(Path2D path, Coordinate[] points, double[] box, double sx, double sy) {
        for (int i = 0; i < points.length; i++) {
            double x = (points[i].x - box[0]) * sx, y = (box[3] - points[i].y) * sy;
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
    }
}
