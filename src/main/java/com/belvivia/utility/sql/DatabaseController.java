package com.belvivia.utility.sql;

import com.belvivia.utility.LogUtility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * One connection to a SQL Server database, signed in with the user's own Windows account
 * (integrated security). Errors are logged, not thrown.
 */
public class DatabaseController {

	public ResultSet _rs;
	private Connection _connection;
	private Statement _statement;

	public DatabaseController(String server, String port, String database) {
		String url = "jdbc:sqlserver://" + server + ":" + port + ";databaseName=" + database + ";integratedSecurity=true";
		try {
			_connection = DriverManager.getConnection(url);
		} catch (Exception e) {
			LogUtility.error("Unable to connect to " + url);
			LogUtility.error(e);
		}
	}

	/**
	 * Runs a query; its rows are then in _rs. False when it fails.
	 */
	public boolean _query(String sql) {
		try {
			close();
			_statement = _connection.createStatement();
			_rs = _statement.executeQuery(sql);
			return true;
		} catch (Exception e) {
			LogUtility.error("Query failed: " + sql);
			LogUtility.error(e);
			return false;
		}
	}

	/**
	 * Runs a statement, or a whole batch of them.
	 */
	public void _update(String sql) {
		try (Statement statement = _connection.createStatement()) {
			statement.execute(sql);
		} catch (Exception e) {
			LogUtility.error("Update failed: " + sql);
			LogUtility.error(e);
		}
	}

	/**
	 * Runs a statement whose ? placeholders take the values, in order.
	 */
	public void _update(String sql, Object... values) {
		try (PreparedStatement statement = _connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			statement.execute();
		} catch (Exception e) {
			LogUtility.error("Update failed: " + sql);
			LogUtility.error(e);
		}
	}

	private void close() throws Exception {
		if (_statement != null) {
			_statement.close();
		}
	}

	/**
	 * A SQL literal: NULL for null, else the value in single quotes with its quotes doubled.
	 */
	public static String fixString(String s) {
		if (s == null) {
			return "NULL";
		}
		return "'" + s.replace("'", "''") + "'";
	}
}
