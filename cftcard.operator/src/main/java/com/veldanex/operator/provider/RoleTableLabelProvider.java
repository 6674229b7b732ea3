/*
 * Labels Role rows: columns 1–3 show id, role name and description, and column 0 and all others
 * return null, without images.
 */
package com.veldanex.operator.provider;

import com.veldanex.server.po.Role;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * <p>
 * 角色TableViewer Viewer Provider
 * </p> 
 */
public class RoleTableLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	@Override
	public String getColumnText(Object element, int columnIndex) {
		Role role = (Role) element;
		if (columnIndex == 1) {
			return role.getId();
		} else if (columnIndex == 2) {
			return role.getRoleName();
		} else if (columnIndex == 3) {
			return role.getRoleDesc();
		}
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

}
