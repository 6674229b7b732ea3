/*
 * Exercises the query panels of FunctionManageView and TransferInfoView over a fresh database.
 * Each test builds a view and checks the unfiltered row count. It then sets a Text or a CMCombo,
 * presses 查询 and checks the filtered rows by column.
 */
package com.veldanex.operator.view;

import static com.veldanex.operator.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.veldanex.server.po.FuncModule;
import com.veldanex.server.po.Function;

import java.util.List;

import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The function and the transfer view, whose job is their query. */
class QueryViewsTest {

	private Shell shell;

	@BeforeEach
	void open() throws Exception {
		freshDatabase();
		shell = shell();
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	/**
	 * Selects by label; a label missing from the combo gives index -1.
	 */
	private static void choose(CMCombo combo, String label) {
		combo.select(List.of(combo.getItems()).indexOf(label));
	}

	@Test
	void functionQueryFiltersByNameAndByModule() {
		// Adds a fifth function in module M2, on top of the four seeded, so the name filter and
		// the module filter each have a row to tell apart.
		Function member = new Function();
		member.setIndex(10);
		member.setFuncName("会员信息");
		member.setModule((FuncModule) com.veldanex.server.service.ServiceFactory.getInstance()
				.getCftModuleManageService().find(FuncModule.class, "M2"));
		com.veldanex.server.service.ServiceFactory.getInstance().getCftFunctionService().saveFunction(member);
		FunctionManageView view = new FunctionManageView();
		view.createPartControl(shell);
		view.show();
		Table table = view.tableViewer.getTable();
		assertEquals(5, table.getItemCount());

		// 信息 matches three function names, listed here in table order.
		all(shell, Text.class, t -> true).get(0).setText("信息");
		select(button(shell, "查询"));
		assertEquals(List.of("操作员信息", "会员信息", "交接班信息"), column(table, 3));

		// The name text still reads 信息, so the module choice narrows the same query to the one
		// matching function in that module.
		choose(all(shell, CMCombo.class, c -> true).get(0), "会员管理");
		select(button(shell, "查询"));
		assertEquals(List.of("会员信息"), column(table, 3));
	}

	@Test
	void transferQueryFiltersByTheOutAndByTheInOperator() {
		TransferInfoView view = new TransferInfoView();
		view.createPartControl(shell);
		view.show();
		Table table = view.tableViewer.getTable();
		// Three transfers are seeded. Combo 0 filters by the out operator and combo 1 by the in
		// operator.
		assertEquals(3, table.getItemCount());
		List<CMCombo> combos = all(shell, CMCombo.class, c -> true);

		choose(combos.get(0), "张三");
		select(button(shell, "查询"));
		assertEquals(List.of("JJ20261201002"), column(table, 1));
		assertEquals(List.of("李四"), column(table, 4));

		// Putting combo 0 back on 请选择 clears that filter, so only the in-operator choice applies.
		choose(combos.get(0), "请选择");
		choose(combos.get(1), "王五");
		select(button(shell, "查询"));
		assertEquals(List.of("JJ20261202001"), column(table, 1));
		assertEquals(List.of("李四"), column(table, 3));
	}
}
