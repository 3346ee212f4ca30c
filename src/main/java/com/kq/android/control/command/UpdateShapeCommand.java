/*
 * Adds a snapshot of a point list to a shared list of paths, and undo removes it again.
 */
package com.kq.android.control.command;

import com.kq.core.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改图形点命令类
 */
public class UpdateShapeCommand implements ICommand {
	private List<List<Point>> allShapePaths;
	private List<Point> shapePaths;
	private List<Point> preShapePaths;

	public UpdateShapeCommand(List<List<Point>> allShapePaths,
			List<Point> shapePaths) {
		this.allShapePaths = allShapePaths;
		this.shapePaths = shapePaths;
	}

	@Override
	public void execute() {
		// The snapshot is taken once, so later changes to the source list do not reach it, and
		// redo adds the same list object again.
		if (preShapePaths == null) {
			preShapePaths = new ArrayList<Point>(shapePaths.size());
			for (Point point : shapePaths) {
				preShapePaths.add(point);
			}
		}
		allShapePaths.add(preShapePaths);
	}

	@Override
	public void undoExecute() {
		// List.remove(Object) removes the first entry equal to the snapshot.
		allShapePaths.remove(preShapePaths);
	}
}
