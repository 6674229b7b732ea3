package org.eclipse.jface.dialogs;

import org.eclipse.swt.widgets.Shell;

/** The program's message boxes, with Chinese buttons; the parent shell may be null. */
public class MsgDialog {

	private MsgDialog() {
	}

	public static void openInformation(Shell parent, String title, String message) {
		new MessageDialog(parent, title, null, message, MessageDialog.INFORMATION, 0, "确定").open();
	}

	public static void openWarning(Shell parent, String title, String message) {
		new MessageDialog(parent, title, null, message, MessageDialog.WARNING, 0, "确定").open();
	}

	/** True when the user confirms. */
	public static boolean openConfirm(Shell parent, String title, String message) {
		return new MessageDialog(parent, title, null, message, MessageDialog.CONFIRM, 0, "确定", "取消").open() == 0;
	}
}
