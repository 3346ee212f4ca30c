/*
 * The constructor registers the deletion of one or more graphics with the native editor. Undo and
 * redo are then mapped onto the native undo and redo.
 */
package com.kq.android.control.command;

import com.kq.android.map.Graphic;
import com.kq.core.geometry.NativeVectorEditer;

import java.util.List;

/**
 * 删除命令
 */
public class DeleteCommand implements ICommand {
	private boolean isRedo = false;

	public DeleteCommand(Graphic graphic) {
		NativeVectorEditer.registerTransaction();
		NativeVectorEditer.registerGraphic(graphic.getId(), 2);
	}

	public DeleteCommand(List<Graphic> selectedGraphics) {
		NativeVectorEditer.registerTransaction();
		for (Graphic graphic : selectedGraphics) {
			NativeVectorEditer.registerGraphic(graphic.getId(), 2);
		}
	}

	@Override
	public void execute() {
		// The first execute only sets the flag. Each later call, such as one from
		// CommandManager.redo, runs the native redo.
		if (!isRedo) {
			isRedo = true;
		} else {
			NativeVectorEditer.redo();
		}
	}

	@Override
	public void undoExecute() {
		NativeVectorEditer.undo();
	}
}
