package com.kq.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.RectF;
import android.graphics.Color;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.Layer;
import com.kq.android.map.MapView;
import com.kq.android.map.Maps;
import com.kq.core.geometry.Extent;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.geometry.ThrendPolygon;
import com.kq.core.map.Pixel;

import org.junit.Test;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrendControlTest {

  @Test
  public void eachShapeIsDrawnWithAFingerOntoTheTargetLayerAndReshaped() {
    MapView map = Maps.start();
    GraphicsLayer plots = Maps.add(map, new GraphicsLayer("plots", GraphicsLayer.TYPE_POLYGON));
    TrendControl trend = plotting(map, plots);
    for (int type = TrendControl.CIRCLE; type <= TrendControl.DOUBLE_ARROW; type++) {
      trend.activate(type);
      Finger.drag(map, 100, 200, 140, 170, 180, 150, 220, 140);
      if (type == TrendControl.DOUBLE_ARROW) {
        Finger.drag(map, 220, 140, 240, 200, 250, 260);
        Finger.drag(map, 250, 260, 180, 280, 120, 280);
      }
      Graphic plot = trend.drawFinish(true);
      ThrendPolygon shape = (ThrendPolygon) plot.getGeometry();
      assertTrue("type " + type, shape.getPointCount() > 4);
      Extent extent = plots.get(plot.getId()).getExtent();
      assertTrue("type " + type, extent.getRight() - extent.getLeft() > 30 * map.getResolution());

      // and reshaped by pulling its frame's bottom-right handle: the plot on its layer grows
      TrendEditControl edit = new TrendEditControl(map.getContext(), trend, shape.getThrendEditPoint());
      map.getMapViewHelper().addControl(edit);
      edit.setSelectedGraphic(plot);
      edit.activate(type);
      Pixel corner = map.toMapPixel(new Point(extent.getRight(), extent.getBottom()));
      Finger.drag(map, corner.getX(), corner.getY(), corner.getX() + 20, corner.getY() + 20,
          corner.getX() + 40, corner.getY() + 40);
      assertTrue("type " + type, blueOutline(edit).width() > 0);
      edit.deactivate();
      map.getMapViewHelper().removeControl(edit);
      assertTrue("type " + type, plots.get(plot.getId()).getExtent().getRight() > extent.getRight() + 20 * map.getResolution());
    }
    assertEquals(10, plots.getGraphcsIDs().length);
    assertTrue(map.isAllowMoved());
  }

  @Test
  public void aPressTooShortToDrawSavesNoShape() {
    MapView map = Maps.start();
    GraphicsLayer plots = Maps.add(map, new GraphicsLayer("plots", GraphicsLayer.TYPE_POLYGON));
    TrendControl trend = plotting(map, plots);
    for (int type = TrendControl.CIRCLE; type <= TrendControl.DOUBLE_ARROW; type++) {
      trend.activate(type);
      // the finger moves less than seven pixels before the first shape and after the second
      Finger.drag(map, 100, 200, 103, 202);
      assertNull("type " + type, trend.drawFinish(true));
      Finger.drag(map, 100, 200, 140, 170, 180, 150, 220, 140);
      assertNotNull("type " + type, trend.drawFinish(true));
      Finger.drag(map, 300, 300, 303, 302);
      assertNull("type " + type, trend.drawFinish(true));
    }
    assertEquals(10, plots.getGraphcsIDs().length);
  }

  @Test
  public void theAssemblyAreaOutlineIsCurvedAllRound() {
    MapView map = Maps.start();
    GraphicsLayer plots = Maps.add(map, new GraphicsLayer("plots", GraphicsLayer.TYPE_POLYGON));
    TrendControl trend = plotting(map, plots);
    trend.activate(TrendControl.ASSEMBLY_AREA);
    Finger.drag(map, 100, 200, 140, 170, 180, 150, 220, 140);
    ThrendPolygon shape = (ThrendPolygon) trend.drawFinish(true).getGeometry();
    // a curve sampled densely: no straight jump anywhere, the closing part included
    for (int i = 1; i < shape.getPointCount(); i++) {
      Pixel a = map.toMapPixel(shape.getPoint(i - 1));
      Pixel b = map.toMapPixel(shape.getPoint(i));
      assertTrue("point " + i, Pixel.distance(a, b) < 5);
    }
  }

  @Test
  public void aDraggedFrameHandleReshapesTheSelectedCircle() {
    MapView map = Maps.start();
    GraphicsLayer plots = Maps.add(map, new GraphicsLayer("plots", GraphicsLayer.TYPE_POLYGON));
    // the frame keeps at least 40 map units a side: here that is 40 px
    map.setResolution(1);
    assertTrue(Maps.await(() -> map.getResolution() == 1));
    TrendControl trend = plotting(map, plots);
    trend.activate(TrendControl.CIRCLE);
    Finger.drag(map, 150, 200, 170, 200, 190, 200);
    Graphic circle = trend.drawFinish(true);
    trend.deactivate();

    ThrendPolygon shape = (ThrendPolygon) circle.getGeometry();
    TrendEditControl edit = new TrendEditControl(map.getContext(), trend, shape.getThrendEditPoint());
    map.getMapViewHelper().addControl(edit);
    edit.setSelectedGraphic(circle);
    edit.activate(TrendEditControl.CIRCLE);
    edit.deactivate();
    // selected again after deactivation: the frame and its eight handles are back on the map
    edit.setSelectedGraphic(circle);
    edit.activate(TrendEditControl.CIRCLE);
    assertTrue(Maps.await(() -> handles(map) == 9));

    // the frame spans 110..190 x 160..240; its bottom-right handle is pulled out to (250, 300)
    Finger.drag(map, 190, 240, 220, 270, 250, 300);
    // the circle is drawn again round the frame's centre (180, 230) through the pulled corner
    RectF outline = blueOutline(edit);
    double radius = Math.hypot(250 - 180, 300 - 230);
    assertEquals(180 - radius, outline.left, 1);
    assertEquals(230 + radius, outline.bottom, 1);
    // the handles stand again round the new frame once the finger is up
    assertTrue(Maps.await(() -> handles(map) == 9));

    edit.deactivate();
    Point centre = map.getCenter();
    Finger.drag(map, 100, 100, 130, 100, 160, 100);
    assertTrue(map.getCenter().getX() < centre.getX());
  }

  @Test
  public void aPulledHandleLeavesTheReshapedPlotOnItsLayer() {
    MapView map = Maps.start();
    GraphicsLayer plots = Maps.add(map, new GraphicsLayer("plots", GraphicsLayer.TYPE_POLYGON));
    map.setResolution(1);
    assertTrue(Maps.await(() -> map.getResolution() == 1));
    TrendControl trend = plotting(map, plots);
    // one shape of each construction: a flag in the box of its two points, an arrow along the
    // frame's middle, an arrow whose tail is the frame's top edge and whose tip is below it
    for (int type : new int[] {TrendControl.CURVE_FLAG, TrendControl.STRAIGHT_ARROW, TrendControl.WIDE_STRAIGHT_ARROW}) {
      trend.activate(type);
      Finger.drag(map, 100, 200, 140, 170, 180, 150, 220, 140);
      Graphic plot = trend.drawFinish(true);
      Extent frame = plots.get(plot.getId()).getExtent();
      // the right-centre handle is pulled 60 px, 60 map units, to the right
      double middle = (frame.getTop() + frame.getBottom()) / 2;
      pull(map, trend, plot, type, map.toMapPixel(new Point(frame.getRight(), middle)), 60, 0);

      double width = frame.getRight() + 60 - frame.getLeft();
      Graphic reshaped = plots.get(plot.getId());
      Extent extent = reshaped.getExtent();
      assertEquals("type " + type, frame.getLeft(), extent.getLeft(), 1);
      assertEquals("type " + type, frame.getRight() + 60, extent.getRight(), 1);
      if (type == TrendControl.CURVE_FLAG) {
        // the cloth is half the box, waved: its area is half the box's
        double area = width * (frame.getTop() - frame.getBottom()) / 2;
        assertEquals(area, jts((Polygon) reshaped.getGeometry()).getArea(), area / 100);
      } else if (type == TrendControl.STRAIGHT_ARROW) {
        assertEquals(middle, (extent.getTop() + extent.getBottom()) / 2, 1);
      } else {
        assertEquals(frame.getTop(), extent.getTop(), 1);
        assertEquals(frame.getTop() - width * Math.sqrt(3) / 2, extent.getBottom(), 1);
      }
    }
  }

  @Test
  public void aPulledBottomHandleLengthensAStraightFlag() {
    MapView map = Maps.start();
    GraphicsLayer plots = Maps.add(map, new GraphicsLayer("plots", GraphicsLayer.TYPE_POLYGON));
    map.setResolution(1);
    assertTrue(Maps.await(() -> map.getResolution() == 1));
    TrendControl trend = plotting(map, plots);
    trend.activate(TrendControl.STRAIGHT_FLAG);
    Finger.drag(map, 100, 200, 140, 170, 180, 150, 220, 140);
    Graphic plot = trend.drawFinish(true);
    Extent frame = plots.get(plot.getId()).getExtent();
    // the bottom-centre handle is pulled 60 px, 60 map units, down
    pull(map, trend, plot, TrendControl.STRAIGHT_FLAG,
        map.toMapPixel(new Point((frame.getLeft() + frame.getRight()) / 2, frame.getBottom())), 0, 60);

    Extent extent = plots.get(plot.getId()).getExtent();
    assertEquals(frame.getTop(), extent.getTop(), 1);
    assertEquals(frame.getBottom() - 60, extent.getBottom(), 1);
  }

  /** a plotting control on the map that draws onto plots */
  private static TrendControl plotting(MapView map, GraphicsLayer plots) {
    TrendControl trend = new TrendControl(map.getContext());
    map.getMapViewHelper().addControl(trend);
    trend.setTargetLayer(plots);
    return trend;
  }

  /** the plot selected for editing as the type, its frame's handle at the pixel pulled by (dx, dy) px, the editor closed */
  private static void pull(MapView map, TrendControl trend, Graphic plot, int type, Pixel handle, float dx, float dy) {
    TrendEditControl edit = new TrendEditControl(map.getContext(), trend, ((ThrendPolygon) plot.getGeometry()).getThrendEditPoint());
    map.getMapViewHelper().addControl(edit);
    edit.setSelectedGraphic(plot);
    edit.activate(type);
    Finger.drag(map, handle.getX(), handle.getY(), handle.getX() + dx / 2, handle.getY() + dy / 2, handle.getX() + dx, handle.getY() + dy);
    edit.deactivate();
    map.getMapViewHelper().removeControl(edit);
  }

  private static org.locationtech.jts.geom.Polygon jts(Polygon polygon) {
    Coordinate[] ring = new Coordinate[polygon.getPointCount() + 1];
    for (int i = 0; i < polygon.getPointCount(); i++) {
      ring[i] = new Coordinate(polygon.getPoint(i).getX(), polygon.getPoint(i).getY());
    }
    ring[ring.length - 1] = ring[0];
    return new GeometryFactory().createPolygon(ring);
  }

  /** the bounds of the shape the editor draws in its blue fill */
  private static RectF blueOutline(TrendEditControl edit) {
    ShadowCanvas shown = shadowOf(Finger.shot(edit));
    RectF outline = new RectF();
    for (int i = 0; i < shown.getPathPaintHistoryCount(); i++) {
      if (shown.getDrawnPathPaint(i).getColor() == Color.BLUE) {
        shadowOf(shown.getDrawnPath(i)).fillBounds(outline);
      }
    }
    return outline;
  }

  /** the graphics of the editor's frame layer */
  private static int handles(MapView map) {
    for (Layer layer : map.getLayers()) {
      if (layer.getName().startsWith("nativeTempSelectLayer_")) {
        return ((GraphicsLayer) layer).getGraphcsIDs().length;
      }
    }
    return 0;
  }
}
