/*
 * Writes a small workbook into the test folder and loads its "Patients" sheet with
 * SpreadSheetDataLoader, using a database of its own. It then checks the patient, diagnosis and
 * vitals tables it filled.
 */
package com.belvivia.testPatientData;

import static com.belvivia.TestDatabase.column;
import static org.junit.Assert.assertEquals;

import com.belvivia.TestDatabase;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class SpreadSheetDataLoaderTest {

	@Test
	public void theSheetFillsPatientsDiagnosesAndVitalsThroughTheExcelDriver() throws Exception {
		TestDatabase db = new TestDatabase();
		// The second 401 row has no name, so it adds only a weight, which is given as a number.
		// Keys 100000402 and 100000002 go past a float's seven digits, so the assertions catch any
		// rounding.
		File workbook = TestWorkbook.write(new File(db.dir, "patients.xls"), "Patients", new Object[][] {
			{ "ID", "PatientSID", "Sta3n", "LastName", "Firstname", "Gender", "Race", "DateOfBirth", "ICDSID", "EventDateTime",
				"VSDateTime", "VitalsType", "VitalsTypeValue" },
			{ 1, 401, 640, "O'Brien", "Pat", "M", "White", "1950-05-01", 1, "2012-03-01", "2012-06-01", "Blood pressure", "158/67" },
			{ 1, 401, 640, null, null, null, null, null, null, "2012-03-02", "2012-06-02", "WEIGHT", 180 },
			// keys past a float's seven digits
			{ 2, 100000402, 640, "Roe", "Jane", "F", "Black", "1960-02-15", 100000002, "2012-04-01" },
		});
		SpreadSheetDataLoader.main(new String[] { workbook.getPath(), "Patients", db.ini("config/SDL.ini") });

		// Birth dates are stored with a midnight time.
		assertEquals(Arrays.asList("401 O'Brien,Pat 1950-05-01 00:00:00", "100000402 Roe,Jane 1960-02-15 00:00:00"),
				column("SELECT concat(PatientSID, ' ', PatientName, ' ', DateOfBirth) FROM SPatient.SPatient ORDER BY PatientSID"));
		// the row with no ICDSID has no diagnosis
		assertEquals(Arrays.asList("401 1", "100000402 100000002"), column("SELECT concat(PatientSID, ' ', ICDSID) FROM Outpat.VDiagnosis ORDER BY PatientSID"));
		// The numeric weight 180 is stored as "180.0", with systolic and diastolic both 1.
		assertEquals(Arrays.asList("401 158/67 158 67", "401 180.0 1 1"),
				column("SELECT concat(PatientSID, ' ', Result, ' ', Systolic, ' ', Diastolic) FROM Vital.VitalSign ORDER BY VitalSignTakenDateTime"));
	}
}
