package com.veldanex.operator.menu.provider;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Function;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;

/**
 * 操作人员菜单Provider
 */
public class OperatorMenuProvider extends AbstractSourceProvider {
	
	// 操作人员功能号
	private static final int OPERATOR_MANAGER_INDEX = 2;
	//操作人员标识
	private static final String OPERATOR_MANAGER_STATE = "operatorManager.visible";
	
	// 角色功能号
	private static final int ROLE_MANAGER_INDEX = 3;
	//角色管理标识
	private static final String ROLE_MANAGER_STATE = "roleManager.visible";
	
	// 功能功能号
	private static final int FUNCTION_MANAGER_INDEX = 4;
	//功能管理标识
	private static final String FUNCTION_MANAGER_STATE = "functionManager.visible";
	
	// 转账信息
	private static final int TRANSFER_INFO_INDEX = 52;
	//转账信息状态
	private static final String TRANSFER_INFO_STATE = "transferInfo.visible";
	
	private static final String ENABLED = "ENABLED";
	private static final String DISENABLED = "DISENABLED";

	@Override
	public void dispose() {

	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[] { OPERATOR_MANAGER_STATE, ROLE_MANAGER_STATE, FUNCTION_MANAGER_STATE, TRANSFER_INFO_STATE };
	}

	@Override
	public Map<String, String> getCurrentState() {
		 Operator operator = Global.getInstance().getCurrentOperator();
		return this.buileEnableOrNotMap(ServiceFactory.findFunctionsMapByOperId(operator.getId()));
	}

	/**以功能号关联，做出是否显示在MENU上	 
	 * @return Map<String, String>
	 */
	private Map<String, String> buileEnableOrNotMap(Map<Integer, Function> functionMap) {
		Map<String, String> result = new HashMap<String, String>();
		result.put(OPERATOR_MANAGER_STATE, functionMap.containsKey(OPERATOR_MANAGER_INDEX) ? ENABLED : DISENABLED);
		result.put(ROLE_MANAGER_STATE, functionMap.containsKey(ROLE_MANAGER_INDEX) ? ENABLED : DISENABLED);
		result.put(FUNCTION_MANAGER_STATE, functionMap.containsKey(FUNCTION_MANAGER_INDEX) ? ENABLED : DISENABLED);
		result.put(TRANSFER_INFO_STATE, functionMap.containsKey(TRANSFER_INFO_INDEX) ? ENABLED : DISENABLED);
		return result;
	}

}
