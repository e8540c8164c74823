package com.belvivia.apm.hf;

import static com.belvivia.TestDatabase.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvivia.TestDatabase;
import com.belvivia.apm.MainAPM;
import com.belvivia.utility.sql.DatabaseController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class HfWorkflowTest {

	private static TestDatabase db;

	@BeforeClass
	public static void run() throws Exception {
		db = new TestDatabase("hf-patients.sql");
		MainAPM.main(new String[] { db.ini("config/APM.ini"), "hf" });
	}

	/** parameter + ": " + value of the conclusions of the advisory of that patient and hospitalization */
	private static List<String> conclusions(int patientSID, String hospitalization) throws Exception {
		// The SQL is built by concatenation; a null hospitalization becomes IS NULL, which selects
		// the outpatient advisory.
		return column("SELECT CONCAT(c.parameter, ': ', c.value) FROM dbo.AthenaAdvConclusion c JOIN dbo.AthenaAdvKey k"
				+ " ON k.advisoryID = c.fk_advisoryID WHERE k.patientSID = " + patientSID + " AND k.hospitalizationID"
				+ (hospitalization == null ? " IS NULL" : " = '" + hospitalization + "'"));
	}

	@Test
	public void hfExtractsTheCohortAndSavesAnAdvisoryAndAReportPerCase() throws Exception {
		// The run must log no line containing "failed".
		assertFalse(db.log().contains("failed"));
		for (String table : new String[] { "PrescriptionHistory", "Conditions", "Procedures", "LabResults", "Vitals", "Allergies" }) {
			// Each extracted table keeps patient 1001 and leaves out 1003, who falls outside the
			// cohort.
			List<String> patients = column("SELECT DISTINCT patientSID FROM hfa.Athena" + table);
			assertTrue(table, patients.contains("1001") && !patients.contains("1003"));
		}
		assertFalse(column("SELECT patientSID FROM hfa.AthenaDemographics").contains("1003"));
		assertEquals(Arrays.asList("1002"), column("SELECT patientSID FROM hfa.AthenaInpatient"));

		// Outpatient keys take the period end 2012-09-30 as their time, while the inpatient key
		// takes the discharge time 2012-04-10 12:30. Both carry the window 2011-10-01 to
		// 2012-09-30.
		assertEquals(Arrays.asList("640 1001 HF Performance Measures Outpatient 2012-09-30 2011-10-01 2012-09-30",
				"640 1002 HF Performance Measures Inpatient 2012-04-10 12:30:00.0 2011-10-01 2012-09-30",
				"640 1006 HF Performance Measures Outpatient 2012-09-30 2011-10-01 2012-09-30"),
				column("SELECT CONCAT(sta3n, ' ', patientSID, ' ', guidelineID, ' ', time, ' ', startTime, ' ', stopTime)"
						+ " FROM dbo.AthenaAdvKey ORDER BY patientSID"));
		List<String> outpatient = conclusions(1001, null);
		assertTrue(outpatient.containsAll(Arrays.asList("Heart_failure_N: 2011-01-15 09:00:00.0",
				"Potassium: 4.2 at 2012-02-01 08:00:00.0", "Systolic_BP: 130.0 at 2012-02-01 08:30:00.0",
				"Left Ventricular Ejection fraction: 35.0 at 2012-03-01 00:00:00.0",
				"Penicillin: Hives at 2011-05-01 00:00:00.0", "Age: 62.0 at 2012-09-30")));
		// The stay runs from 2012-04-01 08:00 to 2012-04-10 12:30, which is nine days and four and
		// a half hours, and the length of stay is reported as 9.0.
		assertTrue(conclusions(1002, "5001").containsAll(Arrays.asList(
				"FocusAdmissionPeriod: 2012-04-01 08:00:00.0 to 2012-04-10 12:30:00.0",
				"Hospitalization_LengthofStay: 9.0 at 2012-04-10 12:30:00.0", "Disposition: Regular at 2012-04-10 12:30:00.0",
				"Discharge_Destination: Home at 2012-04-10 12:30:00.0",
				"Principal_Diagnosis: Heart_failure_N at 2012-04-10 12:30:00.0")));

		// Inpatient reports are named sta3n_patientSID_inpatientSID, and outpatient reports
		// sta3n_patientSID.
		String report = Files.readString(new File(db.dir, "640_1002_5001.html").toPath());
		assertTrue(report.contains("Hospitalization caseKey:640_1002_5001") && report.contains("<td>Disposition</td>"));
		assertTrue(new File(db.dir, "640_1001.html").length() > 0);
		assertTrue(new File(db.dir, "640_1006.html").length() > 0);
	}

	@Test
	public void theCohortsAgeAndDateWindowsHoldAtTheirEdges() throws Exception {
		// 1003 too young, 1004's encounter at the period end, 1007 8029 days old; 1005's at the start, 1006 8030 days
		assertEquals(Arrays.asList("1001", "1005", "1006"),
				column("SELECT patientSID FROM hfa.AthenaIMDemographics ORDER BY patientSID"));
		// 1005's HF exactly two years before the start; 1006's inpatient HF discharged inside the window
		assertEquals(Arrays.asList("1001", "1006"), column("SELECT patientSID FROM hfa.AthenaDemographics ORDER BY patientSID"));
		// 5003 too young, 5004 discharged at the period end
		assertEquals(Arrays.asList("5001"), column("SELECT inpatientSID FROM hfa.AthenaInpatient"));
	}

	@Test
	public void twoYearsBeforeADateAndAnUnparseableDateReturnedAsIs() {
		// 2012-02-29 has no counterpart in 2010, so it maps to 2010-02-28; a string not in
		// year-month-day form comes back unchanged.
		DBC dbc = new DBC();
		assertEquals("2009-10-01", dbc.getDateMinusTwoYears("2011-10-01"));
		assertEquals("2010-02-28", dbc.getDateMinusTwoYears("2012-02-29"));
		assertEquals("10/01/2011", dbc.getDateMinusTwoYears("10/01/2011"));
	}

	@Test
	public void aHospitalizationReadsDrugsIssuedUpToThirtyDaysAfterDischarge() throws Exception {
		// Patient 1002 was discharged on 2012-04-10, and the Lisinopril starting 2012-05-10,
		// thirty days later, still counts for the hospitalization; Carvedilol must not appear in
		// its conclusions.
		assertEquals(Arrays.asList("R3", "R4"), column("SELECT rxNumber FROM hfa.AthenaPrescriptionHistory WHERE patientSID = 1002 ORDER BY rxNumber"));
		List<String> hospitalization = conclusions(1002, "5001");
		assertTrue(hospitalization.contains("Lisinopril: dose 0.0 from 2012-05-10 09:00:00.0 to 2012-08-05 00:00:00.0"));
		assertFalse(hospitalization.toString().contains("Carvedilol"));
	}

	@Test
	public void anOpenPrescriptionLastsOneYear() throws Exception {
		// A prescription with no end date runs from 2012-01-15 10:00 to exactly one year later.
		assertTrue(conclusions(1001, null).contains("Lisinopril: dose 0.0 from 2012-01-15 10:00:00.0 to 2013-01-15 10:00:00.0"));
	}

	@Test
	public void aHospitalizationWithNoDischargeTimeIsSkipped() throws Exception {
		// Adds a hospitalization with an admit time but no discharge time, and reruns without
		// extraction. Only 5001 may be keyed for 1002, and the log must name 5009; the finally
		// block deletes the row so that other tests are unaffected.
		DatabaseController dest = new DatabaseController("localhost", "1433", "CDWWork");
		dest._update("INSERT INTO hfa.AthenaInpatient (inpatientSID, sta3n, patientSID, admitDateTime) VALUES (5009, 640, 1002, '2012-06-01')");
		try {
			MainAPM.main(new String[] { db.ini("config/APM.ini", "performExtract=false"), "hf" });
			assertEquals(Arrays.asList("5001"), column("SELECT hospitalizationID FROM dbo.AthenaAdvKey WHERE patientSID = 1002"));
			assertTrue(db.log().contains("Hosp params incomplete. sta3n: 640 patientSID: 1002 inpatientSID: 5009"));
		} finally {
			dest._update("DELETE FROM hfa.AthenaInpatient WHERE inpatientSID = 5009");
		}
	}
}
