/*
 * Draws a wide straight arrow from clicks. The press records the first click, and each release
 * records its own position as a further click when it lies more than 5 pixels from the previous
 * click. Each move at least 7 pixels from the last drawn point rebuilds controlPixels from the
 * clicks plus the pointer. The first two control pixels form the arrow's base and the rest lead to
 * the head. draw previews through drawTemporary while drawing is true, and drawFinish saves the
 * last preview.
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

public class DrawWideStraightArrowListener extends DrawTrendListener {

	/**
	 * 点击位置点
	 */
	private List<Pixel> clickPixels;
	/**
	 * 控制点
	 */
	private List<Pixel> controlPixels;
	/**
	 * 上一次画的点
	 */
	private Pixel prePixel;
	/**
	 * 上一次点击的位置点
	 */
	private Pixel lastPixel;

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
	public DrawWideStraightArrowListener(MapView mapView,
			GraphicsLayer drawLayer, View view) {
		super(mapView, drawLayer, view);
	}

	@Override
	public void onMouseDown(MotionEvent e) {
		// A press while a plot is open is ignored; only drawFinish clears drawing.
		if (drawing) {
			return;
		}
		drawing = true;
		startPixel = new Pixel(e.getX(), e.getY());
		lastPixel = startPixel;
		prePixel = startPixel;
		mousePixel = startPixel;
		clickPixels = new ArrayList<Pixel>();
		clickPixels.add(startPixel);
	}

	@Override
	public void onMouseMove(MotionEvent e) {
		mousePixel = new Pixel(e.getX(), e.getY());
		double distance = Pixel.distance(prePixel, mousePixel);
		if (distance < DAT_NUM) {
			return;
		}
		controlPixels = new ArrayList<Pixel>();
		controlPixels.addAll(clickPixels);
		controlPixels.add(mousePixel);
		// With only the start clicked, the pointer and a point from getThirdEgXY make three
		// control pixels, so the first drag already previews an arrow; mousePixel and then
		// prePixel move to that derived point.
		if (controlPixels.size() == 2) {
			Pixel p1 = new Pixel(startPixel.getX(), startPixel.getY());
			Pixel p2 = new Pixel(mousePixel.getX(), mousePixel.getY());
			Pixel pt = TrendMathHelper.getThirdEgXY(p1, p2);
			// 将终点加入
			controlPixels.add(pt);
			// 赋值给movept
			mousePixel = pt;
		}

		int size = controlPixels.size();
		// Fewer than three control pixels leave no axis beyond the base, so no redraw is asked
		// for.
		if (size < 3) {
			return;
		}
		if (controlPixels.get(size - 1).equals(controlPixels.get(size - 2))) {
			return;
		}
		view.invalidate();
		prePixel = mousePixel;
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawing) {
			drawTemporary(canvas, controlPixels);
		}
	}

	@Override
	public void onMouseUp(MotionEvent e) {
		// Unlike a move, a release records its own position, which also replaces any derived point
		// held in mousePixel.
		mousePixel = new Pixel(e.getX(), e.getY());
		if (Math.abs(mousePixel.getX() - lastPixel.getX()) > 5
				|| Math.abs(mousePixel.getY() - lastPixel.getY()) > 5) {
			clickPixels.add(mousePixel);
			lastPixel = mousePixel;
		}
	}

	/**
	 * 绘制完成处理绘制的图形
	 * 
	 * @param creatGraphics
	 *            true:保存 false:不保存
	 * @return 创建的对象
	 */
	public Graphic drawFinish(boolean creatGraphics) {

		Graphic graphic = null;
		drawing = false;
		// 若需要创建图形, 并且临时绘制点不为空
		if (creatGraphics && drawTemporaryPixels != null
				&& drawTemporaryPixels.size() > 0) {
			graphic = createGraphic();
		}
		drawTemporaryPixels = null;

		// 更新图层
		view.invalidate();
		return graphic;
	}

	@Override
	protected List<Pixel> createGeometryPixels(List<Pixel> pixels) {
		List<Pixel> controlPoint = new ArrayList<Pixel>();
		List<Pixel> leftSidePoint = new ArrayList<Pixel>();
		List<Pixel> rightSidePoint = new ArrayList<Pixel>();
		// start,end为控制点前两点，静态
		Pixel start = pixels.get(0);
		Pixel end = pixels.get(1);
		// The axis starts at the middle of the base and runs on through the later control pixels.
		// headPoints entries 0 and 4 are the points where the body meets the head on the left and
		// right.
		Pixel midPoint = TrendMathHelper.getMidPoint(start, end);
		controlPoint.add(midPoint);
		List<Pixel> morepts = new ArrayList<Pixel>(pixels.subList(2,
				pixels.size()));
		controlPoint.addAll(morepts);
		List<Pixel> headPoints = TrendMathHelper.getArrowHeadPoints(controlPoint, 0.15, 0.4, 0.75, 0.15);
		
		Pixel leftPointFH = headPoints.get(0);
		Pixel rightPointFH = headPoints.get(4);
		// The body width factor is half the base over the axis base length: a 40-pixel base on a
		// base length of 200 gives 20 / 200 = 0.1.
		List<Pixel> leftandrightPoints = TrendMathHelper.getArrowBodyPoints(controlPoint, leftPointFH, rightPointFH, Pixel.distance(start, end)/2/TrendMathHelper.getBaseLength(controlPoint), 1, 1);
		
		int allpoints = leftandrightPoints.size();
	
		// The first half of the body points is the left edge and the second half the right.
		List<Pixel> leftsideptslist = new ArrayList<Pixel>(leftandrightPoints.subList(0, allpoints/2));
		List<Pixel> rightsideptslist = new ArrayList<Pixel>(leftandrightPoints.subList(allpoints/2, allpoints));
		leftSidePoint.addAll(leftsideptslist);
		rightSidePoint.addAll(rightsideptslist);
		
		leftSidePoint.add(leftPointFH);
		rightSidePoint.add(rightPointFH);
		
		// Each side is reversed to run from the head toward the base and then ends at its base
		// pixel: start on the left, end on the right.
		Collections.reverse(leftSidePoint);
		leftSidePoint.add(start);
		
		Collections.reverse(rightSidePoint);
		rightSidePoint.add(end);
		
		// 对左右轮廓边线加插值点优化
		List<Pixel> leftinsertpts = TrendMathHelper.getBSplinePoints(leftSidePoint, 2) ;	
		List<Pixel> rightinsertpts = TrendMathHelper.getBSplinePoints(rightSidePoint, 2);
		
		// 用于闭合图形
		Collections.reverse(leftinsertpts);
		//左边轮廓点最前
		leftinsertpts.addAll(headPoints);
		leftinsertpts.addAll(rightinsertpts);

		leftinsertpts.add(leftinsertpts.get(0));

		return leftinsertpts;

	}

}
