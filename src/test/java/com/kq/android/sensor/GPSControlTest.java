/*
 * Checks how GPSControl and the map's LocationDisplayManager pass locations to the map. The first
 * test feeds a device fix through Robolectric's shadow LocationManager and then a simulated fix
 * through the manager. Both are seen through the manager's change listener and its current
 * location. The second test lets the map come to rest on the location and checks that drawing the
 * control paints a bitmap.
 */
package com.kq.android.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;

import com.kq.android.map.MapView;
import com.kq.android.map.Maps;
import com.kq.core.geometry.Extent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GPSControlTest {

    @Test
    public void deviceAndSimulatedLocationsReachTheMap() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the control is added, so that the device fix below can
        // reach the map.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapView map = Maps.start();
        map.getMapViewHelper().addControl(new GPSControl(map.getContext()));
        LocationDisplayManager manager = map.getLocationDisplayManager();
        // A copy-on-write list lets the listener append while the test reads the list inside
        // await.
        List<Location> seen = new CopyOnWriteArrayList<Location>();
        manager.setOnLocationChangeListener(seen::add);
        // A default marker bitmap must be loaded with a non-zero width.
        assertTrue(manager.getDefaultSymbol().getImageBitmap().getWidth() > 0);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(117.2);
        fix.setLatitude(31.8);
        fix.setAccuracy(5);
        // The shadow LocationManager hands this fix to its registered listeners.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(Maps.await(() -> !seen.isEmpty()));
        assertEquals(117.2, manager.getCurrentLocation().getLongitude(), 0);

        // Arguments are longitude then latitude. The last listener call is checked at once, with
        // no await.
        manager.simulationLocation(118.5, 32.1);
        assertEquals(32.1, seen.get(seen.size() - 1).getLatitude(), 0);
        // Setting null clears the current location.
        manager.setCurrentLocation(null);
        assertNull(manager.getCurrentLocation());
    }

    @Test
    public void aMapAtRestShowsTheLocation() {
        MapView map = Maps.start();
        List<Extent> moved = new CopyOnWriteArrayList<Extent>();
        // Only finished extent changes are recorded. extentChanging is left empty.
        map.addExtentChangeListener(new MapView.OnExtentChangeListener() {
            @Override
            public void extentChanged(Extent newExtent) {
                moved.add(newExtent);
            }

            @Override
            public void extentChanging(Extent currentExtent) {
            }
        });
        map.setCenter(map.GPSToMapPoint(117.2, 31.8));
        // The map must have moved and also stopped moving before the control draws.
        assertTrue(Maps.await(() -> !moved.isEmpty() && !map.isMoving()));

        GPSControl gps = new GPSControl(map.getContext());
        map.getMapViewHelper().addControl(gps);
        map.getLocationDisplayManager().simulationLocation(117.2, 31.8);
        // Robolectric's shadow canvas records the draw calls as a description. A drawn transformed
        // bitmap makes it start with "Bitmap transformed".
        Canvas canvas = new Canvas();
        gps.draw(canvas);
        // the marker is drawn
        assertTrue(shadowOf(canvas).getDescription().startsWith("Bitmap transformed"));
    }
}
