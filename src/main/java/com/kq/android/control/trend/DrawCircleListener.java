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
 * 圆
 */
public class DrawCircleListener extends DrawTrendListener {
	/**
	 * according to the two touch points, the first as center and
	 * the distance between them as radius, create the points of the circle
	 * 
	 * @param clickPxls the two touch points by user
	 * @return  closed list of points on the circle
	 */
	protected List<Pixel> createGeometryPixels(List<Pixel> clickPxls){
		Pixel pnt1 = null, pnt2 = null;
		int size = clickPxls.size();
		
		// Only exactly two pixels fill pnt1 and pnt2; any other count leaves both null.
		if (size == 2) {
			pnt1 = clickPxls.get(0);
			pnt2 = clickPxls.get(1);
		} 
		// The radius is the distance between the two touches, with pnt1 as the centre.
		double radious = Math.sqrt(Math.pow((pnt2.getX() - pnt1.getX()), 2)
				+ Math.pow((pnt2.getY() - pnt1.getY()), 2));
		List<Pixel> tempPnts = new ArrayList<Pixel>();
		Pixel pnt = null;
		// 90 samples place one point every 4 degrees (2π/90).
		int nPoints = 90;
		for (int a = 0; a < nPoints; a++) {
			pnt = new Pixel(
					(float) (pnt1.getX() + radious
							* Math.cos(a * 2 * Math.PI / nPoints)),
					(float) (pnt1.getY() + radious
							* Math.sin(a * 2 * Math.PI / nPoints)));
			tempPnts.add(pnt);
		}
		// The first point is repeated to close the ring, so 91 points are returned.
		tempPnts.add(tempPnts.get(0));
		return tempPnts;
	}
	
    public DrawCircleListener(MapView mapview, GraphicsLayer layer,View mapContentView) {
		super(mapview, layer, mapContentView);
	}
    
	public void onMouseDown(MotionEvent event) {
		startPixel = new Pixel(event.getX(), event.getY());
	}

	public void onMouseMove(MotionEvent event) {
		// Repaint only once the finger is at least 7 pixels from the press point.
		Pixel pixel = new Pixel(event.getX(), event.getY());
	
		// avoid to draw the same dot
		if (Pixel.distance(startPixel, pixel) >= 7.0) {
			mousePixel = pixel;
			view.invalidate();			
		}		
	}
	
	public void draw(Canvas canvas) {
		if(startPixel != null && mousePixel != null){
			List<Pixel> list = new ArrayList<Pixel>();
			list.add(startPixel);
			list.add(mousePixel);
			drawTemporary(canvas, list);
		}
	}

	
	public Graphic drawFinish(boolean isValid) {
		Graphic graphic = null;
		if (isValid && startPixel != null && mousePixel != null) {
			graphic = createGraphic();
		}
		// clear data
		mousePixel = null;
		// With mousePixel cleared just above, this repaint removes the preview circle.
		view.invalidate();

		return graphic;
	}

	public void onMouseUp(MotionEvent event) {
	
	}
}
