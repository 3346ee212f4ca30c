/*
 * Checks area, centre line and within/contains on simple polygons made by the polygon helper.
 */
package com.kq.core.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolygonMeasuresTest {

    /**
     * Takes x, y pairs, so it needs an even count of at least two values: the first pair starts
     * the ring, each later pair is a lineTo, and closePath closes it.
     */
    static Polygon polygon(double... xy) {
        Polygon polygon = new Polygon();
        polygon.startPath(new Point(xy[0], xy[1]));
        for (int i = 2; i < xy.length; i += 2) {
            polygon.lineTo(new Point(xy[i], xy[i + 1]));
        }
        polygon.closePath();
        return polygon;
    }

    @Test
    public void areaOfAnLShape() {
        // a 20 x 10 foot and a 10 x 20 upright
        assertEquals(400, polygon(0, 0, 20, 0, 20, 10, 10, 10, 10, 30, 0, 30).getArea(), 1e-9);
    }

    @Test
    public void centerLineRunsDownTheMiddleOfAStrip() {
        Polyline line = polygon(0, 0, 100, 0, 100, 10, 0, 10).getCenterLine();
        assertEquals(1, line.getPathCount());
        // On a 100 by 10 strip the centre line is one path of many points at y = 5, about 98 long
        // rather than the full 100, within 1.
        assertTrue(line.getPointCount() > 10);
        for (int i = 0; i < line.getPointCount(); i++) {
            assertEquals(5, line.getPoint(i).getY(), 1e-9);
        }
        assertEquals(98, line.getLength(), 1);
    }

    @Test
    public void withinAndContains() {
        Polygon big = polygon(0, 0, 10, 0, 10, 10, 0, 10);
        Polygon small = polygon(2, 2, 4, 2, 4, 4, 2, 4);
        Polygon apart = polygon(20, 20, 30, 20, 30, 30, 20, 30);
        assertTrue(small.within(big));
        assertTrue(big.contains(small));
        // The small square inside the big one is true both ways; swapped or disjoint squares are
        // false.
        assertFalse(big.within(small));
        assertFalse(apart.within(big));
        assertFalse(big.contains(apart));
    }
}
