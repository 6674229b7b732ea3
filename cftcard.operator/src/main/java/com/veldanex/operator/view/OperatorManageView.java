/*
 * Builds an SWT view for managing operators: a left column with a query form and delete, new,
 * modify and relate-staff buttons, an operator checkbox table, and below that table two role
 * tables with >> and << buttons between them. Clicking an operator row loads that operator's
 * allocated and unallocated roles from CftOperatorService into the two role tables. The move
 * buttons then write role links through the same service and reload both tables for the one
 * checked operator. The inherited hooks initNew, initModify, initQuery and initDelete open the
 * wizard or dialog, gather query criteria, or remove operators. Whether the cftcard.staff bundle
 * is installed sets the staff column's width and decides whether the relate-staff button is shown
 * and wired.
 */
package com.veldanex.operator.view;

import com.veldanex.operator.dialog.OperatorDialog;
import com.veldanex.operator.dialog.OperatorRelateStaffDialog;
import com.veldanex.operator.provider.ContentProvider;
import com.veldanex.operator.provider.OperatorTableLabelProvider;
import com.veldanex.operator.provider.RoleTableLabelProvider;
import com.veldanex.operator.wizard.OperatorWizard;
import com.veldanex.server.common.Global;
import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.Operator;
import com.veldanex.server.po.OperatorRole;
import com.veldanex.server.po.Role;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.service.CftOperatorService;
import com.veldanex.server.service.CftStaffInfoService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.wizard.WizardDialog;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.CMViewPart;

public class OperatorManageView extends CMViewPart {

	/**
	 * 登录名输入框
	 */
	private Text queryUserIdTxt;
	
	/**
	 * 姓名输入框
	 */
	private Text queryNameTxt;


	/**
	 * 已分配权限grid表
	 */
	private TableViewer allocateRoleTableViewer;
	/**
	 * Backing table of allocateRoleTableViewer, kept so listeners and layout data can be attached
	 * directly.
	 */
	private Table allocateRoleTable;

	/**
	 * 未分配权限grid表
	 */
	private TableViewer unallocateRoleTableViewer;
	private Table unallocateRoleTable;

	/**
	 * 事务层操作类
	 */
	private CftOperatorService cftOperatorService;
	
	/**
	 * Used only by the relate-staff handler, to count all staff records.
	 */
	private CftStaffInfoService staffInfoService;
	
	
	private Button leftBtn;
	private Button rightBtn;
	
	/**
	 * Pop-up menu attached to the operator table only; the role tables get no menu.
	 */
	private Menu rightMouseMenu;

	/**
	 * 是否有员工管理插件
	 */
	private boolean haveStaffPlugin;
	/**
	 * 关联员工按钮
	 */
	private Button relateStaffBtn;
	
	public OperatorManageView() {
		// Both fields get the same operator service; the inherited cftBaseService is the one
		// initDelete uses to remove operators.
		this.cftBaseService = serviceFactory.getCftOperatorService();
		this.cftOperatorService = serviceFactory.getCftOperatorService();
		this.staffInfoService = serviceFactory.getCftStaffInfoService();
		// Decided once, at construction: with no cftcard.staff bundle the staff column gets width
		// 0 and the relate-staff button stays hidden and gets no listener.
		this.haveStaffPlugin = Platform.getBundle("cftcard.staff")!=null;
	}

	/**
	 * Creates every widget, then attaches listeners and the menu; the listener setup comes last
	 * because it reads the buttons and tables built here.
	 */
	public void createComposite(Composite parent) {

		composite = new CMComposite(parent, SWT.CENTER,true);

		// Two columns: the query and operate panel on the left, the operator table and the role
		// area stacked on the right.
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);

		GridData gd = new GridData(GridData.FILL_BOTH);

		composite.setLayoutData(gd);

		// 查询与操作区域
		Composite btnComp = new CMComposite(composite, SWT.NONE,true);
		GridLayout btnGridLayout = new GridLayout();
		btnComp.setLayout(btnGridLayout);

