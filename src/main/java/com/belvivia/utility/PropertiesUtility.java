package com.belvivia.utility;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Named property sets: create(name) registers one, get(name) finds it again anywhere in the
 * program.
 */
public class PropertiesUtility {

	private static Map<String, PropertiesUtility> _instances = new HashMap<String, PropertiesUtility>();
	private Properties _properties = new Properties();

	public static PropertiesUtility create(String name) {
		PropertiesUtility result = new PropertiesUtility();
		_instances.put(name, result);
		return result;
	}

	public static PropertiesUtility get(String name) throws Exception {
		PropertiesUtility result = _instances.get(name);
		if (result == null) {
			throw new Exception("No properties created under the name: " + name);
		}
		return result;
	}

	/**
	 * Loads the file as java.util.Properties; an unreadable file throws.
	 */
	public PropertiesUtility initialize(String path) throws Exception {
		try (InputStream in = new FileInputStream(path)) {
			_properties.load(in);
		}
		return this;
	}

	public String getProperty(String key) {
		return _properties.getProperty(key);
	}

	/**
	 * The name of the calling method is the key: "false" skips it, anything else or no key runs it.
	 */
	public boolean runThisFunction() {
		String caller = Thread.currentThread().getStackTrace()[2].getMethodName();
		return !"false".equalsIgnoreCase(getProperty(caller));
	}
}
