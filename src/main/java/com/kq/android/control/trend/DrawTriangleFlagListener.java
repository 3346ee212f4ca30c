/*
 * Draws a triangular flag plot from one press-and-drag gesture, like the straight flag. The press
 * sets startPixel, and moves at least 7 pixels away set mousePixel and redraw. draw previews the
 * outline from createGeometryPixels, and drawFinish saves the last preview and clears mousePixel.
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
 * 画三角旗形标绘
 * 1、鼠标按下确定起点
 * 2、移动绘制中间临时标绘
 * 3、鼠标抬起绘制最终
 * 4、点击保存最终标绘
 */
public class DrawTriangleFlagListener extends DrawTrendListener{


	/**
	 * 构造函数
	 * @param mapView 控制操作的地图对象
	 * @param drawLayer 绘制的图层
	 * @param view 用于刷新的视图
	 */
	public DrawTriangleFlagListener(MapView mapView, GraphicsLayer drawLayer, View view) {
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
		// A move within 7 pixels of the start keeps the previous mousePixel and asks for no
		// redraw.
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
		// With mousePixel cleared, draw returns early until the next move far enough from the
		// start.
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

		// DAT_NUM - 5 is 2: the start and current pixels from draw.
		if (pixelSize == DrawTrendListener.DAT_NUM - 5) {
			p0 = pixels.get(0);
			p1 = pixels.get(1);
		}
		List<Pixel> result = new ArrayList<Pixel>();
		// The ring runs p3, p0, p2, p4, p3: a pole on p0's x down to p1's y, plus a triangle p0,
		// p2, p4. With p0 (10,20), p1 (50,80) and getMidPoint giving (10,50), it is (10,80),
		// (10,20), (50,50), (10,50), (10,80).
		Pixel p3 = new Pixel(p0.getX(), p1.getY());
		Pixel p4 = TrendMathHelper.getMidPoint(p0, p3);
		Pixel p2 = new Pixel(p1.getX(), p4.getY());

		result.add(p3);
		result.add(p0);
		result.add(p2);
		result.add(p4);
		result.add(p3);

		return result;
	}

}
