/*
 * Writes a patient row through the destination database and reads it back through the source, with
 * both pointed at the same CDWWork database. The test checks an apostrophe in text, a date, a null
 * column, a failed query and fixString of null.
 */
package com.belvivia.utility.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvivia.TestDatabase;

import org.junit.Test;

public class DatabaseControllerTest {

	@Test
	public void theSchemaAppliesAndARowRoundTripsFromDestinationToSource() throws Exception {
		// The instance is not kept; only its constructor's work is needed.
		new TestDatabase();
		SQLUtility sql = SQLUtility.getSingleton("round trip");
		sql.setSourceDatabase("localhost", "1433", "CDWWork");
		sql.setDestinationDatabase("localhost", "1433", "CDWWork");

		sql.getDestinationDatabase()._update("INSERT INTO SPatient.SPatient (PatientSID, Sta3n, PatientName, DateOfBirth) VALUES (301, 640, "
				+ DatabaseController.fixString("O'Brien,Pat") + ", '1950-05-01')");
		DatabaseController source = sql.getSourceDatabase();
		assertTrue(source._query("SELECT PatientName, DateOfBirth, DateOfDeath FROM CDWWork.SPatient.SPatient WHERE patientSID = 301"));
		assertTrue(source._rs.next());
		assertEquals("O'Brien,Pat", source._rs.getString("PatientName"));
		// The date is expected as text with a trailing ".0", the form Timestamp.toString gives.
		assertEquals("1950-05-01 00:00:00.0", source._rs.getString("DateOfBirth"));
		assertEquals(null, source._rs.getString("DateOfDeath"));
		assertFalse(source._rs.next());

		// An unknown table is expected to make _query return false rather than throw.
		assertFalse(source._query("SELECT nothing FROM SPatient.NoSuchTable"));
		assertEquals("NULL", DatabaseController.fixString(null));
	}
}
