/*
 * Labels Function rows: columns 1–4 show id, index, function name and module name. Column 0 and
 * any other index return null, and no images are provided.
 */
package com.veldanex.operator.provider;

import com.veldanex.server.po.Function;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * <p>
 * 功能TableViewerViewerProvider
 * </p> 
 *
 */
public class FunctionTableLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	@Override
	public String getColumnText(Object element, int columnIndex) {
		Function function = (Function) element;

		if (columnIndex == 1) {
			return function.getId().toString();
		} else if (columnIndex == 2) {
			return String.valueOf(function.getIndex());
		} else if (columnIndex == 3) {
			return function.getFuncName();
		}else if (columnIndex == 4) {
			// This column requires the function's module to be set.
			return function.getModule().getModuleName();
		}
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

}
