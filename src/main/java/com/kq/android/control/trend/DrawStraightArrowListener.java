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
 * 直线箭头
 * 
 */
public class DrawStraightArrowListener extends DrawTrendListener {

	// 控制点
	private List<Pixel> clickPixels;
	// 已点击的点加当前鼠标点，用于临时绘制
	private List<Pixel> controlPixels;
	// 记录上一次点击点的像素
	private Pixel lastPixel;
	// 记录上一次鼠标的像素
	private Pixel prePixel;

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
	public DrawStraightArrowListener(MapView mapview, GraphicsLayer layer,
			View mapContentView) {
		super(mapview, layer, mapContentView);
	}

	/**
	 * 按下
	 * 
	 * @param event
	 */
	@Override
	public void onMouseDown(MotionEvent event) {
		// 如果不是绘制状态
		if (!drawing) {
			drawing = true;
			mousePixel = new Pixel(event.getX(), event.getY());
			startPixel = mousePixel;
			lastPixel = startPixel;
			prePixel = startPixel;
			clickPixels = new ArrayList<Pixel>();
			clickPixels.add(startPixel);
		}
	}

	/**
	 * 移动
	 * 
	 * @param event
	 */
	@Override
	public void onMouseMove(MotionEvent event) {
		mousePixel = new Pixel(event.getX(), event.getY());
		// Rebuilt on each move from the committed clicks plus the live finger point, so the
		// preview shows the unconfirmed tip.
		controlPixels = new ArrayList<Pixel>();
		controlPixels.addAll(clickPixels);
		controlPixels.add(mousePixel);

		int size = controlPixels.size();
		// size is at least 2 because clickPixels always holds the press point; repaint only after
		// a 7-pixel move that differs from the last committed point.
		if (size >= 2
				&& Pixel.distance(prePixel, mousePixel) >= 7.0) {
			// 如果当前点与上一个点不相同
			if (!controlPixels.get(size - 1).equals(
					controlPixels.get(size - 2))) {
				prePixel = mousePixel;
				view.invalidate();
			}
		}

	}

	/**
	 * 绘制
	 * 
	 * @param canvas
	 */
	@Override
	public void draw(Canvas canvas) {
		// 如果正在绘制
		if (drawing) {
			drawTemporary(canvas, controlPixels);
		}
	}

	/**
	 * 抬起
	 * 
	 * @param event
	 */
	@Override
	public void onMouseUp(MotionEvent event) {
		// The release uses mousePixel from the last move, not the release coordinates, and adds a
		// vertex only beyond 5 pixels on either axis from the previous one.
		if (Math.abs(mousePixel.getX() - lastPixel.getX()) > 5
				|| Math.abs(mousePixel.getY() - lastPixel.getY()) > 5) {
			clickPixels.add(mousePixel);
			lastPixel = mousePixel;
		}
	}

	/**
	 * 绘制结束
	 * 
	 * @param isValid
	 *            是否已经绘制
	 * @return
	 */
	@Override
	public Graphic drawFinish(boolean isValid) {
		Graphic graphic = null;
		// Clearing drawing first lets the next press reset clickPixels.
		drawing = false;
		if (isValid && drawTemporaryPixels != null
				&& drawTemporaryPixels.size() > 0) {
			graphic = createGraphic();
		}
		drawTemporaryPixels = null;
		controlPixels = null;
		view.invalidate();
		return graphic;
	}

	/**
	 * 画点
	 * 
	 * @param points
	 * @return
	 */
	@Override
	protected List<Pixel> createGeometryPixels(List<Pixel> points) {
		List<Pixel> drawPxls = TrendMathHelper.getArrowPlot(points, false, 0,
				"useBSplieFit", 0.1, 1.0, 1.0, 0.7, 0.06999999999999999);
		// Repeating the first point closes the arrow outline.
		drawPxls.add(drawPxls.get(0));
		return drawPxls;
	}
}
