/*
 * Checks CoordConvert against values worked out by hand. Single steps come first: projection and
 * its inverse, geodetic to Cartesian and back, and three- and four-parameter shifts. Then come
 * chained conversions that must undo each other, a projection compared with proj4j, and inputs for
 * which the same point object comes back. Points are (x, y, z), read here as (longitude, latitude,
 * height) or (easting, northing, up).
 */
package com.kq.core.coord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.kq.core.geometry.Point;

import org.junit.Test;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordConvertTest {

    /** meridian arc of CGCS2000 from the equator to 30°N, integrated independently */
    private static final double ARC_30 = 3320113.3978;

    private final CoordConvert convert = CoordConvert.getInstance();
    private final Ellipse cgcs2000 = Ellipse.getEllipse(Ellipse.CGCS2000);

    /**
     * Gauss-Kruger projection built from JSON with the given central meridian and a 500000 m false
     * easting; ParameterEstimationTest reuses it.
     */
    static Projection gaussKruger(double centralMeridian) {
        return Projection.fromJSON("{\"projectName\":\"Gauss Kruger\",\"centralMeridian\":"
                + centralMeridian + ",\"offsetEasting\":500000}");
    }

    @Test
    public void primitivesProjectAndShift() {
        // On the central meridian the easting is just the false easting and the northing is the
        // meridian arc, so 117E 30N gives (ARC_30, 500000), and the height passes through as U.
        Point neu = convert.BLHtoNEU(new Point(117, 30, 10), cgcs2000, gaussKruger(117));
        assertEquals(ARC_30, neu.getN(), 1e-3);
        assertEquals(500000, neu.getE(), 1e-6);
        assertEquals(10, neu.getU(), 0);
        Point blh = convert.NEUtoBLH(neu, cgcs2000, gaussKruger(117));
        assertEquals(30, blh.getB(), 1e-9);
        assertEquals(117, blh.getL(), 1e-9);

        // At latitude 90, Z is the ellipsoid's semi-minor axis; a point on the X axis at the major
        // radius lies at latitude and longitude 0.
        Point pole = convert.BLHtoXYZ(new Point(0, 90, 0), cgcs2000);
        assertEquals(6356752.3141, pole.getZ(), 1e-3);
        Point equator = convert.XYZtoBLH(new Point(6378137, 0, 0), cgcs2000);
        assertEquals(0, equator.getB(), 1e-9);
        assertEquals(0, equator.getL(), 1e-9);

        // With the flag true the shift is added: (1, 2, 3) + (10, -20, 30).
        Point xyz = convert.XYZtoXYZ(new Point(1, 2, 3), new ThreeParameters(10, -20, 30), true);
        assertEquals(11, xyz.getX(), 1e-9);
        assertEquals(-18, xyz.getY(), 1e-9);
        assertEquals(33, xyz.getZ(), 1e-9);
        // turned a quarter left about the origin, doubled, then shifted
        Point plane = convert.NEUtoNEU(new Point(200, 100, 0),
                new FourParameters(1000, 2000, Math.PI / 2, 2), true);
        // Point(200, 100) is E 200, N 100; with N' = dN + k(N cos r - E sin r), E' = dE + k(N sin
        // r + E cos r) and r a right angle, N' = 1000 + 2(0 - 200) = 600 and E' = 2000 + 2(100 +
        // 0) = 2200.
        assertEquals(600, plane.getN(), 1e-6);
        assertEquals(2200, plane.getE(), 1e-6);
    }

    @Test
    public void compositeConversionsGoForwardAndBack() {
        Point source = new Point(116.5, 39.9, 50);
        // A zero shift from one ellipsoid to itself must give the plain projection result.
        Point same = convert.BLHtoNEU(new Point(117, 30, 0), cgcs2000, cgcs2000,
                gaussKruger(117), new ThreeParameters(0, 0, 0));
        assertEquals(ARC_30, same.getN(), 1e-3);

        Ellipse wgs84 = Ellipse.getEllipse(Ellipse.WGS84);
        Ellipse beijing54 = Ellipse.getEllipse(Ellipse.BEIJING54);
        SevenParameters seven = new SevenParameters(-15, 150, 90, 1.2, -0.8, 2.5, 3.5);
        Point neu = convert.BLHtoNEU(source, wgs84, beijing54, gaussKruger(117), seven);
        // The inverse takes the two ellipsoids in reverse order but the same seven parameters.
        Point back = convert.inverseNEUtoBLH(neu, beijing54, wgs84, gaussKruger(117), seven);
        assertEquals(source.getB(), back.getB(), 1e-8);
        assertEquals(source.getL(), back.getL(), 1e-8);
        assertEquals(source.getH(), back.getH(), 1e-3);

        FourParameters four = new FourParameters(-30, 20, 1e-4, 1.00001);
        Point plane = convert.BLHtoNEU(source, wgs84, wgs84, gaussKruger(117), four);
        Point again = convert.BLHfromNEU(plane, wgs84, wgs84, gaussKruger(117), four);
        assertEquals(source.getB(), again.getB(), 1e-8);
        assertEquals(source.getL(), again.getL(), 1e-8);
    }

    @Test
    public void projectionSurfaceAtHeightZeroIsTheEllipsoid() {
        Projection surface = Projection.fromJSON("{\"projectName\":\"Gauss Kruger\",\"centralMeridian\":117,"
                + "\"offsetEasting\":500000,\"originLatitude\":0.5,\"ellipChangeType\":1,\"ellipChangeVal\":0}");
        // originLatitude is in radians, hence Math.toDegrees for lat_0; an ellipsoid change of
        // type 1 by 0 must match proj4j's plain GRS80 transverse Mercator to a millimetre, and
        // proj4j puts the northing in y and the easting in x.
        Point neu = convert.BLHtoNEU(new Point(117.5, 31, 0), cgcs2000, surface);
        ProjCoordinate expected = new CRSFactory().createFromParameters(null, "+proj=tmerc +lat_0="
                + Math.toDegrees(0.5) + " +lon_0=117 +k=1 +x_0=500000 +y_0=0 +ellps=GRS80 +units=m")
                .getProjection().project(new ProjCoordinate(117.5, 31), new ProjCoordinate());
        assertEquals(expected.y, neu.getN(), 1e-3);
        assertEquals(expected.x, neu.getE(), 1e-3);
    }

    @Test
    public void invalidInputReturnsTheInputPoint() {
        // Latitude 95 is out of range, so the input object itself comes back; so it does for a NaN
        // longitude, for no projection, and for BLHtoBLH given four plane parameters.
        Point outside = new Point(117, 95, 0);
        assertSame(outside, convert.BLHtoNEU(outside, cgcs2000, gaussKruger(117)));
        Point notANumber = new Point(Double.NaN, 30, 0);
        assertSame(notANumber, convert.BLHtoXYZ(notANumber, cgcs2000));
        Point geographic = new Point(117, 30, 0);
        assertSame(geographic, convert.BLHtoNEU(geographic, cgcs2000,
                Projection.fromJSON("{\"projectName\":\"No Projection\"}")));
        assertSame(geographic, convert.BLHtoBLH(geographic, cgcs2000, cgcs2000,
                new FourParameters(0, 0, 0, 1)));
    }
}
