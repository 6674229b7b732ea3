package com.veldanex.server.util;

import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/** Runs workbench commands. */
public class CommandUtil {

	private CommandUtil() {
	}

	/** Runs the command through the workbench's handler service; a failure is told to the user. */
	public static void executeCommand(String commandId) {
		try {
			PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null);
		} catch (Exception e) {
			MsgDialog.openWarning(null, "执行命令", "命令 " + commandId + " 无法执行: " + e.getMessage());
		}
	}
}
