/*
 * Dialog that creates, edits or shows one Role, depending on the constructor arguments. A null
 * role means create. A non-null role with isView false means edit, and isView true means read-only
 * view. createDialogArea builds a two-column form of name and description and prefills it from
 * role through initValues. createButtonsForButtonBar picks the buttons for the mode. okPressed
 * validates the name, copies both fields into role (creating one if needed), saves it through
 * roleService, and only then closes the dialog.
 */
package com.veldanex.operator.dialog;

import com.veldanex.server.po.Role;
import com.veldanex.server.service.CftRoleService;
import com.veldanex.server.service.ServiceFactory;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class RoleDialog extends CMDialog {

	private CftRoleService roleService;

	private ServiceFactory serviceFactory;

	private Text roleNameTxt;

	private Text detailTxt;

	private Role role;
	
	private boolean isView;

	public RoleDialog(Shell parent, Role role, boolean isView) {
		super(parent);
		// Adds SWT.RESIZE to the inherited shell style so the user can resize the dialog.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.role = role;
		// The services are fetched once from the factory singleton at construction; okPressed
		// later uses roleService to persist.
		serviceFactory = ServiceFactory.getInstance();
		roleService = serviceFactory.getCftRoleService();
		this.isView = isView;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// The title is chosen by mode: a null role is create, otherwise the role's name is
		// prefixed to a view or edit caption.
		if (role == null) {
			container.getShell().setText("新增角色");
		} else {
			if(isView){
				container.getShell().setText(role.getRoleName() + " -- 查看角色");
			}else{
				container.getShell().setText(role.getRoleName() + " -- 修改角色");
			}
		}

		// Two columns put each label and its text field on one row.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;

		CLabel roleNameLabel = new CLabel(container, SWT.NONE);
		roleNameLabel.setText("角色名");
		roleNameTxt = new Text(container, SWT.BORDER);
		// The limits of 20 and 100 characters cap what the user can type into the name and
		// description.
		roleNameTxt.setTextLimit(20);
		roleNameTxt.setLayoutData(gridData);

		CLabel detailLabel = new CLabel(container, SWT.NONE);
		detailLabel.setText("描述");
		detailTxt = new Text(container, SWT.BORDER);
		detailTxt.setTextLimit(100);
		detailTxt.setLayoutData(gridData);

		// initValues must run after both Text fields exist, since it writes into them.
		initValues();

		// In view mode the container is passed to disableChildren only after initValues has filled
		// the fields, so the role's values are still shown.
		if (isView) {
			this.disableChildren(container);
		}

		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		if(isView){
			// view mode only closes the dialog, nothing is saved
			createButton(parent, IDialogConstants.CANCEL_ID, "完成",
					true);
		}else{
			// Create and edit differ only in the OK button's label; both also get a cancel button.
			if (role == null) {
				createButton(parent, IDialogConstants.OK_ID, "新增", true);
				createButton(parent, IDialogConstants.CANCEL_ID,
						"取消", false);
			} else {
				createButton(parent, IDialogConstants.OK_ID, "修改", true);
				createButton(parent, IDialogConstants.CANCEL_ID,
						"取消", false);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		String roleName = roleNameTxt.getText();
		// The name is not trimmed before the pattern check. A blank or whitespace-only name
		// prompts and refocuses the field. Otherwise the whole name must match CJK ideographs
		// U+4E00–U+9FA5, ASCII letters, digits, underscore or hyphen. For example, "admin_1"
		// passes, while " admin" and "admin 1" fail on the space. Both failures return before
		// super.okPressed, so the dialog stays open.
		if (roleName == null || roleName.trim().equals("")) {
			MsgDialog.openInformation(null, "输入提示", "请输入角色名");
			roleNameTxt.forceFocus();
			return;
		} else if (!roleName.matches("^[\u4e00-\u9fa5A-Za-z0-9_-]+$")) {
			MsgDialog.openInformation(null, "输入提示", "角色名称输入错误，不能包含特殊字符");
			return;
		}

		// The description is not validated and may be empty.
		String detail = detailTxt.getText();

		// In create mode a new Role is built and kept in the field. In edit mode the caller's Role
		// object is changed in place, so the caller sees the new values.
		if (role == null) {
			role = new Role();
		}
		role.setRoleName(roleName);
		role.setRoleDesc(detail);

		// Saving happens before super.okPressed, so if saveOrUpdate throws, the dialog does not
		// close.
		roleService.saveOrUpdate(role);

		super.okPressed();
	}

	private void initValues() {
		if (role != null) {
			roleNameTxt.setText(role.getRoleName());
			// A null description is shown as an empty string, since SWT's Text.setText rejects
			// null.
			detailTxt.setText(role.getRoleDesc() == null ? "" : role.getRoleDesc());
		}
	}

	@Override
	protected Point getInitialSize() {
		return new Point(300, 150);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		// Centres the dialog over the active workbench window. For example, a window at x 100 with
		// width 1000 gives x = 100 + (1000 − 300) / 2 = 450.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		int x = shell.getLocation().x
				+ (shell.getBounds().width - this.getInitialSize().x) / 2;
		int y = shell.getLocation().y
				+ (shell.getBounds().height - this.getInitialSize().y) / 2;
		return new Point(x, y);
	}

}
