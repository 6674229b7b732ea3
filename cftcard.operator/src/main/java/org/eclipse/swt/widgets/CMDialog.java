package org.eclipse.swt.widgets;

import org.eclipse.jface.dialogs.Dialog;

/** The program's dialog base. */
public class CMDialog extends Dialog {

	public CMDialog(Shell parentShell) {
		super(parentShell);
	}

	/** Disables every control inside the composite, for a dialog that only shows a record. */
	protected void disableChildren(Composite composite) {
		for (Control child : composite.getChildren()) {
			if (child instanceof Composite) {
				disableChildren((Composite) child);
			}
			child.setEnabled(false);
		}
	}
}
