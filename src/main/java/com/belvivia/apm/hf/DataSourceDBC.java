/*
 * Loads one patient's clinical history from the hfa tables into the shared IDataImporter, one
 * category per method: medications, diagnoses, procedures, labs, vitals, ejection fractions,
 * allergies, demographics and inpatient details. Each method builds a SQL string from escaped
 * literals, runs it through the inherited _dest connection, walks _dest._rs row by row and hands
 * each value to a cache method on _dataImporter. The diagnosis, procedure, lab, vital, ejection
 * fraction and allergy queries keep rows dated before the day after the session, while medications
 * use a stop time that a hospitalization can push later. Errors are logged and swallowed inside
 * each method, so one failed category leaves the others loaded. Every method writes to
 * _dataImporter, which a subclass must set first.
 */
package com.belvivia.apm.hf;

import com.belvivia.apm.DBC;
import com.belvivia.utility.LogUtility;

import edu.stanford.smi.eon.execEngine.IDataImporter;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This class should contain methods that will be shared by cohorts data sources. e.g. methods which load from the dbc the
 * data needed.
 */
public class DataSourceDBC extends DBC
{
  
  //Referenced by and for subclasses...
  protected IDataImporter _dataImporter = null;
  protected String _caseID = null;
	/**
	 * Read once from the inherited _properties while the object is built, after the DBC
	 * constructor has run; getStopTimeForDrugs parses it as a whole number of days and treats
	 * anything unparsable, including null, as 0.
	 */
	private String strNumberDaysAfterDischargeDate = _properties.getProperty("NUMBEROFDAYS_AFTER_DISCHARGE");

  /**
   * Set and read by the subclass's loadData to decide whether inpatient details are loaded.
   */
  protected boolean _isForHospitalization = false;
  /**
   * sessionTime must match this pattern, e.g. 2012-06-01 08:00:00.000, for the hospitalization
   * stop time to be computed; otherwise the parse throws and no medications are loaded.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
  /**
   * Formats the date of death as a day without time, e.g. 2013-02-10.
   */
  private SimpleDateFormat basicDateFormat = new SimpleDateFormat("yyyy-MM-dd");
  
