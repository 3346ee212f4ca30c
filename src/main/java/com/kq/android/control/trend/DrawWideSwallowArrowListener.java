/*
 * Draws a wide swallow-tail arrow from clicks, with the same gesture handling as the wide straight
 * arrow. The press opens the plot and records the first click. Releases more than 5 pixels from
 * the previous click add clicks. Moves at least 7 pixels from the last drawn point rebuild
 * controlPixels from the clicks plus the pointer. The outline adds a notch point between the two
 * base pixels. draw previews while drawing is true, and drawFinish saves the last preview.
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
 * 画燕尾箭头标绘
 * 1、鼠标按下确定起点
 * 2、移动绘制中间临时标绘
 * 3、鼠标抬起绘制最终的点
 * 4、点击保存最终的点
 * 
 */
public class DrawWideSwallowArrowListener extends DrawTrendListener {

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
	public DrawWideSwallowArrowListener(MapView mapView,
			GraphicsLayer drawLayer, View view) {
		super(mapView, drawLayer, view);
	}

	@Override
	public void onMouseDown(MotionEvent e) {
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
		// When only the start is clicked, a third control pixel from getThirdEgXY is added so the
		// first drag shows a whole arrow; mousePixel and then prePixel take that point.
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
		// Without a third control pixel there is no axis beyond the base, so the move asks for no
		// redraw.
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
		// A release uses its own position and adds it as a click only when it moved more than 5
		// pixels on either axis from the previous click.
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
		List<Pixel> leftSidePoint = new ArrayList<Pixel>();
		List<Pixel> rightSidePoint = new ArrayList<Pixel>();
		// start,end为控制点前两点，静态
		Pixel start = pixels.get(0);
		Pixel end = pixels.get(1);
		Pixel midPoint = TrendMathHelper.getMidPoint(start, end);
		List<Pixel> controlPoint = new ArrayList<Pixel>();
		controlPoint.add(midPoint);
		List<Pixel> morepts = new ArrayList<Pixel>(pixels.subList(2,
				pixels.size()));
		controlPoint.addAll(morepts);
		List<Pixel> headPoints = TrendMathHelper.getArrowHeadPoints(controlPoint, 0.15, 0.4, 0.75, 0.15);
		Pixel leftPointFH = headPoints.get(0);
		Pixel rightPointFH = headPoints.get(4);
		
		// baseLength is computed once and used for both the body width factor and the tail notch
		// length.
		double baseLength = TrendMathHelper.getBaseLength(controlPoint);
		List<Pixel> leftandrightPoints = TrendMathHelper.getArrowBodyPoints(controlPoint, leftPointFH, rightPointFH, Pixel.distance(start, end)/2/baseLength, 1, 1);
		
		double TailOrHold = 0;
		// The notch length is 2.25% of the axis base length, so a base length of 200 gives 4.5
		// pixels.
		double TailLeng = baseLength * 0.0225;

		// tailPoint comes from getThirdPoint on the first axis segment, taken from its second
		// point back to the base middle, with angle 0 and the notch length to the left.
		Pixel tailPoint = TrendMathHelper.getThirdPoint(controlPoint.get(1), controlPoint.get(0), TailOrHold, TailLeng * 1.0, "left");

		int allpoints = leftandrightPoints.size();
		// The first half of the body points is the left edge, the second half the right.
		List<Pixel> leftsideptslist = new ArrayList<Pixel>(leftandrightPoints.subList(0, allpoints/2));
		List<Pixel> rightsideptslist = new ArrayList<Pixel>(leftandrightPoints.subList(allpoints/2, allpoints));
		leftSidePoint.addAll(leftsideptslist);
		rightSidePoint.addAll(rightsideptslist);

		leftSidePoint.add(leftPointFH);
		rightSidePoint.add(rightPointFH);
		
		// 左侧点
		Collections.reverse(leftSidePoint);
		leftSidePoint.add(start);
		
		// 右侧点
		Collections.reverse(rightSidePoint);
		rightSidePoint.add(end);
		
		// 对左右轮廓边线加插值点优化
		List<Pixel> leftinsertpts = TrendMathHelper.getBSplinePoints(leftSidePoint,2) ;	
		List<Pixel> rightinsertpts = TrendMathHelper.getBSplinePoints(rightSidePoint, 2);
		
		// 用于闭合图形
		Collections.reverse(leftinsertpts);
		
		leftinsertpts.addAll(headPoints);
		leftinsertpts.addAll(rightinsertpts);

		// The right edge ends at end, so adding tailPoint here makes the ring go end, tailPoint,
		// then back to start once closed by the next line.
		leftinsertpts.add(tailPoint);

		leftinsertpts.add(leftinsertpts.get(0));

		return leftinsertpts;
	}
}
