/*
 * Creates, edits or shows an operator in one dialog. A null operator means a new one, and isView
 * makes the form read-only with only a closing button. createDialogArea builds a two-column form
 * of labels and inputs and then calls initValues to fill it from the operator. okPressed checks
 * the login name and password, links the staff chosen in the combo and saves through the operator
 * service before closing. The combo offers staff linked to no operator, plus the edited operator's
 * own staff.
 */
package com.veldanex.operator.dialog;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.common.Global;
import com.veldanex.server.po.Operator;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.service.CftOperatorService;
import com.veldanex.server.service.CftStaffInfoService;
import com.veldanex.server.service.ServiceFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.internal.preferences.Base64;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.preference.IPreferenceStore;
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
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * 新增/编辑操作人员
 */
public class OperatorDialog extends CMDialog {

	// 登录名匹配
    private static final String userIdMatch = "^[0-9A-Za-z]+$";
    // 密码匹配
    private static final String pwdMatch = "^[0-9A-Za-z]+$";

    private CftOperatorService operatorService;
    
    private ServiceFactory serviceFactory;

    private Text pwdTxt;

    private Text userIdTxt;
    
    // 创建时间
    private Text createTimeTxt;

    private CLabel createTimeLabel;
    
    /**
     * The operator being edited or viewed. A null value means a new one, which okPressed creates
     * before saving.
     */
    private Operator operator;

    /**
     * In view mode only a Cancel-id button exists, so okPressed is never reached.
     */
    private boolean isView;
    
    private StaffInfo staffInfo;
    
    // 员工
    private CMCombo relateStaffCombo;
    
    private CftStaffInfoService staffInfoService;

    public OperatorDialog(Shell parent, StaffInfo staffInfo, Operator operator, boolean isView) {
        super(parent);
        this.setShellStyle(getShellStyle() | SWT.RESIZE);
        this.operator = operator;
        serviceFactory = ServiceFactory.getInstance();
        operatorService = serviceFactory.getCftOperatorService();
		staffInfoService = serviceFactory.getCftStaffInfoService();
		this.isView = isView;
		this.staffInfo = staffInfo;
    }

    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        // The title depends on the mode: one text for a new operator, and the operator's name
        // followed by an edit or view text otherwise.
        if(operator == null){
        	container.getShell().setText("\u65b0\u589e\u64cd\u4f5c\u5458");
        }else{
        	// Staff name when a staff member is linked, else the login name.
        	String name = operator.getStaffInfo() == null ? operator.getUserId() : operator.getStaffInfo().getName();
        	if(!isView){
        		container.getShell().setText(name + " -- \u4fee\u6539\u64cd\u4f5c\u5458");
        	}else{
        		container.getShell().setText(name + " -- \u67e5\u770b\u64cd\u4f5c\u5458");
        	}
        }
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        container.setLayout(gridLayout);
        // One GridData is given to every input, so each input fills the width of the second
        // column.
        GridData gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = GridData.FILL;

        CLabel userIdLabel = new CLabel(container, SWT.NONE);
        userIdLabel.setText("\u767b\u5f55\u540d");
        userIdTxt = new Text(container, SWT.BORDER);
        // The 15-character limit, together with the minimum of 5 checked in okPressed, allows 5 to
        // 15 characters.
        userIdTxt.setTextLimit(15);
        userIdTxt.setLayoutData(gridData);

        CLabel pwdLabel = new CLabel(container, SWT.NONE);
        pwdLabel.setText("\u767b\u5f55\u5bc6\u7801");
        pwdTxt = new Text(container, SWT.BORDER);
        pwdTxt.setEchoChar('*');
        pwdTxt.setTextLimit(15);
        pwdTxt.setLayoutData(gridData);
        
        CLabel relateStaffLabel = new CLabel(container, SWT.NONE);
		relateStaffLabel.setText("\u5173\u8054\u5458\u5de5");
		// The items are the placeholder, then unlinked staff, then this operator's own staff when
		// it has one.
		relateStaffCombo = new CMCombo(container, SWT.READ_ONLY,ComboItemList.getUnRelateStaffList(operator), false);
		relateStaffCombo.setLayoutData(gridData);

        createTimeLabel = new CLabel(container, SWT.NONE);
        createTimeLabel.setText("\u521b\u5efa\u65f6\u95f4");
        createTimeTxt = new Text(container, SWT.BORDER | SWT.READ_ONLY);
        createTimeTxt.setLayoutData(gridData);

        // Disabling happens before initValues, which still sets the texts and the selection.
        if(isView){
        	disableChildren(container);
        }
        initValues();

