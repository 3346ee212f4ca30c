/*
 * Checks point clustering and the map callout against a live MapView from Maps.start. The first
 * test puts five points on a layer at fixed screen pixels and clusters them. It then reads each
 * marker's COUNT through the counts helper while the map zooms, the cluster is destroyed and a
 * second cluster is activated. The second test anchors a callout to a point and checks its screen
 * position before and after the map is recentred.
 */
package com.kq.android.map.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.android.map.Maps;
import com.kq.android.map.callout.Callout;
import com.kq.core.geometry.Point;
import com.kq.core.map.Pixel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClusterTest {

  /**
   * Returns one COUNT string per graphic on the layer. A graphic with no COUNT, or an empty one,
   * is taken as a single point, "1". The list is sorted so that the test does not depend on the
   * order of graphic ids. Sorting is by string, so the result is only in numeric order for
   * one-digit counts like the ones used here.
   */
  private static List<String> counts(GraphicsLayer layer) {
    List<String> counts = new ArrayList<>();
    for (long gid : layer.getGraphcsIDs()) {
      Object count = layer.get(gid).getAttributeValue("COUNT");
      counts.add(count == null || count.toString().isEmpty() ? "1" : count.toString());
    }
    counts.sort(null);
    return counts;
  }

  @Test
  public void nearbyPointsGatherIntoCountedMarkersThatFollowTheExtent() {
    MapView map = Maps.start();
    GraphicsLayer wells = Maps.add(map, new GraphicsLayer("wells", GraphicsLayer.TYPE_POINT));
    // These are screen pixels, turned into map points. The x of -200 lies left of the view.
    float[][] at = {{140, 220}, {170, 240}, {150, 260}, {280, 400}, {-200, 100}};
    for (float[] xy : at) {
      wells.addGraphic(new Graphic(map.toMapPoint(xy[0], xy[1])));
    }

    Cluster cluster = new Cluster();
    // A 120 grid puts the three points near (140..170, 220..260) under one marker with COUNT 3.
    // The point at (280, 400) stays alone.
    cluster.setGridSize(120);
    wells.setCluster(cluster);
    wells.activateCluster();
    // the point left of the view is not shown
    assertEquals("[1, 3]", counts(wells).toString());

    // zoomed in three times the markers break up; the lower right point goes out of view
    map.zoomTo(map.getCenter(), map.getResolution() / 3);
    assertTrue(Maps.await(() -> counts(wells).equals(List.of("1", "1", "1"))));

    // Destroying the cluster brings back all five source graphics, the off-view one included.
    wells.destoryCluster();
    assertEquals(5, wells.getGraphcsIDs().length);

    cluster = new Cluster();
    // No grid size is set here, so the cluster keeps its default grid.
    cluster.setShowType(Cluster.TYPE_PICTURE);
    wells.setCluster(cluster);
    wells.activateCluster();
    // with the default grid two of them gather again
    assertEquals("[1, 2]", counts(wells).toString());
  }

  @Test
  public void aCalloutStandsOverItsPointAndFollowsThePannedMap() {
    MapView map = Maps.start();
    TextView text = new TextView(map.getContext());
    text.setText("一号井");
    Callout callout = map.getCallout();
    callout.setContenView(text);
    Point well = map.toMapPoint(150, 200);
    callout.show(well);
    assertEquals(View.VISIBLE, callout.getVisibility());
    // The callout's horizontal centre sits on the point and its bottom edge on it. So X is 150
    // minus half the width, and Y is 200 minus the full height.
    assertEquals(150 - callout.getViewWidth() / 2f, callout.getX(), 0.5);
    assertEquals(200 - callout.getViewHeight(), callout.getY(), 0.5);

    // The view centre sits at pixel (160, 235). Centring on pixel (200, 265) shifts the content 40
    // px left, which moves the well from x 150 to 110.
    map.setCenter(map.toMapPoint(160 + 40, 235 + 30));
    assertTrue(Maps.await(() -> Math.abs(callout.getX() - (110 - callout.getViewWidth() / 2f)) < 0.5));
    // Y is compared with the well's freshly computed pixel, not with a fixed number.
    Pixel at = map.toMapPixel(well);
    assertEquals(at.getY() - callout.getViewHeight(), callout.getY(), 0.5);

    callout.hide();
    assertEquals(View.GONE, callout.getVisibility());
  }
}
