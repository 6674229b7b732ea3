/*
 * Builds the services once, on the first getInstance call, and hands every later caller the same
 * objects, all of them sharing one JDBC connection. getInstance reads the URL, open connects
 * through the H2 driver and seeds an empty database, and the getters then return the stored
 * services. The schema runs before the seed data, since the inserts need the tables.
 */
package com.veldanex.server.service;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * The one shared set of services, over one connection to the embedded H2 database. The JDBC URL
 * is the system property cftcard.db.url (by default a file database under the user's home). A
 * database without the tables gets the schema and the seed data from the bundle's db/*.sql.
 */
public class ServiceFactory {

	/**
	 * Null until the first getInstance; TestSupport.freshDatabase sets it back to null by
	 * reflection so that the next call opens a new database.
	 */
	private static ServiceFactory instance;

	private final CftOperatorService cftOperatorService;
	private final CftRoleService cftRoleService;
	private final CftFunctionService cftFunctionService;
	private final CftModuleManageService cftModuleManageService;
	private final CftStaffInfoService cftStaffInfoService;
	private final CftTransferService transferService;

	/**
	 * Every service is given the same connection, so they all share its transaction and session
	 * state.
	 */
	private ServiceFactory(Connection connection) {
		cftOperatorService = new CftOperatorService(connection);
		cftRoleService = new CftRoleService(connection);
		cftFunctionService = new CftFunctionService(connection);
		cftModuleManageService = new CftModuleManageService(connection);
		cftStaffInfoService = new CftStaffInfoService(connection);
		transferService = new CftTransferService(connection);
	}

	/**
	 * Synchronized so that two first callers cannot each open a connection and overwrite the
	 * instance.
	 */
	public static synchronized ServiceFactory getInstance() {
		if (instance == null) {
			// The property is read only when the instance is created, so changing it later has no
			// effect until the instance is reset.
			String url = System.getProperty("cftcard.db.url",
					"jdbc:h2:" + System.getProperty("user.home") + "/.cftcard/operator");
			instance = new ServiceFactory(open(url));
		}
		return instance;
	}

	private static Connection open(String url) {
		try {
			Connection connection = org.h2.Driver.load().connect(url, new Properties());
			// Only CFT_OPERATOR is probed, in upper case as H2 stores unquoted names; if it exists
			// nothing is run, even when other tables are absent.
			try (ResultSet tables = connection.getMetaData().getTables(null, null, "CFT_OPERATOR", null)) {
				if (!tables.next()) {
					runScript(connection, "/db/schema.sql");
					runScript(connection, "/db/data.sql");
				}
			}
			return connection;
		} catch (SQLException | IOException e) {
			throw new IllegalStateException("cannot open the database " + url, e);
		}
	}

	private static void runScript(Connection connection, String resource) throws IOException, SQLException {
		String script;
		try (InputStream in = ServiceFactory.class.getResourceAsStream(resource)) {
			script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		try (Statement statement = connection.createStatement()) {
			// Splits at a semicolon followed by whitespace up to a newline: "create table a(x
			// int);\ninsert into a values (1);\n" gives two statements. A semicolon in the middle
			// of a line does not split, and blank pieces are skipped.
			for (String sql : script.split(";\\s*\\n")) {
				if (!sql.isBlank()) {
					statement.execute(sql);
				}
			}
		}
	}

	public CftOperatorService getCftOperatorService() {
		return cftOperatorService;
	}

	public CftRoleService getCftRoleService() {
		return cftRoleService;
	}

	public CftFunctionService getCftFunctionService() {
		return cftFunctionService;
	}

	public CftModuleManageService getCftModuleManageService() {
		return cftModuleManageService;
	}

	public CftStaffInfoService getCftStaffInfoService() {
		return cftStaffInfoService;
	}

	public CftTransferService getTransferService() {
		return transferService;
	}
}
