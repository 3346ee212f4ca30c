/*
 * Exercises FeatureEditControl on a polygon layer holding one square from screen (100, 100) to
 * (200, 200), which setup selects with a tap in select mode. The tests move the whole graphic,
 * drag, add and delete vertices, edit a vertex shared with a neighbour, and delete the graphic,
 * each with undo and redo. Geometry is read back from the layer, so moves show there only after
 * editFinish(true), while a delete takes effect at once. Every listener call is logged in order
 * and compared in full.
 */
package com.kq.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.android.map.Maps;
import com.kq.core.geometry.Geometry;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeatureEditControlTest {

  private MapView map;
  private GraphicsLayer parcels;
  private long parcel;
  private FeatureEditControl edit;
  /**
   * Listener calls in the order heard; undo and redo add no entries, as the expected logs show.
   */
  private final List<String> heard = new ArrayList<>();

  @Before
  public void startMap() {
    map = Maps.start();
    parcels = Maps.add(map, new GraphicsLayer("parcels", GraphicsLayer.TYPE_POLYGON));
    Polygon square = new Polygon();
    square.startPath(map.toMapPoint(100, 100));
    square.lineTo(map.toMapPoint(200, 100));
    square.lineTo(map.toMapPoint(200, 200));
    square.lineTo(map.toMapPoint(100, 200));
    square.closePath();
    parcel = parcels.addGraphic(new Graphic(square));

    edit = new FeatureEditControl(map.getContext());
    map.getMapViewHelper().addControl(edit);
    edit.setSelectedLayer(parcels);
    edit.setOnFeatureSelectedListener(new FeatureEditControl.OnFeatureSelectedListener() {
      @Override
      public void onSelected(Graphic graphic) {
        heard.add("selected " + graphic.getId());
      }

      @Override
      public void unSelected(Graphic graphic) {
        heard.add("unselected " + graphic.getId());
      }
    });
    edit.setOnFeatureEditListener(new FeatureEditControl.OnFeatureEditListener() {
      @Override
      public void onDeleteNode(Point deletePoint) {
        heard.add("delete node");
      }

      @Override
      public void onDelete(Graphic deleteGraphic) {
        heard.add("delete " + deleteGraphic.getId());
      }

      @Override
      public void onMove(Geometry newGeometry) {
        heard.add("move");
      }

      @Override
      public void onMoveNode(Point newPoint) {
        heard.add("move node");
      }

      @Override
      public void onAddNode(Point newPoint) {
        heard.add("add node");
      }
    });
    edit.activate(FeatureEditControl.MODE_SELECT);
    // A tap in the square's middle selects it and logs "selected" with its id.
    Finger.tap(map, 150, 150);
  }

  /**
   * Reads the geometry stored in the layer, not the control's working copy.
   */
  private Polygon saved() {
    return (Polygon) parcels.get(parcel).getGeometry();
  }

  private void assertAt(float x, float y, Point point) {
    Point expected = map.toMapPoint(x, y);
    assertEquals(expected.getX(), point.getX(), 1e-6);
    assertEquals(expected.getY(), point.getY(), 1e-6);
  }

  @Test
  public void aDragMovesTheSelectedGraphicOnlyWhenSaved() {
    assertEquals(parcel, edit.getSelectedGraphic().getId());
    edit.activate(FeatureEditControl.MODE_MOVE);
    // The drag from (150, 150) to (180, 190) shifts by (30, 40), so corner (100, 100) becomes
    // (130, 140), but only after editFinish; undo then redo leaves the move in place.
    Finger.drag(map, 150, 150, 160, 170, 180, 190);
    edit.undo();
    edit.redo();
    assertAt(100, 100, saved().getPoint(0));
    edit.editFinish(true);
    assertAt(130, 140, saved().getPoint(0));
    assertEquals("[selected " + parcel + ", move]", heard.toString());
  }

  @Test
  public void verticesAreDraggedAddedAndDeletedWithUndoAndRedo() {
    edit.activate(FeatureEditControl.MODE_EDIT_NODE);
    // the first vertex is selected: drag it, then tap outside to add one after it
    Finger.drag(map, 100, 100, 90, 90, 80, 60);
    Finger.tap(map, 150, 40);
    assertTrue(edit.deleteNode());
    edit.undo();
    edit.undo();
    edit.redo();
    edit.editFinish(true);
    Polygon polygon = saved();
    assertEquals(6, polygon.getPointCount());
    assertAt(80, 60, polygon.getPoint(0));
    assertAt(150, 40, polygon.getPoint(1));
    assertAt(200, 100, polygon.getPoint(2));
    // The node delete stays in the log though undone: undo does not retract events already heard.
    assertEquals("[selected " + parcel + ", move node, add node, delete node]", heard.toString());
  }

  @Test
  public void aSharedVertexMovesInTheNeighbourTooUntilUndone() {
    Polygon east = new Polygon();
    east.startPath(map.toMapPoint(200, 100));
    east.lineTo(map.toMapPoint(300, 100));
    east.lineTo(map.toMapPoint(300, 200));
    east.lineTo(map.toMapPoint(200, 200));
    east.closePath();
    // The neighbour shares the edge at x 200, its first vertex coinciding with the square's
    // second.
    long neighbour = parcels.addGraphic(new Graphic(east));
    edit.setShareEdit(true);
    edit.activate(FeatureEditControl.MODE_EDIT_NODE);
    Finger.tap(map, 200, 100);
    // With share edit on, dragging the shared vertex moves the neighbour's copy too; undo restores
    // it in both.
    Finger.drag(map, 200, 100, 210, 90, 220, 80);
    assertAt(220, 80, ((Polygon) parcels.get(neighbour).getGeometry()).getPoint(0));
    edit.undo();
    assertAt(200, 100, ((Polygon) parcels.get(neighbour).getGeometry()).getPoint(0));
    edit.redo();
    edit.editFinish(true);
    assertAt(220, 80, saved().getPoint(1));
    assertAt(220, 80, ((Polygon) parcels.get(neighbour).getGeometry()).getPoint(0));
  }

  @Test
  public void aDeletedGraphicComesBackOnUndoAndGoesAgainOnRedo() {
    // Deletion removes the graphic from the layer at once, with no editFinish needed.
    edit.delete();
    assertNull(parcels.get(parcel));
    edit.undo();
    assertNotNull(parcels.get(parcel));
    edit.redo();
    assertNull(parcels.get(parcel));
    assertEquals(0, parcels.getGraphcsIDs().length);
    assertEquals("[selected " + parcel + ", delete " + parcel + "]", heard.toString());
  }

  @Test
  public void aTapOnEmptyGroundDropsTheSelectionAlsoWithoutASelectionListener() {
    // Without a selection listener, a tap outside still clears the selection.
    edit.setOnFeatureSelectedListener(null);
    Finger.tap(map, 30, 30);
    assertNull(edit.getSelectedGraphic());
  }
}
