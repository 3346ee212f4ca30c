package com.kq.android.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Starts a MapView in an Activity, as an app's layout does, and waits on the running map. */
public final class Maps {

  private Maps() {
  }

  /** the map shown last: only one MapView per process works, as NativeLayer.setMapRender is global */
  private static MapView shown;

  public static MapView start() {
    if (shown != null) {
      // the previous screen is left once its map has come to rest (a flung map glides on): its map
      // and its layers are destroyed, as its activity would
      await(() -> !shown.isMoving());
      AtomicBoolean gone = new AtomicBoolean();
      shown.setOnMapStatusChangeListener(status -> gone.set(status == MapView.MAP_DESTROY));
      shown.destroy();
      await(gone::get);
    }
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    MapView mapView = new MapView(activity, Robolectric.buildAttributeSet().build());
    activity.setContentView(mapView);
    await(() -> mapView.isReady);
    // the GL thread sizes the view and draws its first frame in the same turn as initMap
    CountDownLatch drawn = new CountDownLatch(1);
    ((GLSurfaceView) mapView.getChildAt(0)).queueEvent(drawn::countDown);
    await(() -> drawn.getCount() == 0);
    shown = mapView;
    return mapView;
  }

  /** adds the layer and waits until it is initialized and drawn (the first layer's full extent is then applied) */
  public static <L extends Layer> L add(MapView mapView, L layer) {
    mapView.addLayer(layer);
    await(() -> layer.isInitialized() && !mapView.isRendering());
    return layer;
  }

  /** idles the main looper while the GL and render threads work, up to 5 s */
  public static boolean await(BooleanSupplier done) {
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean()) {
        return true;
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        return false;
      }
    }
    return false;
  }
}
