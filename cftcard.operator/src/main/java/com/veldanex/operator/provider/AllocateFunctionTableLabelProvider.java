/*
 * Labels table rows where each element is a two-item array: a Function at position 0 and a
 * permission code at position 1. Columns 1–4 show id, index, name and permission; other columns
 * return null and no images are used.
 */
package com.veldanex.operator.provider;

import com.veldanex.server.po.Function;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
* <p>
* TableViewer FunctionTable的ViewerProvider
* </p> 
*/
public class AllocateFunctionTableLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	@Override
	public String getColumnText(Object element, int columnIndex) {
		Object[] objArray = (Object[]) element;
		Function function = (Function) objArray[0];
		// The code goes through toString before any column check, so position 1 must be non-null
		// for every column. Codes "1" and "2" map to fixed labels, and any other code is shown as
		// is.
		String readOnly = objArray[1].toString();
		if (columnIndex == 1) {
			return function.getId().toString();
		} else if (columnIndex == 2) {
			return String.valueOf(function.getIndex());
		} else if (columnIndex == 3) {
			return function.getFuncName();
		}else if (columnIndex == 4) {
			if("1".equals(readOnly)){
				return "只读";
			}else if("2".equals(readOnly)){
				return "可执行";
			}else{
				return readOnly;
			}
		}
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

}
