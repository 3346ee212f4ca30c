/*
 * Checks that GeometryUtil rebuilds geometries from JSON. It covers the library's own JSON, with
 * geometryType and geometry keys, and the JsonObject form paired with a type name. Every geometry
 * kind serialised by toJSON must read back to the same JSON. The exact polygon text is pinned, and
 * both ArcGIS-style and plain type names are checked, as is the null result for an unhandled
 * multipoint.
 */
package com.kq.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.kq.core.geometry.Annotation;
import com.kq.core.geometry.Geometry;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.geometry.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeometryUtilTest {

    @Test
    public void engineAndArcgisJsonReadBack() {
        Polygon polygon = new Polygon();
        // Only the first vertex has a z value. closePath repeats that vertex, z included, as the
        // pinned JSON shows.
        polygon.startPath(new Point(500000.25, 3000000, 12.5));
        polygon.lineTo(new Point(500010, 3000000));
        polygon.lineTo(new Point(500010, 3000010));
        polygon.closePath();
        Polyline line = new Polyline();
        line.startPath(new Point(1, 2));
        line.lineTo(new Point(3, 4));
        line.startPath(new Point(5, 6));
        line.lineTo(new Point(7, 8));
        Geometry[] all = {polygon, line, new Point(116.39, 39.9, 50), new Annotation("界址点 J1", 3.5, 4)};
        for (Geometry g : all) {
            assertEquals(g.toJSON(), GeometryUtil.toGeometry(g.toJSON()).toJSON());
        }
        assertEquals("{\"geometryType\":\"polygon\",\"geometry\":[[[500000.25,3000000.0,12.5],"
                + "[500010.0,3000000.0],[500010.0,3000010.0],[500000.25,3000000.0,12.5]]]}", polygon.toJSON());

        // Both the ArcGIS name "esriGeometryPolygon" and the plain "polyline" are accepted as
        // types.
        assertEquals(polygon.toJSON(),
                GeometryUtil.toGeometry("esriGeometryPolygon", polygon.toJsonObject()).toJSON());
        assertEquals(line.toJSON(), GeometryUtil.toGeometry("polyline", line.toJsonObject()).toJSON());
        // A point read back without z compares equal to one with z 0.
        assertEquals(new Point(1, 2, 0), GeometryUtil.toGeometry("esriGeometryPoint", new Point(1, 2).toJsonObject()));
        assertNull(GeometryUtil.toGeometry("esriGeometryMultipoint", new Point(1, 2).toJsonObject()));
        // An annotation is read from its context, x and y keys.
        assertTrue(GeometryUtil.toGeometry("{\"geometryType\":\"annotation\",\"geometry\":"
                + "{\"context\":\"a\",\"x\":1,\"y\":2}}") instanceof Annotation);
    }
}
