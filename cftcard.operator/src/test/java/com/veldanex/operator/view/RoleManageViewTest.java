/*
 * Tests RoleManageView's query, delete with confirmation, the one-checked-row rule of 修改, the
 * check-all header and the sortable headers. A further test moves functions between a role's
 * unallocated and allocated tables and edits the permission cell, checking the flag stored for
 * each function. The last test makes query1 current and builds an OperatorManageView under the
 * name of a function that query1's role holds as 只读. Its operations are disabled while 查询 stays
 * usable.
 */
package com.veldanex.operator.view;

import static com.veldanex.operator.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.veldanex.server.po.Function;
import com.veldanex.server.po.Role;
import com.veldanex.server.service.CftRoleService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The role view, and through it the rules of CMViewPart that every view rests on. */
class RoleManageViewTest {

	private CftRoleService roles;
	private Shell shell;
	private RoleManageView view;
	private Table table;

	@BeforeEach
	void open() throws Exception {
		roles = freshDatabase().getCftRoleService();
		shell = shell();
		view = new RoleManageView();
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
	 * The function tables are every Table except the role table: index 0 is unallocated and 1
	 * allocated.
	 */
	private Table functionTable(int index) {
		return all(shell, Table.class, t -> t != table).get(index);
	}

	/**
	 * Each row is an array of the Function and its flag. Joining them, for example 操作员信息1, lets
	 * one list assert both.
	 */
	private List<String> functionFlags(String roleId) {
		return roles.getAllocateFunctions(roleId).stream().map(row -> ((Function) row[0]).getFuncName() + row[1])
				.collect(Collectors.toList());
	}

	@Test
	void queryShowsTheRolesWhoseNameContainsTheText() {
		all(shell, Text.class, t -> true).get(0).setText("管理");
		select(button(shell, "查询"));
		assertEquals(List.of("系统管理员"), column(table, 2));
	}

	@Test
	void deleteRemovesTheCheckedRoleAfterTheConfirmation() {
		// rowOf finds the row whose column 2 reads 查询员, so the check does not rest on row order.
		table.getItem(rowOf(table, 2, "查询员")).setChecked(true);
		List<String> messages = answer("确定", "确定");
		select(button(shell, "删除"));

		assertTrue(messages.contains("删除成功！"), messages.toString());
		assertEquals(List.of("系统管理员"), column(table, 2));
		// R2 is the id of 查询员 in the seed data, as the function checks on R2 below also show.
		assertNull(roles.find(Role.class, "R2"));
	}

	@Test
	void theArrowsGiveAndWithdrawFunctionsAndThePermissionCellStoresTheFlag() throws Exception {
		press(table, rowOf(table, 2, "查询员"), 2);
		Table unallocated = functionTable(0);
		Table allocated = functionTable(1);
		assertEquals(List.of("操作员信息", "交接班信息"), column(allocated, 3));
		// Flag 1 shows as 只读 in column 4; after the edit below, flag 2 shows as 可执行.
		assertEquals(List.of("只读", "只读"), column(allocated, 4));

		unallocated.getItem(rowOf(unallocated, 3, "功能管理")).setChecked(true);
		button(shell, ">>").notifyListeners(SWT.MouseDown, new Event());
		// The function added by >> is stored with flag 2, while the two seeded functions keep flag
		// 1.
		assertEquals(List.of("操作员信息1", "功能管理2", "交接班信息1"), functionFlags("R2"));

		Field field = RoleManageView.class.getDeclaredField("allocateFunctionTableViewer");
		field.setAccessible(true);
		TableViewer viewer = (TableViewer) field.get(view);
		// Calls the cell modifier directly: the value 1 for the 权限 property is stored as flag 2 on
		// 操作员信息.
		viewer.getCellModifier().modify(allocated.getItem(0), "权限", 1);
		assertEquals(List.of("操作员信息2", "功能管理2", "交接班信息1"), functionFlags("R2"));
		assertEquals("可执行", allocated.getItem(0).getText(4));

		// Withdrawing 交接班信息 removes it from R2 and lists it in the unallocated table again, after
		// 角色管理.
		allocated.getItem(rowOf(allocated, 3, "交接班信息")).setChecked(true);
		button(shell, "<<").notifyListeners(SWT.MouseDown, new Event());
		assertEquals(List.of("操作员信息2", "功能管理2"), functionFlags("R2"));
		assertEquals(List.of("角色管理", "交接班信息"), column(unallocated, 3));
	}

	@Test
	void modifyWantsExactlyOneCheckedRow() {
		List<String> none = answer("确定");
		select(button(shell, "修改"));
		assertTrue(none.contains("请选择记录!"), none.toString());

		new org.eclipse.jface.viewers.CheckboxTableViewer(table).setAllChecked(true);
		List<String> two = answer("确定");
		select(button(shell, "修改"));
		assertTrue(two.contains("只能选择一条记录!"), two.toString());
	}

	@Test
	void theCheckAllHeaderChecksAllRowsThenUnchecksThem() {
		// Row 0 starts checked, yet the first header click checks every row and the second
		// unchecks every row.
		table.getItem(0).setChecked(true);
		select(table.getColumn(0));
		assertTrue(table.getItem(0).getChecked() && table.getItem(1).getChecked());
		select(table.getColumn(0));
		assertFalse(table.getItem(0).getChecked() || table.getItem(1).getChecked());
	}

	@Test
	void aSortableHeaderSortsByItsPropertyAndASecondClickReverses() {
		// Column 3 is the description. The first click sorts one way and the second click reverses
		// that order.
		select(table.getColumn(3));
		assertEquals(List.of("只读查看操作员与交接班信息", "可使用全部功能"), column(table, 3));
		select(table.getColumn(3));
		assertEquals(List.of("可使用全部功能", "只读查看操作员与交接班信息"), column(table, 3));
	}

	@Test
	void anOperatorWithTheFunctionOnlyReadOnlyFindsTheOperationsDisabled() throws Exception {
		// query1's role holds 操作员信息 with flag 1 (只读), which is what makes the operations below
		// disabled.
		com.veldanex.server.common.Global.getInstance().setCurrentOperator(
				com.veldanex.server.service.ServiceFactory.getInstance().getCftOperatorService().findOperatorByUserId("query1").get(0));
		Shell other = shell();
		// The instance initializer names the part 操作员信息 before any control is built.
		OperatorManageView readOnly = new OperatorManageView() {
			{
				setPartName("操作员信息");
			}
		};
		readOnly.createPartControl(other);
		// initOperateGroup runs after createPartControl and before show; afterwards the buttons
		// reflect the current operator's rights.
		readOnly.initOperateGroup();
		readOnly.show();
		assertFalse(button(other, "新增").isEnabled() || button(other, "修改").isEnabled()
				|| button(other, "删除").isEnabled() || button(other, ">>").isEnabled() || button(other, "关联员工").isEnabled());
		assertTrue(button(other, "查询").isEnabled());
		// Read-only access still lists all three operators.
		assertEquals(3, readOnly.tableViewer.getTable().getItemCount());
		other.dispose();

		// The role view, given the same call while query1 is still current, keeps 新增 enabled.
		view.initOperateGroup();
		view.show();
		assertTrue(button(shell, "新增").isEnabled());
	}
}
