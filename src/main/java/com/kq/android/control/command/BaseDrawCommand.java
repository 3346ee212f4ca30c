/*
 * Shared state and marker helpers for the drawing-step commands: the graphic being drawn, the
 * tapped point, the layer and an optional listener. The caller passes in the marker list, so
 * successive steps append to and trim the same list. The undo of one step therefore depends on how
 * many markers the earlier steps left.
 */
package com.kq.android.control.command;

import com.kq.android.control.DrawControl;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.core.geometry.Point;
import com.kq.core.symbol.Symbol;

import java.util.List;

/**
 * 基类画命令类
 */
public abstract class BaseDrawCommand implements ICommand {
	protected Graphic graphic;
	protected Point mapPoint;
	/**
	 * Entries are kept in the order their markers were added.
	 */
	protected List<Graphic> tempPointGraphics;
	protected Symbol tempPointSymbol;
	protected GraphicsLayer drawLayer;
	protected DrawControl.OnDrawingListener onDrawingListener;

	public BaseDrawCommand(Graphic graphic, Point mapPoint,
			List<Graphic> tempPointGraphics, Symbol tempPointSymbol,
			GraphicsLayer drawLayer, DrawControl.OnDrawingListener onDrawingListener) {
		this.graphic = graphic;
		this.mapPoint = mapPoint;
		this.tempPointGraphics = tempPointGraphics;
		this.tempPointSymbol = tempPointSymbol;
		this.drawLayer = drawLayer;
		this.onDrawingListener = onDrawingListener;
	}

	/**
	 * Creates a marker at the point, adds it to the layer and appends it to the list, so the layer
	 * and the list stay in step.
	 */
	protected void addTempPointGraphic(Point mapPoint) {
		Graphic tempPointGraphic;
		tempPointGraphic = new Graphic(mapPoint, tempPointSymbol);
		drawLayer.addGraphic(tempPointGraphic);
		tempPointGraphics.add(tempPointGraphic);
	}

	/**
	 * Removes the newest marker from both the layer and the list. The list must not be empty, or
	 * get(-1) throws.
	 */
	protected void removeLastTempPointGraphic() {
		drawLayer.remove(tempPointGraphics.get(tempPointGraphics.size() - 1)
				.getId());
		tempPointGraphics.remove(tempPointGraphics.size() - 1);
	}
}
