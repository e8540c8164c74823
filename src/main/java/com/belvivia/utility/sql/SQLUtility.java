/*
 * Keeps one instance per name, each holding a source and a destination DatabaseController;
 * getSingleton creates it on the first request and returns the same one afterwards. The getters
 * return null until the matching setter has run. Each setter connects at once and replaces any
 * earlier controller.
 */
package com.belvivia.utility.sql;

import java.util.HashMap;
import java.util.Map;

/**
 * One source and one destination database per name.
 */
public class SQLUtility {

	private static Map<String, SQLUtility> _singletons = new HashMap<String, SQLUtility>();
	private DatabaseController _source;
	private DatabaseController _destination;

	public static synchronized SQLUtility getSingleton(String name) {
		return _singletons.computeIfAbsent(name, n -> new SQLUtility());
	}

	public void setSourceDatabase(String server, String port, String database) {
		_source = new DatabaseController(server, port, database);
	}

	public void setDestinationDatabase(String server, String port, String database) {
		_destination = new DatabaseController(server, port, database);
	}

	public DatabaseController getSourceDatabase() {
		return _source;
	}

	public DatabaseController getDestinationDatabase() {
		return _destination;
	}
}
