package org.eclipse.swt.widgets;

import org.eclipse.swt.layout.GridData;

/** The program's push button. */
public class CMButton extends Button {

	public CMButton(Composite parent, int style) {
		super(parent, style);
	}

	public CMButton(Composite parent, int style, String text) {
		super(parent, style);
		setText(text);
	}

	/** A button of that size in its parent's grid. */
	public CMButton(Composite parent, int style, String text, int width, int height) {
		this(parent, style, text);
		setLayoutData(new GridData(width, height));
	}

	@Override
	protected void checkSubclass() {
	}
}
