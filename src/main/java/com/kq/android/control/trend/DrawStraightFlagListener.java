/*
 * Draws a straight flag plot from one press-and-drag gesture. The press sets startPixel, and each
 * move at least 7 pixels away from it sets mousePixel and asks for a redraw. draw passes the two
 * pixels to drawTemporary, which builds the outline through createGeometryPixels and keeps it. The
 * release does nothing, and drawFinish saves the last previewed outline.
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
 * 画直飘旗形标绘
 * 1、鼠标按下确定起点
 * 2、移动绘制中间临时标绘
 * 3、鼠标抬起绘制最终
 * 4、点击保存最终标绘
 */
public class DrawStraightFlagListener extends DrawTrendListener {

	/**
	 * 构造函数
	 * @param mapView 控制操作的地图对象
	 * @param drawLayer 绘制的图层
	 * @param view 用于刷新的视图
	 */
	public DrawStraightFlagListener(MapView mapView, GraphicsLayer drawLayer, View view) {
		super(mapView, drawLayer, view);
	}

	@Override
	public void onMouseDown(MotionEvent e) {
		startPixel = new Pixel(e.getX(), e.getY());
		
	}

	@Override
	public void onMouseMove(MotionEvent e) {
		Pixel pixel = new Pixel(e.getX(), e.getY());
		double distance = Pixel.distance(startPixel, pixel);
		// A move closer than 7 pixels to the start keeps the old mousePixel, so a tiny drag never
		// previews a flag.
		if (distance < DAT_NUM) {
			return;
		}
		mousePixel = pixel;
		
		view.invalidate();
	}

	@Override
	public void onMouseUp(MotionEvent e) {
				
	}

	@Override
	public Graphic drawFinish(boolean creatGraphics) {
		Graphic graphic = null;
		// 若需要创建图形, 并且起点和临时位置点都不为空
		if (creatGraphics && startPixel != null && mousePixel != null) {
			graphic = createGraphic();
		}
		// Clearing mousePixel makes draw return early, so the preview goes away on the next redraw
		// whether or not a graphic was saved.
		mousePixel = null;
		
		// 更新图层
		view.invalidate();

		return graphic;
	}

	@Override
	public void draw(Canvas canvas) {
		if (mousePixel == null || startPixel == null) {
			return;
		}
		List<Pixel> pixels = new ArrayList<Pixel>();
		pixels.add(startPixel);
		pixels.add(mousePixel);
		drawTemporary(canvas, pixels);
	}

	@Override
	protected List<Pixel> createGeometryPixels(List<Pixel> pixels) {
		Pixel p0 = null;
		Pixel p1 = null;

		int pixelSize = pixels.size();

		// DAT_NUM - 5 is 2, matching the start and current pixels that draw passes in.
		if (pixelSize == DrawTrendListener.DAT_NUM - 5) {
			p0 = pixels.get(0);
			p1 = pixels.get(1);
		}
		List<Pixel> result = new ArrayList<Pixel>();
		List<Pixel> p = new ArrayList<Pixel>();
		// The ring runs p4, p0, p2, p3, p5 and back to p4: a pole on p0's x, plus a box from p0
		// across to p1's x. With p0 (10,20), p1 (50,80) and getMidPoint giving (10,50), it is
		// (10,80), (10,20), (50,20), (50,50), (10,50), (10,80).
		Pixel p4 = new Pixel(p0.getX(), p1.getY());

		Pixel p5 = TrendMathHelper.getMidPoint(p0, p4);
		Pixel p3 = new Pixel(p1.getX(), p5.getY());
		Pixel p2 = new Pixel(p1.getX(), p0.getY());

		p.add(p4);
		p.add(p0);
		p.add(p2);
		p.add(p3);
		p.add(p5);
		p.add(p.get(0));

		result.addAll(p);
		return result;
	}
}
