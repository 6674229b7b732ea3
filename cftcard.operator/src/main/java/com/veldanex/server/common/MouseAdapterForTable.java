package com.veldanex.server.common;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

/**
 * For a check table, whose viewer is a CheckboxTableViewer: a left press on a row, outside column
 * 0 (where the check box toggles itself), toggles that row's check.
 */
public class MouseAdapterForTable extends MouseAdapter {

	private final TableViewer tableViewer;

	public MouseAdapterForTable(TableViewer tableViewer) {
		this.tableViewer = tableViewer;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		ViewerCell cell = tableViewer.getCell(new Point(e.x, e.y));
		if (e.button == 1 && cell != null && cell.getColumnIndex() != 0) {
			CheckboxTableViewer ctv = (CheckboxTableViewer) tableViewer;
			ctv.setChecked(cell.getElement(), !ctv.getChecked(cell.getElement()));
		}
	}
}
