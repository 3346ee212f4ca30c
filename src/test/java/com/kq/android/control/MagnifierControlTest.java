/*
 * Checks that a magnifier control on a map with one horizontal road reports show, move and hide to
 * its listener during a long press. It also checks that the lens snaps to the road's middle point
 * and that the map may pan again once the press ends.
 */
package com.kq.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.android.map.Maps;
import com.kq.android.util.Snap;
import com.kq.core.geometry.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagnifierControlTest {

  @Test
  public void aLongPressShowsTheLensThatFollowsTheFingerAndSnaps() {
    MapView map = Maps.start();
    GraphicsLayer roads = Maps.add(map, new GraphicsLayer("roads", GraphicsLayer.TYPE_POLYLINE));
    Polyline road = new Polyline();
    // The road runs along screen row 300, from x 100 to x 300, so its middle point is at (200,
    // 300).
    road.startPath(map.toMapPoint(100, 300));
    road.lineTo(map.toMapPoint(300, 300));
    roads.addGraphic(new Graphic(road));

    MagnifierControl lens = new MagnifierControl(map.getContext());
    lens.setEnabled(true);
    // Snapping is switched on, so the final snap status can be read after the gesture.
    lens.setSnap(true);
    map.getMapViewHelper().addControl(lens);
    // A copy-on-write list can be appended to by the listener and read by the assertion without
    // locking.
    List<String> seen = new CopyOnWriteArrayList<>();
    lens.setOnMagnifierListener(new MagnifierControl.OnMagnifierListener() {
      @Override
      public void onShow(float x, float y) {
        seen.add("show " + x + "," + y);
      }

      @Override
      public void onMove(float x, float y) {
        seen.add("move " + x + "," + y);
      }

      @Override
      public void onHide(float x, float y) {
        seen.add("hide " + x + "," + y);
      }
    });

    // The press starts at (150, 200) and ends at (199, 297), which is 1 px left of and 3 px above
    // the road's middle.
    Finger.longPress(map, 150, 200, 150, 240, 199, 297);
    // Show and each move carry the finger's screen point as given, and hide repeats the last one.
    assertEquals("[show 150.0,200.0, move 150.0,240.0, move 199.0,297.0, hide 199.0,297.0]", seen.toString());
    // The last finger point (199, 297) lies next to the road's middle point (200, 300), so that is
    // the snap that wins.
    assertEquals(Snap.SnapType.SNAP_STATUS_MIDDLE_POINT.type, lens.getSnap().getType());
    assertTrue(map.isAllowMoved());
  }
}
