// Stands in for the Microsoft SQL Server JDBC driver (jdbc:sqlserver://...), under its class name so that
// tools that load it by name (H2 RunScript) find it; it hands on to an H2 file database.
package com.microsoft.sqlserver.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts jdbc:sqlserver://SERVER:PORT;databaseName=DB;integratedSecurity=true. Server, port, user
 * and password are ignored; each databaseName is one H2 file database in the folder named by the
 * system property sqlserver.standin.dir (default: ./db), opened as user sa with an empty password.
 * The connection, its statements and their result sets are wrapped so that SQL is passed through
 * {@link #rewrite(String)} and getString on a DATETIME column gives Timestamp.toString().
 */
public class SQLServerDriver implements Driver {

	private static final String PREFIX = "jdbc:sqlserver://";

	/**
	 * MODE=MSSQLServer: the T-SQL dialect H2 knows (CONVERT(type, value), datetime, bit, [names] ...).
	 * IGNORECASE=TRUE: VARCHAR columns compare case-insensitively, like SQL Server's default collation.
	 * WRITE_DELAY=0: each commit is on disk at once, as the programs never close their connections and
	 * mvn exec:java closes the classes before H2 could write at exit.
	 * MAX_COMPACT_TIME=0: no compacting at close, which on a busy machine left files H2 refused ("Double mark").
	 * NON_KEYWORDS: the column name VALUE (AthenaVitals, AthenaStudies, AthenaAdvConclusion), which H2
	 * would refuse.
	 * INIT: default schema dbo, and a hierarchyid type (kept as its text form, e.g. '/1/'); the type is
	 * found while the session's schema is DBO, which is always, as T-SQL has no SET SCHEMA.
	 */
	private static final String SETTINGS = ";MODE=MSSQLServer;IGNORECASE=TRUE;WRITE_DELAY=0;MAX_COMPACT_TIME=0"
			+ ";NON_KEYWORDS=VALUE"
			+ ";INIT=CREATE SCHEMA IF NOT EXISTS DBO\\;SET SCHEMA DBO"
			+ "\\;CREATE DOMAIN IF NOT EXISTS DBO.HIERARCHYID AS VARCHAR(4000)";

	/** Methods whose first String argument is SQL text. */
	private static final Set<String> SQL_METHODS = Set.of("execute", "executeQuery", "executeUpdate",
			"executeLargeUpdate", "addBatch", "prepareStatement", "prepareCall", "nativeSQL");

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String db = "master"; // SQL Server's default database when none is named
		for (String part : url.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase("databaseName")) {
				db = part.substring(eq + 1).trim();
			}
		}
		String dir = Paths.get(System.getProperty("sqlserver.standin.dir", "db")).toAbsolutePath().toString();
		Connection h2 = new org.h2.Driver().connect("jdbc:h2:file:" + Paths.get(dir, db) + SETTINGS, props());
		return (Connection) wrap(h2, Connection.class, null);
	}

	private static Properties props() {
		Properties p = new Properties();
		p.setProperty("user", "sa");
		p.setProperty("password", "");
		return p;
	}

	/** A proxy of type iface around target; parent is what getConnection/getStatement give back. */
	private static Object wrap(Object target, Class<?> iface, Object parent) {
		return Proxy.newProxyInstance(SQLServerDriver.class.getClassLoader(), new Class<?>[] { iface },
				(proxy, m, args) -> {
					String name = m.getName();
					if (name.equals("equals")) {
						return proxy == args[0];
					}
					if ((name.equals("getConnection") || name.equals("getStatement")) && parent != null) {
						return parent;
					}
					if (SQL_METHODS.contains(name) && args != null && args[0] instanceof String) {
						args[0] = rewrite((String) args[0]);
					}
					if (name.equals("getString") && target instanceof ResultSet) {
						ResultSet rs = (ResultSet) target;
						int col = args[0] instanceof Integer ? (Integer) args[0] : rs.findColumn((String) args[0]);
						if (rs.getMetaData().getColumnType(col) == Types.TIMESTAMP) {
							// SQL Server's driver gives e.g. "2012-04-10 15:00:00.0"; H2 would give "2012-04-10 15:00:00"
							Timestamp t = rs.getTimestamp(col);
							return t == null ? null : t.toString();
						}
					}
					Object result;
					try {
						result = m.invoke(target, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
					Class<?> type = m.getReturnType();
					if (result != null && (type == ResultSet.class || Statement.class.isAssignableFrom(type))) {
						return wrap(result, type, proxy);
					}
					return result;
				});
	}

	/**
	 * Changes only the T-SQL that H2 cannot parse. Each step names the project query that needs it.
	 */
	static String rewrite(String sql) {
		if (sql == null) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		for (String statement : splitBatch(sql)) {
			statement = dropConvertStyle(statement);
			statement = unqualifyOrderByAfterUnion(statement);
			out.append(out.length() == 0 ? "" : ";").append(statement);
		}
		return out.toString();
	}

	private static final Pattern BATCH_START = Pattern.compile("(?is)\\s*(INSERT|DELETE)\\b.*");
	private static final Pattern BATCH_KEYWORD = Pattern.compile("(?i)\\b(INSERT|DELETE)\\b");

	/**
	 * a. SQLAdvisoryVisitor.deleteAdvisory ("DELETE FROM ..AthenaAdvAction \nDELETE FROM ..") and
	 * saveAdvisory ("INSERT INTO .. VALUES (..) \nINSERT INTO .. VALUES (..) \n") send several
	 * statements with no separator, which H2 rejects. Splits before each INSERT/DELETE outside quotes
	 * and parentheses (only for text that starts with INSERT or DELETE, so "ON DELETE" in DDL is left
	 * alone). H2 runs ';'-separated statements in one execute. An empty batch ("") needs nothing: H2
	 * accepts it as a no-op.
	 */
	static List<String> splitBatch(String sql) {
		List<String> out = new ArrayList<>();
		String m = mask(sql);
		if (!BATCH_START.matcher(m).matches()) {
			out.add(sql);
			return out;
		}
		int last = 0;
		Matcher k = BATCH_KEYWORD.matcher(m);
		while (k.find()) {
			if (depthAt(m, k.start()) == 0 && !m.substring(last, k.start()).isBlank()) {
				out.add(sql.substring(last, k.start()));
				last = k.start();
			}
		}
		out.add(sql.substring(last));
		return out;
	}

	private static final Pattern CONVERT = Pattern.compile("(?i)\\bconvert\\s*\\(");

	/**
	 * b. hf and auto DataSourceDBC: dateadd(dd,1,convert(varchar(10),'2012-06-30',111)). H2 takes
	 * CONVERT(type, value) but not the style argument. Style 111 of a string value keeps its first
	 * 10 characters, which varchar(10) already does, so the style is dropped.
	 */
	static String dropConvertStyle(String sql) {
		String m = mask(sql);
		Matcher c = CONVERT.matcher(m);
		int from = 0;
		while (c.find(from)) {
			from = c.end();
			int depth = 0, close = -1;
			List<Integer> commas = new ArrayList<>();
			for (int i = from - 1; i < m.length() && close < 0; i++) {
				char ch = m.charAt(i);
				if (ch == '(') {
					depth++;
				} else if (ch == ')' && --depth == 0) {
					close = i;
				} else if (ch == ',' && depth == 1) {
					commas.add(i);
				}
			}
			if (close > 0 && commas.size() == 2 && m.substring(commas.get(1) + 1, close).trim().matches("\\d+")) {
				sql = sql.substring(0, commas.get(1)) + sql.substring(close);
				m = mask(sql);
				c = CONVERT.matcher(m);
			}
		}
		return sql;
	}

	private static final Pattern ORDER_BY = Pattern.compile("(?i)\\border\\s+by\\b");
	private static final Pattern UNION = Pattern.compile("(?i)\\bunion\\b");
	private static final Pattern QUALIFIER = Pattern.compile("\\b[A-Za-z_][A-Za-z0-9_]*\\.(?=[A-Za-z_])");

	/**
	 * c. hf.DBC.insertDemographics: "insert into ..AthenaDemographics(..) (select .. from .. pt union
	 * select .. from .. pt) order by pt.sta3n, pt.patientSID". H2 refuses table qualifiers in an ORDER
	 * BY that follows a UNION ("must be in the result list"), so they are stripped from that ORDER BY only.
	 */
	static String unqualifyOrderByAfterUnion(String sql) {
		String m = mask(sql);
		int at = -1;
		Matcher o = ORDER_BY.matcher(m);
		while (o.find()) {
			if (depthAt(m, o.start()) == 0) {
				at = o.start();
			}
		}
		if (at < 0 || !UNION.matcher(m.substring(0, at)).find()) {
			return sql;
		}
		return sql.substring(0, at) + QUALIFIER.matcher(sql.substring(at)).replaceAll("");
	}

	/** sql with the inside of each '...' literal blanked, so keywords, commas and parentheses there are not seen. */
	private static String mask(String sql) {
		char[] c = sql.toCharArray();
		boolean quoted = false;
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\'') {
				quoted = !quoted;
			} else if (quoted) {
				c[i] = ' ';
			}
		}
		return new String(c);
	}

	/** Parenthesis depth of masked text at index end. */
	private static int depthAt(String m, int end) {
		int depth = 0;
		for (int i = 0; i < end; i++) {
			depth += m.charAt(i) == '(' ? 1 : m.charAt(i) == ')' ? -1 : 0;
		}
		return depth;
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
