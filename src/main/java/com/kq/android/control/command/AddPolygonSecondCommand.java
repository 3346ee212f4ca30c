/*
 * Second polygon step. Execute saves a copy of the polygon, adds the tapped point to its first
 * path and shows that path as a polyline on a separate sketch line graphic, so the open outline
 * can be seen. It then adds a vertex marker and raises the first marker. Undo clears the sketch
 * line, restores the saved polygon, trims the markers back to one and reports the first vertex as
 * a new start.
 */
package com.kq.android.control.command;

import com.kq.android.control.DrawControl;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.core.geometry.Line;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.geometry.Polyline;
import com.kq.core.symbol.Symbol;

import java.util.List;

/**
 * 完成线状态命令类
 */
public class AddPolygonSecondCommand extends BaseDrawCommand {
	/**
	 * Copy taken at the start of execute and put back by undo.
	 */
	private Polygon prePolygon;
	private Graphic sketchLineGraphic;
	private Symbol sketchLineSymbol;

	public AddPolygonSecondCommand(Graphic drawGraphic, Point mapPoint,
			List<Graphic> tempPointGraphics, Symbol tempPointSymbol,
			Graphic sketchLineGraphic, Symbol tempLineSymbol,
			GraphicsLayer drawLayer, DrawControl.OnDrawingListener onDrawingListener) {
		super(drawGraphic, mapPoint, tempPointGraphics, tempPointSymbol,
				drawLayer, onDrawingListener);
		this.sketchLineGraphic = sketchLineGraphic;
		this.tempPointSymbol = tempPointSymbol;
		this.sketchLineSymbol = tempLineSymbol;
	}

	@Override
	public void execute() {
		// Cloned before lineTo, so undo gets back the one-point polygon.
		prePolygon = (Polygon) graphic.getGeometry().clone();
		Polygon polygon = (Polygon) graphic.getGeometry();
		polygon.lineTo(mapPoint);
		Line line = polygon.getPath(0);
		Polyline polyline = new Polyline();
		polyline.addPath(line); // 追加path
		sketchLineGraphic.setGeometry(polyline); // 设置线图层的节点
		sketchLineGraphic.setSymbol(sketchLineSymbol); // 设置线图层符号
		drawLayer.addGraphic(sketchLineGraphic); // 增加到图层
		addTempPointGraphic(mapPoint); // 增加编辑临时点
		// The first marker is moved above the newly added line so the starting vertex stays on
		// top.
		if (tempPointGraphics.size() > 0) {
			drawLayer.moveToTop(tempPointGraphics.get(0));
		}
		if (onDrawingListener != null) {
			onDrawingListener.onDrawing(graphic, mapPoint.clone());
		}
	}

	@Override
	public void undoExecute() {
		sketchLineGraphic.setGeometry(null);
		graphic.setGeometry(prePolygon);
		// Keeps only the first vertex's marker. For example, two markers after execute become one.
		while (tempPointGraphics.size() > 1) {
			removeLastTempPointGraphic();
		}
		if (onDrawingListener != null) {
			onDrawingListener.onDrawBegin((Point) tempPointGraphics.get(0)
					.getGeometry());
		}
	}
}
