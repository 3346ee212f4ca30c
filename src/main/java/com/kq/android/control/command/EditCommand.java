/*
 * Replaces a graphic's geometry with an edited one and puts back a copy of the earlier geometry on
 * undo. It also carries the indexes of the edited path and node for callers to read.
 */
package com.kq.android.control.command;

import com.kq.android.map.Graphic;
import com.kq.core.geometry.Geometry;

/**
 * @ClassName: EditCommand
 * @Description: 编辑命令类
 */
public class EditCommand implements ICommand {
	private Graphic graphic;
	private Geometry geometry;
	private Geometry preGeometry;
	/**
	 * The -1 defaults are always replaced by the constructor arguments.
	 */
	private int editPathIndex = -1;
	private int editNodeIndex = -1;

	public EditCommand(Graphic graphic, Geometry geometry, int editPathIndex,
			int editNodeIndex) {
		this.geometry = geometry;
		this.graphic = graphic;
		this.editPathIndex = editPathIndex;
		this.editNodeIndex = editNodeIndex;
	}

	public int getEditPathIndex() {
		return editPathIndex;
	}

	public int getEditNodeIndex() {
		return editNodeIndex;
	}

	@Override
	public void execute() {
		// The copy is taken once, so a repeated redo does not save the new geometry as the old
		// one.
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
