/*
 * Builds the first page of the new-operator wizard, which collects a login name, a password, a
 * linked staff member and one of two ways to assign roles. Every edit, radio-button change and
 * focus gain on the text fields runs validateInput. That check tests the login name's format, asks
 * the wizard's operator service whether the name is already taken, and then tests the password.
 * The page is marked complete only when all of these pass. getNextPage copies the login name and
 * password into the wizard's Operator and returns the "type1" or "type2" page, depending on which
 * radio button is chosen.
 */
package com.veldanex.operator.wizard;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.po.Operator;
import com.veldanex.server.util.CommandUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

public class OperatorInfoWizardPage extends WizardPage {

	private Text userIdTxt;
	private Text pwdTxt;
	private CMCombo relateStaffCombo;
	private Button type1Btn;
	private Button type2Btn;
	/**
	 * Matches one or more ASCII letters or digits; the minimum of five characters is checked
	 * separately in validateInput, and setTextLimit caps input at 15.
	 */
	private final static String userIdMatch = "^[0-9A-Za-z]+$";
	private final static String pwdMatch = "^[0-9A-Za-z]+$";

	protected OperatorInfoWizardPage(String pageName) {
		super(pageName);
		setTitle("新增操作员向导");
		setMessage("请按提示设置操作员信息");
		// The page starts incomplete, so the wizard cannot advance until validateInput accepts
		// both fields.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();

		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);

		// This one GridData object is shared by userIdTxt and pwdTxt, so changing it affects both;
		// spanning 2 of the 3 columns lets each text fill the rest of its label's row.
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;

		CLabel userIdLabel = new CLabel(container, SWT.NONE);
		userIdLabel.setText("登录名");
		userIdTxt = new Text(container, SWT.BORDER);
		userIdTxt.setTextLimit(15);
		userIdTxt.setLayoutData(gridData);
		userIdTxt.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {

			}

