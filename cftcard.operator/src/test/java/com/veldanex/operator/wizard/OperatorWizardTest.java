/*
 * Runs OperatorWizard in a non-blocking WizardDialog over a fresh database and drives its pages
 * through the dialog's widgets. The first page takes the login name, the password and an optional
 * staff member, and its validation sets isPageComplete and the error message. After NEXT, the
 * chosen radio leads to a role combo (type one) or to a table of existing operators whose roles
 * are copied (type two). Finish saves the operator and its roles, which each test reads back
 * through the operator service.
 */
package com.veldanex.operator.wizard;

import static com.veldanex.operator.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.veldanex.server.po.Operator;
import com.veldanex.server.po.Role;
import com.veldanex.server.service.CftOperatorService;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OperatorWizardTest {

	private CftOperatorService operators;
	private Shell parent;
	private WizardDialog dialog;
	private OperatorInfoWizardPage infoPage;

	@BeforeEach
	void open() throws Exception {
		operators = freshDatabase().getCftOperatorService();
		parent = shell();
		OperatorWizard wizard = new OperatorWizard();
		dialog = new WizardDialog(parent, wizard);
		// Without this, open() would block until the dialog closed and the test could not reach
		// the widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// operatorInfo is the name under which the wizard holds its first page.
		infoPage = (OperatorInfoWizardPage) wizard.getPage("operatorInfo");
	}

	@AfterEach
	void close() {
		parent.dispose();
	}

	/**
	 * Finds the dialog button whose widget data equals the IDialogConstants id, such as NEXT_ID or
	 * FINISH_ID.
	 */
	private void press(int buttonId) {
		select(all(dialog.getShell(), Button.class, b -> Integer.valueOf(buttonId).equals(b.getData())).get(0));
	}

	private void enter(String userId, String pwd) {
		// Text 0 is the login name and text 1 the password, in creation order.
		List<Text> texts = all(dialog.getShell(), Text.class, t -> true);
		texts.get(0).setText(userId);
		texts.get(1).setText(pwd);
	}

	private List<String> roleNames(String userId) {
		Operator operator = operators.findOperatorByUserId(userId).get(0);
		return operators.getAllocateRoles(operator.getId()).stream().map(Role::getRoleName).collect(Collectors.toList());
	}

	@Test
	void loginNameAndPasswordNeedFiveLettersOrDigitsAndANewLoginName() {
		// abc1 has four characters, ab_cd has an underscore, admin is already taken (the one case
		// with a message) and abc is too short a password. Only newop1 with secret1 passes.
		enter("abc1", "secret1");
		assertFalse(infoPage.isPageComplete());
		enter("ab_cd", "secret1");
		assertFalse(infoPage.isPageComplete());
		enter("admin", "secret1");
		assertFalse(infoPage.isPageComplete());
		assertEquals("登录名重复", infoPage.getErrorMessage());
		enter("newop1", "abc");
		assertFalse(infoPage.isPageComplete());
		enter("newop1", "secret1");
		assertTrue(infoPage.isPageComplete());
		assertNull(infoPage.getErrorMessage());
	}

	@Test
	void finishSavesTheOperatorWithTheRoleChosenOnTheTypeOnePage() {
		enter("newop1", "secret1");
		CMCombo staff = all(dialog.getShell(), CMCombo.class, c -> true).get(0);
		staff.select(List.of(staff.getItems()).indexOf("赵六"));
		select(staff);
		press(IDialogConstants.NEXT_ID);

		// Only the visible combo is taken, because the staff combo of the first page is still in
		// the shell.
		CMCombo roles = all(dialog.getShell(), CMCombo.class, CMCombo::isVisible).get(0);
		roles.select(List.of(roles.getItems()).indexOf("查询员"));
		select(roles);
		press(IDialogConstants.FINISH_ID);

		Operator saved = operators.findOperatorByUserId("newop1").get(0);
		// The password is stored as entered.
		assertEquals("secret1", saved.getPwd());
		assertEquals("赵六", saved.getStaffInfo().getName());
		assertEquals(List.of("查询员"), roleNames("newop1"));
	}

	@Test
	void finishCopiesTheRoleOfTheOperatorPickedOnTheTypeTwoPage() {
		enter("newop2", "secret2");
		Button type1 = all(dialog.getShell(), Button.class, b -> "选择操作员角色".equals(b.getText())).get(0);
		Button type2 = all(dialog.getShell(), Button.class, b -> "选择与已存在操作员相同的角色".equals(b.getText())).get(0);
		// Setting radio buttons from code does not clear the others, so both are set and then a
		// selection is sent to type2.
		type1.setSelection(false);
		type2.setSelection(true);
		select(type2);
		press(IDialogConstants.NEXT_ID);

		Table table = all(dialog.getShell(), Table.class, Table::isVisible).get(0);
		// The class's own press takes a button id, so the TestSupport one is named in full to
		// press the table row.
		com.veldanex.operator.TestSupport.press(table, rowOf(table, 2, "query1"), 2);
		assertTrue(table.getItem(rowOf(table, 2, "query1")).getChecked());
		press(IDialogConstants.FINISH_ID);

		assertEquals(List.of("查询员"), roleNames("newop2"));
		// No staff was picked on this path, so the saved operator has none.
		assertNull(operators.findOperatorByUserId("newop2").get(0).getStaffInfo());
	}

	@Test
	void anOperatorWithoutRolePickedOnTheTypeTwoPageGivesNoRole() {
		enter("newop3", "secret3");
		Button type2 = all(dialog.getShell(), Button.class, b -> "选择与已存在操作员相同的角色".equals(b.getText())).get(0);
		all(dialog.getShell(), Button.class, b -> "选择操作员角色".equals(b.getText())).get(0).setSelection(false);
		type2.setSelection(true);
		select(type2);
		press(IDialogConstants.NEXT_ID);

		Table table = all(dialog.getShell(), Table.class, Table::isVisible).get(0);
		// Of the two rows pressed, cashier1, the last, is checked. Its roles, none here, are what
		// the new operator gets.
		com.veldanex.operator.TestSupport.press(table, rowOf(table, 2, "query1"), 2);
		com.veldanex.operator.TestSupport.press(table, rowOf(table, 2, "cashier1"), 2);
		assertTrue(table.getItem(rowOf(table, 2, "cashier1")).getChecked());
		press(IDialogConstants.FINISH_ID);

		assertEquals(List.of(), roleNames("newop3"));
	}
}
