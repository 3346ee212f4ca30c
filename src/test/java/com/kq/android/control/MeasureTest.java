/*
 * Checks on-screen measuring. The reference-line mode shows the live segment's length and yields a
 * line as long as the map's own distance, and a drawn rectangle has the plane area of its sides in
 * map units. The scale bar names a rounded length that changes with the resolution.
 */
package com.kq.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.android.map.Maps;
import com.kq.android.util.GraphicsUtil;
import com.kq.core.geometry.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeasureTest {

  /**
   * Returns the text of the most recent drawText call on the shadow canvas, and needs at least one
   * such call, since with none the index is -1.
   */
  private static String lastText(ShadowCanvas canvas) {
    return canvas.getDrawnTextEvent(canvas.getTextHistoryCount() - 1).text;
  }

  @Test
  public void theReferenceLineShowsItsLengthAndDrawnShapesMeasure() {
    MapView map = Maps.start();
    GraphicsLayer parcels = Maps.add(map, new GraphicsLayer("parcels", GraphicsLayer.TYPE_MIX));
    DrawControl draw = new DrawControl(map.getContext());
    map.getMapViewHelper().addControl(draw);
    draw.activate(parcels, DrawControl.TYPE_POLYREFLINE);
    // The tap at (30, 30) sets the line's first vertex, which the live segment is measured from.
    Finger.tap(map, 30, 30);
    // while the finger moves, the screen shows the segment from the last vertex and its length
    long down = SystemClock.uptimeMillis();
    map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 40, 40, 0));
    // The segment runs from the vertex (30, 30) to the finger at (60, 70): 30 by 40 px, so 50 px,
    // times the resolution in metres per pixel.
    map.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 60, 70, 0));
    assertEquals(String.format("%.2f m", 50 * map.getResolution()), lastText(shadowOf(Finger.shot(draw))));
    map.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 60, 70, 0));
    Graphic line = draw.drawFinish(true);
    // the line's length on the map, from its points (one degree 111319.49 m) and from the engine
    // (on the ellipsoid), in metres
    double length = map.getDistance(map.toMapPoint(30, 30), map.toMapPoint(60, 70));
    // A 1% tolerance absorbs the gap between the two ways of measuring the same line.
    assertEquals(length, GraphicsUtil.getLength(line), length * 0.01);

    draw.activate(parcels, DrawControl.TYPE_RECTANGLE);
    Finger.drag(map, 100, 100, 120, 120, 200, 160);
    // The expected corners are (120, 120) and (200, 160), 80 by 40 px, each side scaled to map
    // units.
    Graphic rectangle = draw.drawFinish(true);
    Point corner = map.toMapPoint(120, 120);
    Point opposite = map.toMapPoint(200, 160);
    // Screen y grows downward while map y need not, so the product is taken as an absolute value.
    double area = Math.abs((opposite.getX() - corner.getX()) * (opposite.getY() - corner.getY()));
    assertEquals(area, GraphicsUtil.getPlaneArea(rectangle.getId()), area * 1e-9);
  }

  @Test
  public void theScaleBarNamesARoundLengthThatFollowsTheResolution() {
    MapView map = Maps.start();
    ScaleControl scale = new ScaleControl(map.getContext());
    // The bar gets 150 by 30 px to draw in before it is tied to the map.
    scale.layout(0, 0, 150, 30);
    scale.setMapView(map);
    // the map is in degrees: 0.0001° is about 11 m a pixel, so 1000 m take about 90 px
    map.setResolution(0.0001);
    // The map applies the resolution asynchronously, so the bar is drawn only once the new value
    // is reported.
    assertTrue(Maps.await(() -> Math.abs(map.getResolution() - 0.0001) < 1e-12));
    assertEquals("1000m", lastText(shadowOf(Finger.shot(scale))));
    map.setResolution(0.0002);
    assertTrue(Maps.await(() -> Math.abs(map.getResolution() - 0.0002) < 1e-12));
    // At 0.0002° a pixel is about 22 m, so 1000 m would be only about 45 px, and the bar moves to
    // 2 km, about 90 px.
    assertEquals("2km", lastText(shadowOf(Finger.shot(scale))));
  }
}
