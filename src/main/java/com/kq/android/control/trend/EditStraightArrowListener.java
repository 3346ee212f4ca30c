/*
 * Draws a straight arrow whose outline comes entirely from TrendMathHelper.getArrowPlot with fixed
 * settings. onMouseDown marks drawing, draw previews through the base class, and drawFinish turns
 * the last non-empty preview into a graphic.
 */
package com.kq.android.control.trend;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.core.map.Pixel;

import java.util.List;

public class EditStraightArrowListener extends EditTrendListener {
	private List<Pixel> controlPixels;

	public EditStraightArrowListener(MapView mapView, GraphicsLayer editLayer, View view) {
		super(mapView, editLayer,view);		
	}
	
	//绘制开始
	public void onMouseDown(MotionEvent event)
	{
		if (!drawing)
		{
			drawing = true;
		}		
	}

	//绘制鼠标移动
	public void onMouseMove(MotionEvent event)
	{
	}

	//绘制结束时鼠标弹起
	public void onMouseUp(MotionEvent event)
	{
	}
	
	// 绘制时
	@Override
	public void draw(Canvas canvas, List<Pixel> pixels) {
		drawTemporary(canvas,pixels);
	}

	//绘制结束
	@Override
	public Graphic drawFinish(boolean isCreate) {
		drawing = false;
		Graphic graphic = null;
		if(!isCreate|| drawTemporaryPixels == null || drawTemporaryPixels.size()<=0)
		{
			
		}else
		{
			graphic = createGraphic();
		}
		view.invalidate();
		return graphic;
	}
		
	@Override
	protected List<Pixel> createGeometryPixels(List<Pixel> pixels) {
		List<Pixel> pixs = null;
			
		// These arguments differ from the swallow arrow's only in false versus true, 0 versus 1,
		// and 1.0 versus 1.2. The first point is appended afterwards to close the outline.
		pixs = TrendMathHelper.getArrowPlot(pixels, false, 0, "useBSplieFit", 0.1,1.0,1.0,0.7,0.06999999999999999);
			//闭合
			pixs.add(pixs.get(0));

		return pixs;
	}
}
