/*
 * Third polygon step. Execute adds the tapped point, closes the ring and adds the drawn graphic to
 * the draw layer through an AddCommand wrapped in a MultiCommand. It then adds a vertex marker and
 * raises every marker above the shape. Undo runs the wrapped undo, restores the polygon saved
 * before the change and trims the markers back to two.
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
public class AddPolygonThirdCommand extends BaseDrawCommand {
	private Polygon prePolygon;
	private GraphicsLayer tempLayer;
	private ICommand multiCommand;

	public AddPolygonThirdCommand(Graphic drawGraphic, Point mapPoint,
			List<Graphic> tempGraphics, Symbol tempPointSymbol,
			GraphicsLayer drawLayer, GraphicsLayer tempLayer,
			DrawControl.OnDrawingListener onDrawingListener) {
		super(drawGraphic, mapPoint, tempGraphics, tempPointSymbol, drawLayer,
				onDrawingListener);
		this.tempLayer = tempLayer;
	}

	@Override
	public void execute() {
		prePolygon = (Polygon) graphic.getGeometry().clone(); // 修改前保存副本
		// The point is appended and the ring closed only on the first execute. A redo reuses the
		// stored MultiCommand and does not add the point again.
		if (multiCommand == null) {
			Polygon polygon = (Polygon) graphic.getGeometry();
			polygon.lineTo(mapPoint);
			polygon.closePath(); // 闭合
			AddCommand addCommand = new AddCommand(graphic, polygon,
					drawLayer, tempLayer);
			List<ICommand> commands = new ArrayList<ICommand>();
			commands.add(addCommand);
			multiCommand = new MultiCommand(commands);
		}
		multiCommand.execute();
		addTempPointGraphic(mapPoint); // 增加编辑临时点

		for (Graphic pointGraphic : tempPointGraphics) {
			drawLayer.moveToTop(pointGraphic);
		}

		if (onDrawingListener != null) {
			onDrawingListener.onDrawing(graphic, mapPoint.clone());
		}
	}

	@Override
	public void undoExecute() {
		multiCommand.undoExecute();
		graphic.setGeometry(prePolygon);
		// Keeps the markers of the first two vertices. For example, three markers after execute
		// become two.
		while (tempPointGraphics.size() > 2) {
			removeLastTempPointGraphic();
		}
		if (onDrawingListener != null) {
			onDrawingListener.onDrawing(graphic, mapPoint.clone());
		}
	}
}
