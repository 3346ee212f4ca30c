/*
 * Base for the trend plot tools that turn pixel gestures on a map view into filled polygon
 * graphics. Subclasses keep gesture state in the shared fields and call drawTemporary from draw,
 * which builds the outline with their createGeometryPixels and paints it. They call createGraphic
 * from drawFinish. drawTemporary must run before createGraphic, because it leaves behind the
 * control pixels and the outline that createGeometry turns into map coordinates. The symbol must
 * be set before any preview, since painting reads its colours.
 */
package com.kq.android.control.trend;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.MapView;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.ThrendPolygon;
import com.kq.core.map.Pixel;
import com.kq.core.symbol.SimpleFillSymbol;

import java.util.ArrayList;
import java.util.List;

/**
 * 图形绘制监听类接口
 */
public abstract class DrawTrendListener {


	/**
	 * 控制操作的地图对象
	 */
	protected MapView mapView;
	
	/**
	 * 绘制的图层
	 */
	protected GraphicsLayer drawLayer;
	
	/**
	 * Subclasses call invalidate on this view to ask for a preview redraw, and again after each
	 * finish.
	 */
	protected View view;
	
	/**
	 * 是否正在绘制图形
	 */
	protected boolean drawing = false;
	
	/**
	 * 起点像素值
	 */
	protected Pixel startPixel;
	
	/**
	 * 临时位置的像素值
	 */
	protected Pixel mousePixel; 
	
	/**
	 * 临时绘制图形点集合
	 */
	protected List<Pixel> drawTemporaryPixels;
	
	/**
	 * 图形的符号
	 */
	public SimpleFillSymbol symbol;
	
	/**
	 * 每两点距离
	 */
	protected final static int DAT_NUM = 7;
	/**
	 * 控制点
	 */
	private List<Pixel> mControlPixels;
	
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
	public DrawTrendListener(MapView mapView, GraphicsLayer drawLayer, View view) {
		// 初始化地图
		this.mapView = mapView;
		this.drawLayer = drawLayer;
		this.view = view;
	}
	
	/**
	 * 获取当期是否处于绘制图形的状态
	 * 
	 * @return 当前是否能够绘制图形
	 */
	public boolean isDrawing() {
		return drawing;
	}
	
	/**
	 * 鼠标按下
	 * @param e
	 */
	public abstract void onMouseDown(MotionEvent e);
	
	/**
	 * 鼠标移动
	 * @param e
	 */
	public abstract void onMouseMove(MotionEvent e);
	
	/**
	 * 鼠标抬起
	 * @param e
	 */
	public abstract void onMouseUp(MotionEvent e);
	
	/**
	 * 绘制完成处理绘制的图形
	 * 
	 * @param creatGraphics
	 *            true:保存 false:不保存
	 * @return 绘制完成后创建的对象
	 */
	public abstract Graphic drawFinish(boolean creatGraphics);
	
	/**
	 * 根据点的像素值绘制图形
	 * 
	 * @param canvas
	 *            图形绘制相关的信息类
	 */
	public abstract void draw(Canvas canvas);
	
	/**
	 * 根据临时绘制点创建多边形标绘并加入图层
	 * 
	 * @return 创建多边形后的 标绘对象
	 */
	protected Graphic createGraphic() {
		// 存储最终标绘显示点集合
		ThrendPolygon pol = createGeometry(drawTemporaryPixels);
		// The polygon is built from the last previewed outline, not from the current gesture
		// fields, and the map is refreshed so the new graphic shows.
		Graphic graphic = new Graphic(pol, symbol);
		drawLayer.addGraphic(graphic);
		mapView.refresh();
		return graphic;
	}
	
	/**
	 * 根据像素点创建多边形 复写扩展绘制其它形状
	 * 
	 * @param pixels
	 *            像素点集合
	 * @return 创建的多边形
	 */
	protected ThrendPolygon createGeometry(List<Pixel> pixels) {
		ThrendPolygon pol = new ThrendPolygon();
		// mControlPixels is set only by drawTemporary, so this needs a preview before any save;
		// the control pixels stay as screen pixels, while the outline below becomes map points.
		if (mControlPixels.size() >0) {
			pol.threndEditPixel = new ArrayList<Pixel>();
			for (int i = 0; i < mControlPixels.size(); i++) {
				pol.threndEditPixel.add(mControlPixels.get(i));
			}
			pol.setThrendEditPixel(pol.threndEditPixel);
		}
		
		if (pixels != null&&pixels.size()>0) {
			// Each outline pixel is converted with toMapPoint. The first starts the path and the
			// rest extend it, and the same points are kept in threndEditPoint in outline order.
			Point p1 = mapView.toMapPoint(pixels.get(0).getX(), pixels.get(0).getY());
			
			pol.threndEditPoint = new ArrayList<Point>();
			pol.threndEditPoint.add(p1);
			pol.startPath(p1);
			for (int i = 1; i < pixels.size(); i++) {
				Point point = mapView.toMapPoint(pixels.get(i).getX(), pixels.get(i).getY());
				pol.lineTo(point);
				pol.threndEditPoint.add(point);
			}
			pol.setThrendEditPoint(pol.threndEditPoint);
		}
		
		return pol;
	}
	
	/**
	 * 根据控制点集合创建几何点的集合
	 * @param pixels 控制点像素集合
	 * @return 几何点的像素集合
	 */
	protected abstract List<Pixel> createGeometryPixels(List<Pixel> pixels);
	
	/**
	 * 临时绘制
	 * @param canvas
	 * @param conlPixels 控制点集合
	 */
	protected void drawTemporary(Canvas canvas, List<Pixel> conlPixels) {
		// This keeps the caller's list itself, not a copy, so createGeometry later sees whatever
		// that list holds at save time.
		mControlPixels = conlPixels;
		drawTemporaryPixels = createGeometryPixels(conlPixels);
		//为了完成绘制 会出现drawTemporaryPixels为null的情况
		if (drawTemporaryPixels == null) {
			return;
		}
		// 获取点集合的大小
		int size = drawTemporaryPixels.size();
		// The path follows the outline order and is closed, so an outline that does not repeat its
		// first point is still painted as a closed shape.
		Path path = new Path();
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				path.moveTo(drawTemporaryPixels.get(i).getX(), drawTemporaryPixels.get(i).getY());
			} else {
				path.lineTo(drawTemporaryPixels.get(i).getX(), drawTemporaryPixels.get(i).getY());
			}
		}
		path.close();

		// The same path is painted twice: first filled with the symbol's colour and alpha, then
		// stroked with its line symbol's colour, alpha and width, so the border lies over the
		// fill.
		Paint paint = new Paint();
		paint.setAntiAlias(true);//抗锯齿
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(symbol.getColor());
		paint.setAlpha(symbol.getAlpha());
		canvas.drawPath(path, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(symbol.getLineSymbol().getColor());
		paint.setAlpha(symbol.getLineSymbol().getAlpha());
		paint.setStrokeWidth((float) symbol.getLineSymbol().getWidth());
		canvas.drawPath(path, paint);				
	}

	/**
	 * 获取绘制用的符号对象
	 * 
	 * @return 获得多边形符号
	 */
	public SimpleFillSymbol getSymbol() {
		return symbol;
	}

	/**
	 * 设置绘制用的符号对象
	 * 
	 * @param symbol
	 *            多边形填充符号
	 */
	public void setSymbol(SimpleFillSymbol symbol) {
		this.symbol = symbol;
	}

}
