/*
 * Builds a wavy flag outline from two dragged pixels, A and D. createGeometryPixels derives the
 * corners, smooths an upper and a lower edge through getBezierPoints, and joins them into one
 * closed ring. draw records both pixels and previews through the base class. drawFinish makes a
 * graphic from the last preview only when isCreate is true and both pixels are set.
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

public class EditCurveFlagListener extends EditTrendListener {
	public EditCurveFlagListener(MapView mapView, GraphicsLayer editLayer,
			View view) {
		super(mapView, editLayer, view);
	}

	// 绘制时
	public void draw(Canvas canvas, List<Pixel> pixels) {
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
		if (!isCreate || startPixel == null || mousePixel == null) {

		} else {
			graphic = createGraphic();
		}

		mousePixel = null;
		view.invalidate();
		return graphic;
	}

	@Override
	protected List<Pixel> createGeometryPixels(List<Pixel> pixels) {
		int pixelNum = pixels.size();
		Pixel pntA = null;
		Pixel pntD = null;
		if (pixelNum == 2) {
			pntA = pixels.get(0);
			pntD = pixels.get(1);
		}
		// Corners derive from A and D. For A=(0,0) and D=(100,80), B is (0,80) and C is (100,0). E
		// takes D's x and F's y, where F comes from getMidPoint of A and B.
		Pixel pntB = new Pixel(pntA.getX(), pntD.getY());
		Pixel pntF = TrendMathHelper.getMidPoint(pntA, pntB);
		Pixel pntE = new Pixel(pntD.getX(), pntF.getY());
		Pixel pntC = new Pixel(pntD.getX(), pntA.getY());
		Pixel pntAtemp2 = null;
		Pixel pntGtemp2 = null;
		Pixel pntAtemp3 = null;
		Pixel pntGtemp3 = null;
		// lineWidthRatio is half the A–F length and flagWidthRatio a quarter of the A–C length. In
		// the example above A–C is 100, so flagWidthRatio is 25.
		double lineWidthRatio = Pixel.distance(pntA, pntF) / 2;
		double flagWidthRatio = Pixel.distance(pntA, pntC) / 4;
		// A–C is zero when A and D share an x value. If either ratio is zero, an empty outline is
		// returned, which drawTemporary paints as nothing.
		if (lineWidthRatio == 0 || flagWidthRatio == 0) {
			List list = new ArrayList();
			return list;
		}

		// 计算对应D0点，D1点，D2点的坐标
		pntAtemp2 = TrendMathHelper.getThirdPoint(pntA,
				TrendMathHelper.getThirdPoint(pntC, pntA, 0, flagWidthRatio
						* 1, "left"),
				(Math.PI / 180) * 270, lineWidthRatio * 1, "right");

		// Each inner control point is built from flagWidthRatio times 1 or 3 along an edge and
		// lineWidthRatio sideways. The two points use opposite direction strings, so they fall on
		// either side. The lower edge F–E repeats the same pattern.
		pntAtemp3 = TrendMathHelper.getThirdPoint(pntA,
				TrendMathHelper.getThirdPoint(pntC, pntA, 0, flagWidthRatio
						* 3, "left"),
				(Math.PI / 180) * 270, lineWidthRatio * 1, "left");

		pntGtemp2 = TrendMathHelper.getThirdPoint(pntF,
				TrendMathHelper.getThirdPoint(pntE, pntF, 0, flagWidthRatio
						* 1, "left"),
				(Math.PI / 180) * 270, lineWidthRatio * 1, "right");

		pntGtemp3 = TrendMathHelper.getThirdPoint(pntF,
				TrendMathHelper.getThirdPoint(pntE, pntF, 0, flagWidthRatio
						* 3, "left"),
				(Math.PI / 180) * 270, lineWidthRatio * 1, "left");

		// 平滑样条曲线
		List<Pixel> line1EadPixels = new ArrayList<Pixel>();
		line1EadPixels.add(pntA);
		line1EadPixels.add(pntAtemp2);
		line1EadPixels.add(pntAtemp3);
		line1EadPixels.add(pntC);
		List<Pixel> pixels1 = TrendMathHelper.getBezierPoints(line1EadPixels);
		// The list is cleared and reused to hold the lower edge's controls: F, two inner points,
		// then E.
		line1EadPixels.clear();

		line1EadPixels.add(pntF);
		line1EadPixels.add(pntGtemp2);
		line1EadPixels.add(pntGtemp3);
		line1EadPixels.add(pntE);
		List<Pixel> pixels2 = TrendMathHelper.getBezierPoints(line1EadPixels);
		List<Pixel> pixs = new ArrayList<Pixel>();
		pixs.add(pntB);
		pixs.addAll(pixels1);
		// The lower curve is reversed so the ring runs from B through the upper curve A to C, back
		// along the lower curve from E to F, and closes on B.
		Collections.reverse(pixels2);
		pixs.addAll(pixels2);
		pixs.add(pixs.get(0));
		return pixs;
	}
}
