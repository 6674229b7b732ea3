package com.veldanex.server.service;

import com.veldanex.server.po.Function;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/** The program's functions. */
public class CftFunctionService extends CftBaseService {

	CftFunctionService(Connection connection) {
		super(connection);
	}

	/** obj: a Function whose funcName, when set, must be contained, and whose module, when set, must match. */
	@Override
	public List<Function> query(Object obj) {
		Function function = (Function) obj;
		StringBuilder where = new StringBuilder("where 1 = 1");
		List<Object> params = new ArrayList<Object>();
		and(where, params, "f.func_name like '%' || ? || '%'", function.getFuncName());
		and(where, params, "f.module_id = ?", function.getModule() == null ? null : function.getModule().getId());
		return functions(where.toString(), params.toArray());
	}

	/** Inserts the function under a new id when it has none, else updates it. */
	public void saveFunction(Function function) {
		boolean isNew = StringUtils.isEmpty(function.getId());
		if (isNew) {
			function.setId(newId());
		}
		update(isNew ? "insert into cft_function (func_index, func_name, module_id, id) values (?, ?, ?, ?)"
				: "update cft_function set func_index = ?, func_name = ?, module_id = ? where id = ?",
				function.getIndex(), function.getFuncName(),
				function.getModule() == null ? null : function.getModule().getId(), function.getId());
	}
}
