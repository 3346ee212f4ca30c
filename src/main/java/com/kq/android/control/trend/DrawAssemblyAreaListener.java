/*
 * Draws an assembly-area outline from one drag. onMouseDown records startPixel, onMouseMove
 * updates mousePixel and repaints so draw can preview the two pixels through drawTemporary, and
 * drawFinish turns them into a graphic through createGraphic. createGeometryPixels expands the two
 * pixels into six control points for a closed Bezier outline.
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

/**
 * 集结区
 */
public class DrawAssemblyAreaListener extends DrawTrendListener {

    /**
     * create an instance
     *
     * @param mapview
     *            The map view onto which the visitor draws
     * @param layer
     *            The layer of graphics affected by this visitor
     * @param mapContentView
     * 			  The content view of map
     */
	public DrawAssemblyAreaListener(MapView mapview,
			GraphicsLayer layer, View mapContentView) {
		super(mapview, layer, mapContentView);
	}

	public void onMouseDown(MotionEvent event) {
		startPixel = new Pixel(event.getX(), event.getY());
	}
	
	public void onMouseUp(MotionEvent event) {
		
	}
	
	public void onMouseMove(MotionEvent event) {
		Pixel pixel = new Pixel(event.getX(), event.getY());

		// avoid to draw the same dot
		if (Pixel.distance(startPixel, pixel) >= 7.0) {
			// Moves closer than 7 pixels to the start are ignored, so a 5-pixel jitter keeps the
			// previous preview.
			mousePixel = pixel;
			view.invalidate();
		}
	}

	public Graphic drawFinish(boolean isValid) {
		Graphic graphic = null;
		// Only mousePixel is cleared afterwards, so a second call without a new move returns null.
		if (isValid && startPixel != null && mousePixel != null) {
			graphic = createGraphic();
		}
		//clear data
		mousePixel = null;
		view.invalidate();
		return graphic;
	}
	
	public void draw(Canvas canvas) {
		// draw temporary
		if(mousePixel != null && startPixel != null){
			List<Pixel> list = new ArrayList<Pixel>();
			list.add(startPixel);
			list.add(mousePixel);
			drawTemporary(canvas, list);		
		}		
	}

	//画点  //create line points
	protected List<Pixel> createGeometryPixels(List<Pixel> clickPxls){
		
		Pixel pnt1 = null, pnt2 = null;
		int num = clickPxls.size();
		
		// Only a two-element list supplies the endpoints; other sizes leave pnt1 and pnt2 null.
		if (num == 2) {
			pnt1 = clickPxls.get(0);
			pnt2 = clickPxls.get(1);
		} 
		
		List<Pixel> skeletonLinePixels = new ArrayList<Pixel>();
		List<Pixel> controlPixels = new ArrayList<Pixel>();//控制点
		// l sizes every offset; with l = 90 they are 20 (l/4.5), 18 (l/5), 9 (l/10) and about 12.9
		// (l/7).
		double l = Pixel.distance(pnt1, pnt2);
		
		Pixel midPxl = TrendMathHelper.getMidPoint(pnt1, pnt2);
		Pixel secPxl = TrendMathHelper.getThirdPoint(pnt1, midPxl, Math.PI*3/2, l/4.5, "right");
		// pnt4, pnt3 and pnt5 use 0.8, 0.45 and 0.15 of l along pnt1-pnt2 with left offsets l/5,
		// l/10 and l/7, while secPxl lies l/4.5 to the right of the midpoint.
		Pixel pnt4 = TrendMathHelper.getThirdPoint(pnt1, TrendMathHelper.getThirdPoint(pnt1, pnt2, 0, l * 0.8, "left"), Math.PI*3/2, l/5.0, "left");
		Pixel pnt3 = TrendMathHelper.getThirdPoint(pnt1,  TrendMathHelper.getThirdPoint(pnt1, pnt2, 0,l * 0.45, "left"), Math.PI*3/2, l/10.0, "left");
		Pixel pnt5 = TrendMathHelper.getThirdPoint(pnt1, TrendMathHelper.getThirdPoint(pnt1, pnt2, 0, l * 0.15, "left"), Math.PI*3/2, l/7.0, "left");
		
		controlPixels.add(pnt1);
		controlPixels.add(secPxl);
		controlPixels.add(pnt2);
		controlPixels.add(pnt5);
		controlPixels.add(pnt3);
		controlPixels.add(pnt4);
		
		skeletonLinePixels = TrendMathHelper.getAdvancedBezierPoints(controlPixels);
		// Repeating the first point closes the ring.
		skeletonLinePixels.add(skeletonLinePixels.get(0));// close the outline
		return skeletonLinePixels;				   
	}
}
