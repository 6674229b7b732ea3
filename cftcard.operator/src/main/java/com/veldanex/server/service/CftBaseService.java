/*
 * Shared data access for the services. Each table has a loader that runs one select with a where
 * clause from the caller and maps every row to a po object, and find, remove and subclass queries
 * go through these loaders. All SQL runs on the single Connection given to the constructor: list
 * handles selects and update handles writes. Both prepare the statement through prepare, close it
 * afterwards and turn SQLException into IllegalStateException. Staff, roles, functions and
 * transfers end their ordering on the id, so rows with equal keys keep a fixed order.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.FuncModule;
import com.veldanex.server.po.Function;
import com.veldanex.server.po.Operator;
import com.veldanex.server.po.Role;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.po.TransferInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * Base of every service: find and remove by id, the query that a view runs with its query object,
 * and the JDBC plumbing with one loader per table.
 */
public abstract class CftBaseService {

	/**
	 * Maps each po class to its table and is used only by remove. get returns null for a class not
	 * listed, which puts the word null into the delete, so it fails as an IllegalStateException.
	 */
	private static final Map<Class<?>, String> TABLES = Map.of(Operator.class, "cft_operator",
			StaffInfo.class, "cft_staff_info", Role.class, "cft_role", Function.class, "cft_function",
			FuncModule.class, "cft_func_module", TransferInfo.class, "cft_transfer_info");

	/**
	 * Every statement of this service shares this connection. Statements are closed here but the
	 * connection never is, so its owner must close it.
	 */
	private final Connection connection;

	protected CftBaseService(Connection connection) {
		this.connection = connection;
	}

	/** The rows that a view shows for its query object. */
	public abstract List<?> query(Object obj);

