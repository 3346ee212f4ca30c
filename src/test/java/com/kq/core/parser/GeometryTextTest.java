/*
 * Reads and writes geometry as WKT, GeoJSON and the KQ JSON form. It checks that what each
 * formatter writes its parser reads back, and how multi-part and holed polygons map between the
 * formats. It also checks which malformed inputs give null and which throw. Robolectric runs it
 * with a plain Application.
 */
package com.kq.core.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.map.Graphic;
import com.kq.core.geometry.Geometry;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.geometry.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GeometryTextTest {

    /**
     * Parsing both sides lets JSON be compared as trees, so key order and number spelling such as
     * 0 against 0.0 do not matter.
     */
    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    @Test
    public void wktReadAndWrittenBack() {
        WKTParser wkt = new WKTParser();
        // With scale 1 every coordinate is written with one decimal place, so the formatted
        // collection matches the input text exactly.
        wkt.setScale(1);
        String text = "GEOMETRYCOLLECTION(POINT(1.5 2.0),LINESTRING(0.0 0.0,3.0 4.0),"
                + "POLYGON((0.0 0.0,4.0 0.0,4.0 4.0,0.0 0.0)))";
        assertEquals(text, wkt.format(wkt.parseCollection(text)));
        Polyline line = (Polyline) wkt.parse("LINESTRING(0 0,3 4)");
        // The segment from (0, 0) to (3, 4) is the hypotenuse of a 3-4-5 triangle, so the length
        // is 5.
        assertEquals(5, line.getLength(), 0);
    }

    @Test
    public void geoJsonReadAndWrittenBack() {
        GeoJSONParser parser = new GeoJSONParser();
        String polygon = "{\"type\":\"Polygon\",\"coordinates\":[[[0.0,0.0],[4.0,0.0],[4.0,4.0],[0.0,0.0]]]}";
        assertEquals(json(polygon), json(parser.format(parser.parseGeometry(polygon))));
        Point point = (Point) parser.parseGeometry("{\"type\":\"Point\",\"coordinates\":[116.4,39.9]}");
        // A two-value point is written with a third coordinate of 0.0; this compares the exact
        // string.
        assertEquals("{\"type\":\"Point\",\"coordinates\":[116.4,39.9,0.0]}", parser.format(point));
        String line = "{\"type\":\"LineString\",\"coordinates\":[[0.0,0.0],[3.0,4.0]]}";
        assertEquals(json(line), json(parser.format(parser.parseGeometry(line))));
    }

    @Test
    public void kqJsonRead() {
        KQJSONParser parser = new KQJSONParser();
        Polygon polygon = (Polygon) parser.parseGeometry(json(
                "{\"geometryType\":\"PolyGon\",\"rings\":[[[0,0],[4,0],[4,4],[0,0]]]}"));
        assertEquals(4, polygon.getPointCount());
        assertEquals(json("{\"type\":\"PolyGon\",\"rings\":[[[0.0,0.0],[4.0,0.0],[4.0,4.0],[0.0,0.0]]]}"),
                json(parser.format(polygon)));
        // an open ring is closed
        polygon = (Polygon) parser.parseGeometry(json(
                "{\"geometryType\":\"PolyGon\",\"rings\":[[[0,0],[4,0],[4,4]]]}"));
        assertTrue(polygon.isClosed());
        // A point is read from CenterX and CenterY.
        Point point = (Point) parser.parseGeometry(json(
                "{\"geometryType\":\"PolyPoint\",\"CenterX\":1.5,\"CenterY\":2}"));
        assertEquals(new Point(1.5, 2), point);
        // what format writes, parse reads back
        assertEquals(point, parser.parse(parser.format(point)));
        // A Graphic is formatted with its attributes, and parse(String) gives back a Graphic, not
        // only its geometry.
        Graphic graphic = (Graphic) parser.parse(parser.format(
                new Graphic(polygon, java.util.Collections.<String, Object>singletonMap("NAME", "a"))));
        assertEquals("a", graphic.getAttributeValue("NAME"));
        assertEquals(polygon.toJSON(), graphic.getGeometry().toJSON());
    }

    @Test
    public void multiPartAndHoledPolygons() {
        WKTParser wkt = new WKTParser();
        String holed = "POLYGON((0.0 0.0,10.0 0.0,10.0 10.0,0.0 0.0),(2.0 1.0,3.0 1.0,3.0 2.0,2.0 1.0))";
        Polygon polygon = (Polygon) wkt.parse(holed);
        // The hole is a second path of the same polygon, and WKT writes it back unchanged.
        assertEquals(2, polygon.getPathCount());
        assertEquals(holed, wkt.format(polygon));

        GeoJSONParser geoJson = new GeoJSONParser();
        Polygon back = (Polygon) geoJson.parseGeometry(geoJson.format(polygon));
        assertEquals(2, back.getPathCount());
        assertEquals(polygon.toJSON(), back.toJSON());

        String multiPolygon = "{\"type\":\"MultiPolygon\",\"coordinates\":[[[[0,0],[1,0],[1,1],[0,0]]],"
                + "[[[5,5],[6,5],[6,6],[5,5]]]]}";
        // A MultiPolygon becomes one Polygon with a path per part; the first part's four points
        // take indices 0 to 3, so (5, 5) is index 4.
        polygon = (Polygon) geoJson.parseGeometry(multiPolygon);
        assertEquals(2, polygon.getPathCount());
        assertEquals(new Point(5, 5), polygon.getPoint(4));

        Polyline lines = (Polyline) geoJson.parseGeometry(
                "{\"type\":\"MultiLineString\",\"coordinates\":[[[0,0],[1,1]],[[2,2],[3,3],[4,4]]]}");
        // A MultiLineString likewise becomes one Polyline: path 0 holds indices 0 and 1, and path
        // 1 holds 2 to 4.
        assertEquals(1, lines.getPathIndexFromPointIndex(2));
        assertEquals(new Point(4, 4), lines.getPoint(4));
        assertEquals(Geometry.Type.POLYLINE, geoJson.parseGeometry(geoJson.format(lines)).getType());
    }

    @Test
    public void aRingInsideAnotherIsWrittenAsItsHole() {
        // The rings are an outer square, a separate triangle, then a square inside the first. The
        // GeoJSON output groups the inner square under the outer one as its hole and writes the
        // triangle as its own polygon.
        Polygon parcels = (Polygon) new WKTParser().parse("POLYGON((0 0,100 0,100 100,0 100,0 0),"
                + "(200 0,210 0,210 10,200 0),(40 40,60 40,60 60,40 60,40 40))");
        assertEquals(json("{\"type\":\"MultiPolygon\",\"coordinates\":["
                + "[[[0,0],[100,0],[100,100],[0,100],[0,0]],[[40,40],[60,40],[60,60],[40,60],[40,40]]],"
                + "[[[200,0],[210,0],[210,10],[200,0]]]]}"), json(new GeoJSONParser().format(parcels)));
    }

    @Test
    public void malformedText() {
        WKTParser wkt = new WKTParser();
        // A point needs parentheses and two numbers, and a line string needs two points; an
        // unknown type gives null.
        assertNull(wkt.parse("POINT 1 2"));
        assertNull(wkt.parse("POINT(1)"));
        assertNull(wkt.parse("LINESTRING(1 2)"));
        assertNull(wkt.parse("CIRCLE(1 2)"));
        // With a space after the comma the collection yields one geometry, and POINT EMPTY is left
        // out.
        assertEquals(1, wkt.parseCollection("GEOMETRYCOLLECTION(POINT(1 2), POINT(3 4))").size());
        assertEquals(1, wkt.parseCollection("GEOMETRYCOLLECTION(POINT(1 2),POINT EMPTY)").size());
        try {
            // A non-numeric coordinate is not turned into null; the NumberFormatException reaches
            // the caller.
            wkt.parse("POINT(a b)");
            throw new AssertionError("parsed a non-number");
        } catch (NumberFormatException expected) {
        }
        GeoJSONParser geoJson = new GeoJSONParser();
        // Neither JSON parser reads MultiPoint; both give null.
        assertNull(geoJson.parseGeometry("{\"type\":\"MultiPoint\",\"coordinates\":[[1,2]]}"));
        assertNull(new KQJSONParser().parseGeometry(json("{\"geometryType\":\"MultiPoint\"}")));
    }
}