  /**
   * Caches prescriptions issued before the drug stop time, in issue order, each as a span from
   * issue to cancel date.
   */
  protected void obtainMedications(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
  {
     String stopTimeForDrugs = sessionTime;
    try
    {
      stopTimeForDrugs = getStopTimeForDrugs(sessionTime, hospitalizationID);

    }
    catch (Exception e)
    {
      LogUtility.error(e);
      // Reached when sessionTime does not fit dateFormat during a hospitalization, so the patient
      // gets no prescriptions at all for this session.
      return;
    }
    //Prescription table
    String query =  "SELECT KBName, issueDate, cancelDate \n" +
                   "FROM hfa.AthenaPrescriptionHistory \n" +
                   "WHERE sta3n = '" + escapeLiteral(sta3n) + "' \n" +
                   "  and patientSID = '" + escapeLiteral(patientSID) + "' \n" +
                   "  and issueDate < '" + escapeLiteral(stopTimeForDrugs) + "' \n"+
                   "ORDER BY issueDate, cancelDate";
    // The issue-date filter compares against the stop time text, so a prescription issued on or
    // after it is left out even if it would overlap the session.
    try
    {
      if (_dest._query(query))
      {
        // The query returns no dose, so every prescription is cached with dose 0.
        float dose = 0.0f;
        for (;_dest._rs.next(); )
        {
          String med = _dest._rs.getString("KBName").trim();
          Timestamp issueDate = _dest._rs.getTimestamp("issueDate");
          Timestamp cancelDate = _dest._rs.getTimestamp("cancelDate");
          // For example, issued 2011-03-15 10:00 with no cancel date gives an end of 2012-03-15
          // 10:00; an issue on Feb 29 ends on Feb 28 of the next year.
          if(cancelDate == null)
          {
		  	  //If no cancel date is set, then use the issue date plus 1 year
		  	  long issue = issueDate.getTime();
		  	  Calendar aCal = Calendar.getInstance();
		  	  aCal.setTimeInMillis(issue);
		  	  aCal.add(Calendar.YEAR, 1);
		  	  cancelDate = new Timestamp(aCal.getTimeInMillis());
          }
          // Both dates go in Timestamp.toString form, e.g. 2011-03-15 10:00:00.0; the trailing
          // true and null are the same for every row.
          _dataImporter.cachePrescription(med, dose, issueDate.toString(), cancelDate.toString(), true, null);
        }
      }
    }
    catch (Exception e)
    {
      LogUtility.error(e);
    }
  }

  /**
   * Caches each dated condition whose ICD code has a KB name; the inner join drops conditions
   * without a mapping.
   */
  protected void obtainDiagnosis(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
  {
    // Conditions are mapped to KB names through their ICD code
    String query = "SELECT iref.KBName, diag.last_date \n" +
                   "FROM hfa.AthenaConditions diag join \n" +
                   "     hfa.AthenaMapICD iref on \n" +
                   "     iref.icd = diag.icd \n" +
                   "WHERE diag.sta3n = '" + escapeLiteral(sta3n) + "' \n" +
                   "  and diag.patientSID = '" + escapeLiteral(patientSID) + "' \n" +
                   "  and diag.last_date < " +
                   "dateadd(dd,1,convert(varchar(10),'" + escapeLiteral(sessionTime) + "',111)) \n" +
		    "ORDER BY diag.last_date, iref.KBName";

    // The cutoff keeps the date part of sessionTime and adds one day, so for session 2012-06-01
    // 14:30:00.000 rows before 2012-06-02 00:00 pass, which keeps events later on the session day
    // itself.
    try
    {
      if (_dest._query(query))
      {
        for (;_dest._rs.next(); )
        {
          // A null KBName or last_date throws at trim and ends the loop, dropping the remaining
          // rows.
          String kbName = _dest._rs.getString("KBName").trim();
          String lastDate = _dest._rs.getString("last_date").trim();
          // Conditions are stored as note entries dated with the raw last_date text.
          _dataImporter.cacheNoteEntry(kbName, lastDate);
        }
      }
    }
    catch (Exception e)
    {
      LogUtility.error(e);
    }
  }

  /**
   * Caches procedures under their KB names, with the same end-of-session-day cutoff as
   * obtainDiagnosis, on visitDatetime.
   */
  protected void obtainProcedures(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
  {
    String query = "SELECT apr.KBName, apr.visitDatetime \n" +
                   "FROM hfa.AthenaProcedures apr \n" +
                   "WHERE apr.sta3n = '" + escapeLiteral(sta3n) + "' \n" +
                   "  and apr.patientSID = '" + escapeLiteral(patientSID) + "' \n" +
                   "  and apr.visitDatetime < " +
                   "dateadd(dd,1,convert(varchar(10),'" + escapeLiteral(sessionTime) + "',111)) \n" +
		    "ORDER BY apr.visitDatetime, apr.KBName";

    try
    {
      if (_dest._query(query))
      {
        for (;_dest._rs.next(); )
        {
          String kbName = _dest._rs.getString("KBName").trim();
          // JDBC matches column names without regard to case, so visitDateTime finds the
          // visitDatetime column.
          String visitDatetime = _dest._rs.getString("visitDateTime").trim();
          _dataImporter.cacheNoteEntry(kbName, visitDatetime);
        }
      }
    }
    catch (Exception e)
    {
      LogUtility.error(e);
    }
  }

  /**
   * Caches numeric lab results by KB name, dated at specimen time, with the end-of-session-day
   * cutoff.
   */
  protected void obtainLabResults(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
  {
    String query = "SELECT apr.KBName, apr.resultValue, apr.LabChemSpecimenDateTime \n" +
                   "FROM hfa.AthenaLabResults apr \n" +
                   "WHERE apr.sta3n = '" + escapeLiteral(sta3n) + "' \n" +
                   "  and apr.patientSID = '" + escapeLiteral(patientSID) + "' \n" +
                   "  and apr.LabChemSpecimenDateTime < " +
                   "dateadd(dd,1,convert(varchar(10),'" + escapeLiteral(sessionTime) + "',111)) \n" +
		    "ORDER BY apr.LabChemSpecimenDateTime, apr.KBName";

    try
    {
      if (_dest._query(query))
      {
        for (;_dest._rs.next(); )
        {
          String kbName = _dest._rs.getString("KBName").trim();
          String specimenDatetime = _dest._rs.getString("LabChemSpecimenDateTime").trim();
          String resultValue = _dest._rs.getString("resultValue");
		    try
			{
				// A null or empty result is skipped silently; a non-numeric one, such as text with
				// a unit or a comparison sign, is logged and only that row is lost.
				if(resultValue != null && resultValue.length() > 0)
				{
				  resultValue = resultValue.trim();
				  float fLabValue = Float.parseFloat(resultValue);
				  _dataImporter.cacheNumericEntry(kbName, fLabValue, specimenDatetime);
				}
			}
			catch (NumberFormatException e)
			{
			   LogUtility.error("DataSource lab " + kbName + " has value: " + resultValue + " is not a float");
			}
        }
      }
    }
    catch (Exception e)
    {
      // Any other failure, such as a null KBName or specimen time, ends the loop and drops the
      // remaining rows.
      LogUtility.error(e);
    }
  }

  /**
   * Each allergy row becomes an adverse event pairing a reactant with a reaction, dated by its
   * original entry time, which is passed on without trimming.
   */
  protected void obtainAllergies(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
  {
    String query = "SELECT apr.reactantKBName, apr.reactionKBName, apr.allergyOrigDateTime \n" +
                   "FROM hfa.AthenaAllergies apr \n" +
                   "WHERE apr.sta3n = '" + escapeLiteral(sta3n) + "' \n" +
                   "  and apr.patientSID = '" + escapeLiteral(patientSID) + "' \n" +
                   "  and apr.allergyOrigDateTime < " +
                   "dateadd(dd,1,convert(varchar(10),'" + escapeLiteral(sessionTime) + "',111)) \n" +
		    "ORDER BY apr.allergyOrigDateTime ";

    try
    {
      if (_dest._query(query))
      {
        for (;_dest._rs.next(); )
        {
          String reactantkbName = _dest._rs.getString("reactantkbName").trim();
	  String reactionkbName = _dest._rs.getString("reactionkbName").trim();
          String allergyOrigDateTime = _dest._rs.getString("allergyOrigDateTime");
          _dataImporter.cacheAdverseEvent(reactantkbName, reactionkbName, allergyOrigDateTime);
        }
      }
    }
    catch (Exception e)
    {
      LogUtility.error(e);
    }
  }

  /**
   * Caches numeric vital signs by KB name, dated at the time taken, with the same cutoff as labs.
   */
  protected void obtainVitals(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
  {
    String query = "SELECT vt.vitalKBName, vt.value, vt.vitalTakenDateTime \n" +
                   "FROM hfa.AthenaVitals vt \n" +
                   "WHERE vt.sta3n = '" + escapeLiteral(sta3n) + "' \n" +
                   "  and vt.patientSID = '" + escapeLiteral(patientSID) + "' \n" +
                   "  and vt.vitalTakenDateTime < " +
                   "dateadd(dd,1,convert(varchar(10),'" + escapeLiteral(sessionTime) + "',111)) \n" +
		    "ORDER BY vt.vitalTakenDateTime, vt.vitalKBName";

	LogUtility.warn("obtainVitals query: " + query);

    try
    {
      if (_dest._query(query))
      {
        for (;_dest._rs.next(); )
        {
          String kbName = _dest._rs.getString("vitalKBName").trim();
          String vitalDateTime = _dest._rs.getString("vitalTakenDateTime").trim();
          String resultValue = _dest._rs.getString("value");
		    try
			{
				// Parsed and cached like lab results; a value that Float.parseFloat rejects is
				// logged and only that row is skipped.
				if(resultValue != null && resultValue.length() > 0)
				{
				  resultValue = resultValue.trim();
				  float fLabValue = Float.parseFloat(resultValue);
				  _dataImporter.cacheNumericEntry(kbName, fLabValue, vitalDateTime);
				}
			}
			catch (NumberFormatException e)
			{
			   LogUtility.error("obtainVitals " + kbName + " has value: " + resultValue + " is not a float");
			}
        }
      }
    }
    catch (Exception e)
    {
      LogUtility.error(e);
    }
  }

  /**
   * Caches ejection fraction readings with the end-of-session-day cutoff.
   */
  protected void obtainEjectionFractions(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
  {
    // distinct collapses repeated rows with the same value, flag and time. The flag column is
    // selected but not read.
    String query = "SELECT distinct EFValue, EFLessThan40PercentFlag, EFDateTime \n" +
                   	"FROM hfa.AthenaEjectionFractions vt \n" +
                   	"WHERE sta3n = '" + escapeLiteral(sta3n) + "' \n" +
                   	"  and patientSID = '" + escapeLiteral(patientSID) + "' \n" +
                   	"  and EFDateTime < " +
                   	"dateadd(dd,1,convert(varchar(10),'" + escapeLiteral(sessionTime) + "',111)) \n" +
		    		"ORDER BY EFDateTime ";

	LogUtility.warn("obtainEjectionFractions query: " + query);

    try
    {
      if (_dest._query(query))
      {
        for (;_dest._rs.next(); )
        {
          String EFValue = _dest._rs.getString("EFValue").trim();
          String EFDateTime = _dest._rs.getString("EFDateTime").trim(); 
		    try
			{
				if(EFValue != null && EFValue.length() > 0)
				{
				  EFValue = EFValue.trim();
				  float fValue = Float.parseFloat(EFValue);
				  // Every reading is cached under one fixed KB name rather than a name from the
				  // table, dated at EFDateTime.
				  _dataImporter.cacheNumericEntry("Left Ventricular Ejection fraction", fValue, EFDateTime);
				}
			}
			catch (NumberFormatException e)
			{
			   LogUtility.error("obtainEjectionFractions LVEF has value: " + EFValue + " is not a float");
			}
        }
      }
    }
    catch (Exception e)
    {
      LogUtility.error(e);
    }
  }

/**
 * Caches race, sex, age and date of death, choosing the outpatient or inpatient source by whether
 * hospitalizationID is non-empty.
 */
protected void obtainAgeRaceSexDeath(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
  {
    // Outside a hospitalization, age is computed at sessionTime. For example, DOB 1950-06-01 and
    // session 2012-06-01 give 22646 days, /365.25 = 62.001, floor 62.
    String query =  "SELECT race, sex, '" + escapeLiteral(sessionTime) + "' as dateReference,  \n" +
		    "floor( datediff( day, DOB, '" + escapeLiteral(sessionTime) + "')/365.25 ) as age, dateOfDeath \n" + 
                   "FROM hfa.AthenaDemographics \n" +
                   "WHERE sta3n = '" + escapeLiteral(sta3n) + "' \n" +
                   "  and patientSID = '" + escapeLiteral(patientSID) + "' \n" ;

	// For a hospitalization the age is taken at admission
	if((hospitalizationID != null) && (hospitalizationID.length() > 0))
	{
		// Inpatient branch: the reference date and age come from the admission, and the row is
		// chosen by inpatientSID.
		query =  "SELECT race, sex, admitDateTime as dateReference, \n" +
		    	"floor( datediff( day, DateOfBirth, admitDateTime)/365.25 ) as age, dateOfDeath \n" + 
                   "FROM hfa.AthenaInpatient \n" +
                   "WHERE sta3n = '" + escapeLiteral(sta3n) + "' \n" +
                   "  and patientSID = '" + escapeLiteral(patientSID) + "' \n" +
		   "  and inpatientSID = '" + escapeLiteral(hospitalizationID) + "' \n";
	}
				    

	LogUtility.warn("obtainAgeRaceSex  query: " + query);

    try
    {
      if (_dest._query(query))
      {
        // Race and sex are cached again for every returned row, so several inpatient rows repeat
        // them.
        for (;_dest._rs.next(); )
        {
          String race = _dest._rs.getString("race").trim();
          String sex = _dest._rs.getString("sex");
	  String dateReference = _dest._rs.getString("dateReference"); 
          String age = _dest._rs.getString("age").trim();
	  Timestamp dateOfDeath = _dest._rs.getTimestamp("dateOfDeath"); 
          _dataImporter.cacheDemographics("Race", race);
          _dataImporter.cacheDemographics("Sex", sex);
	  try
		{
			if(age != null && age.length() > 0)
			{
			  age = age.trim();
			  float fValue = Float.parseFloat(age);
			  // Age is cached as a number dated at the reference date, which is the session time
			  // or the admission time.
			  _dataImporter.cacheNumericEntry("Age", fValue, dateReference);
			}
		}
	  catch (NumberFormatException e)
		{
			LogUtility.error("obtainEjectionFractions LVEF has value: " + age + " is not a number");
		}
	  // Death is recorded only when a date exists, as a day without its time.
	  if(dateOfDeath != null)
	   {
	    String strDayOfDeath = (basicDateFormat.format(dateOfDeath));
	    _dataImporter.cacheNoteEntry("Death", strDayOfDeath);
	    }
        }
      }
    }
    catch (Exception e)
    {
      LogUtility.error(e);
    }
  }

  /**
   * Caches length of stay, disposition, discharge destination and principal diagnosis for one
   * inpatient stay.
   */
  protected void obtainCurrentHospData(String sta3n, String patientSID, String sessionTime, String hospitalizationID)
  {
    //return if we don't have a valid hospitalization ID
    if((hospitalizationID == null) || (hospitalizationID.length() <= 0))
    {
	    return;
    }
    // Left joins keep the inpatient row even when the disposition code, place code or principal
    // ICD has no mapping; those names then come back null.
    String query =    "SELECT hp.LOSInService, \n" + 
                      " m1.kbname as dispositionName, \n" +
                      " m2.kbname as placeDispName, \n" +
                      " im.kbname as problemName \n" +
                      " FROM hfa.AthenaInpatient hp \n " +
                      " left outer join hfa.AthenaMapPatientMovement m1 " +
                      "    on hp.dispositionType = m1.code " +
                      "    and m1.category = 'DispositionType' " +
                      "   left outer join hfa.AthenaMapPatientMovement m2 " +
                      "    on hp.placeOfDispositionCode = m2.code " +
                      "    and m2.category = 'PlaceofDisposition' " +
                      "   left outer join hfa.AthenaMapICD im " +
                      "    on im.icd = hp.principalDiagnosisICD " +
                      "WHERE sta3n = '" + escapeLiteral(sta3n) + "' \n" +
                      "  and patientSID = '" + escapeLiteral(patientSID) + "' \n" +
                      "  and inpatientSID = '" + escapeLiteral(hospitalizationID) + "' \n";


    LogUtility.warn("obtainCurrentHospData  query: " + query);

    try
    {
      if (_dest._query(query))
      {
        for (;_dest._rs.next(); )
        {
          String LOSInService = _dest._rs.getString("LOSInService").trim();
          String dispositionName = _dest._rs.getString("dispositionName");
          // Disposition and destination are cached only when mapped; every entry here is dated at
          // sessionTime, not at any date from the row.
          if(dispositionName != null && dispositionName.length() > 0)
          {
            dispositionName = dispositionName.trim();
            _dataImporter.cacheNoteEntry("Disposition", dispositionName, sessionTime);
          }
          String placeDispName = _dest._rs.getString("placeDispName");
          if(placeDispName != null && placeDispName.length() > 0)
          {
            placeDispName = placeDispName.trim();
            _dataImporter.cacheNoteEntry("Discharge_Destination", placeDispName, sessionTime);
          }

          String problemName = _dest._rs.getString("problemName");
          // problemName is passed on even when the ICD join found nothing and it is null.
          _dataImporter.cacheNoteEntry("Principal_Diagnosis", problemName, sessionTime);
          
          try
          {
            if(LOSInService != null && LOSInService.length() > 0)
            {
              LOSInService = LOSInService.trim();
              float fValue = Float.parseFloat(LOSInService);
              // Length of stay, e.g. 5.5, is cached as a number at sessionTime.
              _dataImporter.cacheNumericEntry("Hospitalization_LengthofStay", fValue, sessionTime);
            }
          }
          catch (NumberFormatException e)
          {
            LogUtility.error("obtainCurrentHospData LOSInService has value: " + LOSInService + " is not a number");
          }

          
        }
      }
    }
    catch (Exception e)
    {
      LogUtility.error(e);
    }
  }

/**
 * Returns admit and discharge text as a two-slot array. With no matching row both slots stay null;
 * with several rows the last one read wins; a null date throws at trim, is logged, and leaves its
 * slot unset.
 */
public String[] obtainHospitalizationDates(String sta3n, String patientSID, String hospitalizationID)
  {

    String query = "SELECT admitDateTime, dischargeDateTime \n" +
                   "FROM hfa.AthenaInpatient  \n" +
                   "WHERE sta3n = '" + escapeLiteral(sta3n) + "' \n" +
                   "  and patientSID = '" + escapeLiteral(patientSID) + "' \n" +
		   "  and inpatientSID = '" + escapeLiteral(hospitalizationID) + "' \n";

    String dateArr[] = new String[2];

    try
    {
      if (_dest._query(query))
      {
        for (;_dest._rs.next(); )
        {
	        dateArr[0] = _dest._rs.getString("admitDateTime").trim();
	        dateArr[1] = _dest._rs.getString("dischargeDateTime").trim();
        }
      }
    }
    catch (Exception e)
    {
      LogUtility.error(e);
    }

    return dateArr;

  }

	/**
	 * With a non-empty hospitalizationID, parses sessionTime and adds the configured days: session
	 * 2012-06-01 08:00:00.000 with a setting of 30 gives 2012-07-01 08:00:00.0. Otherwise
	 * sessionTime comes back unchanged. A parse failure propagates to obtainMedications.
	 */
	private String getStopTimeForDrugs(String sessionTime, String hospitalizationID)throws Exception
	{
		if((sessionTime != null) && (hospitalizationID != null) && (hospitalizationID.length() > 0))
		{
				// For a hospitalization, the stop time is the session time plus the configured number of days
				int nDaysAfterDischarge = 0;
				try	{  nDaysAfterDischarge = Integer.parseInt(strNumberDaysAfterDischargeDate);	}
				catch(Exception e)	{
					LogUtility.error("getStopTimeForDrugs --- unable to parse int: " + strNumberDaysAfterDischargeDate);
				}
				
				java.util.Date d1 = dateFormat.parse(sessionTime); // Throws Parse Exception
				Timestamp tsDischarge = new Timestamp(d1.getTime());

				long discharge = tsDischarge.getTime();
				Calendar aCal = Calendar.getInstance();
				aCal.setTimeInMillis(discharge);
				// Adding to DAY_OF_YEAR carries into month and year, so 2012-12-20 plus 30 days is
				// 2013-01-19.
				aCal.add(Calendar.DAY_OF_YEAR, nDaysAfterDischarge);
			 
				Timestamp tsStopTime = new Timestamp(aCal.getTimeInMillis());
				return tsStopTime.toString();
		}
		else
		{
			return sessionTime;
		}

	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeLiteral(String value)
	{
		// For example O'Neil becomes O''Neil; null stays null, and string concatenation then puts
		// the text null inside the quotes.
		return (value == null) ? null : value.replace("'", "''");
	}
}
