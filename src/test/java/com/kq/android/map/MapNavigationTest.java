/*
 * Drives a MapView with synthetic touch events and API calls, then checks the resulting centre,
 * resolution, listener callbacks and coordinate conversions. Every test starts from map(), centre
 * 1000, 2000 at 2 map units a pixel, so the expected numbers follow from those two values. Touches
 * go through dispatchTouchEvent, and the main looper is advanced after each one so that gesture
 * timing and posted work can run. Projection tests switch the spatial reference and restore it in
 * finally.
 */
package com.kq.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.kq.android.map.listener.OnMapPanListener;
import com.kq.core.coord.Ellipse;
import com.kq.core.coord.Projection;
import com.kq.core.coord.ThreeParameters;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.SpatialReference;
import com.kq.core.map.Pixel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MapNavigationTest {

  /**
   * All events of one gesture share the time of their ACTION_DOWN, as Android expects.
   */
  private long downTime;

  /** the map at centre (1000, 2000), 2 map units a pixel */
  private static MapView map() {
    MapView mapView = Maps.start();
    mapView.setCenter(new Point(1000, 2000), false);
    mapView.setResolution(2, false);
    return mapView;
  }

  /**
   * xy holds x, y pairs, one pair per finger, and pointer i gets id i, so the second pair is
   * pointer 1.
   */
  private MotionEvent finger(int action, float... xy) {
    long now = SystemClock.uptimeMillis();
    if (action == MotionEvent.ACTION_DOWN) {
      downTime = now;
    }
    int count = xy.length / 2;
    MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      ids[i] = new MotionEvent.PointerProperties();
      ids[i].id = i;
      at[i] = new MotionEvent.PointerCoords();
      at[i].x = xy[2 * i];
      at[i].y = xy[2 * i + 1];
    }
    // The trailing arguments are meta state, button state, x and y precision 1, device id, edge
    // flags, source and flags, all left at zero.
    return MotionEvent.obtain(downTime, now, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  private void touch(MapView mapView, int action, float... xy) {
    mapView.dispatchTouchEvent(finger(action, xy));
    // The 20 ms step lets the gesture detector see time passing between events.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
  }

  @Test
  public void aFingerDragPansTheMapAndTellsTheListeners() {
    MapView mapView = map();
    // With the glide turned off, the map stops exactly where the finger lifts.
    mapView.setPanEffect(false);
    List<String> pans = new CopyOnWriteArrayList<>();
    mapView.setOnMapPanListener(new OnMapPanListener() {
      @Override
      public void prePointerMove(float fromX, float fromY, float curX, float curY) {
        pans.add("move");
      }

      @Override
      public void postPointerUp(float fromX, float fromY, float toX, float toY) {
        pans.add("up " + (toX - fromX) + "," + (toY - fromY));
      }
    });
    List<Extent> changed = new CopyOnWriteArrayList<>();
    mapView.addExtentChangeListener(new MapView.OnExtentChangeListener() {
      @Override
      public void extentChanging(Extent extent) {
      }

      @Override
      public void extentChanged(Extent extent) {
        changed.add(extent);
      }
    });

    touch(mapView, MotionEvent.ACTION_DOWN, 100, 100);
    touch(mapView, MotionEvent.ACTION_MOVE, 130, 110);
    touch(mapView, MotionEvent.ACTION_MOVE, 150, 130);
    touch(mapView, MotionEvent.ACTION_UP, 150, 130);

    // the map follows the finger: 50 px right and 30 px down moves the centre left and up
    assertEquals(1000 - 50 * 2, mapView.getCenter().getX(), 1e-6);
    assertEquals(2000 + 30 * 2, mapView.getCenter().getY(), 1e-6);
    // The up callback reports the distance from the down point to the up point: 150 - 100 and 130
    // - 100.
    assertEquals("up 50.0,30.0", pans.get(pans.size() - 1));
    assertTrue(pans.contains("move"));
    assertTrue(Maps.await(() -> !changed.isEmpty()));
    // The last extentChanged carries the final centre, 1000 - 50 * 2 = 900.
    assertEquals(900, changed.get(changed.size() - 1).getCenter()[0], 1e-6);
  }

  @Test
  public void aFlungMapGlidesOnAfterTheFingerLifts() {
    MapView mapView = map();
    // With the glide turned on, the map keeps moving after ACTION_UP.
    mapView.setPanEffect(true);

    touch(mapView, MotionEvent.ACTION_DOWN, 100, 100);
    touch(mapView, MotionEvent.ACTION_MOVE, 130, 100);
    touch(mapView, MotionEvent.ACTION_MOVE, 150, 100);
    touch(mapView, MotionEvent.ACTION_UP, 150, 100);

    // the last 20 px step goes on, shrinking by a tenth a tick until under half a pixel: 176 px more
    assertTrue(Maps.await(() -> !mapView.isMoving()));
    // The 2 map units of tolerance, which is one pixel, absorb rounding in the glide.
    assertEquals(1000 - (50 + 176) * 2, mapView.getCenter().getX(), 2);
    // Every move was horizontal, so the glide leaves y untouched.
    assertEquals(2000, mapView.getCenter().getY(), 1e-6);
  }

  @Test
  public void twoFingersSpreadingZoomIn() {
    MapView mapView = map();
    List<Double> zooms = new CopyOnWriteArrayList<>();
    mapView.setOnMapZoomListener((x, y, zoom) -> zooms.add(zoom));
    // This is the map point under the fingers' midpoint, 50 and 150 averaged to 100.
    Point under = mapView.toMapPoint(100, 100);

    touch(mapView, MotionEvent.ACTION_DOWN, 50, 100);
    // The pointer index 1 is shifted into the action so this is read as a second finger going
    // down.
    touch(mapView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
        50, 100, 150, 100);
    // The gap between the fingers grows from 100 to 200 px, so the zoom factor is 2 and the
    // resolution falls from 2 to 1.
    touch(mapView, MotionEvent.ACTION_MOVE, 0, 100, 200, 100);
    touch(mapView, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
        0, 100, 200, 100);
    touch(mapView, MotionEvent.ACTION_UP, 0, 100);

    assertEquals(2.0, zooms.get(0), 1e-9);
    assertEquals(1, mapView.getResolution(), 1e-9);
    // the point between the fingers stays under them
    Pixel pixel = mapView.toMapPixel(under);
    assertEquals(100, pixel.getX(), 1e-3);
    assertEquals(100, pixel.getY(), 1e-3);
  }

  @Test
  public void tapsAndLongPressesReachTheirListeners() {
    MapView mapView = map();
    List<String> seen = new CopyOnWriteArrayList<>();
    mapView.setOnMapSingleTapListener((x, y) -> seen.add("tap " + x + "," + y));
    mapView.setOnMapLongPressListener((x, y) -> seen.add("long " + x + "," + y));

    touch(mapView, MotionEvent.ACTION_DOWN, 40, 60);
    touch(mapView, MotionEvent.ACTION_UP, 40, 60);
    // Waiting past the double-tap timeout confirms the first touch as a single tap instead of
    // holding it for a second tap.
    shadowOf(Looper.getMainLooper()).idleFor(
        Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
    touch(mapView, MotionEvent.ACTION_DOWN, 70, 80);
    // Holding past the long-press timeout before lifting makes this touch a long press rather than
    // a tap.
    shadowOf(Looper.getMainLooper()).idleFor(
        Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    touch(mapView, MotionEvent.ACTION_UP, 70, 80);

    // Only one event per touch is expected, in order, with screen coordinates as floats.
    assertEquals("[tap 40.0,60.0, long 70.0,80.0]", seen.toString());
  }

  @Test
  public void aDoubleTapZoomsInAboutTheTappedPoint() {
    MapView mapView = map();
    Point tapped = mapView.toMapPoint(60, 80);

    touch(mapView, MotionEvent.ACTION_DOWN, 60, 80);
    touch(mapView, MotionEvent.ACTION_UP, 60, 80);
    // A 100 ms gap keeps the second tap within the double-tap window.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    touch(mapView, MotionEvent.ACTION_DOWN, 60, 80);
    touch(mapView, MotionEvent.ACTION_UP, 60, 80);

    // A double tap halves the resolution from 2 to 1; the test waits until the animation has
    // ended.
    assertTrue(Maps.await(() -> mapView.getResolution() == 1 && !mapView.isMoving()));
    Pixel pixel = mapView.toMapPixel(tapped);
    // One pixel of tolerance covers the animated zoom.
    assertEquals(60, pixel.getX(), 1);
    assertEquals(80, pixel.getY(), 1);
  }

  @Test
  public void zoomLevelsAndExtentsAnimateToTheirTargets() {
    MapView mapView = map();
    // zoomIn halves the resolution and zoomOut doubles it; both animate, so the test waits for
    // isMoving to clear.
    mapView.zoomIn();
    assertTrue(Maps.await(() -> mapView.getResolution() == 1 && !mapView.isMoving()));
    mapView.zoomOut(new Point(0, 0));
    assertTrue(Maps.await(() -> mapView.getResolution() == 2 && !mapView.isMoving()));

    // An extent four times the view's pixel size needs 4 units a pixel, and its centre x is width
    // * 4 / 2.
    mapView.zoomToExtent(new Extent(0, 0, mapView.getWidth() * 4, mapView.getHeight() * 4));
    assertTrue(Maps.await(() -> mapView.getResolution() == 4
        && Math.abs(mapView.getCenter().getX() - mapView.getWidth() * 2) < 1e-6));
    // Without the false flag the move may animate, so the centre is polled.
    mapView.setCenter(new Point(-5000, -5000));
    assertTrue(Maps.await(() -> mapView.getCenter().equals(new Point(-5000, -5000))));

    mapView.setAllowScaled(false);
    mapView.zoomIn();
    // assertFalse on await means the resolution stayed 4 for the whole polling period, so the
    // zoomIn was ignored.
    assertFalse(Maps.await(() -> mapView.getResolution() != 4));
  }

  @Test
  public void screenAndLonLatCoordinatesConvertBothWays() {
    MapView mapView = map();
    // 10 px right and 20 px down from the view centre give 1000 + 10 * 2 = 1020 and 2000 - 20 * 2
    // = 1960.
    Point p = mapView.toMapPoint(mapView.getWidth() / 2f + 10, mapView.getHeight() / 2f + 20);
    assertEquals(1020, p.getX(), 1e-6);
    assertEquals(1960, p.getY(), 1e-6);
    assertEquals(10, mapView.toMapPixel(new Point(1020, 2000)).getX() - mapView.getWidth() / 2f,
        1e-3);
    // 15 px at 2 units a pixel is 30 map units.
    assertEquals(30, mapView.toMapDistance(15), 1e-9);

    mapView.setSpatialReference(SpatialReference.create(3857));
    try {
      Point mercator = mapView.lonlatToMapPoint(120, 30);
      // These are the spherical web Mercator coordinates of 120°E, 30°N.
      assertEquals(13358338.895, mercator.getX(), 1e-3);
      assertEquals(3503549.844, mercator.getY(), 1e-3);
      double[] lonlat = mapView.toLocation(mercator);
      assertEquals(120, lonlat[0], 1e-9);
      assertEquals(30, lonlat[1], 1e-9);
    } finally {
      // This runs even when an assertion fails, so the projection is always reset.
      mapView.resetSpatialReference();
    }
  }

  @Test
  public void aWebMercatorMapGivesItsScaleInMetres() {
    MapView mapView = map();
    mapView.setSpatialReference(SpatialReference.create(3857));
    try {
      assertTrue(mapView.getSpatialReference().isProjected());
      // 2 m a pixel, a pixel 0.0254 / 96 m on the screen
      assertEquals(2, mapView.getMeterByPx(), 1e-9);
      // The scale is the ground metres per screen metre: 2 / (0.0254 / 96), about 7559.
      assertEquals(2 * 96 / 0.0254, mapView.getScale(), 1e-6);
    } finally {
      mapView.resetSpatialReference();
    }
  }

  @Test
  public void aMapPointGoesBackToLonLatThroughTheMapsConvertParameters() {
    MapView mapView = map();
    // A Beijing 1954 Gauss-Kruger projection with central meridian 120 and a 500000 m false
    // easting.
    mapView.setSpatialReference(SpatialReference.create(Ellipse.BEIJING54, Projection.fromJSON(
        "{\"projectName\":\"Gauss Kruger\",\"centralMeridian\":120,\"offsetEasting\":500000}")));
    mapView.setConvertParameters(new ThreeParameters(-20, 130, 80));
    try {
      double[] lonlat = mapView.toLocation(new Point(520000, 3350000));
      // the map's parameters take WGS84 to Krassovsky's ellipsoid, so going back shifts by -20, 130, 80
      CRSFactory crs = new CRSFactory();
      // proj4j computes the expected longitude and latitude independently, to within 1e-8 degrees.
      ProjCoordinate expected = new CoordinateTransformFactory().createTransform(
          crs.createFromParameters(null, "+proj=tmerc +lat_0=0 +lon_0=120 +k=1 +x_0=500000 +y_0=0"
              + " +ellps=krass +towgs84=20,-130,-80 +units=m"),
          crs.createFromName("EPSG:4326")).transform(new ProjCoordinate(520000, 3350000), new ProjCoordinate());
      assertEquals(expected.x, lonlat[0], 1e-8);
      assertEquals(expected.y, lonlat[1], 1e-8);
    } finally {
      mapView.resetSpatialReference();
    }
  }
}
