/*
 * Tests FeatureSelectControl on two 60-pixel squares spanning screen x 40–100 and 200–260, y
 * 100–160. In point mode a tap selects what lies under it and a tap on empty ground drops it. Once
 * layers are named, a tap just outside an edge also hits, and a locked layer is passed over. In
 * polygon mode a dragged rectangle selects every square it touches, reported through the list
 * callback for several graphics and the single one for one.
 */
package com.kq.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.android.map.Maps;
import com.kq.core.geometry.Polygon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeatureSelectControlTest {

  private MapView map;
  private GraphicsLayer parcels;
  private long west;
  private long east;
  private FeatureSelectControl select;
  private final List<String> heard = new ArrayList<>();

  /**
   * Adds a closed 60-by-60 square whose top-left corner is the given screen point and returns its
   * graphic id.
   */
  private long square(float left, float top) {
    Polygon p = new Polygon();
    p.startPath(map.toMapPoint(left, top));
    p.lineTo(map.toMapPoint(left + 60, top));
    p.lineTo(map.toMapPoint(left + 60, top + 60));
    p.lineTo(map.toMapPoint(left, top + 60));
    p.closePath();
    return parcels.addGraphic(new Graphic(p));
  }

  @Before
  public void startMap() {
    map = Maps.start();
    parcels = Maps.add(map, new GraphicsLayer("parcels", GraphicsLayer.TYPE_POLYGON));
    west = square(40, 100);
    east = square(200, 100);
    select = new FeatureSelectControl(map.getContext());
    map.getMapViewHelper().addControl(select);
    select.setOnFeatureSelectedListener(new FeatureSelectControl.OnFeatureSelectedListener() {
      @Override
      public void onSelected(Graphic item) {
        heard.add("selected " + item.getId());
      }

      @Override
      public void onSelected(List<Graphic> items) {
        heard.add("selected " + items.size());
      }

      @Override
      public void unSelected(Graphic item) {
        heard.add("unselected " + item.getId());
      }

      @Override
      public void unSelected(List<Graphic> item) {
        heard.add("unselected " + item.size());
      }
    });
  }

  @Test
  public void aTapSelectsTheGraphicUnderTheFingerAndATapBesideDropsIt() {
    select.activate(FeatureSelectControl.Type.POINT);
    Finger.tap(map, 70, 130);
    assertEquals(west, select.getSelectedGraphic().getId());
    // The selection is also listed in GraphicsLayer's static record of all selections.
    assertEquals(west, GraphicsLayer.getAllSelectionIDs()[0]);
    Finger.tap(map, 150, 300);
    assertEquals(Arrays.asList("selected " + west, "unselected " + west), heard);

    // with layers named, a tap near the edge also hits; a locked layer is passed over
    select.setGraphicsLayers(new ArrayList<>(Arrays.asList(parcels)));
    // x 265 is 5 pixels right of the east square's edge at 260.
    Finger.tap(map, 265, 130);
    assertEquals(east, select.getSelectedGraphic().getId());
    parcels.setLocked(true);
    Finger.tap(map, 230, 130);
    // Once the layer is locked, a tap inside the east square at 230 only drops the old selection.
    assertEquals("unselected " + east, heard.get(heard.size() - 1));
  }

  @Test
  public void aDraggedRectangleSelectsEveryGraphicItTouchesAgainAfterReactivation() {
    select.activate(FeatureSelectControl.Type.POLYGON);
    // The rectangle from the first move (100, 120) to the up point (300, 150) touches both
    // squares.
    Finger.drag(map, 10, 80, 100, 120, 300, 150);
    assertEquals(2, select.getSelectedGraphics().size());
    select.deactivate();
    // Deactivating clears the global selection, although no unselect callback is logged.
    assertEquals(0, GraphicsLayer.getAllSelectionIDs().length);

    select.activate(FeatureSelectControl.Type.POLYGON);
    select.setGraphicsLayers(new ArrayList<>(Arrays.asList(parcels)));
    // A rectangle from (180, 120) to (220, 150) touches only the east square, reported through the
    // single-graphic callback.
    Finger.drag(map, 150, 80, 180, 120, 220, 150);
    assertEquals(Arrays.asList("selected 2", "selected " + east), heard);
    // While rectangle selection is active, the map itself may not be panned.
    assertFalse(map.isAllowMoved());
  }
}
