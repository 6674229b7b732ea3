/*
 * Dialog to view, edit or create a function record, with an index field, a name field and a module
 * combo. It fills these from the given Function and, on OK, checks the input, copies it into the
 * Function and saves it through the function service. A new Function is created only when none was
 * given. With isView true the same fields are shown disabled with a single close button. Services
 * are fetched from the ServiceFactory singleton in the constructor, so the dialog needs no further
 * setup before it opens.
 */
package com.veldanex.operator.dialog;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.po.FuncModule;
import com.veldanex.server.po.Function;
import com.veldanex.server.service.CftFunctionService;
import com.veldanex.server.service.CftModuleManageService;
import com.veldanex.server.service.ServiceFactory;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class FunctionDialog extends CMDialog {
	
	private CftFunctionService functionService;
	private CftModuleManageService moduleManageService;
	private ServiceFactory serviceFactory;
	private Text functionNameTxt;
	private Text indexTxt;
	private Function function;
	private CMCombo moduleCombo;
	private boolean isView;

	/**
	 * A null function means a new record: no title is set, the index stays editable and okPressed
	 * creates the Function.
	 */
	public FunctionDialog(Shell parentShell,Function function, boolean isView) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.function = function;
		serviceFactory = ServiceFactory.getInstance();
		functionService = serviceFactory.getCftFunctionService();
		moduleManageService = serviceFactory.getCftModuleManageService();
		this.isView = isView;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		
		if(function != null){
			if(isView){
				container.getShell().setText(function.getFuncName() + " -- 查看功能信息");
			}else {
				container.getShell().setText(function.getFuncName() + " -- 修改功能信息");
			}
		}
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		
		// Both text fields take this GridData so they stretch across the second column; the combo
		// is given no layout data.
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		
		CLabel indexLabel = new CLabel(container, SWT.NONE);
		indexLabel.setText("功能序号");
		indexTxt = new Text(container, SWT.BORDER);
		indexTxt.setLayoutData(gridData);
		// The index is typed only for a new function; a stored one keeps its index.
		indexTxt.setEditable(function == null);
		
		CLabel functionNameLabel = new CLabel(container, SWT.NONE);
		functionNameLabel.setText("功能名");
		functionNameTxt = new Text(container, SWT.BORDER);
		functionNameTxt.setLayoutData(gridData);
		
		CLabel moduleLabel = new CLabel(container, SWT.NONE);
		moduleLabel.setText("所属模块");
		// initValues queries ComboItemList again, and its selection index is correct only if both
		// calls return the items in the same order.
		ComboItem[] moduleItems = ComboItemList.getFunctionModules();
		moduleCombo = new CMCombo(container, SWT.READ_ONLY, moduleItems, true);
		
		initValues();
		
		// Disabled after initValues, so the fields still show the stored values.
		if(isView){
			disableChildren(container);
		}
		
		return container;
	}
	
	/**
	 * In view mode only a CANCEL_ID button exists, so okPressed cannot be reached from the button
	 * bar.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		if(isView){
			createButton(parent, IDialogConstants.CANCEL_ID, "完成", true);
		}else {
			createButton(parent, IDialogConstants.OK_ID, "修改", true);
			createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
		}
	}

	@Override
	protected void okPressed() {
		String index = indexTxt.getText();
		// The pattern accepts only positive integers without leading zeros: "12" passes, while
		// "012", "0" and "-3" fail. A value above Integer.MAX_VALUE passes the pattern, and
		// Integer.parseInt further down then throws NumberFormatException.
		if(StringUtils.isEmpty(index) || !index.matches("^[1-9]\\d*$")){
			MsgDialog.openInformation(null,"输入提示","请输入功能序号，序号为正整数");
			indexTxt.forceFocus();
			return;
		}
		String functionName = functionNameTxt.getText();
		if(StringUtils.isEmpty(functionName)){
			MsgDialog.openInformation(null, "输入提示", "请输入功能名");
			functionNameTxt.forceFocus();
			return;
		}
		// An item whose value is empty counts as no module chosen.
		if(StringUtils.isEmpty(moduleCombo.getComboItem().getValue())){
			MsgDialog.openInformation(null, "输入提示", "请选择所属模块");
			moduleCombo.forceFocus();
			return;
		}
		// The caller's Function is updated in place; only a new record gets a fresh instance.
		if(function == null){
			function = new Function();
		}
		function.setFuncName(functionName);
		function.setIndex(Integer.parseInt(index));
		// The selected item's value is used as the FuncModule id for the lookup.
		function.setModule((FuncModule)moduleManageService.find(FuncModule.class, moduleCombo.getComboItem().getValue()));
		functionService.saveFunction(function);
		// The dialog closes before the success message appears; if saveFunction throws, neither
		// happens.
		super.okPressed();
		MsgDialog.openInformation(null, "执行结果", "操作成功");
	}
	
	private void initValues(){
		if(function != null){
			functionNameTxt.setText(function.getFuncName());
			indexTxt.setText(String.valueOf(function.getIndex()));
			ComboItem[] moduleItems = ComboItemList.getFunctionModules();
			for(int i = 0; i < moduleItems.length; i++){
				ComboItem item = moduleItems[i];
				// There is no break, so if several items match, the last one is selected. A stored
				// function must have a module, or getModule().getId() throws.
				if(item.getValue().equals(function.getModule().getId())){
					moduleCombo.select(i);
				}
			}
		}
	}

	@Override
	protected Point getInitialSize() {
		return new Point(300, 150);
	}
	
	@Override
	protected Point getInitialLocation(Point initialSize) {
		Shell shell = PlatformUI
        .getWorkbench()
        .getActiveWorkbenchWindow()
        .getShell();
        // Centers the dialog on the active workbench window using getInitialSize rather than the
        // passed size. For example, a 1000x800 window at (0,0) gives (350, 325).
        int x = shell.getLocation().x+(shell.getBounds().width - this.getInitialSize().x)/2;
        int y = shell.getLocation().y+(shell.getBounds().height - this.getInitialSize().y)/2;
        return new Point(x, y);
	}
}
