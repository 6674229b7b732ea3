package org.eclipse.ui.part;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Function;
import com.veldanex.server.po.Role;
import com.veldanex.server.service.CftBaseService;
import com.veldanex.server.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;

/**
 * Base of the management views. A view builds its widgets in createComposite; this class wires
 * the buttons it made (query, new, modify, delete) and the check-all header, runs the query with
 * obj and shows the rows, and disables the operations for an operator who may only read.
 */
public abstract class CMViewPart extends ViewPart {

	protected ServiceFactory serviceFactory = ServiceFactory.getInstance();

	/** The service whose query fills the table and whose remove deletes its rows. */
	protected CftBaseService cftBaseService;

	protected Composite composite;

	protected Button queryBtn;

	protected Group operateGroup;

	protected Button newBtn;

	protected Button modifyBtn;

	protected Button deleteBtn;

	/** Public for the sortable columns, which sort its rows; a CheckboxTableViewer in a check table. */
	public TableViewer tableViewer;

	protected Table table;

	protected CMTableColumn allCheckColumn;

	/** The query object that initQuery builds and the service's query reads. */
	protected Object obj;

	/** The sort state that the sortable columns share. */
	protected Map<String, Object> po = new HashMap<String, Object>();

	/** True when the logged-in operator may only read this view's records. */
	protected boolean readOnlyFlag;

	protected abstract void createComposite(Composite parent);

	protected abstract void initQuery();

	protected void initNew() {
	}

	protected void initModify(Object[] selectedRows) {
	}

	/** Deletes the rows and returns the message for the user. */
	protected String initDelete(Object[] selectedRows) {
		return "";
	}

	@Override
	public void createPartControl(Composite parent) {
		createComposite(parent);
		onSelection(queryBtn, () -> {
			initQuery();
			initData();
		});
		onSelection(newBtn, () -> {
			initNew();
			initData();
		});
		onSelection(modifyBtn, () -> {
			Object[] rows = checkedRows();
			if (rows.length != 1) {
				MsgDialog.openInformation(null, "选择提示", rows.length == 0 ? "请选择记录!" : "只能选择一条记录!");
				return;
			}
			initModify(rows);
			initData();
		});
		onSelection(deleteBtn, () -> {
			Object[] rows = checkedRows();
			if (rows.length == 0) {
				MsgDialog.openInformation(null, "选择提示", "请选择记录!");
			} else if (MsgDialog.openConfirm(null, "删除确认", "确定删除选中的 " + rows.length + " 条记录吗?")) {
				MsgDialog.openInformation(null, "删除结果", initDelete(rows));
				initData();
			}
		});
		if (allCheckColumn != null) {
			allCheckColumn.addListener(SWT.Selection, event -> {
				CheckboxTableViewer ctv = (CheckboxTableViewer) tableViewer;
				ctv.setAllChecked(ctv.getCheckedElements().length != table.getItemCount());
			});
		}
	}

	private static void onSelection(Button button, Runnable action) {
		if (button != null) {
			button.addListener(SWT.Selection, event -> action.run());
		}
	}

	private Object[] checkedRows() {
		return ((CheckboxTableViewer) tableViewer).getCheckedElements();
	}

	/** Runs the query with obj and shows its rows. */
	public void initData() {
		tableViewer.setInput(cftBaseService.query(obj));
	}

	/**
	 * Sets readOnlyFlag: the logged-in operator holds this view's function (the function named like
	 * the view) only with flag "1" in every role that grants it.
	 */
	public void initOperateGroup() {
		boolean granted = false;
		boolean executable = false;
		String operatorId = Global.getInstance().getCurrentOperator().getId();
		for (Role role : serviceFactory.getCftOperatorService().getAllocateRoles(operatorId)) {
			for (Object[] row : serviceFactory.getCftRoleService().getAllocateFunctions(role.getId())) {
				if (getPartName().equals(((Function) row[0]).getFuncName())) {
					granted = true;
					executable |= !"1".equals(row[1]);
				}
			}
		}
		readOnlyFlag = granted && !executable;
	}

	/** Loads the rows; an operator who may only read finds new, modify and delete disabled. */
	public void show() {
		initQuery();
		initData();
		if (readOnlyFlag) {
			for (Button button : new Button[] { newBtn, modifyBtn, deleteBtn }) {
				if (button != null) {
					button.setEnabled(false);
				}
			}
		}
	}

	@Override
	public void setFocus() {
		composite.setFocus();
	}
}
