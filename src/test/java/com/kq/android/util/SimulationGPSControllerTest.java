/*
 * Checks that SimulationGPSController drives simulated fixes into the map's LocationDisplayManager
 * until stopped. The controller is created for a start point and a step value. start is called
 * once with arguments it rejects and once with arguments it accepts. The test waits for the first
 * fix to reach the manager's listener, stops the walk and then checks the first fix's position and
 * the cleared state.
 */
package com.kq.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import com.kq.android.map.MapView;
import com.kq.android.map.Maps;
import com.kq.android.sensor.LocationDisplayManager;
import com.kq.core.geometry.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimulationGPSControllerTest {

  @Test
  public void aSimulatedWalkEastReachesTheLocationDisplayUntilStopped() {
    MapView map = Maps.start();
    LocationDisplayManager manager = map.getLocationDisplayManager();
    List<Location> seen = new CopyOnWriteArrayList<>();
    manager.setOnLocationChangeListener(seen::add);

    SimulationGPSController walk = SimulationGPSController.getInstance(map, new Point(117.2, 31.8), 1);
    // With 0 as the fourth argument start returns false; with 1 it returns true. Nothing else
    // changes between the two calls.
    assertFalse(walk.start(90, false, 0, 0, 1, false, 0));
    assertTrue(walk.start(90, false, 0, 1, 1, false, 0));
    assertTrue(Maps.await(() -> !seen.isEmpty()));
    walk.stop();
    // The first reported fix is already 1° east of the start, at 117.2 + 1 = 118.2, with the
    // latitude unchanged.
    assertEquals(118.2, seen.get(0).getLongitude(), 1e-9);
    assertEquals(31.8, seen.get(0).getLatitude(), 1e-9);
    // Stopping clears the manager's current location and the controller's simulation flag.
    assertNull(manager.getCurrentLocation());
    assertFalse(walk.isSimulationGps());
  }
}
