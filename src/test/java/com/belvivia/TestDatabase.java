package com.belvivia;

import com.belvivia.utility.sql.DatabaseController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.h2.tools.RunScript;

/**
 * A fresh stand-in database in a new folder, made the way the README makes it, and settings that
 * point the programs' logs and reports into that folder.
 */
public class TestDatabase {

	public static final String URL = "jdbc:sqlserver://localhost:1433;databaseName=CDWWork;integratedSecurity=true";

	public final File dir;

	public TestDatabase(String... scripts) throws Exception {
		dir = Files.createTempDirectory("apm").toFile();
		System.setProperty("sqlserver.standin.dir", new File(dir, "db").getPath());
		RunScript.main("-url", URL, "-script", "src/main/resources/schema.sql");
		for (String script : scripts) {
			RunScript.main("-url", URL, "-script", "src/test/resources/" + script);
		}
	}

	/**
	 * The given settings file with logs and reports in this folder, and the extra lines.
	 */
	public String ini(String settings, String... lines) throws Exception {
		String text = Files.readString(Path.of(settings)) + "\nLOG_FILE_DIR=" + dir
				+ "\nlog4j.appender.file.File=" + new File(dir, "test.log") + "\n" + String.join("\n", lines) + "\n";
		Path ini = new File(dir, "test.ini").toPath();
		Files.writeString(ini, text);
		return ini.toString();
	}

	public String log() throws Exception {
		return Files.readString(new File(dir, "test.log").toPath());
	}

	/**
	 * The first column of every row of the query, as strings.
	 */
	public static List<String> column(String query) throws Exception {
		DatabaseController db = new DatabaseController("localhost", "1433", "CDWWork");
		List<String> result = new ArrayList<String>();
		if (!db._query(query)) {
			throw new Exception("Query failed: " + query);
		}
		while (db._rs.next()) {
			result.add(db._rs.getString(1));
		}
		return result;
	}
}
