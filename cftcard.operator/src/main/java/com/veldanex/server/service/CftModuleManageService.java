package com.veldanex.server.service;

import com.veldanex.server.po.FuncModule;

import java.sql.Connection;
import java.util.List;

/** The modules that functions belong to. */
public class CftModuleManageService extends CftBaseService {

	CftModuleManageService(Connection connection) {
		super(connection);
	}

	/** All modules; obj is not used. */
	@Override
	public List<FuncModule> query(Object obj) {
		return modules("");
	}
}
