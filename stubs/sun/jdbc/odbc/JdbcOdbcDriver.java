// Stands in for the JDBC-ODBC bridge with the Microsoft Excel ODBC driver (jdbc:odbc:Driver={Microsoft Excel Driver (*.xls)};DBQ=...),
// reading the workbook with jxl and handing on to an in-memory H2 database.
package sun.jdbc.odbc;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

/**
 * Accepts jdbc:odbc: URLs that name a workbook with DBQ=PATH; the other attributes are ignored, and so
 * are user and password. Each connect reads the workbook into a new in-memory H2 database (MODE=MSSQLServer,
 * so [bracketed] names parse) with one table "SHEETNAME$" per sheet. Row 0 names the columns, every column
 * is VARCHAR, and each later row is one table row.
 * Cells come out as the Excel ODBC driver gives them: empty cells NULL, numbers Double.toString (301 gives
 * "301.0"), dates Timestamp.toString ("2012-05-01 00:00:00.0"), anything else its text. The database
 * disappears when the returned connection is closed.
 */
public class JdbcOdbcDriver implements Driver {

	private static final String PREFIX = "jdbc:odbc:";

	private static final AtomicInteger databaseCount = new AtomicInteger();

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String path = null;
		for (String part : url.substring(PREFIX.length()).split(";")) {
			if (part.trim().toUpperCase().startsWith("DBQ=")) {
				path = part.trim().substring(4).trim();
			}
		}
		if (path == null || path.isEmpty()) {
			throw new SQLException("No DBQ=<workbook path> in " + url);
		}

		// BIFF8 keeps 8-bit strings as UTF-16 with the high byte dropped, which is ISO-8859-1.
		WorkbookSettings settings = new WorkbookSettings();
		settings.setEncoding("ISO-8859-1");
		Workbook workbook;
		try {
			workbook = Workbook.getWorkbook(new File(path), settings);
		} catch (IOException | BiffException e) {
			throw new SQLException("Cannot read workbook " + path + ": " + e, e);
		}

		Connection con = DriverManager.getConnection(
				"jdbc:h2:mem:odbc" + databaseCount.incrementAndGet() + ";MODE=MSSQLServer", "sa", "");
		try {
			for (Sheet sheet : workbook.getSheets()) {
				loadSheet(con, sheet);
			}
		} catch (SQLException e) {
			con.close();
			throw e;
		} finally {
			workbook.close();
		}
		return con;
	}

	private static void loadSheet(Connection con, Sheet sheet) throws SQLException {
		int nCols = sheet.getColumns();
		String table = quote(sheet.getName() + "$");

		StringBuilder create = new StringBuilder("create table ").append(table).append(" (");
		StringBuilder insert = new StringBuilder("insert into ").append(table).append(" values (");
		for (int c = 0; c < nCols; c++) {
			create.append(c == 0 ? "" : ", ").append(quote(sheet.getCell(c, 0).getContents())).append(" varchar");
			insert.append(c == 0 ? "?" : ", ?");
		}
		try (Statement stmt = con.createStatement()) {
			stmt.executeUpdate(create.append(")").toString());
		}

		try (PreparedStatement pstmt = con.prepareStatement(insert.append(")").toString())) {
			for (int r = 1; r < sheet.getRows(); r++) {
				Cell[] row = sheet.getRow(r);
				for (int c = 0; c < nCols; c++) {
					pstmt.setString(c + 1, c < row.length ? cellValue(row[c]) : null);
				}
				pstmt.executeUpdate();
			}
		}
	}

	// the cell as the Excel ODBC driver returns it through getString
	private static String cellValue(Cell cell) {
		CellType type = cell.getType();
		if (type == CellType.EMPTY) {
			return null;
		}
		if (type == CellType.NUMBER || type == CellType.NUMBER_FORMULA) {
			return Double.toString(((NumberCell) cell).getValue());
		}
		if (type == CellType.DATE || type == CellType.DATE_FORMULA) {
			// jxl gives the date's wall-clock value as a GMT instant
			LocalDateTime value = LocalDateTime.ofInstant(((DateCell) cell).getDate().toInstant(), ZoneOffset.UTC);
			return Timestamp.valueOf(value).toString();
		}
		return cell.getContents();
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
