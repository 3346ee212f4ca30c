/*
 * Keeps undo and redo histories of ICommand objects. A new command clears the redo history, joins
 * the undo history and runs. Undo reverses the newest command and moves it to the redo list. Redo
 * runs it again and moves it back. Creating or clearing the manager also clears the native edit
 * state.
 */
package com.kq.android.control.command;

import com.kq.core.geometry.NativeVectorEditer;

import java.util.LinkedList;

/**
 * 命令管理类
 */
public class CommandManager {
	private LinkedList<ICommand> undoStacks; // 回退栈
	private LinkedList<ICommand> redoStacks; // 前进栈
	/**
	 * Limit on the undo history. It must be at least 1, because with 0 the removeFirst call below
	 * runs on an empty list.
	 */
	private int maxStep = 20; // 栈大小

	public CommandManager() {
		undoStacks = new LinkedList<ICommand>();
		redoStacks = new LinkedList<ICommand>();
		NativeVectorEditer.clear();
	}

	public CommandManager(int stackSize) {
		this();
		this.maxStep = stackSize;
	}

	/**
	 * 执行命令操作
	 */
	public void execute(ICommand command) {
		if (redoStacks.size() > 0) {
			redoStacks.clear();
		}
		// When the history is full, the oldest command is dropped. For example, with 20 stored,
		// the 21st pushes out the first.
		if (undoStacks.size() == maxStep) {
			undoStacks.removeFirst();
		}
		undoStacks.add(command);
		// The command is added before it runs, so it stays in the history even if execute throws.
		command.execute();
	}

	/**
	 * 回退操作
	 */
	public ICommand undo() {
		ICommand undoCommand = null;
		if (undoStacks.size() > 0) {
			undoCommand = undoStacks.removeLast();
			undoCommand.undoExecute();
			redoStacks.add(undoCommand);
		}
		return undoCommand;
	}

	/**
	 * 前进操作
	 */
	public ICommand redo() {
		ICommand redoCommand = null;
		if (redoStacks.size() > 0) {
			redoCommand = redoStacks.removeLast();
			redoCommand.execute();
			undoStacks.add(redoCommand);
		}
		return redoCommand;
	}

	/**
	 * 取回退栈大小
	 */
	public int getUndoCount() {
		return undoStacks.size();
	}

	/**
	 * 取前进栈大小
	 */
	public int getRedoCount() {
		return redoStacks.size();
	}

	public void clear() {
		undoStacks.clear();
		redoStacks.clear();
		NativeVectorEditer.clear();
	}
}
