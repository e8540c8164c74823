package com.belvivia.testPatientData;

import static com.belvivia.TestDatabase.column;
import static org.junit.Assert.assertEquals;

import com.belvivia.TestDatabase;
import com.belvivia.apm.MainAPM;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExcelSSDataLoaderTest {

	/**
	 * The first row names the columns. Patient 301 spans three rows: the blood pressure "158/67",
	 * a blood pressure "150" with no slash, and a weight plus a lab whose value is "pending".
	 */
	private static final Object[][] PATIENTS = {
		{ "ID", "PatientSID", "Sta3n", "LastName", "Firstname", "Gender", "Race", "DateOfBirth", "ICDSID", "EventDateTime",
			"VSDateTime", "VitalsType", "VitalsTypeValue", "RxOutpatSID", "NationalDrugIEN", "NationalDrugSID",
			"DrugNameWithoutDose", "Qty", "DaysSupply", "FillDateTime", "RxStatus", "LabChemCompleteDateTime",
			"LabChemTestName", "LabChemResultValue", "LOINCSID" },
		{ 1, 301, 640, "Doe", "John", "M", "White", "1950-05-01", 1, "2012-03-01", "2012-06-01 09:30", "Blood pressure", "158/67",
			9001, "4001", 4001, "LISINOPRIL", 30, 30, "2012-03-01", "ACTIVE", "2012-05-01", "HEMOGLOBIN A1C", "9.5", 10 },
		{ 1, 301, 640, null, null, null, null, null, null, null, "2012-07-01", "Blood pressure", "150" },
		{ 1, 301, 640, null, null, null, null, null, null, null, "2012-06-01", "WEIGHT", "180", null, null, null, null, null, null,
			null, null, "2012-05-02", "CHOLESTEROL", "pending", 11 },
		{},
		{ 2, 302, 640, "O'Hara", "Jane", "F", "Black", "1960-02-15", 2, "2012-04-01" },
	};

	private static TestDatabase db;

	/**
	 * The same workbook is loaded twice, and the checks expect one row per patient, so the second
	 * load must add no duplicates.
	 */
	@BeforeClass
	public static void loadTwice() throws Exception {
		db = new TestDatabase();
		// the README's example workbook
		File workbook = TestWorkbook.write(new File("target/test-patients.xls"), "Patients", PATIENTS);
		String ini = db.ini("config/SDL.ini");
		ExcelSSDataLoader.main(new String[] { workbook.getPath(), ini });
		ExcelSSDataLoader.main(new String[] { workbook.getPath(), ini });
	}

	@Test
	public void theWorkbookFillsTheSourceTablesOnceAndAutoAdvisesItsPatients() throws Exception {
		// Names are stored as Last,First, and the apostrophe in O'Hara survives.
		assertEquals(Arrays.asList("301 Doe,John", "302 O'Hara,Jane"), column("SELECT concat(PatientSID, ' ', PatientName) FROM SPatient.SPatient ORDER BY PatientSID"));
		assertEquals(Arrays.asList("301", "302"), column("SELECT PatientSID FROM CPMReports.GlobalProviderReport ORDER BY PatientSID"));
		assertEquals(Arrays.asList("301 1", "302 2"), column("SELECT concat(PatientSID, ' ', ICDSID) FROM Outpat.VDiagnosis ORDER BY PatientSID"));
		// A lab value that is not a number is kept as text with numeric value 0.0000, while 9.5
		// becomes 9.5000.
		assertEquals(Arrays.asList("9.5 9.5000", "pending 0.0000"), column("SELECT concat(LabChemResultValue, ' ', LabChemResultNumericValue) FROM Chem.LabChem ORDER BY LabChemSpecimenDateTime"));
		// The issue date is five days before the 2012-03-01 fill date, and the expiration is one
		// year after it.
		assertEquals(Arrays.asList("2012-02-25 00:00:00.0"), column("SELECT IssueDate FROM RxOut.RxOutpat"));
		assertEquals(Arrays.asList("2013-03-01 00:00:00.0"), column("SELECT ExpirationDate FROM RxOut.RxOutpatFill"));

		// Auto runs on the loaded rows, and both patients get Diabetes and Hypertension to do.
		MainAPM.main(new String[] { db.ini("config/APM.ini"), "auto" });
		assertEquals(Arrays.asList("640_301", "640_302"), column("SELECT concat(sta3n, '_', patientSID) FROM AthenaPerformanceMeasure ORDER BY patientSID"));
		assertEquals(Arrays.asList("301 Diabetes", "301 Hypertension", "302 Diabetes", "302 Hypertension"),
				column("SELECT concat(patientSID, ' ', guidelineID) FROM AthenaAdvKey WHERE sta3n = '640' ORDER BY patientSID, guidelineID"));
	}

	@Test
	public void bloodPressureIsSplitAndAnUnparseableDateIsKept() throws Exception {
		// "158/67" splits into 158 and 67, while the weight and the "150" without a slash both get
		// 1 and 1. The weight, dated 2012-06-01 00:00, sorts before the 09:30 pressure.
		assertEquals(Arrays.asList("180 1 1", "158/67 158 67", "150 1 1"),
				column("SELECT concat(Result, ' ', Systolic, ' ', Diastolic) FROM Vital.VitalSign ORDER BY VitalSignTakenDateTime, Result"));
		ExcelSSDataLoader loader = new ExcelSSDataLoader(db.ini("config/SDL.ini"));
		// The offset adds days, so 2012-03-01 plus 5 gives 2012-03-06; text that cannot be parsed
		// as a date is returned as is.
		assertEquals("2012-03-06", loader.calculateOffsetDate("2012-03-01", 5));
		assertEquals("March 1st", loader.calculateOffsetDate("March 1st", 5));
	}
}
