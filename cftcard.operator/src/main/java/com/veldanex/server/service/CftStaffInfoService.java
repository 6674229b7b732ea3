package com.veldanex.server.service;

import com.veldanex.server.po.StaffInfo;

import java.sql.Connection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/** The shop's staff, whom operators are linked to. */
public class CftStaffInfoService extends CftBaseService {

	CftStaffInfoService(Connection connection) {
		super(connection);
	}

	/** All staff; obj is not used. */
	@Override
	public List<StaffInfo> query(Object obj) {
		return findAllStaffInfo();
	}

	/** The staff member with that id; null for an empty or unknown id. */
	public StaffInfo getStaffInfoById(String id) {
		return StringUtils.isEmpty(id) ? null : (StaffInfo) find(StaffInfo.class, id);
	}

	public List<StaffInfo> findAllStaffInfo() {
		return staff("");
	}

	/** Stores a new staff member under a new id. */
	public void saveStaffInfo(StaffInfo staffInfo) {
		staffInfo.setId(newId());
		update("insert into cft_staff_info (id, name) values (?, ?)", staffInfo.getId(), staffInfo.getName());
	}
}
