package org.eclipse.swt.widgets;

/** A group with its title. */
public class CMGroup extends Group {

	public CMGroup(Composite parent, int style, String title) {
		super(parent, style);
		setText(title);
	}

	@Override
	protected void checkSubclass() {
	}
}
