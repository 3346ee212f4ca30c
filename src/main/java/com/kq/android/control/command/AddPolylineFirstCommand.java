/*
 * First polyline step. Execute starts a new path at the tapped point, sets the polyline on the
 * drawn graphic, adds a vertex marker and reports the start to the listener. Undo clears the
 * geometry and removes every marker in the shared list from the draw layer.
 */
package com.kq.android.control.command;

import com.kq.android.control.DrawControl;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.core.geometry.Point;
import com.kq.core.geometry.Polyline;
import com.kq.core.symbol.Symbol;

import java.util.List;

/**
 * @ClassName: AddPolylineFirstCommand
 * @Description: 新增线操作1命令类
 */
public class AddPolylineFirstCommand extends BaseDrawCommand {
	public AddPolylineFirstCommand(Graphic drawGraphic, Point mapPoint,
			List<Graphic> tempGraphics, Symbol tempPointSymbol,
			GraphicsLayer drawLayer, DrawControl.OnDrawingListener onDrawingListener) {
		super(drawGraphic, mapPoint, tempGraphics, tempPointSymbol, drawLayer,
				onDrawingListener);
	}

	@Override
	public void execute() {
		Polyline polyline = new Polyline();
		polyline.startPath(mapPoint); // 开始一个path
		graphic.setGeometry(polyline); // 设置线图形的节点
		addTempPointGraphic(mapPoint); // 增加编辑临时点
		if (onDrawingListener != null) {
			onDrawingListener.onDrawBegin(mapPoint);
		}
	}

	@Override
	public void undoExecute() {
		graphic.setGeometry(null);
		// Clearing all markers, not just this step's, returns the sketch to its empty state.
		for (Graphic pointGraphic : tempPointGraphics) {
			drawLayer.remove(pointGraphic.getId());
		}
		tempPointGraphics.clear();
	}
}
