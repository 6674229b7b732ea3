package com.veldanex.server.common;

import com.veldanex.server.po.FuncModule;
import com.veldanex.server.po.Operator;
import com.veldanex.server.po.Role;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.ComboItem;

/**
 * The items of the program's combos. Each list starts with the placeholder 请选择, whose value is
 * "", and keeps the stored order, so two builds of one list match row by row.
 */
public class ComboItemList {

	private ComboItemList() {
	}

	public static ComboItem[] getFunctionModules() {
		List<ComboItem> items = startList();
		for (FuncModule module : ServiceFactory.getInstance().getCftModuleManageService().query(null)) {
			items.add(new ComboItem(module.getModuleName(), module.getId()));
		}
		return items.toArray(new ComboItem[0]);
	}

	public static ComboItem[] getOperatorRole() {
		List<ComboItem> items = startList();
		for (Role role : ServiceFactory.getInstance().getCftRoleService().query(new Role())) {
			items.add(new ComboItem(role.getRoleName(), role.getId()));
		}
		return items.toArray(new ComboItem[0]);
	}

	/** The operators, each shown by its staff's name or else its login name. */
	public static ComboItem[] getOperatorItem() {
		List<ComboItem> items = startList();
		for (Operator operator : ServiceFactory.getInstance().getCftOperatorService().findAllOperators(null)) {
			String label = operator.getStaffInfo() == null ? operator.getUserId() : operator.getStaffInfo().getName();
			items.add(new ComboItem(label, operator.getId()));
		}
		return items.toArray(new ComboItem[0]);
	}

	/**
	 * The staff linked to no operator, then the given operator's own staff (when it has one) so
	 * that it can stay selected; operator may be null.
	 */
	public static ComboItem[] getUnRelateStaffList(Operator operator) {
		List<ComboItem> items = startList();
		List<String> linked = new ArrayList<String>();
		for (Operator oper : ServiceFactory.getInstance().getCftOperatorService().findAllHaveRelateStaffOperator()) {
			linked.add(oper.getStaffInfo().getId());
		}
		for (StaffInfo staff : ServiceFactory.getInstance().getCftStaffInfoService().findAllStaffInfo()) {
			if (!linked.contains(staff.getId())) {
				items.add(new ComboItem(staff.getName(), staff.getId()));
			}
		}
		if (operator != null && operator.getStaffInfo() != null) {
			items.add(new ComboItem(operator.getStaffInfo().getName(), operator.getStaffInfo().getId()));
		}
		return items.toArray(new ComboItem[0]);
	}

	private static List<ComboItem> startList() {
		List<ComboItem> items = new ArrayList<ComboItem>();
		items.add(new ComboItem("请选择", ""));
		return items;
	}
}