	/** The record of that type with that id, or null. */
	public Object find(Class<?> type, String id) {
		// Each where clause uses the alias of its loader's select. Any type other than the first
		// five falls through to the transfer query.
		List<?> rows = type == Operator.class ? operators("where o.id = ?", id)
				: type == StaffInfo.class ? staff("where s.id = ?", id)
				: type == Role.class ? roles("where r.id = ?", id)
				: type == Function.class ? functions("where f.id = ?", id)
				: type == FuncModule.class ? modules("where m.id = ?", id)
				: transfers("where t.id = ?", id);
		// An empty result gives null rather than an exception; with several rows, the first in the
		// loader's order wins.
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Deletes the record; the links that name it find nothing any more and are skipped. */
	public void remove(Object po) {
		if (po == null) {
			return;
		}
		try {
			// getId is called by reflection, so any po with a public getId works if its class is
			// in TABLES. An exception thrown inside getId arrives as an InvocationTargetException
			// and is rethrown as IllegalArgumentException.
			update("delete from " + TABLES.get(po.getClass()) + " where id = ?",
					po.getClass().getMethod("getId").invoke(po));
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("not a stored record: " + po, e);
		}
	}

	protected String newId() {
		// The random UUID loses its four dashes, so 36 characters become 32 lowercase hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Adds " and condition" to a where clause, with its value, when the value is set. */
	protected static void and(StringBuilder where, List<Object> params, String condition, String value) {
		// isNotEmpty skips both null and the empty string, so an unset filter adds nothing. The
		// builder must already hold a where with a condition, because the text starts with " and
		// ". For example, "where 1=1" plus "o.user_id = ?" and "admin" becomes "where 1=1 and
		// o.user_id = ?" with params ["admin"].
		if (StringUtils.isNotEmpty(value)) {
			where.append(" and ").append(condition);
			params.add(value);
		}
	}

	protected interface RowMapper<T> {
		T map(ResultSet rs) throws SQLException;
	}

	protected <T> List<T> list(String sql, RowMapper<T> mapper, Object... params) {
		// try-with-resources closes the result set and the statement even when mapping throws. An
		// SQLException from the mapper or the driver becomes an unchecked IllegalStateException.
		try (PreparedStatement statement = prepare(sql, params); ResultSet rs = statement.executeQuery()) {
			List<T> rows = new ArrayList<T>();
			while (rs.next()) {
				rows.add(mapper.map(rs));
			}
			return rows;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	protected void update(String sql, Object... params) {
		try (PreparedStatement statement = prepare(sql, params)) {
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			Object param = params[i];
			// JDBC parameters count from 1. A java.util.Date is wrapped in a Timestamp with the
			// same milliseconds so that the time of day is stored.
			statement.setObject(i + 1, param instanceof Date ? new Timestamp(((Date) param).getTime()) : param);
		}
		return statement;
	}

	protected List<Operator> operators(String where, Object... params) {
		// The left join keeps operators that have no staff; their staff columns come back null.
		return list("select o.id, o.user_id, o.pwd, o.create_time, o.last_login_time, s.id, s.name"
				+ " from cft_operator o left join cft_staff_info s on s.id = o.staff_id " + where
				+ " order by o.user_id", rs -> operator(rs, 1), params);
	}

	/** An operator from seven columns starting at column: its own five, then its staff's id and name. */
	private static Operator operator(ResultSet rs, int column) throws SQLException {
		Operator operator = new Operator();
		operator.setId(rs.getString(column));
		operator.setUserId(rs.getString(column + 1));
		operator.setPwd(rs.getString(column + 2));
		operator.setCreateTime(rs.getTimestamp(column + 3));
		operator.setLastLoginTime(rs.getTimestamp(column + 4));
		// A null staff id from the left join leaves staffInfo null. For example, at column 8 the
		// operator fills columns 8 to 12, the staff id is column 13 and the staff name is column
		// 14.
		if (rs.getString(column + 5) != null) {
			operator.setStaffInfo(staffInfo(rs, column + 5));
		}
		return operator;
	}

	protected List<StaffInfo> staff(String where, Object... params) {
		// Ordering by name and then id gives two loads the same order, which ComboItemList relies
		// on to match rows.
		return list("select s.id, s.name from cft_staff_info s " + where + " order by s.name, s.id",
				rs -> staffInfo(rs, 1), params);
	}

	private static StaffInfo staffInfo(ResultSet rs, int column) throws SQLException {
		StaffInfo staffInfo = new StaffInfo();
		staffInfo.setId(rs.getString(column));
		staffInfo.setName(rs.getString(column + 1));
		return staffInfo;
	}

	protected List<Role> roles(String where, Object... params) {
		return list("select r.id, r.role_name, r.role_desc from cft_role r " + where + " order by r.role_name, r.id",
				rs -> {
					Role role = new Role();
					role.setId(rs.getString(1));
					role.setRoleName(rs.getString(2));
					role.setRoleDesc(rs.getString(3));
					return role;
				}, params);
	}

	protected List<Function> functions(String where, Object... params) {
		return list("select f.id, f.func_index, f.func_name, m.id, m.module_name from cft_function f"
				+ " left join cft_func_module m on m.id = f.module_id " + where + " order by f.func_index, f.id",
				CftBaseService::function, params);
	}

	/** A function from its first five columns: its own three, then its module's id and name. */
	protected static Function function(ResultSet rs) throws SQLException {
		Function function = new Function();
		function.setId(rs.getString(1));
		// getInt returns 0 when func_index is SQL NULL.
		function.setIndex(rs.getInt(2));
		function.setFuncName(rs.getString(3));
		// A function with no matching module keeps a null module.
		if (rs.getString(4) != null) {
			function.setModule(module(rs, 4));
		}
		return function;
	}

	protected List<FuncModule> modules(String where, Object... params) {
		return list("select m.id, m.module_name from cft_func_module m " + where + " order by m.id",
				rs -> module(rs, 1), params);
	}

	private static FuncModule module(ResultSet rs, int column) throws SQLException {
		FuncModule module = new FuncModule();
		module.setId(rs.getString(column));
		module.setModuleName(rs.getString(column + 1));
		return module;
	}

	/**
	 * Transfers with both operators and their staff. An operator that is gone, or that has no staff
	 * any more, is left out, which the transfer table shows as an empty cell.
	 */
	protected List<TransferInfo> transfers(String where, Object... params) {
		// A template for one operator's seven columns: %1$s is the operator alias and %2$s its
		// staff alias, so "oo" and "os" give "oo.id, oo.user_id, ..., os.id, os.name".
		String operatorColumns = "%1$s.id, %1$s.user_id, %1$s.pwd, %1$s.create_time, %1$s.last_login_time, %2$s.id, %2$s.name";
		// Result columns 1 to 7 hold the transfer, 8 to 14 the handing-over operator and 15 to 21
		// the receiving one. operator(rs, 8) and operator(rs, 15) depend on this layout.
		return list("select t.id, t.transfer_no, t.transfer_time, t.sum_charge, t.sum_trans_amt, t.sum_cost_reward,"
				+ " t.sum_acquire_reward, " + String.format(operatorColumns, "oo", "os") + ", "
				+ String.format(operatorColumns, "io", "ins") + " from cft_transfer_info t"
				+ " left join cft_operator oo on oo.id = t.out_operator_id left join cft_staff_info os on os.id = oo.staff_id"
				+ " left join cft_operator io on io.id = t.in_operator_id left join cft_staff_info ins on ins.id = io.staff_id "
				+ where + " order by t.transfer_time, t.id", rs -> {
					TransferInfo transferInfo = new TransferInfo();
					transferInfo.setId(rs.getString(1));
					transferInfo.setTransferNo(rs.getString(2));
					transferInfo.setTransferTime(rs.getTimestamp(3));
					transferInfo.setSumCharge(rs.getBigDecimal(4));
					transferInfo.setSumTransAmt(rs.getBigDecimal(5));
					// getObject keeps a SQL NULL as null where getInt would give 0. The cast needs
					// the driver to return Integer for these columns.
					transferInfo.setSumCostReward((Integer) rs.getObject(6));
					transferInfo.setSumAcquireReward((Integer) rs.getObject(7));
					// operator always returns an object, with null fields for an unmatched join,
					// so the staff check below decides whether the operator is kept.
					Operator out = operator(rs, 8);
					Operator in = operator(rs, 15);
					transferInfo.setOutOperator(out.getStaffInfo() == null ? null : out);
					transferInfo.setInOperator(in.getStaffInfo() == null ? null : in);
					return transferInfo;
				}, params);
	}
}
