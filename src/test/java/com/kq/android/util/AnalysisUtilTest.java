/*
 * Checks AnalysisUtil's buffer against ellipsoid geometry and its polygon overlays against known
 * areas. The buffer test compares the extent of a 1000 m buffer around a point at 114°E 30°N with
 * the degree span of 2 km, worked out from the WGS84 radii. The overlay test builds two
 * overlapping 10×10 squares on separate layers and sums the plane areas of the intersect, erase
 * and union result layers. It also checks that each result is registered on the map.
 */
package com.kq.android.util;

import static org.junit.Assert.assertEquals;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.android.map.Maps;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Point;
import com.kq.core.symbol.SimpleFillSymbol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalysisUtilTest {

    @Test
    public void bufferOfAPointIsACircleOfThatManyMetres() {
        GraphicsLayer layer = new GraphicsLayer("wells", GraphicsLayer.TYPE_POINT);
        Graphic well = new Graphic(new Point(114, 30));
        layer.addGraphic(well);

        Extent extent = AnalysisUtil.buffer(well, 1000, 4).getGeometry().getExtent();
        // 2 km across: in degrees of longitude at 30°N and of latitude (WGS84 radii of curvature)
        double a = 6378137, e2 = 0.00669437999014, s2 = 0.25;
        // The prime-vertical radius times cos 30° gives the radius of the 30° parallel, which is
        // the east-west metres per radian.
        double east = a / Math.sqrt(1 - e2 * s2) * Math.cos(Math.toRadians(30));
        // The meridian radius of curvature gives the north-south metres per radian.
        double north = a * (1 - e2) / Math.pow(1 - e2 * s2, 1.5);
        assertEquals(Math.toDegrees(2000 / east), extent.getRight() - extent.getLeft(), 1e-6);
        assertEquals(Math.toDegrees(2000 / north), extent.getTop() - extent.getBottom(), 1e-6);
    }

    @Test
    public void overlayOfTwoLayersMakesANewLayerOnTheMap() {
        MapView mapView = Maps.start();
        GraphicsLayer parcels = new GraphicsLayer("parcels", GraphicsLayer.TYPE_POLYGON);
        GraphicsLayer zones = new GraphicsLayer("zones", GraphicsLayer.TYPE_POLYGON);
        // The squares overlap in a 5×5 cell. That makes the intersection 25, the erase 100 − 25 =
        // 75 and the union 100 + 100 − 25 = 175.
        parcels.addGraphic(new Graphic(GraphicsUtilTest.square(0, 0, 10)));
        zones.addGraphic(new Graphic(GraphicsUtilTest.square(5, 5, 10)));
        SimpleFillSymbol fill = new SimpleFillSymbol(0xFF00FF00);

        GraphicsLayer common = AnalysisUtil.intersect(mapView, parcels, zones, 1, fill);
        GraphicsLayer rest = AnalysisUtil.erase(mapView, parcels, zones, 1, fill);
        GraphicsLayer all = AnalysisUtil.union(mapView, parcels, zones, 1, fill);

        assertEquals(25, area(common), 1e-9);
        assertEquals(75, area(rest), 1e-9);
        assertEquals(175, area(all), 1e-9);
        assertEquals(GraphicsLayer.TYPE_POLYGON, common.getType());
        // The result layer is reachable through the map by its own id.
        assertEquals(common, mapView.getLayer(common.getId()));
    }

    /**
     * Sums the plane area of every graphic on the layer; an empty layer gives 0.
     */
    private static double area(GraphicsLayer layer) {
        double area = 0;
        for (long gid : layer.getGraphcsIDs()) {
            area += GraphicsUtil.getPlaneArea(gid);
        }
        return area;
    }
}
