package com.kq.android.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Starts a MapView in an Activity, as an app's layout does, and waits on the running map. */
public final class Maps {

  private Maps() {
  }

  public static MapView start() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    MapView mapView = new MapView(activity, Robolectric.buildAttributeSet().build());
    activity.setContentView(mapView);
    await(() -> mapView.isReady);
    return mapView;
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