		GridData compGd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_VERTICAL);
		compGd.widthHint = 250;
		// Spanning two rows lets the left panel run beside both the operator table (row one) and
		// the role area (row two).
		compGd.verticalSpan = 2;
		btnComp.setLayoutData(compGd);

		// 查询区域
		Group queryGroup = new Group(btnComp, SWT.NONE);
		queryGroup.setText("查询");
		GridLayout queryGridLayout = new GridLayout();
		queryGridLayout.numColumns = 2;
		queryGroup.setLayout(queryGridLayout);
		queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);

		Label queryUserIdLabel = new Label(queryGroup, SWT.NONE);
		queryUserIdLabel.setText("登录名");
		queryUserIdTxt = new Text(queryGroup, SWT.BORDER);
		queryUserIdTxt.setLayoutData(queryGroupGridData);

		Label queryLabel = new Label(queryGroup, SWT.NONE);
		queryLabel.setText("姓名");
		queryNameTxt = new Text(queryGroup, SWT.BORDER);
		queryNameTxt.setLayoutData(queryGroupGridData);

		

		queryBtn = new CMButton(queryGroup, SWT.NONE,"查询");
		// The name label and field are hidden, yet initQuery still reads queryNameTxt and adds a
		// name key only when its text is non-empty.
		queryLabel.setVisible(false);
		queryNameTxt.setVisible(false);

		// 操作区域
		operateGroup = new Group(btnComp, SWT.NONE);
		operateGroup.setText("操作");
		GridLayout operateGridLayout = new GridLayout();
		operateGridLayout.numColumns = 4;
		operateGroup.setLayout(operateGridLayout);
		operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		deleteBtn = new CMButton(operateGroup, SWT.NONE,"删除");
		newBtn = new CMButton(operateGroup, SWT.NONE,"新增");
		modifyBtn = new CMButton(operateGroup, SWT.NONE,"修改");
		//添加关联员工按钮
		relateStaffBtn = new CMButton(operateGroup, SWT.NONE, "关联员工",71,25);
		relateStaffBtn.setVisible(haveStaffPlugin);
		
		/**** Grid表区域 ****/
		// 操作员GRID表
		tableViewer = new CheckboxTableViewer(new Table(composite, SWT.MULTI | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION));
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData tableGd = new GridData(GridData.FILL_BOTH);

		table.setLayoutData(tableGd);

		allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "全选");
		// Width 0 hides the ID column while keeping it in the column order the label provider
		// relies on.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
		
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "登录名",po,"userId",this);
		//判断员工插件是否装载
		int staffWidth = 0;
		// The column is always there, so the label provider's column indices hold; without the
		// staff plugin it has width 0.
		if(haveStaffPlugin){
			staffWidth = 120;
		}
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, staffWidth, "员工名称",po,"name",this);
	
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "最后登录时间",po,"lastLoginTime",this);
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "创建时间",po,"createTime",this);

		tableViewer.setLabelProvider(new OperatorTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());


		//权限SELECTION
		Composite roleCom = new CMComposite(composite, SWT.NONE,true);
		GridLayout roleGridLayout = new GridLayout();
		// Three columns put the unallocated group, the button strip and the allocated group side
		// by side.
		roleGridLayout.numColumns = 3;
		roleCom.setLayout(roleGridLayout);
		roleCom.setLayoutData(new GridData(GridData.FILL_BOTH));
		// 待分配角色
		CMGroup unallocateRoleGroup = new CMGroup(roleCom, SWT.NONE, "待分配角色");
		// The same two-column GridLayout object is reused here, for btnCom and for the allocated
		// group; in btnCom the three children land as >> and the spacer label on row one and <<
		// alone on row two.
		unallocateRoleGroup.setLayout(gridLayout);
		unallocateRoleGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		unallocateRoleTableViewer = new CheckboxTableViewer(new Table(unallocateRoleGroup, SWT.MULTI | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION));
		unallocateRoleTable = unallocateRoleTableViewer.getTable();
		unallocateRoleTable.setLinesVisible(true);
		unallocateRoleTable.setHeaderVisible(true);
		unallocateRoleTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		new CMTableColumn(unallocateRoleTable, SWT.NONE, SWT.CENTER, false, 40, "选择");
		new CMTableColumn(unallocateRoleTable, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(unallocateRoleTable, SWT.NONE, SWT.CENTER, true, 95, "角色名");
		new CMTableColumn(unallocateRoleTable, SWT.NONE, SWT.CENTER, true, 140, "描述");

		unallocateRoleTableViewer.setLabelProvider(new RoleTableLabelProvider());
		unallocateRoleTableViewer.setContentProvider(new ContentProvider());

		// 操作按钮
		CMComposite btnCom = new CMComposite(roleCom, SWT.NONE,true);
		btnCom.setLayout(gridLayout);
		leftBtn = new CMButton(btnCom, SWT.NONE);
		leftBtn.setText(">>");
		Label label = new Label(btnCom, SWT.NONE);
		label.setText("   ");
		rightBtn = new CMButton(btnCom, SWT.NONE);
		rightBtn.setText("<<");
		
		//已分配角色
		CMGroup allocateRoleGroup = new CMGroup(roleCom, SWT.NONE, "已分配角色");
		allocateRoleGroup.setLayout(gridLayout);
		allocateRoleGroup.setLayoutData(new GridData(GridData.FILL_BOTH));	
		
		allocateRoleTableViewer = new CheckboxTableViewer(new Table(allocateRoleGroup, SWT.MULTI | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION));
		allocateRoleTable = allocateRoleTableViewer.getTable();
		allocateRoleTable.setLinesVisible(true);
		allocateRoleTable.setHeaderVisible(true);
		allocateRoleTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		new CMTableColumn(allocateRoleTable, SWT.NONE, SWT.CENTER, false, 40, "选择");
		new CMTableColumn(allocateRoleTable, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(allocateRoleTable, SWT.NONE, SWT.CENTER, true, 95, " 角色名");
		new CMTableColumn(allocateRoleTable, SWT.NONE, SWT.CENTER, true, 140, "描述");

		allocateRoleTableViewer.setLabelProvider(new RoleTableLabelProvider());
		allocateRoleTableViewer.setContentProvider(new ContentProvider());
		
		// 添加删除角色动作
		this.deleteAllocateRoles();
		// 添加增加角色动作
		this.addAllocateRoles();

		// 给tableViewer加单击、双击事件
		buildTableListener();
		// 右击菜单
		createMenu();
	}

	/**
	 * 在table上面加监听器
	 */
	private void buildTableListener() {
		table.addMouseListener(new MouseAdapterForTable(tableViewer){

			public void mouseDown(MouseEvent e) {
				if (e.button == 1) {
					// The table's own CheckboxTableViewer reads and flips check marks. Clicking a row
					// outside the checkbox column toggles its check and loads that operator's roles.
					CheckboxTableViewer ctv = (CheckboxTableViewer) OperatorManageView.this.tableViewer;
					
					Object obj = OperatorManageView.this.tableViewer.getElementAt(OperatorManageView.this.tableViewer.getTable().getSelectionIndex());
					if (obj == null) {
						return;
					}
					// A click in column 0 falls on the checkbox itself and is left alone here, so
					// it neither toggles the row a second time nor loads roles.
					ViewerCell vc = OperatorManageView.this.tableViewer.getCell(new Point(e.x, e.y));
					if (vc != null && vc.getColumnIndex() != 0) {
						ctv.setChecked(obj, !ctv.getChecked(obj));

						if (obj != null && obj instanceof Operator) {
							// 关联角色信息
							Operator operator = (Operator) obj;
							String operatorId = operator.getId();
							try {
							// The id is trimmed before lookup. If either call throws, the role tables
							// are emptied, so no role of the previously loaded operator stays there.
							allocateRoleTableViewer.setInput(cftOperatorService.getAllocateRoles(operatorId.trim()));
							unallocateRoleTableViewer.setInput(cftOperatorService.getUnAllocateRoles(operatorId.trim()));
						} catch (Exception ex) {
							ex.printStackTrace();
							allocateRoleTableViewer.setInput(null);
							unallocateRoleTableViewer.setInput(null);
							MsgDialog.openWarning(null, "提示", "角色读取失败！");
						}
						}
					}
					
				}
			}
			

			public void mouseDoubleClick(MouseEvent e) {
				// Takes the row from the table's selection index rather than the click point; with
				// no selection the element is null and the handler returns.
				Operator operator = (Operator) OperatorManageView.this.tableViewer.getElementAt(OperatorManageView.this.table.getSelectionIndex());
				if (operator == null) {
					return;
				}
				// The same dialog call the 查看 menu item makes, with the final flag true, whereas
				// initModify passes false.
				OperatorDialog operatorDialog = new OperatorDialog(composite.getShell(), operator.getStaffInfo(), operator, true);
				operatorDialog.open();
			}

		});
		//为已分配与待分配角色添加鼠标事件
		allocateRoleTable.addMouseListener(new MouseAdapterForTable(allocateRoleTableViewer));
		unallocateRoleTable.addMouseListener(new MouseAdapterForTable(unallocateRoleTableViewer));
		
		//为关联员工添加事件
		if(haveStaffPlugin){
			relateStaffBtn.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseUp(MouseEvent e) {
					CheckboxTableViewer ctv = (CheckboxTableViewer) tableViewer;
					Object[] selectedRows = ctv.getCheckedElements();
					// 检查选择
					if (selectedRows.length == 0) {
						MsgDialog.openInformation(null, "选择提示", "请选择记录!");
						return;
					} else if (selectedRows.length > 1) {
						MsgDialog.openInformation(null, "选择提示", "只能选择一条记录!");
						return;
					}
					
					//所有的人员记录
					List<StaffInfo> staffList = staffInfoService.findAllStaffInfo();
					//这些人员中所有的已关联的操作员记录
					List<Operator> haveRelateStaff = cftOperatorService.findAllHaveRelateStaffOperator();
					
					//取得操作员
					Operator operator = (Operator) selectedRows[0];
					
					//判断已关联员工的记录是否已超出员工总数
					if((operator.getStaffInfo() == null) && (haveRelateStaff.size()>=staffList.size())){
						MsgDialog.openInformation(null, "关联员工提示", "所有员工均已经与操作员进行了关联，不能再进行关联操作!");
						return;
					}
					//弹出员工关联框
					OperatorRelateStaffDialog dialog =new OperatorRelateStaffDialog(composite.getShell(),operator);
					dialog.open();
					
					//刷新
					initData();
				}
			});
		}
	}

	/**
	 * 创建右键菜单
	 */
	private void createMenu() {
		rightMouseMenu = new Menu(composite.getShell(), SWT.POP_UP);
		
		// Only the operator table gets this menu, so right-clicking a role table shows nothing.
		table.setMenu(rightMouseMenu);
		
		// 查看
		MenuItem view = new MenuItem(rightMouseMenu, SWT.POP_UP);
		view.setText("查看");

		
		view.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// A null element, as when no row is selected, ends the handler without opening a
				// dialog.
				Operator operator = (Operator) tableViewer.getElementAt(table.getSelectionIndex());
				if (operator == null) {
					return;
				}
				OperatorDialog operatorDialog = new OperatorDialog(composite.getShell(), operator.getStaffInfo(), operator, true);
				operatorDialog.open();
			}
		});
		
	}
	



	/**
	 * 添加角色
	 */
	private void addAllocateRoles() {
		leftBtn.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				/**操作员 */
				CheckboxTableViewer operatorCtv = (CheckboxTableViewer) tableViewer;
				Object[] operatorSelectedRows = operatorCtv.getCheckedElements();
				/**待分配角色*/
				CheckboxTableViewer unallocateCtv = (CheckboxTableViewer) unallocateRoleTableViewer;
				Object[] unallocateSelectedRows = unallocateCtv.getCheckedElements();
				// 检查选择
				if (operatorSelectedRows == null || operatorSelectedRows.length <= 0) {
					MsgDialog.openInformation(null, "提示", "请选择一个用户！");
					return;
				} else if (operatorSelectedRows != null && operatorSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "提示", "一次只能操作一个用户！");
					return;
				} else if (unallocateSelectedRows == null || unallocateSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "提示", "请选择一个未分配的角色！");
					return;
				}

				// Because the checks allow exactly one operator and one role, both loops run once
				// and each click links a single role.
				for (int i = 0; i < operatorSelectedRows.length; i++) {
					Operator operator = (Operator) operatorSelectedRows[i];
					String operatorId = operator.getId();
					for (int j = 0; j < unallocateSelectedRows.length; j++) {
						Role role = (Role) unallocateSelectedRows[j];
						String roleId = role.getId();
						OperatorRole operatorRole = new OperatorRole();
						// Ids are trimmed before being stored in the link record; the one-argument
						// delete on the next line receives the untrimmed id.
						operatorRole.setOperatorId(operatorId.trim());
						operatorRole.setRoleId(roleId.trim());
						cftOperatorService.deleteAllocateRoles(operatorId);
						cftOperatorService.saveUnAllocateRoles(operatorRole);
					}
					// Both role tables are reloaded from the service after the write, so the moved
					// role now appears on the allocated side.
					allocateRoleTableViewer.setInput(cftOperatorService.getAllocateRoles(operatorId.trim()));
					unallocateRoleTableViewer.setInput(cftOperatorService.getUnAllocateRoles(operatorId.trim()));
				}
			}
		});

	}

	/**
	 * 删除角色
	 */
	private void deleteAllocateRoles() {
		rightBtn.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				/** 操作员*/
				CheckboxTableViewer operatorCtv = (CheckboxTableViewer) tableViewer;
				Object[] operatorSelectedRows = operatorCtv.getCheckedElements();
				/**已分配行数*/
				CheckboxTableViewer allocateCtv = (CheckboxTableViewer) allocateRoleTableViewer;
				Object[] allocateSelectedRows = allocateCtv.getCheckedElements();

				// 检查选择
				if (operatorSelectedRows == null || operatorSelectedRows.length <= 0) {
					MsgDialog.openInformation(null, "提示", "请选择一个用户！");
					return;
				} else if (operatorSelectedRows != null && operatorSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "提示", "一次只能操作一个用户！");
					return;
				} else if (allocateSelectedRows == null || allocateSelectedRows.length <= 0) {
					MsgDialog.openInformation(null, "提示", "请选择已经分配的角色！");
					return;
				}

				for (int i = 0; i < operatorSelectedRows.length; i++) {
					Operator operator = (Operator) operatorSelectedRows[i];
					String operatorId = operator.getId();
					for (int j = 0; j < allocateSelectedRows.length; j++) {
						Role role = (Role) allocateSelectedRows[j];
						String roleId = role.getId();
						// Each call removes one operator-role pair, identified by trimmed ids.
						cftOperatorService.deleteAllocateRoles(operatorId.trim(), roleId.trim());
					}
					allocateRoleTableViewer.setInput(cftOperatorService.getAllocateRoles(operatorId.trim()));
					unallocateRoleTableViewer.setInput(cftOperatorService.getUnAllocateRoles(operatorId.trim()));
				}
			}
		});

	}

	// --------------------------- impl -------------------------


	protected void initNew() {
		// Opens the wizard for a new operator; no refresh is done here after the dialog returns.
		OperatorWizard operatorWizard = new OperatorWizard();
		WizardDialog dialog = new WizardDialog(composite.getShell(), operatorWizard);
		dialog.open();
	}


	/**
	 * Only the first element is used, whatever the length of selectedRows; the final false flag
	 * differs from the true passed by the view menu and double-click paths.
	 */
	protected void initModify(Object[] selectedRows) {
		Operator operator = (Operator) selectedRows[0];
		
		OperatorDialog operatorDialog = new OperatorDialog(composite.getShell(), operator.getStaffInfo(), operator, false);
		operatorDialog.open();
	}

	protected void initQuery() {
		// Each key is added only for non-empty text, so with both fields blank the map is empty.
		Map<String,String> queryMap = new HashMap<String,String>();
		String userId = queryUserIdTxt.getText();
		if (StringUtils.isNotEmpty(userId)) {
			queryMap.put("userId", userId);
		}
		String name = queryNameTxt.getText();
		if (StringUtils.isNotEmpty(name)) {
			queryMap.put("name", name);
		}
		// The criteria are left in the inherited obj field rather than returned.
		this.obj = queryMap;
	}

	protected String initDelete(Object[] selectedRows) {
		// Operators are removed one by one as the loop runs; the returned text only reports
		// whether the current operator was among them.
		String result = "";
		boolean containSelf = false;
		for (int i = 0; i < selectedRows.length; i++) {
			Operator operator = (Operator) selectedRows[i];
			// Compared by id against the logged-in operator from Global; example: checking three
			// operators including yourself removes the other two and returns 不能删除自己.
			if (operator.getId().equals(Global.getInstance().getCurrentOperator().getId())) {
				containSelf = true;
			} else {
				// Removed through the service first, then dropped from the viewer, so the row
				// disappears without a reload.
				cftBaseService.remove(operator);
				tableViewer.remove(operator);
			}
		}
		if (containSelf) {
			result = "不能删除自己";
		} else {
			result = "删除成功！";
		}
		return result;
	}

	@Override
	public void show() {
		super.show();
		// Read-only mode also disables the role move buttons and the relate-staff button, which are
		// not among the buttons the base view handles.
		if(this.readOnlyFlag){
			leftBtn.setEnabled(false);
			rightBtn.setEnabled(false);
			relateStaffBtn.setEnabled(false);
		}
	}

}
