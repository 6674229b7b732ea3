/*
 * Checks the server services directly over a fresh database, with no widgets. It saves a new
 * operator and then updates it, and it tries the filters of findAllOperators. It also checks the
 * function map built from an operator's roles and the staff list that leaves out linked staff. The
 * last test shows what lookups return once a staff member, role or operator that other records
 * name has been removed.
 */
package com.veldanex.server;

import static com.veldanex.operator.TestSupport.freshDatabase;
import static org.junit.jupiter.api.Assertions.*;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.po.Operator;
import com.veldanex.server.po.Role;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.po.TransferInfo;
import com.veldanex.server.service.CftOperatorService;
import com.veldanex.server.service.ServiceFactory;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.swt.widgets.ComboItem;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules of the services that the screens rest on. */
class ServicesTest {

	private ServiceFactory services;
	private CftOperatorService operators;

	@BeforeEach
	void open() throws Exception {
		services = freshDatabase();
		operators = services.getCftOperatorService();
	}

	private static List<String> userIds(List<Operator> list) {
		return list.stream().map(Operator::getUserId).collect(Collectors.toList());
	}

	@Test
	void anOperatorIsInsertedUnderANewIdFoundAndThenUpdated() {
		Operator operator = new Operator();
		operator.setUserId("clerk1");
		operator.setPwd("clerk1");
		operator.setCreateTime(new Date());
		operator.setStaffInfo(services.getCftStaffInfoService().getStaffInfoById("S4"));
		operators.saveOperator(operator);
		// saveOperator sets the new id on the object passed in; saving the same object again below
		// updates it rather than inserting, as the total of four shows.
		assertNotNull(operator.getId());

		assertEquals(List.of("clerk1"), userIds(operators.findOperatorByUserId("clerk1")));
		// findOperatorByUserId needs the whole login name, while the userId filter of
		// findAllOperators matches a part of it.
		assertEquals(List.of(), operators.findOperatorByUserId("clerk"));
		assertEquals(List.of("clerk1"), userIds(operators.findAllOperators(Map.of("userId", "lerk"))));
		// The name filter matches the linked staff's name, here that of staff S4.
		assertEquals(List.of("clerk1"), userIds(operators.findAllOperators(Map.of("name", "赵"))));
		// With two filters a row must match both, so this pair finds nothing.
		assertEquals(List.of(), userIds(operators.findAllOperators(Map.of("userId", "lerk", "name", "张"))));

		operator.setPwd("other2");
		operator.setStaffInfo(null);
		operators.saveOperator(operator);
		Operator saved = (Operator) operators.find(Operator.class, operator.getId());
		assertEquals("other2", saved.getPwd());
		assertNull(saved.getStaffInfo());
		assertEquals(4, operators.findAllOperators(null).size());
	}

	@Test
	void theFunctionMapHoldsWhatTheOperatorsRolesGrantByIndex() {
		// The keys are function indexes: O2's roles grant the functions with index 2 and 52.
		assertEquals(Stream.of(2, 52).collect(Collectors.toSet()), operators.getFunctionIndexMapByOperId("O2").keySet());
		assertEquals("交接班信息", operators.getFunctionIndexMapByOperId("O2").get(52).getFuncName());

		// Removing role R2 empties both O2's function map and its role list.
		services.getCftRoleService().remove(services.getCftRoleService().find(Role.class, "R2"));
		assertEquals(Map.of(), operators.getFunctionIndexMapByOperId("O2"));
		assertEquals(List.of(), operators.getAllocateRoles("O2"));
	}

	@Test
	void theUnlinkedStaffListLeavesOutLinkedStaffButTheOperatorsOwn() {
		List<String> free = Stream.of(ComboItemList.getUnRelateStaffList(null)).map(ComboItem::getLabel).toList();
		// Entry 0 is the 请选择 placeholder with an empty value; the rest are staff linked to no
		// operator.
		assertEquals(List.of("请选择", "孙七", "赵六"), free);
		assertEquals("", ComboItemList.getUnRelateStaffList(null)[0].getValue());

		// Passing an operator adds its own staff member to the list, so that link can stay
		// selected.
		List<String> withOwn = Stream.of(ComboItemList.getUnRelateStaffList(operators.findOperatorByUserId("query1").get(0)))
				.map(ComboItem::getLabel).toList();
		assertEquals(List.of("请选择", "孙七", "赵六", "李四"), withOwn);
	}

	@Test
	void removingARecordLeavesTheScreensThatNamedItWorking() {
		StaffInfo wang = services.getCftStaffInfoService().getStaffInfoById("S3");
		services.getCftStaffInfoService().remove(wang);
		assertNull(services.getCftStaffInfoService().getStaffInfoById("S3"));
		// An empty id finds nothing.
		assertNull(services.getCftStaffInfoService().getStaffInfoById(""));
		// Once its staff member is removed, cashier1 has no staff, and
		// findAllHaveRelateStaffOperator leaves it out.
		assertNull(operators.findOperatorByUserId("cashier1").get(0).getStaffInfo());
		assertEquals(List.of("admin", "query1"), userIds(operators.findAllHaveRelateStaffOperator()));

		TransferInfo first = (TransferInfo) services.getTransferService().find(TransferInfo.class, "T1");
		// Transfer T1 is still found, with its out operator now null.
		assertNull(first.getOutOperator());
		assertEquals("张三", first.getInOperator().getStaffInfo().getName());

		// Removing operator O1 still leaves all three transfers in the query result.
		operators.remove(operators.find(Operator.class, "O1"));
		assertNull(operators.find(Operator.class, "O1"));
		assertEquals(3, services.getTransferService().query(Map.of()).size());
	}
}
