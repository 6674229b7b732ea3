/*
 * Checks that OperatorMenuProvider maps each of its four menu visibility keys to ENABLED or
 * DISENABLED from the roles of the operator held in Global. Right after freshDatabase() all four
 * are ENABLED. With query1 current, only the operator and transfer menus stay ENABLED. With
 * cashier1 current, none do.
 */
package com.veldanex.operator.menu.provider;

import static com.veldanex.operator.TestSupport.freshDatabase;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldanex.server.common.Global;
import com.veldanex.server.service.ServiceFactory;

import java.util.Map;

import org.junit.jupiter.api.Test;

class OperatorMenuProviderTest {

	@Test
	void eachMenuIsEnabledExactlyWhenTheOperatorsRolesGrantItsFunction() throws Exception {
		ServiceFactory services = freshDatabase();
		OperatorMenuProvider provider = new OperatorMenuProvider();
		assertEquals(Map.of("operatorManager.visible", "ENABLED", "roleManager.visible", "ENABLED",
				"functionManager.visible", "ENABLED", "transferInfo.visible", "ENABLED"), provider.getCurrentState());

		// The same provider gives a new map after each switch, so getCurrentState reads the
		// current operator on every call.
		Global.getInstance().setCurrentOperator(services.getCftOperatorService().findOperatorByUserId("query1").get(0));
		assertEquals(Map.of("operatorManager.visible", "ENABLED", "roleManager.visible", "DISENABLED",
				"functionManager.visible", "DISENABLED", "transferInfo.visible", "ENABLED"), provider.getCurrentState());

		Global.getInstance().setCurrentOperator(services.getCftOperatorService().findOperatorByUserId("cashier1").get(0));
		assertEquals(Map.of("operatorManager.visible", "DISENABLED", "roleManager.visible", "DISENABLED",
				"functionManager.visible", "DISENABLED", "transferInfo.visible", "DISENABLED"), provider.getCurrentState());
	}
}
