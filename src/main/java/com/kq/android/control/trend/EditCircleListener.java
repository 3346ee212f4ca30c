/*
 * Lets a user drag out a circle on the map. draw takes a centre and a rim point, and drawTemporary
 * asks createGeometryPixels for a 90-segment ring to preview. drawFinish then hands that last
 * previewed ring to createGraphic.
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

public class EditCircleListener extends EditTrendListener {

	public EditCircleListener(MapView mapView, GraphicsLayer editLayer,
			View view) {
		super(mapView, editLayer, view);
	}

	// 绘制时
	public void draw(Canvas canvas, List<Pixel> pixels) {
		// pixels needs at least two entries: index 0 is the centre and index 1 the rim point.
		startPixel = pixels.get(0);
		mousePixel = pixels.get(1);
		if (startPixel == null || mousePixel == null)
			return;
		drawTemporary(canvas, pixels);
	}
	
	@Override
	public void onMouseDown(MotionEvent event) {
		
	}

	// 绘制鼠标移动
	public void onMouseMove(MotionEvent event) {
	}

	// 绘制结束时鼠标弹起
	public void onMouseUp(MotionEvent event) {
	}
	
	
	// 绘制结束
	public Graphic drawFinish(boolean isCreate) {
		Graphic graphic = null;
		if (!isCreate || startPixel == null
				||mousePixel == null) {

		} else {
			graphic = createGraphic();
		}

		// Clearing the rim point makes a repeated drawFinish return null until draw runs again.
		mousePixel = null;
		view.invalidate();
		return graphic;
	}

	@Override
	protected List<Pixel> createGeometryPixels(List<Pixel> pixels) {
		int pixelNum = pixels.size();
		Pixel center = null;
		Pixel end = null;

		if (pixelNum == 2) {
			center = pixels.get(0);
			end = pixels.get(1);
		}
		double distX = end.getX() - center.getX();
		double distY = end.getY() - center.getY();
		// The radius is the centre-to-rim distance. For centre (0,0) and rim (3,4) it is 5, so i =
		// 0 lands on (5,0) and each later step turns 4 degrees.
		double radio = Math.sqrt(Math.pow(distX, 2) + Math.pow(distY, 2));

		// 以90个点近似圆
		List<Pixel> cirPixels = new ArrayList<Pixel>();
		for (int i = 0; i < 90; i++) {
			double pntX = center.getX() + radio
					* Math.cos((2 * Math.PI * i) / 90);
			double pntY = center.getY() + radio
					* Math.sin((2 * Math.PI * i) / 90);
			cirPixels.add(new Pixel((float) pntX, (float) pntY));
		}
		// Repeating the first point closes the ring, giving 91 points.
		cirPixels.add(cirPixels.get(0));
		return cirPixels;
	}
}
