/*
 * First step of sketching a polygon. Execute starts a new polygon at the tapped point, shows a
 * vertex marker and tells the listener that drawing has begun. Undo removes the markers and clears
 * the graphic's geometry.
 */
package com.kq.android.control.command;

import com.kq.android.control.DrawControl;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.symbol.Symbol;

import java.util.List;

/**
 * 画面状态命令类
 */
public class AddPolygonFirstCommand extends BaseDrawCommand {
	public AddPolygonFirstCommand(Graphic drawGraphic, Point mapPoint,
			List<Graphic> sketchPointGraphics, Symbol tempPointSymbol,
			GraphicsLayer drawLayer, DrawControl.OnDrawingListener onDrawingListener) {
		super(drawGraphic, mapPoint, sketchPointGraphics, tempPointSymbol,
				drawLayer, onDrawingListener);
	}

	@Override
	public void execute() {
		Polygon polygon = new Polygon();
		graphic.setGeometry(polygon);
		polygon.startPath(mapPoint);
		addTempPointGraphic(mapPoint); // 增加点

		if (onDrawingListener != null) {
			onDrawingListener.onDrawBegin(mapPoint);
		}
	}

	@Override
	public void undoExecute() {
		// Every marker in the shared list is removed, not only the one this step added, so undo
		// leaves the list empty for a fresh start.
		for (Graphic pointGraphic : tempPointGraphics) {
			drawLayer.remove(pointGraphic.getId());
		}
		tempPointGraphics.clear();
		graphic.setGeometry(null);
	}
}
