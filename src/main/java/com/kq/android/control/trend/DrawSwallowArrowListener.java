/*
 * Draws a swallow-tail arrow from several clicks. A press starts the plot and records the first
 * click. Each release adds the latest move position as a new click when it lies more than 5 pixels
 * from the previous click. Each move rebuilds controlPixels from the clicks plus the pointer. draw
 * previews from controlPixels while drawing is true, and drawFinish ends the plot, saving the last
 * preview when asked.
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
 * 画燕尾箭头标绘
 * 1、鼠标按下确定起点
 * 2、移动绘制中间临时标绘
 * 3、鼠标抬起绘制最终的点
 * 4、点击保存最终的点
 * 
 */
public class DrawSwallowArrowListener extends DrawTrendListener {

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
	public DrawSwallowArrowListener(MapView mapView, GraphicsLayer drawLayer,
			View view) {
		super(mapView, drawLayer, view);
	}

	@Override
	public void onMouseDown(MotionEvent e) {
		// 上一次还未完成，忽略本次事件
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
		controlPixels = new ArrayList<Pixel>();
		controlPixels.addAll(clickPixels);
		controlPixels.add(mousePixel);
		int size = controlPixels.size();
		if (size < 2) {
			return;
		}
		// controlPixels is already rebuilt before this check, so a small move still changes the
		// next redraw; it only skips asking for one and keeps prePixel.
		double distance = Pixel.distance(prePixel, mousePixel);
		if (distance < DAT_NUM) {
			return;
		}
		// 控制点位置相同不进行轮廓点的计算
		if (controlPixels.get(size - 1).equals(controlPixels.get(size - 2))) {
			return;
		}
		prePixel = mousePixel;
		view.invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawing) {
			drawTemporary(canvas, controlPixels);
		}
	}

	@Override
	public void onMouseUp(MotionEvent e) {
		// This compares the last move position, not the release position, and the 5-pixel test on
		// either axis stops a tap from adding a near-duplicate click.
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
		// drawing is cleared first so draw stops previewing even when nothing is saved, and a new
		// press is accepted again.
		drawing = false;
		// 若需要创建图形, 并且临时绘制点不为空
		if (creatGraphics && drawTemporaryPixels != null && drawTemporaryPixels.size() > 0) {
			graphic = createGraphic();
		}
		// 清空本次的临时点和控制点
		drawTemporaryPixels = null;
		controlPixels = null;

		// 更新图层
		view.invalidate();
		return graphic;
	}

	@Override
	protected List<Pixel> createGeometryPixels(List<Pixel> pixels) {
		// The outline comes entirely from getArrowPlot with these fixed settings, fed the control
		// pixels in click order and ending at the pointer.
		return TrendMathHelper.getArrowPlot(pixels,true,1.0, "useBSplieFit", 0.1, 1.2, 1.0, 0.7, 0.06999999999999999);	
	}
}
