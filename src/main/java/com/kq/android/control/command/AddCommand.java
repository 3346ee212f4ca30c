/*
 * Sets a stored geometry on a graphic and adds that graphic to the draw layer. Undo adds the same
 * graphic to the second layer. All four references are kept as given and reused on every call.
 */
package com.kq.android.control.command;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.core.geometry.Geometry;

/**
 * @ClassName: AddCommand
 * @Description: 增加图形几何属性命令类
 */
public class AddCommand implements ICommand {
	private Graphic graphic;
	private Geometry geometry;
	private GraphicsLayer drawLayer;
	private GraphicsLayer tempLayer;

	public AddCommand(Graphic graphic, Geometry geometry,
			GraphicsLayer drawLayer, GraphicsLayer tempLayer) {
		this.graphic = graphic;
		this.geometry = geometry;
		this.drawLayer = drawLayer;
		this.tempLayer = tempLayer;
	}

	@Override
	public void execute() {
		graphic.setGeometry(geometry);
		drawLayer.addGraphic(graphic);
	}

	@Override
	public void undoExecute() {
		tempLayer.addGraphic(graphic);
	}
}
