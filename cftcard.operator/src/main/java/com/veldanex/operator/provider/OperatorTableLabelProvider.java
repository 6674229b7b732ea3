/*
 * Labels Operator rows: columns 1–5 show id, user id, staff name, last login time and creation
 * time. Times use the pattern yyyy-MM-dd HH:mm:ss, and column 0 and any other column return null.
 */
package com.veldanex.operator.provider;

import com.veldanex.server.po.Operator;

import java.text.SimpleDateFormat;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * <p>
 * 操作员管理TableViewer ViewerProvider
 * </p> 
 *
 */
public class OperatorTableLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	/**
	 * Checked once when the provider is created. If the cftcard.staff bundle is absent, the
	 * staff-name column is always empty, and it is also empty when an operator has no staff info.
	 */
	private boolean haveStaffPlugin = Platform.getBundle("cftcard.staff") != null;

	public String getColumnText(Object element, int columnIndex) {
		Operator operator = (Operator) element;

		if (columnIndex == 1) {
			return operator.getId();
		} else if (columnIndex == 2) {
			return operator.getUserId();
		} else if (columnIndex == 3) {
			return haveStaffPlugin?operator.getStaffInfo()!=null?operator.getStaffInfo().getName():"":"";
		} else if (columnIndex == 4) {
			// An operator with no last login time gets null for this cell instead of a formatted
			// string.
			if(operator.getLastLoginTime() != null){
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(operator.getLastLoginTime());
			}else{
				return null;
			}
		} else if (columnIndex == 5) {
			// A new SimpleDateFormat is built per cell, so no formatter instance is shared between
			// calls.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(operator.getCreateTime());
		}
		return null;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

}
