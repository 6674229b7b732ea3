package com.veldanex.operator.application;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/** The one perspective: views only, no editor area. */
public class Perspective implements IPerspectiveFactory {

	public static final String ID = "cftcard.operator.perspective";

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
	}
}
