/*
 * Rebuilds an assembly area plot while editing, from two control pixels that the caller supplies.
 * The mouse handlers do nothing. draw takes the first two pixels of the given list as startPixel
 * and mousePixel and previews the outline through drawTemporary. drawFinish saves the last
 * previewed outline when both are set, then clears mousePixel.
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
 * 编辑集结区图形
 * 
 * 1、拖动旋转绘制标绘
 * 2、点击保存标绘
 */
public class EditAssemblyAreaListener extends EditTrendListener{

	/**
	 * 构造函数
	 * 
	 * @param mapView
	 *            控制操作的地图对象
	 * @param drawLayer
	 *            绘制的图层
	 * @param view
	 *            用于刷新的视图
	 */
	public EditAssemblyAreaListener(MapView mapView, GraphicsLayer drawLayer,
			View view) {
		super(mapView, drawLayer, view);
	}

	@Override
	public void onMouseDown(MotionEvent e) {

	}

	@Override
	public void onMouseMove(MotionEvent e) {

	}

	@Override
	public void onMouseUp(MotionEvent e) {

	}

	@Override
	public Graphic drawFinish(boolean creatGraphics) {
		Graphic graphic = null;
		if (creatGraphics && startPixel != null && mousePixel != null) {
			graphic = createGraphic();
		}
		mousePixel = null;
		view.invalidate();
		return graphic;
	}

	@Override
	public void draw(Canvas canvas, List<Pixel> pixels) {
		// Only the first two entries are read, and createGeometryPixels expects the list to hold
		// exactly two.
		startPixel = pixels.get(0);
		mousePixel = pixels.get(1);
		if (startPixel == null || mousePixel == null) {
			return;
		}
		drawTemporary(canvas, pixels);
	}

	@Override
	protected List<Pixel> createGeometryPixels(List<Pixel> pixels) {
		Pixel p0 = null;
		Pixel p1 = null;

		int pixelSize = pixels.size();

		// DAT_NUM - 5 is 2, the number of ends the shape is built from.
		if (pixelSize == DrawTrendListener.DAT_NUM - 5) {
			p0 = pixels.get(0);
			p1 = pixels.get(1);
		}
		List<Pixel> result = new ArrayList<Pixel>();
		List<Pixel> insertPoints = new ArrayList<Pixel>();
		// Every offset scales with the distance between the two ends. A distance of 90 pixels
		// gives 20 for p2, and 18, 9 and about 12.9 for p3, p4 and p5.
		double baseLength = Pixel.distance(p0, p1);
		Pixel pMid = TrendMathHelper.getMidPoint(p0, p1);
		// 控制点
		Pixel p2 = TrendMathHelper.getThirdPoint(p0, pMid, 4.71238898038469, baseLength / 4.5, "right");
		// 上下两侧垫点
		Pixel p3 = TrendMathHelper.getThirdPoint(p0, TrendMathHelper.getThirdPoint(p0, p1, 0.0, baseLength * 0.8, "left"), 4.71238898038469, baseLength / 5.0, "left");
		Pixel p4 = TrendMathHelper.getThirdPoint(p0, TrendMathHelper.getThirdPoint(p0, p1, 0.0, baseLength * 0.45, "left"), 4.71238898038469, baseLength / 10.0, "left");
		Pixel p5 = TrendMathHelper.getThirdPoint(p0, TrendMathHelper.getThirdPoint(p0, p1, 0.0, baseLength * 0.15, "left"), 4.71238898038469, baseLength / 7.0, "left");

		// The sequence p0, p2, p1, p5, p4, p3 is smoothed by getAdvancedBezierPoints, and its
		// first point is then repeated to close the ring.
		insertPoints.add(p0);
		insertPoints.add(p2);
		insertPoints.add(p1);
		insertPoints.add(p5);
		insertPoints.add(p4);
		insertPoints.add(p3);

		result = TrendMathHelper.getAdvancedBezierPoints(insertPoints);

		result.add(result.get(0));

		return result;
	}
	
}
