/*
 * Builds an SWT/JFace screen for managing roles. A left panel holds a role-name query field and
 * delete/new/modify buttons, beside a checkbox table of roles, with two checkbox tables of
 * functions (not yet assigned, and assigned) below, joined by >> and << buttons. Clicking a role
 * row loads both function tables for that role from cftRoleService; the transfer buttons save or
 * delete role–function links for the single checked role and then reload both tables from the
 * service. The permission column of the assigned table is edited in place, and each change is
 * written through the service at once; show disables the transfer buttons and that editor when the
 * inherited readOnlyFlag is set.
 */
package com.veldanex.operator.view;

import com.veldanex.operator.dialog.RoleDialog;
import com.veldanex.operator.provider.AllocateFunctionTableLabelProvider;
import com.veldanex.operator.provider.ContentProvider;
import com.veldanex.operator.provider.FunctionTableLabelProvider;
import com.veldanex.operator.provider.RoleTableLabelProvider;
import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.Function;
import com.veldanex.server.po.Role;
import com.veldanex.server.po.RoleFunction;
import com.veldanex.server.service.CftRoleService;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMGroup;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.CMViewPart;

/**
 * Fields such as composite, table, tableViewer, the query and operate buttons, cftBaseService,
 * serviceFactory, obj, po and readOnlyFlag are not declared here and come from CMViewPart; the
 * init* methods and show are overrides of its hooks.
 */
public class RoleManageView extends CMViewPart {

	private Text queryNameTxt;

	private Button leftBtn;

	private Button rightBtn;

	/**
	 * Rows of the assigned viewer are Object[] arrays holding the Function at index 0, the
	 * permission flag string at 1 and the role id at 2, whereas rows of the unassigned viewer are
	 * plain Function objects.
	 */
	private TableViewer allocateFunctionTableViewer;

	private Table allocateFunctionTable;

	private TableViewer unallocateFunctionTableViewer;

	private Table unallocateFunctionTable;

	private CftRoleService cftRoleService;

	private Menu rightMouseMenu;
	
	private CMTableColumn allocateCheckColumn;
	
	private CMTableColumn unAllocateCheckColumn;
	
	/**
	 * Column property names in header order; the cell modifier receives one of these strings as
	 * its property argument.
	 */
	private String[] columnArray;

	public RoleManageView() {
		// Both service fields get the same role service: the inherited cftBaseService is used for
		// removing roles in initDelete, the typed cftRoleService for function assignment calls.
		cftBaseService = serviceFactory.getCftRoleService();
		cftRoleService = serviceFactory.getCftRoleService();
	}

