/*
 * Edits a rectangle ring through its flat point index. It checks that closing, insertion, removal,
 * a second ring, move, clone and extent all treat the rings as one indexed sequence of points.
 */
package com.kq.core.geometry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PolygonTest {

    @Test
    public void ringEditsKeepTheRingClosed() {
        Polygon polygon = Polygon.fromExtent(new Extent(0, 0, 4, 2));
        // Four corners plus the first point repeated to close the ring.
        assertEquals(5, polygon.getPointCount());
        assertTrue(polygon.isClosed());

        // moving either end moves both
        polygon.setPoint(4, new Point(-1, 3));
        assertEquals(new Point(-1, 3), polygon.getPoint(0));
        // appending goes in before the closing vertex
        polygon.insertPoint(0, 5, new Point(2, 3));
        assertEquals(new Point(2, 3), polygon.getPoint(4));
        assertEquals(6, polygon.getPointCount());
        // removing the start makes the next vertex the closing one
        polygon.removePoint(0);
        assertTrue(polygon.isClosed());
        assertEquals(new Point(4, 2), polygon.getPoint(0));

        // a second ring is addressed by flat index after the first
        Polygon copy = (Polygon) polygon.clone();
        polygon.startPath(new Point(10, 10));
        polygon.lineTo(new Point(11, 10));
        polygon.lineTo(new Point(11, 11));
        polygon.closePath();
        // After the edits the first ring has five points, indices 0 to 4, so the new ring starts
        // at 5.
        assertEquals(1, polygon.getPathIndexFromPointIndex(5));
        assertEquals(5, polygon.getPathStart(1));
        polygon.move(1, 1);
        // move shifts every ring, taking (10, 10) to (11, 11).
        assertEquals(new Point(11, 11), polygon.getPoint(5));
        assertNotEquals(polygon.getPoint(0), copy.getPoint(0));

        Extent extent = polygon.getExtent();
        assertArrayEquals(new double[] {1, 1, 12, 12},
                new double[] {extent.getLeft(), extent.getBottom(), extent.getRight(), extent.getTop()}, 0);
        // The extent's edge counts as inside: (12, 1) is its bottom-right corner.
        assertTrue(extent.contain(new Point(12, 1)));
    }
}
