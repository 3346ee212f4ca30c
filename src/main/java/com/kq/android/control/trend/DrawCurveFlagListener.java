/*
 * Draws a swallow-tail flag from one drag. A press sets startPixel, moves at least 7 pixels away
 * update mousePixel and repaint, and draw previews the two pixels through drawTemporary.
 * drawFinish builds the graphic through createGraphic and clears mousePixel. createGeometryPixels
 * turns the drag's bounding box into a wavy upper and lower edge joined into one closed outline.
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
import java.util.Collections;
import java.util.List;

/**
 * 绘制燕尾旗	
 */
public class DrawCurveFlagListener extends DrawTrendListener{
		
	 /**
	 * create an instance
	 * 
	 * @param mapview
	 *            The map view onto which the visitor draws
	 * @param layer
	 *            The layer of graphics affected by this visitor
	 * @param mapContentView
	 *            The content view of map
	 */
	public DrawCurveFlagListener(MapView mapview, GraphicsLayer layer,View mapContentView) {
		super(mapview, layer, mapContentView);
	}

	public void onMouseDown(MotionEvent event) {
		startPixel = new Pixel(event.getX(), event.getY());
	}

	public void onMouseMove(MotionEvent event) {
		Pixel pixel = new Pixel(event.getX(), event.getY());

		// avoid to draw the same dot
		if (Pixel.distance(startPixel, pixel) >= 7.0) {
			mousePixel = pixel;
			view.invalidate();
		}
	}

	public Graphic drawFinish(boolean isValid) {
		Graphic graphic = null;
		if (isValid && startPixel != null && mousePixel != null) {
			// Both pixels must exist, so a press with no qualifying move yields null.
			graphic = createGraphic();
		}
		// clear data
		mousePixel = null;
		view.invalidate();
		return graphic;
	}

	public void draw(Canvas canvas) {
		// draw temporary
		if (mousePixel != null && startPixel != null) {
			List<Pixel> list = new ArrayList<Pixel>();
			list.add(startPixel);
			list.add(mousePixel);
			drawTemporary(canvas, list);
		}
	}
	
	/**
	 * 画点
	 */
	protected List<Pixel> createGeometryPixels(List<Pixel> clickPxls){
		Pixel pnt1 = null, pnt2 = null, pnt3 = null, pnt4 = null;
		int num = clickPxls.size();
		if (num == 2) {
			pnt1 = clickPxls.get(0);
			pnt2 = clickPxls.get(1);
		}
		// With pnt1 (0,0) and pnt2 (100,80): pnt3 is (0,80), pnt4 lies between pnt1 and pnt3, pnt6
		// is (100,0) and pnt5 sits at x 100 on pnt4's row.
		pnt3 = new Pixel(pnt1.getX(), pnt2.getY());
		pnt4 = TrendMathHelper.getMidPoint(pnt1, pnt3);
		Pixel pnt5 = new Pixel(pnt2.getX(),pnt4.getY());
		Pixel pnt6 = new Pixel(pnt2.getX(), pnt1.getY());
		
		// vertLen is the wave height, half of pnt1-pnt4; horVertLen is the flag width, the
		// horizontal span of the drag (100 in the example).
		double vertLen = Pixel.distance(pnt1, pnt4)/2;
		double horVertLen = Pixel.distance(pnt1, pnt6);
		List<Pixel> singlePnts = new ArrayList<Pixel>();
		
		//上侧曲线的四个点和下侧曲线的四个点
		if(vertLen != 0 && horVertLen != 0){
			// Each edge gets control points at a quarter and three quarters of the width, pushed
			// vertLen to opposite sides ("right" then "left") so the edge waves.
			Pixel top1 = TrendMathHelper.getThirdPoint(pnt6, pnt1, 0, horVertLen/4, "left");
			top1 = TrendMathHelper.getThirdPoint(pnt1, top1, Math.PI*3/2, vertLen, "right");
			Pixel top2 = TrendMathHelper.getThirdPoint(pnt6, pnt1, 0, horVertLen*3/4, "left");
			top2 = TrendMathHelper.getThirdPoint(pnt1, top2, Math.PI*3/2, vertLen, "left");
			Pixel bottom1 = TrendMathHelper.getThirdPoint(pnt5, pnt4, 0, horVertLen/4, "left");		
			bottom1 = TrendMathHelper.getThirdPoint(pnt4, bottom1, Math.PI*3/2, vertLen, "right");
			Pixel bottom2 = TrendMathHelper.getThirdPoint(pnt5, pnt4, 0, horVertLen*3/4, "left");
			bottom2 = TrendMathHelper.getThirdPoint(pnt4, bottom2, Math.PI*3/2, vertLen, "left");
					
			// The same list is reused: first for the upper curve from pnt1 to pnt6, then cleared
			// for the lower one from pnt4 to pnt5.
			List<Pixel> controlPxls = new ArrayList<Pixel>();
			controlPxls.add(pnt1);
			controlPxls.add(top1);
			controlPxls.add(top2);
			controlPxls.add(pnt6);
			
			singlePnts = TrendMathHelper.getBezierPoints(controlPxls);//up curve
			controlPxls.clear();
			controlPxls.add(pnt4);
			controlPxls.add(bottom1);
			controlPxls.add(bottom2);
			controlPxls.add(pnt5);
			
			List<Pixel> tmpPnts = TrendMathHelper.getBezierPoints(controlPxls);//down curve
			
			// The outline runs pnt3, the upper curve, the lower curve reversed so it runs back
			// toward pnt4, then pnt3 again to close it.
			List<Pixel> curvePnts = new ArrayList<Pixel>();
			curvePnts.add(pnt3); 
			curvePnts.addAll(singlePnts); //add up curve points
			
			Collections.reverse(tmpPnts);
			curvePnts.addAll(tmpPnts); // add down curve points
			curvePnts.add(curvePnts.get(0)); //must satisfy the closed curve
			return curvePnts;
		}
		// A purely horizontal or vertical drag makes one length zero and returns an empty list.
		return singlePnts;
	}
	
	public void onMouseUp(MotionEvent event) {

	}

}
