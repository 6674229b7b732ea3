/*
 * Shows Function records in a checkbox table with a filter panel beside it, and opens them in
 * FunctionDialog for viewing, creating or editing. createComposite builds the widgets, then wires
 * the double-click listener and the pop-up menu, which need the table and composite it has just
 * created. The overridden init hooks do the work for querying, creating, modifying and deleting.
 * They share inherited state: cftBaseService for lookups and removal, tableViewer and table for
 * rows, and obj, where initQuery leaves its filter object instead of returning it.
 */
package com.veldanex.operator.view;

import com.veldanex.operator.dialog.FunctionDialog;
import com.veldanex.operator.provider.ContentProvider;
import com.veldanex.operator.provider.FunctionTableLabelProvider;
import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.FuncModule;
import com.veldanex.server.po.Function;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.ComboItem;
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

public class FunctionManageView extends CMViewPart {

	private Text queryNameTxt;
	
	private CMCombo queryModuleCombo;
	
	private Menu rightMouseMenu;
	
	public FunctionManageView(){
		super();
		// Set in the constructor so the service exists before any hook runs; initQuery uses it to
		// find modules and initDelete to remove records.
		cftBaseService = serviceFactory.getCftFunctionService();
	}
	
	@Override
	public void createComposite(Composite parent){
		//主Composite
		composite = new CMComposite(parent, SWT.CENTER, true);
		GridLayout gridLayout = new GridLayout(2, false);
	    composite.setLayout(gridLayout);
	    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
	    
	    //Group所在的Composite
	    Composite btnComp = new CMComposite(composite, SWT.NONE, true); 
	    GridLayout data_GridLayout = new GridLayout();
	    btnComp.setLayout(data_GridLayout); 
	    GridData compGd = new GridData(GridData.FILL_VERTICAL | GridData.VERTICAL_ALIGN_BEGINNING);
	    // The left panel keeps a fixed width of 250 while the table, laid out with FILL_BOTH,
	    // takes the rest of the two-column grid.
	    compGd.widthHint = 250;
	    btnComp.setLayoutData(compGd);
		
	    //查询的Group
		Group queryGroup = new Group(btnComp,SWT.NONE);
		queryGroup.setText("\u67e5\u8be2");
		GridLayout queryGridLayout = new GridLayout();
	    queryGridLayout.numColumns = 2 ; 
	    queryGroup.setLayout(queryGridLayout);
	    queryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    GridData queryGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
	    
	    //查询的【功能名称】
	    Label queryLabel = new Label(queryGroup, SWT.NONE);
	    queryLabel.setText("\u529f\u80fd\u540d\u79f0");
	    queryNameTxt = new Text(queryGroup, SWT.BORDER);
	    queryNameTxt.setLayoutData(queryGroupGridData);
	    
	    //查询的【模块名称】
	    Label queryModuleLabel = new Label(queryGroup, SWT.NONE);
	    queryModuleLabel.setText("\u6a21\u5757\u540d\u79f0");
	    ComboItem[] moduleItems = ComboItemList.getFunctionModules();
	    queryModuleCombo = new CMCombo(queryGroup,SWT.READ_ONLY,moduleItems, true);
	    // Starts on the first module item; initQuery adds no module filter when the chosen item's
	    // value is empty.
	    queryModuleCombo.select(0);
	    queryModuleCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
	    //查询的按钮
	    queryBtn = new CMButton(queryGroup, SWT.NONE, "\u67e5\u8be2"); 
	    
	    //操作的Group
	    operateGroup = new Group(btnComp,SWT.NONE);
	    operateGroup.setText("\u64cd\u4f5c");
	    GridLayout operateGridLayout = new GridLayout();
	    operateGridLayout.numColumns = 1 ; 
	    operateGroup.setLayout(operateGridLayout);
	    operateGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
	    //修改的按钮
	    modifyBtn = new CMButton(operateGroup, SWT.NONE, "\u4fee\u6539");

	    //TableViewer所在的Composite与TableViewer
	    tableViewer = new CheckboxTableViewer(new Table(composite, SWT.MULTI|SWT.CHECK|SWT.BORDER|SWT.FULL_SELECTION));
	    table =tableViewer.getTable();
	    table.setLinesVisible(true);
	    table.setHeaderVisible(true);
	    table.setLayoutData(new GridData(GridData.FILL_BOTH));

	    //多选的checkbox列
	    allCheckColumn = new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "\u5168\u9009");
	    // These columns get a width of 0 where the visible columns get 50 and 600.
	    new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
	    //功能序号
	    new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "\u529f\u80fd\u5e8f\u53f7", po, "index", this);
	    //功能名称
	    new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 600, "\u529f\u80fd\u540d\u79f0", po, "funcName", this);
	    tableViewer.setLabelProvider(new FunctionTableLabelProvider());
	    //Content Provider
	    tableViewer.setContentProvider(new ContentProvider());
	    this.buildTableListener();
	    this.createMenu();
	}
	
	/**
	 * 创建listener
	 */
	private void buildTableListener(){
		table.addMouseListener(new MouseAdapterForTable(tableViewer){
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Opens the selected row with the dialog flag true, the same call the pop-up menu
				// item makes, while initModify passes false.
				Function function = (Function)tableViewer.getElementAt(table.getSelectionIndex());
				FunctionDialog functionDialog = new FunctionDialog(composite.getShell(), function, true);
				functionDialog.open();
				
			}
		});
	}
	
	/**
	 * 创建右击菜单
	 */
	private void createMenu(){
		// The pop-up menu is created on the view's shell and attached to the table, so it appears
		// when the table is right-clicked.
		rightMouseMenu = new Menu(composite.getShell(), SWT.POP_UP);
		table.setMenu(rightMouseMenu);
		MenuItem view = new MenuItem(rightMouseMenu, SWT.PUSH);
		view.setText("\u67e5\u770b");
		view.addListener(SWT.Selection, new Listener(){

			@Override
			public void handleEvent(Event event) {
				Function function = (Function)tableViewer.getElementAt(table.getSelectionIndex());
				FunctionDialog functionDialog = new FunctionDialog(composite.getShell(), function, true);
				functionDialog.open();				
			}
			
		});
	}

	/**
	 * 新增
	 */
	@Override
	protected void initNew(){
		// A null function with the flag false opens the dialog for a new entry.
		FunctionDialog functionDialog = new FunctionDialog(composite.getShell(), null, false);
		functionDialog.open();
		
	}

	/**
	 * 修改
	 */
	@Override
	protected void initModify(Object[] selectedRows) {
		
		// Only the first selected row is edited; any other rows in the array are ignored.
		Function function = (Function)selectedRows[0];
		FunctionDialog functionDialog = new FunctionDialog(composite.getShell(),function,false);
		functionDialog.open();
		
	}
	
	/**
	 * 查询
	 */
	@Override
	protected void initQuery() {
		Function function = new Function();
		
		String name = queryNameTxt.getText();
		// A blank or all-space name leaves funcName unset, so no name filter is applied; otherwise
		// the text is kept untrimmed, so " abc" is stored as " abc".
		if(name != null && !name.trim().equals("")){
			function.setFuncName(name);
		}
		String moduleId = queryModuleCombo.getComboItem().getValue();
		if(StringUtils.isNotEmpty(moduleId)){
			// The combo holds only the module id, so the FuncModule entity is loaded through the
			// service and set on the filter object.
			function.setModule((FuncModule)cftBaseService.find(FuncModule.class, moduleId));
		}
		
		// The filter is stored in the inherited obj field rather than returned.
		obj = function;
	}
	
	/**
	 * 删除
	 */
	@Override
	protected String initDelete(Object[] selectedRows){
		// Each row is removed through the service, then dropped from the viewer so the table
		// updates without a reload; if a removal throws, the rows before it are already gone and
		// the rest stay.
		for(int i = 0 ; i < selectedRows.length ; i++){
			Function function = (Function)selectedRows[i];
			cftBaseService.remove(function);
			tableViewer.remove(function);
		}
		
		// The same fixed message is returned whatever the number of rows, including none.
		return "\u5220\u9664\u6210\u529f\uff01";
	}

}
