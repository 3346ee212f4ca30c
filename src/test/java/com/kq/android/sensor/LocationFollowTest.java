/*
 * Checks that in heading mode the map recentres on a simulated location only once that location
 * has moved far enough on screen. The resolution is fixed first so that degree offsets map to
 * known pixel distances. After each simulated fix, Finger.frame gives the map a frame to react in,
 * and the centre is then compared with where it started.
 */
package com.kq.android.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.kq.android.control.Finger;
import com.kq.android.map.MapView;
import com.kq.android.map.Maps;
import com.kq.core.geometry.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationFollowTest {

  @Test
  public void inHeadingModeTheMapFollowsTheLocationOnceItMovesMoreThanFivePixels() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    MapView map = Maps.start();
    GPSControl gps = new GPSControl(map.getContext());
    map.getMapViewHelper().addControl(gps);
    // At 0.0001 units per pixel, an offset of 0.0003 is 3 px and 0.002 is 20 px.
    map.setResolution(0.0001);
    assertTrue(Maps.await(() -> Math.abs(map.getResolution() - 0.0001) < 1e-12));
    LocationDisplayManager manager = map.getLocationDisplayManager();
    manager.setLocationMode(LocationDisplayManager.MODE_HEADING);
    Point centre = map.getCenter();

    manager.simulationLocation(centre.getX(), centre.getY());
    // Each fix is followed by a frame so that the follow step can act before the centre is read.
    Finger.frame(map);
    // 3 px: the map stays
    manager.simulationLocation(centre.getX() + 0.0003, centre.getY());
    Finger.frame(map);
    assertEquals(centre.getX(), map.getCenter().getX(), 1e-9);
    // 20 px east: the map is centred on it
    manager.simulationLocation(centre.getX() + 0.002, centre.getY());
    Finger.frame(map);
    assertTrue(Maps.await(() -> Math.abs(map.getCenter().getX() - centre.getX() - 0.002) < 1e-9));
    // Clearing the location and mode puts the manager back to its defaults after the test.
    manager.setCurrentLocation(null);
    manager.setLocationMode(LocationDisplayManager.MODE_DEFAULT);
  }
}
