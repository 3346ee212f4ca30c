/*
 * Second polyline step. Execute extends the polyline with the tapped point and, through an
 * AddCommand, sets it on the graphic and adds the graphic to the draw layer. It adds a vertex
 * marker and lifts each marker above the line. Undo runs the AddCommand undo, restores the saved
 * one-point polyline and trims the markers to one.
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
 * @ClassName: AddPolylineSecondCommand
 * @Description: 新增折线2命令类
 */
public class AddPolylineSecondCommand extends BaseDrawCommand {
	private GraphicsLayer tempLayer;
	private Polyline prePolyline;
	private AddCommand addCommand;

	public AddPolylineSecondCommand(Graphic drawGraphic, Point mapPoint,
			List<Graphic> sketchPointGraphics, Symbol sketchPointSymbol,
			GraphicsLayer drawLayer, GraphicsLayer tempLayer,
			DrawControl.OnDrawingListener onDrawingListener) {
		super(drawGraphic, mapPoint, sketchPointGraphics, sketchPointSymbol,
				drawLayer, onDrawingListener);
		this.tempLayer = tempLayer;
	}

	@Override
	public void execute() {
		prePolyline = (Polyline) graphic.getGeometry().clone(); // 修改前保存线副本
		// The point is appended only on the first execute. A redo reuses the stored AddCommand and
		// its polyline.
		if (addCommand == null) {
			Polyline polyline = (Polyline) graphic.getGeometry();
			polyline.lineTo(mapPoint);
			addCommand = new AddCommand(graphic, polyline, drawLayer,
					tempLayer);
		}
		addCommand.execute();
		addTempPointGraphic(mapPoint); // 增加编辑临时点

		// Raising the markers after the line has been added keeps them drawn over it.
		for (Graphic pointGraphic : tempPointGraphics) {
			drawLayer.moveToTop(pointGraphic);
		}
		if (onDrawingListener != null) {
			onDrawingListener.onDrawing(graphic, mapPoint.clone());
		}
	}

	@Override
	public void undoExecute() {
		addCommand.undoExecute();
		graphic.setGeometry(prePolyline);
		// For example, two markers after execute become one, and that first vertex is passed to
		// the listener as a new start.
		while (tempPointGraphics.size() > 1) {
			removeLastTempPointGraphic();
		}
		if (onDrawingListener != null) {
			onDrawingListener.onDrawBegin((Point) tempPointGraphics.get(0)
					.getGeometry());
		}
	}
}
