/*
 * Checks that each parameter fit in CoordConvert recovers the values used to make its targets. The
 * datum shifts are fitted from four WGS84 points mapped to Beijing54 with known three and seven
 * parameters. The four-parameter plane transform is fitted from three projected points, and the
 * TGO horizontal and vertical fits work about the centroid of the projected sources. The last test
 * pins what the fits return when given too few points.
 */
package com.kq.core.coord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.kq.core.geometry.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParameterEstimationTest {

    private final CoordConvert convert = CoordConvert.getInstance();
    private final Ellipse wgs84 = Ellipse.getEllipse(Ellipse.WGS84);
    private final Ellipse beijing54 = Ellipse.getEllipse(Ellipse.BEIJING54);
    private final Projection gk117 = CoordConvertTest.gaussKruger(117);
    /**
     * Four points around the 117E central meridian near 40N; two of them are already too few for a
     * seven-parameter fit.
     */
    private final List<Point> sources = Arrays.asList(new Point(116.2, 39.7, 40),
            new Point(117.4, 39.9, 55), new Point(116.9, 40.6, 80), new Point(117.8, 40.2, 35));

    /**
     * Runs each source through BLHtoBLH with the given parameters, so the targets are exact and a
     * correct fit must give those parameters back.
     */
    private List<Point> shifted(ConvertParameters parameters) {
        List<Point> targets = new ArrayList<>();
        for (Point p : sources) {
            targets.add(convert.BLHtoBLH(p, wgs84, beijing54, parameters));
        }
        return targets;
    }

    @Test
    public void threeParametersFitADatumShift() {
        ThreeParameters fit = convert.calculate3Param(sources,
                shifted(new ThreeParameters(-15, 150, 90)), wgs84, beijing54);
        // The three-parameter shift is recovered to a millimetre.
        assertArrayEquals(new double[]{-15, 150, 90}, fit.toParameters(), 1e-3);
    }

    @Test
    public void sevenParametersFitADatumShift() {
        double[] known = {-15, 150, 90, 1.2, -0.8, 2.5, 3.5};
        SevenParameters fit = convert.calculate7Param(sources, shifted(new SevenParameters(
                known[0], known[1], known[2], known[3], known[4], known[5], known[6])),
                wgs84, beijing54);
        assertArrayEquals(known, fit.toParameters(), 0.05);
    }

    @Test
    public void fourParametersFitAPlaneTransform() {
        // N' = 100 + k (N cos r - E sin r), E' = -200 + k (N sin r + E cos r), U' = U + 1.5
        double r = 2e-4, k = 1.00003;
        // Points are (E, N, U), as the target formula reads them.
        List<Point> from = Arrays.asList(new Point(500100, 3320100, 10),
                new Point(512000, 3321000, 12), new Point(505000, 3335000, 9));
        List<Point> to = new ArrayList<>();
        for (Point p : from) {
            to.add(new Point(-200 + k * (p.getN() * Math.sin(r) + p.getE() * Math.cos(r)),
                    100 + k * (p.getN() * Math.cos(r) - p.getE() * Math.sin(r)), p.getU() + 1.5));
        }
        // With a leading 1 the fit also returns the height offset, as a fifth value after dN, dE,
        // r and k.
        FourParameters fit = convert.calculate4Param(1, from, to);
        assertArrayEquals(new double[]{100, -200, r, k, 1.5}, fit.toParameters(), 1e-6);
        // Applying the fitted parameters forward reproduces the target to 0.1 mm.
        Point moved = convert.NEUtoNEU(from.get(1), fit, true);
        assertEquals(to.get(1).getN(), moved.getN(), 1e-4);
        assertEquals(to.get(1).getE(), moved.getE(), 1e-4);
    }

    @Test
    public void tgoFitsTurnScaleAndTiltAboutTheCentroid() {
        // r turns, s scales, and dN and dE shift about the centroid (n0, e0) of the projected
        // sources. Each target height adds 2 plus a tilt of 1e-5 per metre north and -2e-5 per
        // metre east.
        double r = 1e-3, s = 0.99998, dN = 12, dE = -7;
        List<Point> planes = new ArrayList<>();
        for (Point p : sources) {
            planes.add(convert.BLHtoNEU(p, wgs84, gk117));
        }
        double n0 = planes.stream().mapToDouble(Point::getN).average().getAsDouble();
        double e0 = planes.stream().mapToDouble(Point::getE).average().getAsDouble();
        List<Point> targets = new ArrayList<>();
        for (Point p : planes) {
            double n = p.getN() - n0, e = p.getE() - e0;
            targets.add(new Point(e0 + dE + s * (n * Math.sin(r) + e * Math.cos(r)),
                    n0 + dN + s * (n * Math.cos(r) - e * Math.sin(r)),
                    p.getU() + 2 + 1e-5 * n - 2e-5 * e));
        }
        TGOHParameter h = convert.TGOcalculateHParam(sources, targets, wgs84, wgs84, gk117, gk117);
        // The horizontal fit gives the centroid first, then the shifts, turn and scale; a point
        // that fits exactly has an RMS near zero.
        assertArrayEquals(new double[]{n0, e0, dN, dE, r, s}, h.toParameters(), 1e-6);
        assertEquals(0, convert.TGOHRMS(planes.get(2), targets.get(2), h), 1e-4);

        TGOVParameter v = convert.TGOcalculateVParam(sources, targets, wgs84, wgs84, gk117, gk117);
        // The vertical fit gives the centroid, the constant offset and the two slopes, and TGOUtoU
        // with false applies them to give the target height.
        assertArrayEquals(new double[]{n0, e0, 2, 1e-5, -2e-5}, v.toParameters(), 1e-6);
        assertEquals(targets.get(3).getU(), convert.TGOUtoU(planes.get(3), v, false), 1e-6);
    }

    @Test
    public void fitsWithTooFewPointsGiveNoParameters() {
        List<Point> two = sources.subList(0, 2);
        // Two point pairs are too few for seven parameters and an empty source list too few for
        // three, so each returns null.
        assertNull(convert.calculate7Param(two, two, wgs84, beijing54));
        assertNull(convert.calculate3Param(new ArrayList<Point>(), two, wgs84, beijing54));
        List<Point> one = sources.subList(0, 1);
        // The TGO fits give all-zero parameters rather than null: six zeros from one point, five
        // from two.
        assertArrayEquals(new double[6], convert.TGOcalculateHParam(one, one, wgs84, wgs84,
                gk117, gk117).toParameters(), 0);
        assertArrayEquals(new double[5], convert.TGOcalculateVParam(two, two, wgs84, wgs84,
                gk117, gk117).toParameters(), 0);
    }
}
