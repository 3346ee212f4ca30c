/*
 * Contract for undoable actions: execute applies or reapplies a change, and undoExecute reverses
 * it.
 */
package com.kq.android.control.command;

/**
 * @ClassName: 命令接口类
 */
public interface ICommand {
	public void execute();

	public void undoExecute();
}
