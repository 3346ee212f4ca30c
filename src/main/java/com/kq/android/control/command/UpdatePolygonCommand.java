/*
 * Replaces the last point of the polygon's first path with the tapped point. It works on a copy,
 * closes the path again and applies the result through an UpdateCommand wrapped in a MultiCommand.
 * Execute adds a marker for the new point. Undo restores the earlier geometry and removes the
 * newest marker.
 */
package com.kq.android.control.command;

import com.kq.android.control.DrawControl;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polygon;
import com.kq.core.symbol.Symbol;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作多边形命令类
 */
public class UpdatePolygonCommand extends BaseDrawCommand {
	private ICommand multiCommand;

	public UpdatePolygonCommand(Graphic drawGraphic, Point mapPoint,
			List<Graphic> tempGraphics, Symbol sketchPointSymbol,
			GraphicsLayer drawLayer, DrawControl.OnDrawingListener onDrawingListener) {
		super(drawGraphic, mapPoint, tempGraphics, sketchPointSymbol,
				drawLayer, onDrawingListener);
	}

	@Override
	public void execute() {
		// Built only on the first execute. A redo reapplies the same polygon and does not remove
		// another point.
		if (multiCommand == null) {
			// Working on a clone leaves the graphic's geometry unchanged until UpdateCommand saves
			// it for undo.
			Polygon polygon = (Polygon) graphic.getGeometry().clone(); // 复制多边形
			polygon.getPath(0).removePoint(polygon.getPointCount() - 1); // 去掉最后一个点
			polygon.lineTo(mapPoint);
			polygon.closePath(); // 闭合

			UpdateCommand updateCommand = new UpdateCommand(graphic,
					polygon);
			List<ICommand> commands = new ArrayList<ICommand>();
			commands.add(updateCommand);
			multiCommand = new MultiCommand(commands);
		}
		multiCommand.execute();
		addTempPointGraphic(mapPoint); // 增加编辑临时点

		if (onDrawingListener != null) {
			onDrawingListener.onDrawing(graphic, mapPoint.clone());
		}
	}

	@Override
	public void undoExecute() {
		multiCommand.undoExecute();
		// Removes the marker that execute added; markers from other steps stay.
		removeLastTempPointGraphic();

		if (onDrawingListener != null) {
			onDrawingListener.onDrawing(graphic, mapPoint.clone());
		}
	}
}
