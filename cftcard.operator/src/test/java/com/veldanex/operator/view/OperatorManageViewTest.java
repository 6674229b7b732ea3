/*
 * Drives OperatorManageView on a real SWT shell over a fresh database. Each test builds the view,
 * opens the shell and calls show() to fill the operator table. It then works the widgets through
 * TestSupport helpers and checks both the table and the operator service. The tests cover the
 * login-name query, the delete that keeps the logged-in operator, moving roles between the
 * unallocated and allocated role tables, and the staff-plugin flag that shows the 关联员工 button.
 */
package com.veldanex.operator.view;

import static com.veldanex.operator.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.veldanex.server.po.Operator;
import com.veldanex.server.po.Role;
import com.veldanex.server.service.CftOperatorService;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OperatorManageViewTest {

	private CftOperatorService operators;
	private Shell shell;
	private OperatorManageView view;
	private Table table;

	@BeforeEach
	void open() throws Exception {
		operators = freshDatabase().getCftOperatorService();
		shell = shell();
		view = new OperatorManageView();
		view.createPartControl(shell);
		show(shell);
		view.show();
		table = view.tableViewer.getTable();
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	/**
	 * Reads the roles from the service, so an assertion on it proves the view wrote to the
	 * database and not only to its tables.
	 */
	private List<String> roleNames(String userId) {
		return operators.getAllocateRoles(operators.findOperatorByUserId(userId).get(0).getId()).stream()
				.map(Role::getRoleName).collect(Collectors.toList());
	}

	/**
	 * The role tables are every Table in the shell except the operator table, in widget order:
	 * index 0 is the unallocated list and 1 the allocated one.
	 */
	private Table roleTable(int index) {
		return all(shell, Table.class, t -> t != table).get(index);
	}

	@Test
	void queryByLoginNameShowsTheMatchingOperatorsUnderTheirHeaders() {
		// The first visible Text is the login-name filter; "uery" matches only query1, so the
		// filter matches a part of the name, not only its start.
		all(shell, Text.class, Text::isVisible).get(0).setText("uery");
		select(button(shell, "查询"));

		assertEquals(List.of("query1"), column(table, 2));
		Operator query1 = operators.findOperatorByUserId("query1").get(0);
		assertEquals("最后登录时间", table.getColumn(4).getText());
		// query1 has no last-login time, so that cell is empty rather than a formatted date.
		assertEquals("", table.getItem(0).getText(4));
		assertEquals("创建时间", table.getColumn(5).getText());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(query1.getCreateTime()),
				table.getItem(0).getText(5));
	}

	@Test
	void deleteKeepsTheLoggedInOperatorAndSaysSo() {
		// Wrapping the existing table only to call setAllChecked checks every row, the logged-in
		// operator's row included.
		new org.eclipse.jface.viewers.CheckboxTableViewer(table).setAllChecked(true);
		List<String> messages = answer("确定", "确定");
		select(button(shell, "删除"));

		assertTrue(messages.contains("不能删除自己"), messages.toString());
		// All other operators are gone from both the table and the database, and admin, the one
		// the view refused to delete, remains.
		assertEquals(List.of("admin"), column(table, 2));
		assertEquals(1, operators.findAllOperators(null).size());
	}

	@Test
	void aClickOnAnOperatorLoadsItsRolesAndTheArrowsGiveAndWithdrawOne() {
		// Pressing query1's row loads its roles into the two role tables below.
		press(table, rowOf(table, 2, "query1"), 2);
		Table unallocated = roleTable(0);
		Table allocated = roleTable(1);
		assertEquals(List.of("查询员"), column(allocated, 2));
		assertEquals(List.of("系统管理员"), column(unallocated, 2));

		unallocated.getItem(0).setChecked(true);
		// The arrow buttons are driven by a MouseDown event sent straight to their listeners.
		button(shell, ">>").notifyListeners(SWT.MouseDown, new Event());
		// After >> query1 holds 系统管理员 alone, and the allocated table shows the same.
		assertEquals(List.of("系统管理员"), roleNames("query1"));
		assertEquals(List.of("系统管理员"), column(allocated, 2));

		allocated.getItem(0).setChecked(true);
		button(shell, "<<").notifyListeners(SWT.MouseDown, new Event());
		assertEquals(List.of(), roleNames("query1"));
		// With its one role withdrawn, query1 has none, and the unallocated table lists both roles
		// again.
		assertEquals(2, unallocated.getItemCount());
	}

	@Test
	void theRelateStaffButtonShowsOnlyWithTheStaffPlugin() throws ReflectiveOperationException {
		assertFalse(button(shell, "关联员工").getVisible());
		OperatorManageView withStaff = new OperatorManageView();
		Field haveStaffPlugin = OperatorManageView.class.getDeclaredField("haveStaffPlugin");
		haveStaffPlugin.setAccessible(true);
		haveStaffPlugin.set(withStaff, true);
		Shell other = shell();
		withStaff.createPartControl(other);
		assertTrue(button(other, "关联员工").getVisible());
		other.dispose();
	}
}
