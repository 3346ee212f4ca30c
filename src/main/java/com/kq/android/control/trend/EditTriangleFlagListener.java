/*
 * Builds a two-point shape. The first two segment pixels are kept as the start and current pointer
 * positions and previewed through the inherited drawTemporary. On finish they become a Graphic
 * whose outline comes from createGeometryPixels: a vertical edge with a triangle hanging off it.
 */
package com.kq.android.control.trend;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.core.map.Pixel;

import java.util.ArrayList;
import java.util.List;

public class EditTriangleFlagListener extends EditTrendListener {

    public EditTriangleFlagListener(MapView mapView, GraphicsLayer editLayer, View myControl) {
        super(mapView, editLayer, myControl);
    }

    @Override
    public void draw(Canvas canvas, List<Pixel> segmentPixels) {
        // Needs at least two pixels, because get(1) throws on a shorter list; the stored pair also
        // gates drawFinish.
        this.startPixel = segmentPixels.get(0);
        this.mousePixel = segmentPixels.get(1);

        if (this.startPixel != null && this.mousePixel != null) {
            drawTemporary(canvas, segmentPixels);
        }
    }


    @Override
    public Graphic drawFinish(boolean drawing) {
        Graphic graphic = null;
        if (drawing && this.startPixel != null
                && this.mousePixel != null) {
            graphic = createGraphic();
        }
        // Clearing mousePixel makes a later drawFinish return null until draw stores a new pair.
        this.mousePixel = null;
        view.invalidate();
        return graphic;
    }

    @Override
    protected List<Pixel> createGeometryPixels(List<Pixel> segmentPixels) {
        Pixel one = null;
        Pixel two = null;
        // Any count other than two leaves one and two null, and the first getX below then throws.
        if (segmentPixels.size() == 2) {
            one = segmentPixels.get(0);
            two = segmentPixels.get(1);

        }

        List<Pixel> results = new ArrayList<Pixel>();
        //将1-2分成2份，得3,2点相连为三角形
        Pixel three = new Pixel(one.getX(), two.getY());
        Pixel four = TrendMathHelper.getMidPoint(one, three);
        Pixel five = new Pixel(two.getX(), four.getY());

        results.add(three);
        results.add(one);
        results.add(five);
        results.add(four);
        results.add(three);
        return results;
    }

    @Override
    public void onMouseDown(MotionEvent motionEvent) {

    }

    @Override
    public void onMouseMove(MotionEvent motionEvent) {

    }

    @Override
    public void onMouseUp(MotionEvent motionEvent) {

    }


}
