/*
 * Drives DrawControl with synthetic taps, drags and mouse hovers, and checks that each finished
 * graphic lands in a mixed-type target layer. Its vertices must sit at the map points of the
 * touched screen pixels. Each test starts a fresh map and registers a listener that records
 * finished graphics, so finish() can check that the control reported the very graphic it returned.
 * Undo and redo counts, snapping to existing geometry, exact coordinate entry and the release of
 * the map's own gestures are checked as well.
 */
package com.kq.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.android.map.Maps;
import com.kq.core.geometry.Annotation;
import com.kq.core.geometry.MultiPath;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.geometry.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawControlTest {

  private MapView map;
  private GraphicsLayer target;
  private DrawControl draw;
  /**
   * Holds the graphics passed to onDrawEnd, in order; a null is stored too when a drawing yields
   * nothing.
   */
  private final List<Graphic> ended = new ArrayList<>();

  @Before
  public void startMap() {
    map = Maps.start();
    // A mixed-type layer lets points, lines, polygons and annotations all go into the same target.
    target = Maps.add(map, new GraphicsLayer("target", GraphicsLayer.TYPE_MIX));
    draw = new DrawControl(map.getContext());
    map.getMapViewHelper().addControl(draw);
    draw.setOnDrawingListener(new DrawControl.OnDrawingListener() {
      @Override
      public void onDrawBegin(Point point) {
      }

      @Override
      public void onDrawing(Graphic graphic, Point point) {
      }

      @Override
      public void onDrawEnd(Graphic graphic) {
        ended.add(graphic);
      }
    });
  }

  /**
   * Compares against the map point of a screen pixel with a 1e-6 tolerance, so the checks do not
   * depend on the map's scale or extent.
   */
  private void assertAt(float x, float y, Point point) {
    Point expected = map.toMapPoint(x, y);
    assertEquals(expected.getX(), point.getX(), 1e-6);
    assertEquals(expected.getY(), point.getY(), 1e-6);
  }

  private Graphic finish() {
    Graphic graphic = draw.drawFinish(true);
    // The last graphic the listener heard must be the one returned, including null.
    assertEquals(graphic, ended.get(ended.size() - 1));
    return graphic;
  }

  @Test
  public void tappedPointLinePolygonAndAnnotationGoToTheTargetWithUndoAndRedo() {
    draw.activate(target, DrawControl.TYPE_POINT);
    Finger.tap(map, 40, 60);
    Finger.tap(map, 80, 90);
    // In point mode a second tap replaces the first, so the finished point is at (80, 90).
    assertAt(80, 90, (Point) finish().getGeometry());

    draw.activate(target, DrawControl.TYPE_POLYLINE);
    Finger.tap(map, 10, 10);
    Finger.tap(map, 100, 10);
    Finger.tap(map, 100, 100);
    // Each tapped vertex is one undo step; one undo moves a step to redo, and redo restores the
    // third vertex at (100, 100).
    assertEquals(3, draw.getUndoCount());
    draw.undo();
    assertEquals(1, draw.getRedoCount());
    draw.redo();
    Polyline line = (Polyline) finish().getGeometry();
    assertEquals(3, line.getPointCount());
    assertAt(100, 100, line.getPoint(2));

    draw.activate(target, DrawControl.TYPE_POLYGON);
    Finger.tap(map, 50, 50);
    Finger.tap(map, 150, 50);
    Finger.tap(map, 150, 150);
    Finger.tap(map, 50, 150);
    // Four vertices, two undos and one redo leave three, with the third back at (150, 150).
    draw.undo();
    draw.undo();
    draw.redo();
    Polygon polygon = (Polygon) finish().getGeometry();
    assertAt(150, 150, polygon.getPoint(2));
    assertEquals(1, polygon.getPathCount());

    draw.activate(target, DrawControl.TYPE_ANNOTATION);
    draw.setAnnotationContext("界桩");
    Finger.tap(map, 200, 200);
    Graphic label = finish();
    assertEquals("界桩", ((Annotation) label.getGeometry()).getContext());
    // The point, line, polygon and annotation make four graphics.
    assertEquals(4, target.getGraphcsIDs().length);

    // too few vertices: nothing is added and the listener hears null
    draw.activate(target, DrawControl.TYPE_POLYGON);
    Finger.tap(map, 50, 50);
    Finger.tap(map, 150, 50);
    assertNull(finish());
    // Two vertices cannot make a polygon, so finish returns null and the layer still holds four
    // graphics.
    assertEquals(4, target.getGraphcsIDs().length);
    draw.deactivate();
  }

  @Test
  public void draggedTypesFollowTheFinger() {
    draw.activate(target, DrawControl.TYPE_SHAPE);
    Finger.drag(map, 20, 20, 60, 30, 100, 60, 140, 100);
    // The drag comes down at (20, 20) but the stroke begins at (60, 30) and ends at the up point
    // (140, 100).
    Polyline freehand = (Polyline) finish().getGeometry();
    // the stroke starts at the first move that leaves the down point
    assertAt(60, 30, freehand.getPoint(0));
    assertAt(140, 100, freehand.getPoint(freehand.getPointCount() - 1));

    draw.activate(target, DrawControl.TYPE_SHAPE_POLYGON);
    Finger.drag(map, 20, 20, 120, 20, 120, 120, 20, 120);
    Polygon area = (Polygon) finish().getGeometry();
    assertTrue(area.isClosed());

    draw.activate(target, DrawControl.TYPE_RECTANGLE);
    Finger.drag(map, 50, 50, 100, 80, 200, 150);
    // The rectangle runs from the first move (100, 80) to the up point (200, 150); its first two
    // corners share a y, so its first edge is level.
    Polygon rectangle = (Polygon) finish().getGeometry();
    assertAt(100, 80, rectangle.getPoint(0));
    assertAt(200, 150, rectangle.getPoint(2));
    assertEquals(rectangle.getPoint(0).getY(), rectangle.getPoint(1).getY(), 1e-6);

    // the reference line adds a vertex where each drag ends
    draw.activate(target, DrawControl.TYPE_POLYREFLINE);
    Finger.tap(map, 30, 30);
    Finger.drag(map, 40, 40, 120, 90, 160, 130);
    // The tap at (30, 30) and the drag's end make the two vertices; the drag's down point (40, 40)
    // adds none.
    Polyline reference = (Polyline) finish().getGeometry();
    assertEquals(2, reference.getPointCount());
    assertAt(160, 130, reference.getPoint(1));

    // the right angle's third vertex stands square on the first edge
    draw.activate(target, DrawControl.TYPE_RIGHT_ANGLE);
    Finger.tap(map, 50, 200);
    Finger.tap(map, 150, 100);
    Finger.drag(map, 100, 100, 150, 60, 220, 120);
    MultiPath corner = (MultiPath) finish().getGeometry();
    Point a = corner.getPoint(0);
    Point b = corner.getPoint(1);
    Point c = corner.getPoint(2);
    // A zero dot product of the vectors b→a and b→c means the corner at the second vertex is
    // square.
    assertEquals(0, (a.getX() - b.getX()) * (c.getX() - b.getX()) + (a.getY() - b.getY()) * (c.getY() - b.getY()), 1e-3);
    // Five graphics: freehand line, freehand polygon, rectangle, reference line and right angle.
    assertEquals(5, target.getGraphcsIDs().length);
  }

  @Test
  public void aRightAngleOnALevelFirstEdgeStandsStraightAboveTheSecondPoint() {
    draw.activate(target, DrawControl.TYPE_RIGHT_ANGLE);
    Finger.tap(map, 50, 100);
    Finger.tap(map, 150, 100);
    Finger.drag(map, 100, 100, 150, 60, 220, 160);
    MultiPath corner = (MultiPath) finish().getGeometry();
    // The first edge runs level from (50, 100) to (150, 100), so the third vertex keeps x 150 and
    // takes the drag end's y of 160.
    assertAt(150, 160, corner.getPoint(2));
  }

  @Test
  public void aTapTakesTheVertexTheMouseSnappedToAndExactEntryNudgesIt() {
    // A closed path through (100, 100), (200, 100) and (200, 200) gives the tap something to snap
    // to.
    Polygon parcel = new Polygon();
    parcel.startPath(map.toMapPoint(100, 100));
    parcel.lineTo(map.toMapPoint(200, 100));
    parcel.lineTo(map.toMapPoint(200, 200));
    parcel.closePath();
    target.addGraphic(new Graphic(parcel));
    draw.activate(target, DrawControl.TYPE_POLYLINE);
    // The hover at (202, 103) lies near the vertex at (200, 100), and the tap that follows takes
    // that vertex exactly (checked to 1e-9) rather than the tapped pixel.
    Finger.hover(map, 202, 103);
    Finger.tap(map, 202, 103);
    Finger.tap(map, 60, 60);

    ExactControl exact = new ExactControl(map.getContext());
    map.getMapViewHelper().addControl(exact);
    exact.setPoint(map.toMapPoint(60, 60));
    exact.setOffsetDistance(5);
    exact.moveRight();
    exact.moveRight();
    exact.moveUp();
    Point entered = exact.submitPoint();
    // Starting from (60, 60) with a 5-pixel offset, two right moves and one up move give (70, 55);
    // up lowers the screen y.
    assertAt(70, 55, entered);

    Polyline line = (Polyline) finish().getGeometry();
    // The line keeps two vertices, so the submitted point replaced the tapped (60, 60) vertex
    // instead of adding a third.
    assertEquals(2, line.getPointCount());
    assertEquals(parcel.getPoint(1).getX(), line.getPoint(0).getX(), 1e-9);
    assertEquals(parcel.getPoint(1).getY(), line.getPoint(0).getY(), 1e-9);
    assertAt(70, 55, line.getPoint(1));
  }

  @Test
  public void aVertexTappedOnTheReferenceLineEndsTheMapsOwnGesture() {
    List<Float> longPressed = new ArrayList<>();
    // Records every long press the map itself reports.
    map.setOnMapLongPressListener((x, y) -> longPressed.add(x));
    draw.activate(target, DrawControl.TYPE_POLYREFLINE);
    Finger.tap(map, 30, 30);
    // the control took the finger's up: the map neither sees a long press nor stays touched
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(longPressed.isEmpty());
    double resolution = map.getResolution();
    map.zoomIn();
    // The zoom must still halve the resolution, so the map is not left in a touch of its own.
    assertTrue(Maps.await(() -> map.getResolution() == resolution / 2));
  }

  @Test
  public void aTapNearARoadTakesThePointOnTheRoad() {
    Polyline road = new Polyline();
    road.startPath(map.toMapPoint(100, 100));
    road.lineTo(map.toMapPoint(300, 100));
    target.addGraphic(new Graphic(road));
    draw.activate(target, DrawControl.TYPE_POINT);
    Finger.hover(map, 160, 102);
    Finger.tap(map, 160, 102);
    // Near a level road, the tap at (160, 102) yields the point straight on the road at (160,
    // 100).
    assertAt(160, 100, (Point) finish().getGeometry());
  }

  @Test
  public void aReferenceLineDrawsItsLengthWhereTheDecimalMarkIsAComma() {
    Locale locale = Locale.getDefault();
    // Under a locale whose decimal mark is a comma, finishing must still yield the two-vertex
    // line.
    Locale.setDefault(Locale.GERMANY);
    try {
      draw.activate(target, DrawControl.TYPE_POLYREFLINE);
      Finger.tap(map, 30, 30);
      Finger.drag(map, 40, 40, 120, 90, 160, 130);
      assertEquals(2, ((Polyline) finish().getGeometry()).getPointCount());
    } finally {
      // The default locale is restored even if an assertion fails, so later tests run under the
      // old one.
      Locale.setDefault(locale);
    }
  }
}
