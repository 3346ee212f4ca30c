/*
 * Replaces a graphic's geometry with one that has a node removed, and keeps the earlier geometry
 * for undo.
 */
package com.kq.android.control.command;

import com.kq.android.map.Graphic;
import com.kq.core.geometry.Geometry;

/**
 * @ClassName: DeleteNodeCommand
 * @Description: 删除节点命令类
 */
public class DeleteNodeCommand implements ICommand {
	private Graphic graphic;
	private Geometry geometry;
	private Geometry preGeometry;

	public DeleteNodeCommand(Graphic graphic, Geometry geometry) {
		this.geometry = geometry;
		this.graphic = graphic;
	}

	@Override
	public void execute() {
		// Captured on the first execute only, so a redo after undo still keeps the original
		// geometry and not the new one.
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
