/*
 * Shared base for the plot-drawing listeners. Each subclass supplies createGeometryPixels, which
 * turns control pixels into an outline. drawTemporary paints that outline and keeps it in
 * drawTemporaryPixels. createGraphic later converts the stored outline to map coordinates, wraps
 * it with the current symbol and adds it to the edit layer, so a graphic reflects the last
 * preview. symbol must be set before any preview, since drawTemporary reads its colours.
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
import com.kq.core.geometry.Polygon;
import com.kq.core.map.Pixel;
import com.kq.core.symbol.SimpleFillSymbol;

import java.util.List;

public abstract class EditTrendListener {
	protected static final int DAT_NUM = 7;
	/**
	 * Set by some subclasses' onMouseDown and cleared in their drawFinish; isDrawing reports it.
	 */
	protected boolean drawing = false;
	protected MapView mapView;
	protected GraphicsLayer editLayer;
	protected Pixel startPixel;// 起始点
	protected Pixel mousePixel;// 鼠标点
	protected View view;
	/**
	 * Holds the outline from the latest drawTemporary call. It is null before that call, or when
	 * createGeometryPixels returned null.
	 */
	protected List<Pixel> drawTemporaryPixels;
	public SimpleFillSymbol symbol;// 符号对象
	
	public EditTrendListener(MapView mapView, GraphicsLayer editLayer, View view) {
		this.mapView = mapView;
		this.editLayer = editLayer;
		this.view = view;
	}

	// 获得是否正在绘制状态
	public boolean isDrawing() {
		return drawing;
	}

	// 点击鼠标时
	public abstract void onMouseDown(MotionEvent event);

	// 鼠标移动时
	public abstract void onMouseMove(MotionEvent event);

	// 鼠标抬起时
	public abstract void onMouseUp(MotionEvent event);

	// 绘制时
	public abstract void draw(Canvas canvas, List<Pixel> pixels);

	// 绘制结束
	public abstract Graphic drawFinish(boolean isCreate);

	/**
	 * Uses the outline from the last preview, so draw must run before drawFinish for the graphic
	 * to match it. The map is refreshed after the graphic is added.
	 */
	protected Graphic createGraphic() {
		// 创建几何图形
		Polygon polygon = createGeometry(drawTemporaryPixels);

		// 新建Graphics
		Graphic graphic = new Graphic(polygon, symbol);

		// 添加到图形图层
		editLayer.addGraphic(graphic);

		mapView.refresh();
		return graphic;
	}

	protected Polygon createGeometry(List<Pixel> pixels) {
		Polygon polygon = new Polygon();
		// Null or empty input yields an empty polygon. Otherwise each screen pixel is converted to
		// a map point and joined in order.
		if (pixels != null && pixels.size() > 0) {
			polygon.startPath(mapView.toMapPoint(pixels.get(0).getX(), pixels
					.get(0).getY()));
			for (int i = 1; i < pixels.size(); i++) {
				polygon.lineTo(mapView.toMapPoint(pixels.get(i).getX(),
						pixels.get(i).getY()));
			}
		}
		return polygon;
	}

	// 由屏幕坐标集生成Pixel 集合
	protected abstract List<Pixel> createGeometryPixels(List<Pixel> pixels);

	// 绘制临时面
	protected void drawTemporary(Canvas canvas, List<Pixel> pixels) {
		drawTemporaryPixels = createGeometryPixels(pixels);
		// A null outline skips painting and leaves drawTemporaryPixels null. The arrow and
		// straight-flag drawFinish checks treat that as nothing to create.
		if(drawTemporaryPixels==null){
			return;
		}
		int pixelNum = drawTemporaryPixels.size();
		Path path = new Path();
		for (int i = 0; i < pixelNum; i++) {
			if (i == 0) {
				path.moveTo(drawTemporaryPixels.get(i).getX(),
						drawTemporaryPixels.get(i).getY());
			} else {
				path.lineTo(drawTemporaryPixels.get(i).getX(),
						drawTemporaryPixels.get(i).getY());
			}
		}
		// Closing the path joins last to first even when the outline has no repeated point.
		path.close();
		// 面符号绘制
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(symbol.getColor());
		// setAlpha must follow setColor, because setColor also replaces the alpha with the
		// colour's own.
		paint.setAlpha(symbol.getAlpha());
		canvas.drawPath(path, paint);

		// 线符号绘制
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(symbol.getLineSymbol().getColor());
		paint.setAlpha(symbol.getLineSymbol().getAlpha());
		paint.setStrokeWidth((float) symbol.getLineSymbol().getWidth());
		canvas.drawPath(path, paint);
	}

	public SimpleFillSymbol getSymbol() {
		return symbol;
	}

	public void setSymbol(SimpleFillSymbol symbol) {
		this.symbol = symbol;
	}
}
