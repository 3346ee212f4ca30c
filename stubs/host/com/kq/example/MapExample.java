package com.kq.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.android.util.GraphicsUtil;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.geometry.SpatialReference;
import com.kq.core.symbol.SimpleFillSymbol;
import com.kq.core.symbol.SimpleLineSymbol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The SDK's short example, not a test (its name does not end in Test): an app's Activity shows a
 * MapView and, once the map is ready, puts a parcel on a layer, measures it and converts a
 * coordinate, printing what it got. Robolectric plays the device, the engine's stand-in
 * (com.kq.host) the native engine.
 *   mvn -q test-compile exec:java@map-example
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // an app of its own, not the land bureau's
public class MapExample {

  /** what an app writes */
  public static class MapActivity extends Activity {
    volatile boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      final MapView mapView = new MapView(this);
      setContentView(mapView);
      mapView.setOnMapStatusChangeListener(status -> {
        if (status != MapView.MAP_INITIALIZED) {
          return;
        }
        // CGCS2000 / 3-degree Gauss-Kruger zone, central meridian 114E
        mapView.setSpatialReference(SpatialReference.create(4547));
        GraphicsLayer parcels = new GraphicsLayer("parcels", GraphicsLayer.TYPE_POLYGON);
        parcels.setSymbol(new SimpleFillSymbol(0x8000FF00, new SimpleLineSymbol(0xFFFF0000, 2)));
        mapView.addLayer(parcels);

        Point corner = mapView.lonlatToMapPoint(114.3, 30.6);
        System.out.printf("lon/lat 114.3, 30.6 -> map %.3f, %.3f%n", corner.getX(), corner.getY());
        Polygon parcel = new Polygon();
        parcel.startPath(corner);
        parcel.lineTo(new Point(corner.getX() + 100, corner.getY()));
        parcel.lineTo(new Point(corner.getX() + 100, corner.getY() + 50));
        parcel.lineTo(new Point(corner.getX(), corner.getY() + 50));
        parcel.closePath();
        Graphic graphic = new Graphic(parcel);
        parcels.addGraphic(graphic);
        System.out.printf("parcel %d on layer %s: plane area %.1f m2, on the ellipsoid %.1f m2%n",
            graphic.getId(), parcels.getName(), GraphicsUtil.getPlaneArea(graphic.getId()),
            GraphicsUtil.getArea(graphic));
        double[] back = mapView.toLocation(new Point(corner.getX() + 100, corner.getY() + 50));
        System.out.printf("its far corner at lon/lat %.6f, %.6f%n", back[0], back[1]);
        mapView.zoomToExtent(graphic.getExtent());
        mapView.addExtentChangeListener(new MapView.OnExtentChangeListener() {
          @Override
          public void extentChanging(com.kq.core.geometry.Extent extent) {
          }

          @Override
          public void extentChanged(com.kq.core.geometry.Extent extent) {
            System.out.printf("the map shows %.1f x %.1f m around the parcel, %.3f m a pixel%n",
                extent.getRight() - extent.getLeft(), extent.getTop() - extent.getBottom(),
                mapView.getResolution());
            mapView.removeExtentChangeListener(this);
            done = true;
          }
        });
      });
    }
  }

  @Test
  public void run() throws Exception {
    MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
    // a device's first traversal measures the window twice, Robolectric's once; MapView gives its
    // surface the size it measured the pass before, so it gets its second pass here
    ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).requestLayout();
    for (int i = 0; i < 1000 && !activity.done; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
    System.out.println(activity.done ? "done" : "the map did not answer");
  }
}
