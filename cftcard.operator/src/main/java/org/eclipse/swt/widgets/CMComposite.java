package org.eclipse.swt.widgets;

import org.eclipse.swt.SWT;

/**
 * The program's composite. The views pass SWT.CENTER, which a composite has no use for and which
 * has the bit of SWT.EMBEDDED (a socket for foreign windows, which on GTK hides the children), so
 * that bit is dropped.
 */
public class CMComposite extends Composite {

	/** The flag is accepted for the callers' sake; it changes nothing. */
	public CMComposite(Composite parent, int style, boolean flag) {
		super(parent, style & ~SWT.CENTER);
	}

	@Override
	protected void checkSubclass() {
	}
}
