/*
 * Dialog that links an operator account to a staff member. It shows the operator's login name and
 * creation date read-only and offers a combo of staff not linked to any operator, plus the
 * operator's current staff. On OK it stores the chosen staff on the operator and saves it. The
 * combo list comes from two service queries and is built a second time in initValues to find the
 * current selection. The operator passed in is modified in place.
 */
package com.veldanex.operator.dialog;

import com.veldanex.server.po.Operator;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.service.CftOperatorService;
import com.veldanex.server.service.CftStaffInfoService;
import com.veldanex.server.service.ServiceFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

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

public class OperatorRelateStaffDialog extends CMDialog {
	private Operator operator;
	private ServiceFactory serviceFactory;
	private CftStaffInfoService staffInfoService;
	private CftOperatorService operatorService;
	private Text userIdTxt;
	private Text createTimeTxt;
	private CLabel createTimeLabel;
	private CMCombo staffCombo;

	/**
	 * operator must not be null, because initValues reads its user id, creation time and staff as
	 * soon as the dialog area is built.
	 */
	public OperatorRelateStaffDialog(Shell parentShell,Operator operator) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.operator = operator;
		serviceFactory = ServiceFactory.getInstance();
		staffInfoService = serviceFactory.getCftStaffInfoService();
		operatorService = serviceFactory.getCftOperatorService();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		
		container.getShell().setText("关联员工");
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		
		CLabel userIdLabel = new CLabel(container, SWT.NONE);
		userIdLabel.setText("登录名");
		userIdTxt = new Text(container, SWT.READ_ONLY | SWT.BORDER);
		userIdTxt.setTextLimit(15);
		userIdTxt.setLayoutData(gridData);
		
	
		createTimeLabel = new CLabel(container, SWT.NONE);
		createTimeLabel.setText("创建时间");
		createTimeTxt = new Text(container, SWT.READ_ONLY | SWT.BORDER);
		createTimeTxt.setLayoutData(gridData);
		
		CLabel staffLabel = new CLabel(container, SWT.NONE);
		staffLabel.setText("关联员工");
		staffCombo = new CMCombo(container, SWT.READ_ONLY, getUnRelateStaffList(), false);
		staffCombo.setLayoutData(gridData);
		
		initValues();
		
		return container;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "确定", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
	}

	@Override
	protected void okPressed() {
		// Rejects both a missing selection and the placeholder item, whose value is empty.
		if(staffCombo.getComboItem() == null || StringUtils.isEmpty(staffCombo.getComboItem().getValue())){
			MsgDialog.openWarning(null,"关联员工","请选择要关联的员工!");
			return ;
		}
		
		// The staff is reloaded by id rather than taken from the list built for the combo.
		StaffInfo staff = staffInfoService.getStaffInfoById(staffCombo.getComboItem().getValue());
		operator.setStaffInfo(staff);
		operatorService.saveOperator(operator);
		super.okPressed();
	}
	
	private void initValues() {
		userIdTxt.setText(operator.getUserId());
		userIdTxt.setEditable(false);
		// getCreateTime() must be non-null, or format throws; the date shows as year-month-day
		// with no time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		createTimeTxt.setText(dateFormat.format(operator.getCreateTime()));
		
		if(operator.getStaffInfo() != null){
			// Rebuilds the list with the same queries as the combo, so index i matches the combo
			// only if the data is unchanged between the two calls. The current staff was appended
			// last, so it sits at the end.
			ComboItem[] staffItems = getUnRelateStaffList();
			for(int i = 0; i < staffItems.length; i++){
				ComboItem item = staffItems[i];
				if(item.getValue().equals(operator.getStaffInfo().getId())){
					staffCombo.select(i);
				}
			}
		}
	}

	@Override
	protected Point getInitialSize() {
		return new Point(320, 200);
	}
	
	@Override
	protected Point getInitialLocation(Point initialSize) {
		Shell shell = PlatformUI
        .getWorkbench()
        .getActiveWorkbenchWindow()
        .getShell();
        int x = shell.getLocation().x+(shell.getBounds().width - this.getInitialSize().x)/2;
        int y = shell.getLocation().y+(shell.getBounds().height - this.getInitialSize().y)/2;
        return new Point(x, y);
	}
	
	/**
	 * Builds the combo items: slot 0 is a "请选择" placeholder with an empty value, then each
	 * unlinked staff in findAllStaffInfo order, then the operator's own staff. For example, with
	 * staff A, B and C, where A is linked to this operator and B to another, the result is
	 * [placeholder, C, A].
	 */
	private ComboItem[] getUnRelateStaffList(){
		List<StaffInfo> staffList = staffInfoService.findAllStaffInfo();
		List<Operator> haveRelateStaff = operatorService.findAllHaveRelateStaffOperator();
		List<StaffInfo> list = new ArrayList<StaffInfo>();
		//除去已经关联的员工，剩下的未关联的员工
		for(StaffInfo staff : staffList){
			// Each staff is added, then removed if any operator already links it. Every operator
			// returned by findAllHaveRelateStaffOperator must have a staff, or
			// getStaffInfo().getId() throws.
			list.add(staff);
			for(Operator oper : haveRelateStaff){
				if(staff.getId().equals(oper.getStaffInfo().getId())){
					list.remove(staff);
				}
			}
		}
		// The operator's own staff was removed above as already linked, so it is added back to
		// stay selectable.
		if(operator.getStaffInfo() != null){
			list.add(operator.getStaffInfo());
		}
		// The array has one more slot than the list to hold the placeholder, so list entry i-1
		// goes to slot i; an empty list yields just the placeholder.
		ComboItem[] items = new ComboItem[1 + list.size()];
		items[0] = new ComboItem("请选择", "");
		for(int i = 1; i <= list.size(); i++){
			StaffInfo staff = list.get(i - 1);
			items[i] = new ComboItem(staff.getName(),staff.getId());
		}
		return items;
	}
}
