/*
 * Checks GraphicsUtil measurements, overlays and spatial predicates on graphics held by id in a
 * mixed-type layer. The measurement test works out the expected geodesic length and area from
 * WGS84 constants. The other tests build squares and lines with the square and line helpers, add
 * them to the layer and act on their ids. Results come back as id maps, id arrays or JSON, and the
 * layer is then checked to see which graphics were removed or added.
 */
package com.kq.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.core.geometry.Geometry;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.geometry.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GraphicsUtilTest {

    /**
     * JUnit makes a new test instance for each test method, so each test starts with an empty
     * layer.
     */
    private final GraphicsLayer layer = new GraphicsLayer("parcels", GraphicsLayer.TYPE_MIX);

    /**
     * Builds a closed square with its lower-left corner at (x, y), going counter-clockwise. It is
     * also used by AnalysisUtilTest.
     */
    public static Polygon square(double x, double y, double size) {
        Polygon polygon = new Polygon();
        polygon.startPath(new Point(x, y));
        polygon.lineTo(new Point(x + size, y));
        polygon.lineTo(new Point(x + size, y + size));
        polygon.lineTo(new Point(x, y + size));
        polygon.closePath();
        return polygon;
    }

    /**
     * Takes flat x, y pairs. An odd count would read past the end of the array.
     */
    static Polyline line(double... xy) {
        Polyline line = new Polyline();
        line.startPath(new Point(xy[0], xy[1]));
        for (int i = 2; i < xy.length; i += 2) {
            line.lineTo(new Point(xy[i], xy[i + 1]));
        }
        return line;
    }

    /**
     * Returns the id that the layer gives the new graphic.
     */
    private long add(Geometry geometry) {
        return layer.addGraphic(new Graphic(geometry));
    }

    @Test
    public void measuresOnTheEllipsoidAndThePlane() {
        // the map's reference is WGS84 longitude and latitude until one is set
        long equator = add(line(0, 0, 1, 0));
        // One degree along the equator is π × 6378137 / 180 ≈ 111319.49 m.
        assertEquals(Math.PI * 6378137 / 180, GraphicsUtil.getLength(equator), 1e-3);
        // a line on no layer is measured on the plane
        assertEquals(5, GraphicsUtil.getLength(new Graphic(line(0, 0, 3, 4))), 1e-12);
        long cell = add(square(0, 0, 1));
        // Plane area is in coordinate units, so a 1° square gives 1.
        assertEquals(1, GraphicsUtil.getPlaneArea(cell), 1e-12);
        // the band from the equator to 1°N, 1° wide, by the authalic formula; the cell's top edge
        // is a geodesic, which bows a few metres north of the parallel
        double a = 6378137, f = 1 / 298.257223563, b = a * (1 - f), e = Math.sqrt(f * (2 - f));
        double s = Math.sin(Math.toRadians(1));
        // q is the authalic q-function at 1°N. The band area is then Δλ × b² × q / 2, with Δλ in
        // radians.
        double q = s / (1 - e * e * s * s) + Math.log((1 + e * s) / (1 - e * s)) / (2 * e);
        double band = Math.toRadians(1) * b * b * q / 2;
        // The tolerance is relative, 1e-4 of the band, to allow for the geodesic edge.
        assertEquals(band, GraphicsUtil.getArea(cell), band * 1e-4);
    }

    @Test
    public void mergeJoinsTouchingPolygonsIntoOne() {
        long left = add(square(0, 0, 10));
        long right = add(square(10, 0, 10));
        // The key is the new merged graphic's id, and the value lists the source ids in input
        // order.
        Map<Long, Long[]> merged = GraphicsUtil.merge(new long[]{left, right});
        assertEquals(1, merged.size());
        long joined = merged.keySet().iterator().next();
        assertArrayEquals(new Long[]{left, right}, merged.get(joined));
        assertEquals(200, GraphicsUtil.getPlaneArea(joined), 1e-9);
        // The two sources are gone from the layer, and only the merged graphic remains.
        assertArrayEquals(new long[]{joined}, layer.getGraphcsIDs());
    }

    @Test
    public void segmentFindsTheLinesMeetingANode() {
        long road = add(line(0, 0, 10, 0));
        add(line(0, 5, 10, 5));
        long node = add(new Point(4, 0));
        assertArrayEquals(new Long[]{road}, GraphicsUtil.segment(new long[]{node}, 3).get(node));
        assertArrayEquals(new Long[0], GraphicsUtil.segment(new long[]{node}, "" + road).get(node));
    }

    @Test
    public void cutSplitsAPolygonAlongALine() {
        long parcel = add(square(0, 0, 10));
        long cutter = add(line(4, -1, 4, 11));
        // cut returns JSON with a "del" array of removed ids and an "add" array of new ids.
        JsonObject result = JsonParser.parseString(GraphicsUtil.cut(cutter, parcel))
                .getAsJsonObject();
        assertEquals(parcel, result.getAsJsonArray("del").get(0).getAsLong());
        assertEquals(2, result.getAsJsonArray("add").size());
        double west = GraphicsUtil.getPlaneArea(result.getAsJsonArray("add").get(0).getAsLong());
        double east = GraphicsUtil.getPlaneArea(result.getAsJsonArray("add").get(1).getAsLong());
        // The pieces are 4×10 and 6×10. Checking the product, 40 × 60, passes whichever order the
        // two pieces come in.
        assertEquals(40 * 60, west * east, 1e-6);
        assertFalse(layer.contains(parcel));
    }

    @Test
    public void overlapFindsTheOverlappingGraphics() {
        long parcel = add(square(0, 0, 10));
        long overlapping = add(square(5, 5, 10));
        add(square(10, 0, 10));
        add(square(30, 30, 1));
        // The square that only shares the x = 10 edge, the distant square and the parcel itself
        // are all left out.
        assertArrayEquals(new long[]{overlapping}, GraphicsUtil.findOverlap(layer.getId(), parcel));
    }

    @Test
    public void topologyOfTwoGraphics() {
        long big = add(square(0, 0, 10));
        long small = add(square(2, 2, 2));
        long neighbour = add(square(10, 0, 10));
        long crossing = add(square(5, 5, 10));
        long same = add(square(0, 0, 10));
        long apart = add(square(50, 50, 1));
        // big holds small, neighbour shares an edge, crossing overlaps part of big, same has equal
        // coordinates and apart is disjoint.
        assertTrue(GraphicsUtil.isContains(big, small));
        assertTrue(GraphicsUtil.isWithin(small, big));
        assertTrue(GraphicsUtil.isAdjacent(big, neighbour));
        assertTrue(GraphicsUtil.isIntersect(big, crossing));
        assertTrue(GraphicsUtil.isEquals(big, same));
        assertTrue(GraphicsUtil.isWithout(big, apart));
    }

    @Test
    public void emptyIdListsGiveEmptyResults() {
        assertTrue(GraphicsUtil.merge(new long[0]).isEmpty());
        assertTrue(GraphicsUtil.segment(new long[0], 3).isEmpty());
        // The third argument was typed as a file into the geometry test and is kept as written.
        assertTrue(GraphicsUtil.developArea(new long[0], new long[0]).isEmpty());
        assertEquals(0, GraphicsUtil.findOverlap(layer.getId(), add(square(0, 0, 1))).length);
    }
}
