/*
 * Builds each dialog's area straight into a plain shell and calls okPressed directly, then reads
 * the result back through the services. Each test starts on its own seeded in-memory database with
 * the admin logged in. Message boxes are answered by arming answer before okPressed, and the texts
 * it collects are checked only after okPressed returns.
 */
package com.veldanex.operator.dialog;

import static com.veldanex.operator.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.veldanex.server.po.Function;
import com.veldanex.server.po.Operator;
import com.veldanex.server.po.Role;
import com.veldanex.server.service.ServiceFactory;

import java.util.List;

import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The dialogs, built and confirmed as the views open them. */
class DialogsTest {

	private ServiceFactory services;
	private Shell shell;

	@BeforeEach
	void open() throws Exception {
		services = freshDatabase();
		shell = shell();
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	/**
	 * Texts in widget-tree order; a second createDialogArea on the same shell appends its fields
	 * after the first dialog's, which is why the modify dialog's name is at index 2.
	 */
	private List<Text> texts() {
		return all(shell, Text.class, t -> true);
	}

	/**
	 * An empty Role sets no name filter, so every role is listed.
	 */
	private List<String> roleNames() {
		return services.getCftRoleService().query(new Role()).stream().map(Role::getRoleName).toList();
	}

	@Test
	void roleDialogAddsAndModifiesARole() {
		RoleDialog add = new RoleDialog(shell, null, false);
		add.createDialogArea(shell);
		texts().get(0).setText("收银员");
		texts().get(1).setText("收银与充值");
		add.okPressed();
		// The two seeded roles plus the one just added.
		assertEquals(List.of("收银员", "查询员", "系统管理员"), roleNames());

		Role role = (Role) services.getCftRoleService().find(Role.class, "R2");
		RoleDialog modify = new RoleDialog(shell, role, false);
		modify.createDialogArea(shell);
		assertEquals("查询员", texts().get(2).getText());
		texts().get(2).setText("查询员2");
		modify.okPressed();
		assertEquals("查询员2", ((Role) services.getCftRoleService().find(Role.class, "R2")).getRoleName());
	}

	@Test
	void roleDialogShowsARoleWithoutDescription() {
		Role role = new Role();
		role.setRoleName("收银员");
		services.getCftRoleService().saveOrUpdate(role);
		new RoleDialog(shell, (Role) services.getCftRoleService().find(Role.class, role.getId()), true).createDialogArea(shell);
		// A role saved without a description shows an empty second field, not "null".
		assertEquals(List.of("收银员", ""), texts().stream().map(Text::getText).toList());
	}

	@Test
	void roleDialogRefusesAnEmptyNameAndSpecialCharacters() {
		RoleDialog dialog = new RoleDialog(shell, null, false);
		dialog.createDialogArea(shell);
		texts().get(0).setText("  ");
		// Armed before okPressed because the message box is modal and blocks the call; the timer
		// fires inside its event loop and presses the button.
		List<String> empty = answer("确定");
		dialog.okPressed();
		texts().get(0).setText("角色#1");
		List<String> special = answer("确定");
		dialog.okPressed();

		assertTrue(empty.contains("请输入角色名"), empty.toString());
		assertTrue(special.contains("角色名称输入错误，不能包含特殊字符"), special.toString());
		// Neither refused attempt saved anything: the two seeded roles remain.
		assertEquals(2, roleNames().size());
	}

	@Test
	void functionDialogModifiesTheFunction() {
		Function function = (Function) services.getCftFunctionService().find(Function.class, "F4");
		FunctionDialog dialog = new FunctionDialog(shell, function, false);
		dialog.createDialogArea(shell);
		CMCombo modules = all(shell, CMCombo.class, c -> true).get(0);
		assertEquals("系统管理", modules.getText());
		// When modifying, the index cannot be edited, so it stays 4 after the save.
		assertFalse(texts().get(0).getEditable());
		texts().get(1).setText("功能维护");
		modules.select(List.of(modules.getItems()).indexOf("会员管理"));
		List<String> messages = answer("确定");
		dialog.okPressed();

		assertTrue(messages.contains("操作成功"), messages.toString());
		Function saved = (Function) services.getCftFunctionService().find(Function.class, "F4");
		assertEquals("功能维护", saved.getFuncName());
		assertEquals(4, saved.getIndex());
		assertEquals("会员管理", saved.getModule().getModuleName());
	}

	@Test
	void functionDialogCreatesAFunctionWithTheIndexTypedIn() {
		FunctionDialog dialog = new FunctionDialog(shell, null, false);
		dialog.createDialogArea(shell);
		assertTrue(texts().get(0).getEditable());
		texts().get(0).setText("7");
		texts().get(1).setText("会员充值");
		CMCombo modules = all(shell, CMCombo.class, c -> true).get(0);
		modules.select(List.of(modules.getItems()).indexOf("会员管理"));
		answer("确定");
		dialog.okPressed();

		Function query = new Function();
		query.setFuncName("会员充值");
		// The query matches by containment, so get(0) is the first function whose name contains
		// the text.
		Function saved = services.getCftFunctionService().query(query).get(0);
		assertEquals(7, saved.getIndex());
		assertEquals("会员管理", saved.getModule().getModuleName());
	}

	@Test
	void functionDialogWantsAPositiveIndexANameAndAModule() {
		Function function = (Function) services.getCftFunctionService().find(Function.class, "F4");
		FunctionDialog dialog = new FunctionDialog(shell, function, false);
		dialog.createDialogArea(shell);
		// "07" is refused with the index message, so a leading zero does not pass. Each following
		// step corrects the field just refused so that the next check is reached: index, then
		// name, then module.
		texts().get(0).setText("07");
		List<String> index = answer("确定");
		dialog.okPressed();
		texts().get(0).setText("4");
		texts().get(1).setText("");
		List<String> name = answer("确定");
		dialog.okPressed();
		texts().get(1).setText("功能维护");
		// Row 0 counts as no module chosen, as the asserted message shows.
		all(shell, CMCombo.class, c -> true).get(0).select(0);
		List<String> module = answer("确定");
		dialog.okPressed();

		assertTrue(index.contains("请输入功能序号，序号为正整数"), index.toString());
		assertTrue(name.contains("请输入功能名"), name.toString());
		assertTrue(module.contains("请选择所属模块"), module.toString());
		// After three refusals the stored name is unchanged.
		assertEquals("功能管理", ((Function) services.getCftFunctionService().find(Function.class, "F4")).getFuncName());
	}

	@Test
	void relateStaffDialogLinksTheChosenStaffAndRefusesThePlaceholder() {
		Operator cashier = services.getCftOperatorService().findOperatorByUserId("cashier1").get(0);
		OperatorRelateStaffDialog dialog = new OperatorRelateStaffDialog(shell, cashier);
		dialog.createDialogArea(shell);
		CMCombo staff = all(shell, CMCombo.class, c -> true).get(0);
		// Row 0 is the placeholder, and the staff member the operator is already linked to is
		// preselected.
		assertEquals(List.of("请选择", "孙七", "赵六", "王五"), List.of(staff.getItems()));
		assertEquals("王五", staff.getText());

		staff.select(0);
		List<String> refused = answer("确定");
		dialog.okPressed();
		assertTrue(refused.contains("请选择要关联的员工!"), refused.toString());

		staff.select(2);
		// No answer is armed here, so this path must not open a message box, or the test would
		// block.
		dialog.okPressed();
		assertEquals("赵六", services.getCftOperatorService().findOperatorByUserId("cashier1").get(0).getStaffInfo().getName());
	}
}
