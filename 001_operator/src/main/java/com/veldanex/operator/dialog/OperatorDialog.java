package com.veldanex.operator.dialog;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.po.Operator;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.service.CftOperatorService;
import com.veldanex.server.service.CftStaffInfoService;
import com.veldanex.server.service.ServiceFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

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

/**
 * Dialog to add, edit or view an Operator. A null operator means add. isView disables every
 * control.
 */
public class OperatorDialog extends CMDialog {
	/**
	 * Letters and digits only. With the 15-character text limit and the 5-character minimum, valid
	 * lengths are 5 to 15.
	 */
	private final static String userIdMatch = "^[0-9A-Za-z]+$";
	private final static String pwdMatch = "^[0-9A-Za-z]+$";
	private CftOperatorService operatorService;
	private ServiceFactory serviceFactory;
	private Text pwdTxt;
	private Text userIdTxt;
	private Text createTimeTxt;
	private CLabel createTimeLabel;
	private Operator operator;
	private boolean isView;
	private StaffInfo staffInfo;
	private CMCombo relateStaffCombo;
	private CftStaffInfoService staffInfoService;

	public OperatorDialog(Shell parentShell, StaffInfo staffInfo, Operator operator, boolean isView) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.operator = operator;
		serviceFactory = ServiceFactory.getInstance();
		operatorService = serviceFactory.getCftOperatorService();
		staffInfoService = serviceFactory.getCftStaffInfoService();
		this.isView = isView;
		this.staffInfo = staffInfo;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		
		if(operator == null){
			container.getShell().setText("新增操作员");
		}else {
			// The title uses the linked staff name and falls back to the login name when no staff
			// is linked.
			String name = operator.getStaffInfo() == null ? operator.getUserId() : operator.getStaffInfo().getName();
			if(!isView){
				container.getShell().setText(name + " -- 修改操作员");
			}else {
				container.getShell().setText(name + " -- 查看操作员");
			}
		}
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		
		CLabel userIdLabel = new CLabel(container, SWT.NONE);
		userIdLabel.setText("登录名");
		userIdTxt = new Text(container, SWT.BORDER);
		userIdTxt.setTextLimit(15);
		userIdTxt.setLayoutData(gridData);
		
		CLabel pwdLabel = new CLabel(container, SWT.NONE);
		pwdLabel.setText("登录密码");
		pwdTxt = new Text(container, SWT.BORDER);
		pwdTxt.setEchoChar('*');
		pwdTxt.setTextLimit(15);
		pwdTxt.setLayoutData(gridData);
		
		CLabel ralateStaffLabel = new CLabel(container, SWT.NONE);
		ralateStaffLabel.setText("关联员工");
		// initValues calls getUnRelateStaffList(operator) again to find the index to select, so
		// both calls must return items in the same order.
		relateStaffCombo = new CMCombo(container, SWT.READ_ONLY, ComboItemList.getUnRelateStaffList(operator), false);
		relateStaffCombo.setLayoutData(gridData);
		
		createTimeLabel = new CLabel(container, SWT.NONE);
		createTimeLabel.setText("创建时间");
		createTimeTxt = new Text(container, SWT.READ_ONLY | SWT.BORDER);
		createTimeTxt.setLayoutData(gridData);
		
		// Controls are disabled before initValues fills them. setText still shows values in
		// disabled fields.
		if(isView){
			disableChildren(container);
		}
		
		initValues();
		
		return container;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		if(isView){
			createButton(parent, IDialogConstants.CANCEL_ID, "完成", true);
		}else if(operator == null){
			createButton(parent, IDialogConstants.OK_ID, "新增", true);
			createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
		}else {
			createButton(parent, IDialogConstants.OK_ID, "修改", true);
			createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
		}
	}

	@Override
	protected void okPressed() {
		String userId = userIdTxt.getText();
		if(StringUtils.isEmpty(userId)){
			MsgDialog.openInformation(null, "输入提示", "请输入登录名");
			userIdTxt.forceFocus();
			return;
		}
		// Unlike the other checks, this one leaves focus where it is.
		if(!userId.matches(userIdMatch) || userId.length() < 5){
			MsgDialog.openInformation(null, "输入提示", "登录名称不能小于五位，应为字母或数字格式");
			return;
		}
		
		String pwd = pwdTxt.getText();
		if(StringUtils.isEmpty(pwd) || !pwd.matches(pwdMatch) || pwd.length() < 5){
			MsgDialog.openInformation(null, "输入提示", "登录密码不能小于五位，应为字母或数字格式");
			pwdTxt.forceFocus();
			return;
		}
		
		if(operator == null){
			operator = new Operator();
		}
		operator.setPwd(pwd);
		operator.setUserId(userId);
		// The create time is set only while there is no id, so edits keep the original time.
		if(StringUtils.isEmpty(operator.getId())){
			operator.setCreateTime(new Date());
		}
		// The combo value is passed as the staff id, and the service's result is stored as the
		// link as is.
		StaffInfo staff = staffInfoService.getStaffInfoById(relateStaffCombo.getComboItem().getValue());
		operator.setStaffInfo(staff);
		operatorService.saveOperator(operator);
		super.okPressed();
	}
	
	private void initValues(){
		if(operator != null){
			userIdTxt.setText(operator.getUserId());
			// The login name is fixed once the operator exists.
			userIdTxt.setEditable(false);
			SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
			// createTime must be non-null here, because SimpleDateFormat.format throws on null.
			createTimeTxt.setText(formate.format(operator.getCreateTime()));
		}else{
			// A new operator has no create time yet, so the whole row is hidden.
			createTimeLabel.setVisible(false);
			createTimeTxt.setVisible(false);
		}
		if(operator != null && operator.getStaffInfo() != null){
			ComboItem[] staffItems = ComboItemList.getUnRelateStaffList(operator);
			for(int i = 0; i < staffItems.length; i++){
				ComboItem item = staffItems[i];
				if(item.getValue().equals(operator.getStaffInfo().getId())){
					relateStaffCombo.select(i);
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
        // Centres on the workbench window, using the 320x200 initial size.
        int x = shell.getLocation().x+(shell.getBounds().width - this.getInitialSize().x)/2;
        int y = shell.getLocation().y+(shell.getBounds().height - this.getInitialSize().y)/2;
        Point location = new Point(x, y);
        return location;
	}
}
