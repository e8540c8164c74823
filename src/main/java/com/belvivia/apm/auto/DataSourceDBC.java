/*
 * Reads one patient's medications, diagnoses, lab results, vitals and demographics from SQL tables
 * and hands each row to an IDataImporter cache. Each obtain method builds a query keyed by sta3n
 * and patientSID, runs it through the inherited _dest, then walks _dest._rs. Because all of them
 * read that one result set, they must run one at a time. Most queries also keep only rows dated on
 * or before the session day. Errors are logged and swallowed inside each method, and rows cached
 * before a failure stay cached.
 */
package com.belvivia.apm.auto;

import com.belvivia.apm.DBC;
import com.belvivia.utility.LogUtility;

import edu.stanford.smi.eon.execEngine.IDataImporter;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class DataSourceDBC extends DBC  {

	protected IDataImporter _dataImporter = null;
	protected String _caseID = null;

	private String strNumberDaysAfterDischargeDate = _properties.getProperty("NUMBEROFDAYS_AFTER_DISCHARGE");

	protected boolean _isForHospitalization = false;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");

	// doubles single quotes so values cannot break out of SQL string literals
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	// sessionTime is of form 2009-06-30
	protected void obtainMedications(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
	{
		String query = "SELECT ingredient, rxStatus, issueDate, dailyDose " +
				"\nFROM AthenaPrescriptionActive " +
				"\nWHERE sta3n = '" + escapeSql(sta3n) + "' \n" +
				"  and patientSID = '" + escapeSql(patientSID) + "' \n";
		// Ordering by issueDate hands prescriptions to the importer oldest first.
		query = query + "ORDER BY issueDate";
		LogUtility.warn("obtainMeds query: " + query);

		try {
			// When _query returns false, nothing is cached and the method returns quietly.
			if (_dest._query(query)) {
				String med = null;
				String rxStatus = null;
				Timestamp issueDate = null;
				
				float dailyDose = 0;

				while (_dest._rs.next()) {
					med = _dest._rs.getString("ingredient").trim();
					rxStatus = _dest._rs.getString("rxStatus").trim();

					issueDate = _dest._rs.getTimestamp("issueDate"); // throws SQLException

					dailyDose = _dest._rs.getFloat("dailyDose");

					// issueDate.toString() yields the JDBC timestamp form, for example 2009-06-30
					// 14:05:00.0, which is the date string the importer receives.
					_dataImporter.cachePrescription(med, dailyDose, issueDate.toString(), null, false, null);
					LogUtility.debug(" DataSource.cachePrescription med: " + med +
							" issueDate: " + issueDate + " dailyDose:  " + dailyDose);
				}
			}
		} catch (Exception e) {
		  // An exception mid-loop skips the remaining rows, while prescriptions already cached
		  // stay in the importer.
		  LogUtility.error(e);
		}
	}

	/**
	 * The inner join drops conditions whose ICD code has no row in AthenaMapICD. For the date
	 * bound, convert to varchar(10) keeps only the first ten characters, the date, and dateadd
	 * moves it one day on. So sessionTime 2009-06-30 gives a bound of 2009-07-01, and the whole
	 * session day is included.
	 */
	protected void obtainDiagnosis(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
	{
		// KBName, last_date
		String query = "SELECT iref.KBName, diag.last_date " +
				"\nFROM AthenaConditions diag \n" +
				"  join AthenaMapICD iref on \n" +
				"    iref.icd = diag.icd9_1 \n" +
				"WHERE diag.sta3n = '" + escapeSql(sta3n) + "' \n" +
				"  and diag.patientSID = '" + escapeSql(patientSID) + "' \n" +
				"  and diag.last_date < dateadd(dd,1,convert(varchar(10),'" + escapeSql(sessionTime) + "',111)) " + "\n" +
				"ORDER BY diag.last_date, iref.KBName";

		try {
			if (_dest._query(query)) {
				String kbName = null;
				String lastDate = null;

				while (_dest._rs.next()) {
					kbName = _dest._rs.getString("KBName").trim();
					lastDate = _dest._rs.getString("last_date").trim();
					_dataImporter.cacheNoteEntry(kbName, lastDate);

					LogUtility.debug(" DataSource.cacheNoteEntry(diagnoses): kbName: " +
							kbName  + " lastDate: " + lastDate);
				}
			} 
		} catch (Exception e) {
		  LogUtility.error(e);
		}
	}

	// will not obtain
	protected void obtainProcedures(String sta3n, String patientSID, String sessionTime, String hospitalizationID) {

	}

	protected void obtainLabResults(String sta3n, String patientSID, String sessionTime, String hospitalizationID) {
		String query = "SELECT apr.lab, apr.value, apr.Timestamp " +
				"\nFROM AthenaStudies apr " +
				"\nWHERE apr.sta3n = '" + escapeSql(sta3n) + "' \n" +
				"  and apr.patientSID = '" + escapeSql(patientSID) + "' \n" +
				"  and apr.Timestamp < dateadd(dd,1,convert(varchar(10),'" + escapeSql(sessionTime) + "',111)) " + "\n" +
				"ORDER BY apr.Timestamp, apr.lab";

		try {
			if (_dest._query(query)) {
				String kbName = null;
				String specimenDatetime = null;
				float fLabValue = 0f;
				String resultValue = null;

				while (_dest._rs.next()) {
					kbName = _dest._rs.getString("lab").trim();
					specimenDatetime = _dest._rs.getString("Timestamp").trim();
					resultValue  = _dest._rs.getString("value");
					// Null or empty values are skipped silently. A value such as "n/a" fails
					// parseFloat and is logged. In both cases the loop continues with the next
					// row.
					try {
						if (resultValue != null && resultValue.length() > 0) {
							resultValue = resultValue.trim();
							fLabValue = Float.parseFloat(resultValue);
							_dataImporter.cacheNumericEntry(kbName, fLabValue, specimenDatetime);
							LogUtility.debug("DateSource.cacheNumericEntry(labs) kbName: " +
									kbName  + " value: " + fLabValue +
									" dateTime: " + specimenDatetime);
						}
					}
					catch (java.lang.NumberFormatException e) {
						LogUtility.error("DataSource lab " + kbName + " has value: " + resultValue + " is not a float");
					}
				}
			}
		} catch (Exception e) {
		  LogUtility.error(e);
		}
	}

	protected void obtainAllergies(String sta3n, String patientSID, String sessionTime, String hospitalizationID) {

	}

	/**
	 * Uses the same day bound and value parsing as obtainLabResults, with the measurement name
	 * passed as the KB name.
	 */
	protected void obtainVitals(String sta3n, String patientSID, String sessionTime, String hospitalizationID) {
		String query = "SELECT vt.measurement, vt.value, vt.Timestamp " +
				"\nFROM AthenaVitals vt " +
				"\nWHERE vt.sta3n = '" + escapeSql(sta3n) + "' \n" +
				"  and vt.patientSID = '" + escapeSql(patientSID) + "' \n" +
				"  and vt.Timestamp < dateadd(dd,1,convert(varchar(10),'" + escapeSql(sessionTime) + "',111)) " + "\n" +
				"ORDER BY vt.Timestamp, vt.measurement";

		try {
			if (_dest._query(query)) {
				String kbName = null;
				String vitalDateTime = null;
				float fLabValue = 0f;
				String resultValue = null;

				while (_dest._rs.next()) {
					kbName = _dest._rs.getString("measurement").trim();
					vitalDateTime = _dest._rs.getString("Timestamp").trim();
					resultValue  = _dest._rs.getString("value");
					try {
						if (resultValue != null && resultValue.length() > 0) {
							resultValue = resultValue.trim();
							fLabValue = Float.parseFloat(resultValue);
							_dataImporter.cacheNumericEntry(kbName, fLabValue, vitalDateTime);
							LogUtility.debug("DataSource:cacheNumericEntry kbName " +
									kbName  + " value: " + fLabValue +
									" date: " + vitalDateTime);
						}
					}
					catch (java.lang.NumberFormatException e) {
						LogUtility.error("obtainVitals " + kbName + " has value: " + resultValue + " is not a float");
					}
				}
			}
		} catch (Exception e) {
		  LogUtility.error(e);
		}
	}

	protected void obtainEjectionFractions(String sta3n, String patientSID, String sessionTime, String hospitalizationID) {

	}

	/**
	 * Age is the day difference divided by 365.25, floored. For example, DOB 1950-06-30 and
	 * session 2009-06-30 give 21550 days, and 21550/365.25 = 59.0003, so the age is 59.
	 * sessionTime is echoed back as dateReference so the Age entry is dated at the session.
	 */
	protected void obtainAgeRaceSex(String sta3n, String patientSID, String sessionTime, String hospitalizationID) {
		// age is computed in years relative to sessionTime
		String query = "SELECT race, sex, '" + escapeSql(sessionTime) + "' as dateReference,  \n" +
					"floor( datediff( day, DOB, '" + escapeSql(sessionTime) + "')/365.25 ) as age \n" +
					"FROM AthenaDemographics \n" +
					"WHERE sta3n = '" + escapeSql(sta3n) + "' \n" +
					"  and patientSID = '" + escapeSql(patientSID) + "' \n" ;
		try {
			if (_dest._query(query)) {
				String race = null;
				String sex = null;
				String kbSex = null;
				String dateReference = null;
				String age = null;
				float fValue = 0;

				// If several demographic rows match, each one is cached in turn.
				while (_dest._rs.next()) {
					race  = _dest._rs.getString("race").trim();
					sex   = _dest._rs.getString("sex");
					dateReference  = _dest._rs.getString("dateReference");
					age  = _dest._rs.getString("age").trim();

					_dataImporter.cacheDemographics("Race", race);
					LogUtility.debug("DataSource.cacheDemographics race: " + race);

					// cacheDemographics replacing M F with 'Male' and 'Female'
					kbSex = sex;
					// Matching is exact and case-sensitive, so any other code, such as "U" or "m",
					// is cached unchanged.
					if (sex.equals("M")) {
						kbSex = "Male";
					}
					else if (sex.equals("F")) {
						kbSex = "Female";
					} 
					_dataImporter.cacheDemographics("Sex", kbSex);
					LogUtility.debug("DataSource.cacheDemographics Sex: " + sex + " kbSex: " + kbSex);

					try {
						if (age != null && age.length() > 0) {
							age = age.trim();
							fValue = Float.parseFloat(age);
							_dataImporter.cacheNumericEntry("Age", fValue, dateReference);
							LogUtility.debug("DataSource.cacheNumericEntry age: " + fValue + " dateRef: " + dateReference);
						}
					}
					catch (java.lang.NumberFormatException e) {
						LogUtility.error("obtainAgeRaceSex : " + age + " is not a number");
					}
				}
			}
		} catch (Exception e) {
		  LogUtility.error(e);
		}
	}

	protected void obtainCurrentHospData(String sta3n, String patientSID, String sessionTime, String hospitalizationID) {

	}

	// returns an array of two unset dates for now
	public String[] obtainHospitalizationDates(String sta3n, String patientSID, String hospitalizationID) {
		String[] dateArr = new String[2];
		return dateArr;
	}

	private String getStopTimeForDrugs(String sessionTime, String hospitalizationID) 
	throws Exception {
		return null; // for now
	}
	

}
