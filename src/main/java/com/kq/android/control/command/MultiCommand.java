package com.kq.android.control.command;

import java.util.List;

/**
 * 组合命令类: runs its commands in order, and undoes them in reverse order.
 */
public class MultiCommand implements ICommand {
	private List<ICommand> commands;

	public MultiCommand(List<ICommand> commands) {
		this.commands = commands;
	}

	@Override
	public void execute() {
		for (ICommand command : commands) {
			command.execute();
		}
	}

	@Override
	public void undoExecute() {
		for (int i = commands.size() - 1; i >= 0; i--) {
			commands.get(i).undoExecute();
		}
	}
}