	@Override
	public void createComposite(Composite parent) {
		composite = new CMComposite(parent, SWT.CENTER, true);
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.FILL_VERTICAL));

		// Fixed at 250 pixels wide and spanning two grid rows, so the role table (row one) and the
		// function area (row two) both sit in the second column to its right.
		Composite btnComp = new CMComposite(composite, SWT.None, true);
		GridLayout data_GridLayout = new GridLayout();
		btnComp.setLayout(data_GridLayout);

		GridData compGd = new GridData(GridData.FILL_VERTICAL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		compGd.widthHint = 250;
		compGd.verticalSpan = 2;
		btnComp.setLayoutData(compGd);

		Group queryGroup = new Group(btnComp, SWT.None);
		queryGroup.setText("查询");
		GridLayout queryGridLayout = new GridLayout();
		queryGridLayout.numColumns = 2;
		queryGroup.setLayout(queryGridLayout);
		queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);

		Label queryLabel = new Label(queryGroup, SWT.NONE);
		queryLabel.setText("角色名");

		queryNameTxt = new Text(queryGroup, SWT.BORDER);
		queryNameTxt.setLayoutData(queryGroupGridData);

		queryBtn = new CMButton(queryGroup, SWT.NONE, "查询");

		operateGroup = new Group(btnComp, SWT.None);
		operateGroup.setText("操作");
		GridLayout operateGridLayout = new GridLayout();
		operateGridLayout.numColumns = 3;
		operateGroup.setLayout(operateGridLayout);
		operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		deleteBtn = new CMButton(operateGroup, SWT.None, "删除");
		newBtn = new CMButton(operateGroup, SWT.None, "新增");
		modifyBtn = new CMButton(operateGroup, SWT.None, "修改");

		// Built as a CheckboxTableViewer because every handler below casts tableViewer to that
		// type to read or set checked rows.
		tableViewer = new CheckboxTableViewer(new Table(composite, SWT.MULTI | SWT.CHECK
				| SWT.BORDER | SWT.FULL_SELECTION));
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData tableGd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.FILL_VERTICAL);
		tableGd.heightHint = 300;
		table.setLayoutData(tableGd);
		allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER,
				false, 50, "全选");
		// Width 0 keeps the ID column in the table without showing it.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 200, " 角色名", po, "roleName", this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 400, "描述", po, "roleDesc", this);

		tableViewer.setLabelProvider(new RoleTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());

		// Three columns place the unassigned group, the button strip and the assigned group side
		// by side.
		Composite roleCom = new CMComposite(composite, SWT.None, true);
		GridLayout roleGridLayout = new GridLayout();
		roleGridLayout.numColumns = 3;
		roleCom.setLayout(roleGridLayout);
		GridData roleComGd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.FILL_VERTICAL);
		roleComGd.heightHint = 500;
		roleCom.setLayoutData(roleComGd);
		CMGroup unallocateFunctionGroup = new CMGroup(roleCom, SWT.NONE, "待分配功能");
		// The same two-column GridLayout instance is reused here and on btnCom, which puts ">>"
		// and the spacer label on one row and "<<" on the next.
		unallocateFunctionGroup.setLayout(gridLayout);
		unallocateFunctionGroup.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		unallocateFunctionTableViewer = new CheckboxTableViewer(new Table(
				unallocateFunctionGroup, SWT.MULTI | SWT.CHECK
						| SWT.BORDER | SWT.FULL_SELECTION));

		unallocateFunctionTable = unallocateFunctionTableViewer.getTable();
		unallocateFunctionTable.setLinesVisible(true);
		unallocateFunctionTable.setHeaderVisible(true);
		unallocateFunctionTable.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		unAllocateCheckColumn = new CMTableColumn(unallocateFunctionTable, SWT.NONE,
				SWT.CENTER, false, 40, "全选");
		new CMTableColumn(unallocateFunctionTable, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(unallocateFunctionTable, SWT.NONE, SWT.CENTER, false, 0, "INDEX_ID");

		new CMTableColumn(unallocateFunctionTable, SWT.NONE, SWT.CENTER, true, 225, "功能名");

		unallocateFunctionTableViewer
				.setLabelProvider(new FunctionTableLabelProvider());
		unallocateFunctionTableViewer.setContentProvider(new ContentProvider());
		CMComposite btnCom = new CMComposite(roleCom, SWT.None, true);
		btnCom.setLayout(gridLayout);
		leftBtn = new CMButton(btnCom, SWT.NONE, ">>");
		Label label = new Label(btnCom, SWT.NONE);
		label.setText("   ");
		rightBtn = new CMButton(btnCom, SWT.NONE, "<<");
		CMGroup allocateFunctionGroup = new CMGroup(roleCom, SWT.NONE, "已分配功能");
		allocateFunctionGroup.setLayout(gridLayout);
		allocateFunctionGroup.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		allocateFunctionTableViewer = new CheckboxTableViewer(new Table(allocateFunctionGroup,
				SWT.MULTI | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION));
		allocateFunctionTable = allocateFunctionTableViewer.getTable();
		allocateFunctionTable.setLinesVisible(true);
		allocateFunctionTable.setHeaderVisible(true);
		allocateFunctionTable.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		allocateCheckColumn = new CMTableColumn(allocateFunctionTable, SWT.NONE,
				SWT.CENTER, false, 40, "全选");
		new CMTableColumn(allocateFunctionTable, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(allocateFunctionTable, SWT.NONE, SWT.CENTER, false, 0, "INDEX_ID");

		new CMTableColumn(allocateFunctionTable, SWT.NONE, SWT.CENTER, true, 225, "功能名");
		new CMTableColumn(allocateFunctionTable, SWT.NONE, SWT.CENTER, true, 50,
				"权限");

		allocateFunctionTableViewer.setLabelProvider(new AllocateFunctionTableLabelProvider());
		allocateFunctionTableViewer.setContentProvider(new ContentProvider());

		// Order must match the header columns, since the editor array is indexed by column: "权限"
		// is the fifth name, so its editor goes in editors[4].
		columnArray = new String[] { "全选", "ID", "INDEX_ID", "功能名", "权限" };
		// Sized to the column count (five); the unset entries stay null, so those columns get no
		// editor.
		CellEditor[] editors = new CellEditor[allocateFunctionTable
				.getColumnCount()];
		// only the permission column can be edited, as read-only / executable
		editors[4] = new ComboBoxCellEditor(allocateFunctionTable, new String[] {
				"只读", "可执行" }, SWT.READ_ONLY);

		allocateFunctionTableViewer.setColumnProperties(columnArray);
		allocateFunctionTableViewer.setCellEditors(editors);
		allocateFunctionTableViewer.setCellModifier(new ICellModifier() {
			@Override
			public boolean canModify(Object element, String property) {
				if (property.equals("权限")) {
					return true;
				}
				return false;
			}

			@Override
			public Object getValue(Object element, String property) {
				// The stored flag is one-based and the combo index zero-based, e.g. flag "2" gives
				// index 1, which shows "可执行"; flag "1" gives index 0, "只读".
				if (property.equals("权限")) {
					Object[] objArray = (Object[]) element;
					return Integer.parseInt(objArray[1].toString()) - 1;
				}

				return null;
			}

			@Override
			public void modify(Object element, String property, Object value) {
				if (property.equals("权限")
						&& StringUtils.isNotEmpty(value.toString())) {
					TableItem tableItem = (TableItem) element;
					Object[] objArray = (Object[]) tableItem.getData();
					String funId = ((Function) objArray[0]).getId();
					String roleId = objArray[2].toString();
					int readOnlyFlag = Integer.parseInt(value.toString()) + 1;
					cftRoleService.updateReadOnly(funId, roleId,
							String.valueOf(readOnlyFlag));

					// Updating the row in place lets the refresh below show the new permission
					// without reloading from the service.
					objArray[1] = String.valueOf(readOnlyFlag);
				}
				// Runs on every call, including when the property is not the permission column or
				// the value is empty.
				allocateFunctionTableViewer.refresh();
			}
		});

		// Listeners are registered only after every widget and viewer above exists, because their
		// handlers read those fields.
		deleteAllocateFunctions();
		addAllocateFunctions();
		buildTableListener();
		createMenu();
	}

	/**
	 * Wires the role table clicks, the default table mouse handling for both function tables, and
	 * the select-all header columns of the two function tables.
	 */
	private void buildTableListener() {
		table.addMouseListener(new MouseAdapterForTable(tableViewer) {
			@Override
			public void mouseDown(MouseEvent e) {

				// Only the left button changes the check state and reloads functions.
				if (e.button == 1) {
					CheckboxTableViewer ctv = (CheckboxTableViewer) tableViewer;
					Object obj = tableViewer.getElementAt(tableViewer.getTable().getSelectionIndex());
					if (obj == null) {
						return;
					}
					ViewerCell vc = tableViewer.getCell(new Point(e.x, e.y));
					// Column 0 holds the native checkbox, whose click SWT toggles itself, so
					// toggling again here would cancel it out; clicks outside any cell are ignored
					// too.
					if (vc == null || vc.getColumnIndex() == 0) {
						return;
					}
					// A click on any other cell flips the row's check, and the role's functions
					// are loaded whether the row ends up checked or unchecked.
					ctv.setChecked(obj, !ctv.getChecked(obj));

					if (obj != null && obj instanceof Role) {
						Role role = (Role) obj;
						String roleId = role.getId();
						try {
							allocateFunctionTableViewer.setInput(cftRoleService
									.getAllocateFunctions(roleId.trim()));
							unallocateFunctionTableViewer
									.setInput(cftRoleService
											.getUnAllocateFunctions(roleId
													.trim()));
						} catch (Exception ex) {
							// On failure the function tables are emptied, so no function of the
							// previously loaded role stays there.
							ex.printStackTrace();
							// Setting null input clears both function tables.
							allocateFunctionTableViewer.setInput(null);
							unallocateFunctionTableViewer.setInput(null);
							MsgDialog.openWarning(null, "提示", "功能读取失败！");
						}
					}
				}

			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Opens the role dialog for the selected row with the same arguments as the "查看"
				// menu item.
				Role role = (Role) tableViewer.getElementAt(table
						.getSelectionIndex());
				RoleDialog roleDialog = new RoleDialog(composite.getShell(), role, true);
				roleDialog.open();
			}
		});

		allocateFunctionTable.addMouseListener(new MouseAdapterForTable(
				allocateFunctionTableViewer));
		unallocateFunctionTable.addMouseListener(new MouseAdapterForTable(
				unallocateFunctionTableViewer));
		
		// Header click toggles all rows: if any row is unchecked everything becomes checked,
		// otherwise everything is unchecked. Example: 1 of 3 checked gives all 3 checked; 3 of 3
		// gives none. On an empty table 0 equals 0, so it unchecks, which changes nothing.
		allocateCheckColumn.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				CheckboxTableViewer ctv = (CheckboxTableViewer) allocateFunctionTableViewer;
				if (ctv != null && ctv.getCheckedElements().length != allocateFunctionTable.getItemCount()) {
					ctv.setAllChecked(true);
					return;
				}
				
				if (ctv != null && ctv.getCheckedElements().length == allocateFunctionTable.getItemCount()) {
					ctv.setAllChecked(false);
					return;
				}
			}

		});
		
		// Same toggle rule as the assigned table's header, applied to the unassigned table.
		unAllocateCheckColumn.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				CheckboxTableViewer ctv = (CheckboxTableViewer) unallocateFunctionTableViewer;
				if (ctv != null && ctv.getCheckedElements().length != unallocateFunctionTable.getItemCount()) {
					ctv.setAllChecked(true);
					return;
				}
				
				if (ctv != null && ctv.getCheckedElements().length == unallocateFunctionTable.getItemCount()) {
					ctv.setAllChecked(false);
					return;
				}
			}

		});
	}

	/**
	 * Attaches a pop-up menu to the role table with one item that opens the selected role in a
	 * dialog.
	 */
	private void createMenu() {
		rightMouseMenu = new Menu(composite.getShell(), SWT.POP_UP);
		table.setMenu(rightMouseMenu);
		MenuItem view = new MenuItem(rightMouseMenu, SWT.POP_UP);
		view.setText("查看");

		view.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {

				Role role = (Role) tableViewer.getElementAt(table
						.getSelectionIndex());
				RoleDialog roleDialog = new RoleDialog(composite.getShell(), role, true);
				roleDialog.open();
			}

		});
	}

	/**
	 * Wires ">>": assigns each checked unassigned function to the one checked role, then reloads
	 * both tables.
	 */
	private void addAllocateFunctions() {
		leftBtn.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {

				CheckboxTableViewer roleCtv = (CheckboxTableViewer) tableViewer;
				Object[] roleSelectedRows = roleCtv.getCheckedElements();

				CheckboxTableViewer unallocateCtv = (CheckboxTableViewer) unallocateFunctionTableViewer;
				Object[] unallocateSelectedRows = unallocateCtv
						.getCheckedElements();

				// Exactly one role must be checked; none or several are refused with a message
				// before anything is saved.
				if (roleSelectedRows == null || roleSelectedRows.length <= 0) {
					MsgDialog.openInformation(null, "增加提示", "请选择一个角色！");
					return;
				} else if (roleSelectedRows != null
						&& roleSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "增加提示", "一次只能操作一个角色！");
					return;
				}

				// At least one unassigned function must be checked.
				if (unallocateSelectedRows == null
						|| unallocateSelectedRows.length <= 0) {
					MsgDialog.openInformation(null, "增加提示", "请选择一个未分配的功能！");
					return;
				}

				// Runs once, since the checks above leave exactly one role.
				for (int i = 0; i < roleSelectedRows.length; i++) {
					Role role = (Role) roleSelectedRows[i];
					String roleId = role.getId();
					for (int j = 0; j < unallocateSelectedRows.length; j++) {
						// Unassigned rows are Function objects, so no array unpacking is needed
						// here, unlike the assigned table.
						Function function = (Function) unallocateSelectedRows[j];
						String functionId = function.getId();
						RoleFunction roleFunction = new RoleFunction();
						roleFunction.setFunctionId(functionId.trim());
						roleFunction.setRoleId(roleId.trim());
						// New links are saved with flag "2", which the permission combo shows at
						// index 1, "可执行".
						roleFunction.setReadOnly("2");
						cftRoleService
								.saveUnAllocateFunctions(roleFunction);
					}
					// Reloading both tables makes the saved functions leave the left table and
					// appear in the right one.
					allocateFunctionTableViewer.setInput(cftRoleService
							.getAllocateFunctions(roleId));
					unallocateFunctionTableViewer.setInput(cftRoleService
							.getUnAllocateFunctions(roleId));
				}
			}
		});
	}

	/**
	 * Wires "<<": removes each checked assigned function from the one checked role, using the same
	 * role and selection checks as ">>", then reloads both tables.
	 */
	private void deleteAllocateFunctions() {
		rightBtn.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {

				CheckboxTableViewer roleCtv = (CheckboxTableViewer) tableViewer;
				Object[] roleSelectedRows = roleCtv.getCheckedElements();

				CheckboxTableViewer allocateCtv = (CheckboxTableViewer) allocateFunctionTableViewer;
				Object[] allocateSelectedRows = allocateCtv
						.getCheckedElements();

				if (roleSelectedRows == null || roleSelectedRows.length <= 0) {
					MsgDialog.openInformation(null, "删除提示", "请选择一个角色！");
					return;
				} else if (roleSelectedRows != null
						&& roleSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "删除提示", "一次只能操作一个角色！");
					return;
				}

				if (allocateSelectedRows == null
						|| allocateSelectedRows.length <= 0) {
					MsgDialog.openInformation(null, "删除提示", "请选择一个已经分配的功能！");
					return;
				}

				for (int i = 0; i < roleSelectedRows.length; i++) {
					Role role = (Role) roleSelectedRows[i];
					String roleId = role.getId();
					for (int j = 0; j < allocateSelectedRows.length; j++) {
						// Assigned rows are Object[] arrays, and the Function sits at index 0.
						Object[] objArray = (Object[]) allocateSelectedRows[j];
						Function function = (Function) objArray[0];
						String functionId = function.getId();
						cftRoleService.deleteAllocateFunctions(
								functionId.trim(), roleId.trim());
					}

					// Reloading moves the removed functions back to the unassigned table.
					allocateFunctionTableViewer.setInput(cftRoleService
							.getAllocateFunctions(roleId.trim()));
					unallocateFunctionTableViewer.setInput(cftRoleService
							.getUnAllocateFunctions(roleId.trim()));
				}
			}
		});

	}

	@Override
	protected void initNew() {
		// A null role with false opens the dialog for creating a role.
		RoleDialog roleDialog = new RoleDialog(composite.getShell(), null, false);
		roleDialog.open();
	}

	@Override
	protected void initModify(Object[] selectedRows) {
		// Only the first selected role is edited, even when several rows are selected.
		Role role = (Role) selectedRows[0];
		RoleDialog roleDialog = new RoleDialog(composite.getShell(), role, false);
		roleDialog.open();
	}

	@Override
	protected void initQuery() {
		// Builds the query criteria: a blank or whitespace-only name leaves roleName unset,
		// otherwise the text is stored untrimmed.
		Role role = new Role();
		String name = queryNameTxt.getText();
		if (name != null && !name.trim().equals("")) {
			role.setRoleName(name);
		}

		// The inherited obj field receives the criteria object.
		obj = role;
	}

	@Override
	protected String initDelete(Object[] selectedRows) {
		// Each selected role is removed through cftBaseService and then dropped from the viewer,
		// so the table updates without a reload; the returned success text is the same for every
		// call.
		for (int i = 0; i < selectedRows.length; i++) {
			Role role = (Role) selectedRows[i];
			cftBaseService.remove(role);
			tableViewer.remove(role);
		}

		return "删除成功！";
	}

	@Override
	public void show() {
		super.show();
		
		// In read-only mode the transfer buttons are disabled and the cell modifier removed, so
		// the permission column can no longer be edited.
		if (readOnlyFlag) {
			leftBtn.setEnabled(false);
			rightBtn.setEnabled(false);
			allocateFunctionTableViewer.setCellModifier(null);
		}		
	}
}
