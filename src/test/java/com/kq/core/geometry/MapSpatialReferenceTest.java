/*
 * Commits spatial references to a MapView from Maps.start() and reads back what the map reports.
 * The cases are a coded projected reference carrying seven parameters, a Web Mercator code
 * replacing a custom Gauss-Kruger reference, and a reset returning the map to plain longitude and
 * latitude. Each test resets in finally so that a failed assertion leaves no reference committed.
 */
package com.kq.core.geometry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kq.android.map.MapView;
import com.kq.android.map.Maps;
import com.kq.core.coord.Projection;
import com.kq.core.coord.SevenParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapSpatialReferenceTest {

    @Test
    public void committedToTheMapAndReadBack() {
        MapView mapView = Maps.start();
        // CGCS2000 / 3-degree Gauss-Kruger CM 114E
        SpatialReference committed = SpatialReference.create(4547);
        double[] seven = {-15, 150, 90, 1.2, -0.8, 2.5, 3.5};
        committed.setConvertParameters(new SevenParameters(seven[0], seven[1], seven[2],
                seven[3], seven[4], seven[5], seven[6]));
        mapView.setSpatialReference(committed);
        try {
            SpatialReference read = mapView.getSpatialReference();
            // From the code alone the map fills in the ellipsoid, central meridian and false
            // easting, while the seven parameters set on the reference come back unchanged.
            assertEquals(4547, read.getCrsCode());
            assertTrue(read.isProjected());
            assertEquals("CGCS2000", read.getEllipse().getEllissoide());
            assertEquals(114, read.getProjection().getCentralMeridian(), 1e-9);
            assertEquals(500000, read.getProjection().getOffsetEasting(), 0);
            assertArrayEquals(seven, read.getConvertParameters().toParameters(), 0);
        } finally {
            mapView.resetSpatialReference();
        }
    }

    @Test
    public void aCodedReferenceOrAResetReplacesACustomOne() {
        MapView mapView = Maps.start();
        SpatialReference custom = SpatialReference.create("CGCS2000", Projection.fromJSON(
                "{\"projectName\":\"Gauss Kruger\",\"centralMeridian\":117,\"offsetEasting\":500000}"));
        mapView.setSpatialReference(custom);
        try {
            mapView.setSpatialReference(SpatialReference.create(3857));
            // Web Mercator on the sphere of WGS 84's major radius
            double r = 6378137;
            Point mercator = mapView.lonlatToMapPoint(116.39, 39.9);
            // 116.39 degrees is about 2.0314 rad, so x is about 12.96 million metres.
            assertEquals(r * Math.toRadians(116.39), mercator.getX(), 1e-3);
            assertEquals(r * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(39.9) / 2)),
                    mercator.getY(), 1e-3);

            mapView.setSpatialReference(custom);
            // The custom reference is dropped by the reset itself; afterwards lonlatToMapPoint
            // passes the degrees through exactly.
            mapView.resetSpatialReference();
            Point lonlat = mapView.lonlatToMapPoint(116.39, 39.9);
            assertEquals(116.39, lonlat.getX(), 0);
            assertEquals(39.9, lonlat.getY(), 0);
        } finally {
            mapView.resetSpatialReference();
        }
    }
}