        return container;
    }

    protected void createButtonsForButtonBar(Composite parent) {
    	if(isView){
    		createButton(parent, IDialogConstants.CANCEL_ID, "\u5b8c\u6210", true);
    	}else{
    		// A new operator and an edited one differ only in the label of the OK button.
    		if(operator == null){
        		createButton(parent, IDialogConstants.OK_ID, "\u65b0\u589e", true);
                createButton(parent, IDialogConstants.CANCEL_ID, "\u53d6\u6d88", false);
        	}else{
        		createButton(parent, IDialogConstants.OK_ID, "\u4fee\u6539", true);
        		createButton(parent, IDialogConstants.CANCEL_ID, "\u53d6\u6d88", false);
        	}
    	}

    }

    protected void okPressed() {

        // The checks stop at the first failure and leave the dialog open.
        String userId = userIdTxt.getText();
        // 验证登录名
        if (StringUtils.isEmpty(userId)){
            MsgDialog.openInformation(null, "\u8f93\u5165\u63d0\u793a", "\u8bf7\u8f93\u5165\u767b\u5f55\u540d");
            userIdTxt.forceFocus();
            return;
        }

        // For example, "ab12" fails because it is 4 characters, and "ab_12" fails on the
        // underscore. In both cases the dialog returns without moving focus.
        if (!userId.matches(userIdMatch) || userId.length() < 5){
            MsgDialog.openInformation(null, "\u8f93\u5165\u63d0\u793a", "\u767b\u5f55\u540d\u79f0\u4e0d\u80fd\u5c0f\u4e8e\u4e94\u4f4d\uff0c\u5e94\u4e3a\u5b57\u6bcd\u6216\u6570\u5b57\u683c\u5f0f");
            return;
        }

        String pwd = pwdTxt.getText();
        // 验证密码
        if (StringUtils.isEmpty(pwd) || !pwd.matches(pwdMatch)  || pwd.length() < 5){
            MsgDialog.openInformation(null, "\u8f93\u5165\u63d0\u793a", "\u767b\u5f55\u5bc6\u7801\u4e0d\u80fd\u5c0f\u4e8e\u4e94\u4f4d\uff0c\u5e94\u4e3a\u5b57\u6bcd\u6216\u6570\u5b57\u683c\u5f0f");
            pwdTxt.forceFocus();
            return;
        }
        if(operator == null){
        	operator = new Operator();
        }
        operator.setPwd(pwd);
        operator.setUserId(userId);
        // Only an operator without an id gets a create time, so an edit keeps its original one.
        if(StringUtils.isEmpty(operator.getId())){
        	operator.setCreateTime(new Date());
        }
        // The selected item's value is a staff id, built by getUnRelateStaffList.
        StaffInfo staff = staffInfoService.getStaffInfoById(relateStaffCombo.getComboItem().getValue());
		operator.setStaffInfo(staff);
        // The save comes before super.okPressed, so an exception from it leaves the dialog open.
        operatorService.saveOperator(operator);
        IPreferenceStore preferenceStore = WorkbenchPlugin.getDefault().getPreferenceStore();
        if(preferenceStore.getBoolean("USER_AUTO_LOGIN") && operator.getId().equals(Global.getInstance().getCurrentOperator().getId())){
        	preferenceStore.setValue("REMEMBERED_PASS", new String(Base64.encode(operator.getPwd().getBytes())));
        }
        super.okPressed();
    }

    private void initValues() {
        if (operator != null) {
            userIdTxt.setText(operator.getUserId());
            // The login name is locked on edit, so okPressed writes back the same userId.
            userIdTxt.setEditable(false);
            createTimeTxt.setText(new SimpleDateFormat("yyyy-MM-dd").format(operator.getCreateTime()));
        }else{
        	// A new operator has no create time, so its label and field are hidden.
        	createTimeLabel.setVisible(false);
        	createTimeTxt.setVisible(false);
        }
        if(operator != null && operator.getStaffInfo()!=null){
	    	 // This second build has the same order as the combo's items, so index i here is combo
	    	 // row i. The operator's own staff is always last, and that is the row selected.
	    	 ComboItem[] staffItems = ComboItemList.getUnRelateStaffList(operator);
			 for(int i = 0; i < staffItems.length; i++){
				 ComboItem item = staffItems[i];
				 if(item.getValue().equals(operator.getStaffInfo().getId())){
					 relateStaffCombo.select(i);
				 }
			 }	
		}
    } 

    /**
     * The same 320 by 200 size also feeds getInitialLocation.
     */
    protected Point getInitialSize() {
        return new Point(320, 200);
    }
    
    @Override
    protected Point getInitialLocation(Point initialSize) {
    	// The dialog is centred on the active workbench window using getInitialSize. For example,
    	// a window at x 100 and 1200 wide gives 100 + (1200 - 320) / 2 = 540.
    	IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    	Shell shell = window.getShell();
    	
    	// 相对主窗口居中显示
		int x = shell.getLocation().x + 
			(shell.getBounds().width - getInitialSize().x) /2 ;
		int y = shell.getLocation().y + 
			(shell.getBounds().height - getInitialSize().y) /2 ;
		return new Point(x, y);
    }
    
}
