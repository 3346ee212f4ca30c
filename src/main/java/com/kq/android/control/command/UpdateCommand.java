/*
 * Sets a new geometry on a graphic and restores a copy of the previous geometry on undo.
 */
package com.kq.android.control.command;

import com.kq.android.map.Graphic;
import com.kq.core.geometry.Geometry;

/**
 * 修改几何体命令类
 */
public class UpdateCommand implements ICommand {
	private Graphic graphic;
	private Geometry geometry;
	private Geometry preGeometry;

	public UpdateCommand(Graphic graphic, Geometry geometry) {
		this.geometry = geometry;
		this.graphic = graphic;
	}

	@Override
	public void execute() {
		// Copied once, on the first execute, so the saved geometry survives later redos.
		if (preGeometry == null) {
			preGeometry = graphic.getGeometry().clone();
		}
		graphic.setGeometry(geometry);
	}

	@Override
	public void undoExecute() {
		graphic.setGeometry(preGeometry);
	}
}
