/*
 * Source provider that publishes four state variables, each set to "ENABLED" or "DISENABLED",
 * telling whether the current operator is granted the operator, role, function-management and
 * transfer-info features. getCurrentState takes the current operator from Global and asks the
 * operator service for that operator's functions keyed by function index. buildEnableOrNotMap then
 * tests four fixed indexes against that map. Nothing is cached, so each call queries the service
 * again.
 */
package com.veldanex.operator.menu.provider;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Function;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.CftOperatorService;
import com.veldanex.server.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;

/**
 * 操作员管理功能菜单控制
 */
public class OperatorMenuProvider extends AbstractSourceProvider {

	/**
	 * Each index constant is a key looked up in the operator's function map, and each paired STATE
	 * string is the variable name published for it.
	 */
	private static final int OPERATOR_MANAGER_INDEX = 2;
	private static final String OPERATOR_MANAGER_STATE = "operatorManager.visible";

	private static final int ROLE_MANAGER_INDEX = 3;
	private static final String ROLE_MANAGER_STATE = "roleManager.visible";

	private static final int FUNCTION_MANAGER_INDEX = 4;
	private static final String FUNCTION_MANAGER_STATE = "functionManager.visible";

	private static final int TRANSFER_INFO_INDEX = 52;
	private static final String TRANSFER_INFO_STATE = "transferInfo.visible";

	private static final String ENABLED = "ENABLED";
	
	private static final String DISENABLED = "DISENABLED";

	@Override
	public void dispose() {
	}

	@Override
	public String[] getProvidedSourceNames() {
		// All four names returned here are also the keys of the map built in buildEnableOrNotMap.
		return new String[] { OPERATOR_MANAGER_STATE, ROLE_MANAGER_STATE,
				FUNCTION_MANAGER_STATE, TRANSFER_INFO_STATE };
	}

	@Override
	public Map<String, String> getCurrentState() {
		Operator operator = Global.getInstance().getCurrentOperator();
		ServiceFactory serviceFactory = ServiceFactory.getInstance();
		CftOperatorService operatorService = serviceFactory
				.getCftOperatorService();
		Map<Integer, Function> functionMap = operatorService
				.getFunctionIndexMapByOperId(operator.getId().trim());
		return buildEnableOrNotMap(functionMap);
	}

	/**
	 * 获取可见或不可见的Map 查找在给当前操作员授权的功能中是否存在此功能
	 * @param functionMap
	 * @return
	 */
	private Map<String, String> buildEnableOrNotMap(
			Map<Integer, Function> functionMap) {

		// Every one of the four keys is always present. For example, a map with keys {2, 52} gives
		// operator and transfer info ENABLED, and role and function DISENABLED.
		Map<String, String> result = new HashMap<String, String>();
		result.put(OPERATOR_MANAGER_STATE,
				functionMap.containsKey(OPERATOR_MANAGER_INDEX) ? ENABLED : DISENABLED);
		result.put(ROLE_MANAGER_STATE,
				functionMap.containsKey(ROLE_MANAGER_INDEX) ? ENABLED : DISENABLED);
		result.put(FUNCTION_MANAGER_STATE, functionMap
				.containsKey(FUNCTION_MANAGER_INDEX) ? ENABLED : DISENABLED);
		result.put(TRANSFER_INFO_STATE,
				functionMap.containsKey(TRANSFER_INFO_INDEX) ? ENABLED : DISENABLED);

		return result;
	}
}
