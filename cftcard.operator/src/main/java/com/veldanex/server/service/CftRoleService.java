package com.veldanex.server.service;

import com.veldanex.server.po.Function;
import com.veldanex.server.po.Role;
import com.veldanex.server.po.RoleFunction;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/** Roles and the functions they grant, each with its flag: "1" 只读, "2" 可执行. */
public class CftRoleService extends CftBaseService {

	CftRoleService(Connection connection) {
		super(connection);
	}

	/** obj: a Role whose roleName, when set, must be contained. */
	@Override
	public List<Role> query(Object obj) {
		StringBuilder where = new StringBuilder("where 1 = 1");
		List<Object> params = new ArrayList<Object>();
		and(where, params, "r.role_name like '%' || ? || '%'", ((Role) obj).getRoleName());
		return roles(where.toString(), params.toArray());
	}

	/** Inserts the role under a new id when it has none, else updates it. */
	public void saveOrUpdate(Role role) {
		boolean isNew = StringUtils.isEmpty(role.getId());
		if (isNew) {
			role.setId(newId());
		}
		update(isNew ? "insert into cft_role (role_name, role_desc, id) values (?, ?, ?)"
				: "update cft_role set role_name = ?, role_desc = ? where id = ?",
				role.getRoleName(), role.getRoleDesc(), role.getId());
	}

	/** The role's functions, each as {Function, its flag, the role id}. */
	public List<Object[]> getAllocateFunctions(String roleId) {
		return list("select f.id, f.func_index, f.func_name, m.id, m.module_name, rf.read_only, rf.role_id"
				+ " from cft_role_function rf join cft_function f on f.id = rf.function_id"
				+ " left join cft_func_module m on m.id = f.module_id where rf.role_id = ? order by f.func_index, f.id",
				rs -> new Object[] { function(rs), rs.getString(6), rs.getString(7) }, roleId);
	}

	public List<Function> getUnAllocateFunctions(String roleId) {
		return functions("where f.id not in (select function_id from cft_role_function where role_id = ?)", roleId);
	}

	public void saveUnAllocateFunctions(RoleFunction roleFunction) {
		update("insert into cft_role_function (function_id, role_id, read_only) values (?, ?, ?)",
				roleFunction.getFunctionId(), roleFunction.getRoleId(), roleFunction.getReadOnly());
	}

	public void deleteAllocateFunctions(String functionId, String roleId) {
		update("delete from cft_role_function where function_id = ? and role_id = ?", functionId, roleId);
	}

	public void updateReadOnly(String functionId, String roleId, String readOnly) {
		update("update cft_role_function set read_only = ? where function_id = ? and role_id = ?", readOnly,
				functionId, roleId);
	}
}