			@Override
			public void focusGained(FocusEvent e) {
				// An empty field only shows a prompt when it gains focus, instead of being flagged
				// as invalid straight away.
				if (userIdTxt.getText().length() < 1) {
					setMessage("请输入登录名");
				} else {
					validateInput();
				}
			}
		});
		userIdTxt.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				validateInput();

			}
		});

		// The information decoration only shows a hint and does not block input.
		ControlDecoration controlDecoration = new ControlDecoration(userIdTxt,
				SWT.RIGHT
						| SWT.TOP);
		controlDecoration.setDescriptionText("请输入五位以上字母或数字");
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(
						FieldDecorationRegistry.DEC_INFORMATION);
		controlDecoration.setImage(fieldDecoration.getImage());

		CLabel pwdLabel = new CLabel(container, SWT.NONE);
		pwdLabel.setText("登录密码");
		pwdTxt = new Text(container, SWT.BORDER | SWT.PASSWORD);
		pwdTxt.setTextLimit(15);
		pwdTxt.setLayoutData(gridData);
		pwdTxt.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				validateInput();

			}
		});
		pwdTxt.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {

			}

			@Override
			public void focusGained(FocusEvent e) {
				if (pwdTxt.getText().length() < 1) {
					setMessage("请输入密码");
				} else {
					validateInput();
				}
			}
		});
		controlDecoration = new ControlDecoration(pwdTxt, SWT.RIGHT
				| SWT.TOP);
		controlDecoration.setDescriptionText("请输入五位以上密码");
		controlDecoration.setImage(fieldDecoration
				.getImage());

		CLabel relateStaffLabel = new CLabel(container, SWT.NONE);
		relateStaffLabel.setText("关联员工");
		// The read-only combo is filled from ComboItemList.getUnRelateStaffList(null); the chosen
		// item's value is pushed to the wizard as the staff id on each selection.
		relateStaffCombo = new CMCombo(container, SWT.READ_ONLY,
				ComboItemList.getUnRelateStaffList(null),
				false);
		relateStaffCombo
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		relateStaffCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				((OperatorWizard) getWizard())
						.setStaffId(relateStaffCombo
								.getComboItem().getValue());
			}
		});

		Link addStaffLink = new Link(container, SWT.NONE);
		addStaffLink
				.setText("<a>新增员工</a>");
		addStaffLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Runs the new-staff command, then reloads the combo's items so that a newly added
				// staff member can be picked.
				CommandUtil
						.executeCommand("cftcard.staff.commands.newStaffCommand");
				relateStaffCombo.changeItems(ComboItemList
						.getUnRelateStaffList(null));
			}

		});
		addStaffLink.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		type1Btn = new Button(container, SWT.RADIO);
		type1Btn
				.setText("选择操作员角色");
		// The first radio starts selected, so getNextPage returns a role page unless the user
		// changes the choice.
		type1Btn.setSelection(true);

		type1Btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				validateInput();
			}
		});

		type2Btn = new Button(container, SWT.RADIO);
		type2Btn
				.setText("选择与已存在操作员相同的角色");

		type2Btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				validateInput();
			}
		});

		setControl(container);
		userIdTxt.setFocus();
	}

	/**
	 * Checks run in order and stop at the first failure: login name format, then duplicate login
	 * name, then password; the last line checks everything again to set completeness. For example,
	 * "ab12" fails on length (4 < 5), turns the field red and leaves the page incomplete.
	 */
	private void validateInput() {
		String userId = userIdTxt.getText();
		if (StringUtils.isEmpty(userId) || !userId.matches(userIdMatch)
				|| userId.length() < 5) {
			setErrorMessage(null);
			setMessage("登录名为五位以上的字母或数字)");
			userIdTxt.setBackground(Display.getCurrent().getSystemColor(
					SWT.COLOR_RED));
			// Focus is pulled back to the login name field while it is invalid.
			userIdTxt.setFocus();
			setPageComplete(false);
			return;
		} else if (userExisted()) {
			setErrorMessage("登录名重复");
			userIdTxt.setBackground(Display.getCurrent().getSystemColor(
					SWT.COLOR_RED));
			userIdTxt.setFocus();
			setPageComplete(false);
			return;
		} else {
			setMessage("");
			userIdTxt.setBackground(Display.getCurrent().getSystemColor(
					SWT.COLOR_WHITE));
			setErrorMessage(null);
		}
		String pwd = pwdTxt.getText();
		// A password error is shown only while the password field has focus. For example, with
		// login name "abc12" and an empty password, typing in the login field skips this branch,
		// but the final setPageComplete still evaluates to false.
		if (pwdTxt.isFocusControl()
				&& (StringUtils.isEmpty(pwd) || !pwd.matches(pwdMatch) || pwd
						.length() < 5)) {
			setMessage("密码为五位以上的字母或数字)");
			pwdTxt.setBackground(Display.getCurrent().getSystemColor(
					SWT.COLOR_RED));
			pwdTxt.setFocus();
			setPageComplete(false);
			return;
		} else {
			pwdTxt.setBackground(Display.getCurrent().getSystemColor(
					SWT.COLOR_WHITE));
			setErrorMessage(null);
		}
		// Both fields must be non-empty alphanumeric strings of at least five characters, and the
		// login name must not be in use.
		setPageComplete((!StringUtils.isEmpty(userId)
				&& userId.matches(userIdMatch) && userId.length() >= 5
				&& !userExisted()
				&& !StringUtils.isEmpty(pwd) && pwd.matches(pwdMatch) && pwd
					.length() >= 5));

	}

	/**
	 * When the wizard's operator already holds the typed user id, the name does not count as a
	 * duplicate. Otherwise, any match returned by findOperatorByUserId makes it a duplicate.
	 */
	private boolean userExisted() {
		String userId = userIdTxt.getText();
		Operator operator = ((OperatorWizard) getWizard()).getOperator();
		if (operator == null
				|| (operator != null && !userId.equals(operator.getUserId()))) {
			List<Operator> operatorList = ((OperatorWizard) getWizard())
					.getOperatorService().findOperatorByUserId(userId);
			if (operatorList.size() != 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * The wizard's Operator is expected to be non-null here; it receives the typed values before
	 * the next page is chosen.
	 */
	public IWizardPage getNextPage() {
		Operator operator = ((OperatorWizard) getWizard()).getOperator();
		operator.setUserId(userIdTxt.getText());
		operator.setPwd(pwdTxt.getText());
		if (type1Btn.getSelection()) {
			OperatorRoleType1Wizardpage type1WizardPage = (OperatorRoleType1Wizardpage) getWizard()
					.getPage("type1");
			// setEnd(true) makes the chosen role page return no next page, so it acts as the last
			// step.
			type1WizardPage.setEnd(true);
			return type1WizardPage;
		} else if (type2Btn.getSelection()) {
			OperatorRoleType2Wizardpage type2WizardPage = (OperatorRoleType2Wizardpage) getWizard()
					.getPage("type2");
			type2WizardPage.setEnd(true);
			return type2WizardPage;
		} else {
			// Reached only if neither radio button is selected.
			return null;
		}
	}
}
