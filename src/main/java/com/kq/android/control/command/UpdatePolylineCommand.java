/*
 * Appends the tapped point to a copy of the polyline and applies it through an UpdateCommand, so
 * undo restores the geometry from before the append. Execute adds a marker for the point. Undo
 * removes the newest marker. Both notify the listener.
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
 * @ClassName: UpdatePolylineCommand
 * @Description: 修改折线命令类
 */
public class UpdatePolylineCommand extends BaseDrawCommand {
	private UpdateCommand updateCommand;

	public UpdatePolylineCommand(Graphic drawGraphic, Point mapPoint,
			List<Graphic> tempGraphics, Symbol tempPointSymbol,
			GraphicsLayer drawLayer, DrawControl.OnDrawingListener onDrawingListener) {
		super(drawGraphic, mapPoint, tempGraphics, tempPointSymbol, drawLayer,
				onDrawingListener);
	}

	@Override
	public void execute() {
		// Built once. A redo reapplies the same extended copy and does not append again.
		if (updateCommand == null) {
			// Cloning leaves the graphic's current polyline intact for UpdateCommand to save.
			Polyline polyline = (Polyline) graphic.getGeometry().clone(); // 复制折线
			polyline.lineTo(mapPoint);
			updateCommand = new UpdateCommand(graphic, polyline);
		}
		updateCommand.execute();
		addTempPointGraphic(mapPoint); // 增加编辑临时点

		if (onDrawingListener != null) {
			onDrawingListener.onDrawing(graphic, mapPoint.clone());
		}
	}

	@Override
	public void undoExecute() {
		updateCommand.undoExecute();
		removeLastTempPointGraphic();
		if (onDrawingListener != null) {
			onDrawingListener.onDrawing(graphic, mapPoint.clone());
		}
	}
}
