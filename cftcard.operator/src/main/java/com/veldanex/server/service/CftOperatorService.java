package com.veldanex.server.service;

import com.veldanex.server.po.Function;
import com.veldanex.server.po.Operator;
import com.veldanex.server.po.OperatorRole;
import com.veldanex.server.po.Role;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/** Operators, the roles they hold and the functions those roles grant. */
public class CftOperatorService extends CftBaseService {

	CftOperatorService(Connection connection) {
		super(connection);
	}

	/** obj: a Map whose "userId" and "name" (the staff name), when set, must be contained. */
	@SuppressWarnings("unchecked")
	@Override
	public List<Operator> query(Object obj) {
		return findAllOperators((Map<String, String>) obj);
	}

	/** Inserts the operator under a new id when it has none, else updates it. */
	public void saveOperator(Operator operator) {
		boolean isNew = StringUtils.isEmpty(operator.getId());
		if (isNew) {
			operator.setId(newId());
		}
		update(isNew ? "insert into cft_operator (user_id, pwd, staff_id, create_time, last_login_time, id) values (?, ?, ?, ?, ?, ?)"
				: "update cft_operator set user_id = ?, pwd = ?, staff_id = ?, create_time = ?, last_login_time = ? where id = ?",
				operator.getUserId(), operator.getPwd(),
				operator.getStaffInfo() == null ? null : operator.getStaffInfo().getId(),
				operator.getCreateTime(), operator.getLastLoginTime(), operator.getId());
	}

	public List<Operator> findOperatorByUserId(String userId) {
		return operators("where o.user_id = ?", userId);
	}

	/** All operators, or with a query map those that match it (see query). */
	public List<Operator> findAllOperators(Map<String, String> queryMap) {
		StringBuilder where = new StringBuilder("where 1 = 1");
		List<Object> params = new ArrayList<Object>();
		if (queryMap != null) {
			and(where, params, "o.user_id like '%' || ? || '%'", queryMap.get("userId"));
			and(where, params, "s.name like '%' || ? || '%'", queryMap.get("name"));
		}
		return operators(where.toString(), params.toArray());
	}

	/** The operators linked to a staff member that exists. */
	public List<Operator> findAllHaveRelateStaffOperator() {
		return operators("where s.id is not null");
	}

	public List<Role> getAllocateRoles(String operatorId) {
		return roles("where r.id in (select role_id from cft_operator_role where operator_id = ?)", operatorId);
	}

	public List<Role> getUnAllocateRoles(String operatorId) {
		return roles("where r.id not in (select role_id from cft_operator_role where operator_id = ?)", operatorId);
	}

	public void saveUnAllocateRoles(OperatorRole operatorRole) {
		update("insert into cft_operator_role (operator_id, role_id) values (?, ?)", operatorRole.getOperatorId(),
				operatorRole.getRoleId());
	}

	public void deleteAllocateRoles(String operatorId) {
		update("delete from cft_operator_role where operator_id = ?", operatorId);
	}

	public void deleteAllocateRoles(String operatorId, String roleId) {
		update("delete from cft_operator_role where operator_id = ? and role_id = ?", operatorId, roleId);
	}

	/** Every function that the operator holds through its roles, by function index. */
	public Map<Integer, Function> getFunctionIndexMapByOperId(String operatorId) {
		Map<Integer, Function> functionMap = new HashMap<Integer, Function>();
		for (Function function : functions("where f.id in (select rf.function_id from cft_role_function rf"
				+ " join cft_role r on r.id = rf.role_id join cft_operator_role x on x.role_id = r.id"
				+ " where x.operator_id = ?)", operatorId)) {
			functionMap.put(function.getIndex(), function);
		}
		return functionMap;
	}
}
