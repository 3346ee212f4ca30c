/*
 * Starts a MapView inside a Robolectric Activity, both the way a layout inflates it and the way
 * code constructs it, and follows its status events from initialization to destruction. The first
 * test checks the licence state and that the watermark resource reaches the render shadow; the
 * second checks that adding a layer fires the loaded listener and that destroy clears the layers.
 */
package com.kq.android.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.kq.android.validate.NativeLicense;
import com.kq.host.ShadowMapRender;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void startsInAnActivityWithTheLicenceRefusedAndTheWatermarkSet() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The attribute-set constructor is the one layout inflation would use.
    MapView mapView = new MapView(activity, Robolectric.buildAttributeSet().build());
    List<Integer> status = new CopyOnWriteArrayList<>();
    mapView.setOnMapStatusChangeListener(status::add);
    activity.setContentView(mapView);

    // Initialization is asynchronous, so the status list is polled for MAP_INITIALIZED.
    assertTrue(Maps.await(() -> status.contains(MapView.MAP_INITIALIZED)));
    // With no product licence in the test environment, the state is ProductFailed.
    assertEquals(NativeLicense.LicenseState.ProductFailed, MapView.getLicenseState());
    try (InputStream in = getClass().getResourceAsStream("/com/kq/android/res/watermark")) {
      // The watermark resource bytes must reach the render unchanged.
      assertArrayEquals(in.readAllBytes(), ShadowMapRender.getWatermark());
    }
  }

  @Test
  public void startsFromCodeLoadsItsBaseLayerAndIsDestroyed() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    MapView mapView = new MapView(activity);
    List<Integer> status = new CopyOnWriteArrayList<>();
    mapView.setOnMapStatusChangeListener(status::add);
    AtomicBoolean loaded = new AtomicBoolean();
    mapView.setOnMapLoadedListener(() -> loaded.set(true));
    activity.setContentView(mapView);
    // The local tile folder gives the map a base layer whose loading fires onMapLoaded.
    mapView.addLayer(new LocalTileLayer(LocalDataTest.tileFolder(folder.getRoot()).getPath()));

    assertTrue(Maps.await(loaded::get));
    // Exactly one status event comes before destroy: MAP_INITIALIZED.
    assertEquals(Arrays.asList(MapView.MAP_INITIALIZED), status);
    mapView.destroy();
    assertTrue(Maps.await(() -> status.contains(MapView.MAP_DESTROY)));
    // Destroy also empties the map's layer list.
    assertTrue(mapView.getLayers().isEmpty());
  }
}
