package com.veldanex.server.service;

import com.veldanex.server.po.TransferInfo;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The shift-handover records. */
public class CftTransferService extends CftBaseService {

	CftTransferService(Connection connection) {
		super(connection);
	}

	/** obj: a Map whose "userOut" and "userIn", when set, are the out and in operator's ids. */
	@SuppressWarnings("unchecked")
	@Override
	public List<TransferInfo> query(Object obj) {
		Map<String, String> queryMap = (Map<String, String>) obj;
		StringBuilder where = new StringBuilder("where 1 = 1");
		List<Object> params = new ArrayList<Object>();
		and(where, params, "t.out_operator_id = ?", queryMap.get("userOut"));
		and(where, params, "t.in_operator_id = ?", queryMap.get("userIn"));
		return transfers(where.toString(), params.toArray());
	}
}
