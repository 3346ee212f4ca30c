package com.kq.android.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.kq.android.validate.NativeLicense;
import com.kq.host.ShadowMapRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

  @Test
  public void startsInAnActivityWithTheLicenceRefusedAndTheWatermarkSet() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    MapView mapView = new MapView(activity, Robolectric.buildAttributeSet().build());
    List<Integer> status = new CopyOnWriteArrayList<>();
    mapView.setOnMapStatusChangeListener(status::add);
    activity.setContentView(mapView);

    assertTrue(Maps.await(() -> status.contains(MapView.MAP_INITIALIZED)));
    assertEquals(NativeLicense.LicenseState.ProductFailed, MapView.getLicenseState());
    try (InputStream in = getClass().getResourceAsStream("/com/kq/android/res/watermark")) {
      assertArrayEquals(in.readAllBytes(), ShadowMapRender.getWatermark());
    }
  }
}
