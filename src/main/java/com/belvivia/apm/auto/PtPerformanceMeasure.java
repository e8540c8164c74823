package com.belvivia.apm.auto;

import com.belvivia.utility.LogUtility;

import java.sql.ResultSet;
import java.sql.Timestamp;

/*
 * holds a PerformanceMeasure 'row'
 */
public class PtPerformanceMeasure {
	
// PerformanceMeasure table entry
// sta3n, patientSID, patientSSN, patientIEN, patientName, dateOfBirth, race, gender, 
// BP_PerformanceMeasureKey, BP_Numerator, BP_Denominator, nextBPDate
// DMStatus, HTNStatus, A1cLessThan9_PerformanceMeasureKey, A1cLessThan9_Numerator, A1cLessThan9_Denominator, nextA1cLessThan9Date
// DM_Nephropathy_Key, DM_Nephropathy_Numerator, DM_Nephropathy_Denominator, nextDM_NephropathyDate
// LDLLessThan100_PerformanceMeasureKey, LDLLessThan100_Numerator, LDLLessThan100_Denominator, nextLDLLessThan100Date
// IHDStatus
	
	public int sta3n;
	public int patientSID;
	public String patientSSN;
	public String patientIEN;
	public String patientName;
	public Timestamp dateOfBirth;
	public String race;
	public String sex; // gender
	
	public int BP_PerformanceMeasureKey;
	public int DMStatus;
	public int HTNStatus;
	
	public int A1cLessThan9_PerformanceMeasureKey;
	
	public int DM_Nephropathy_Key;
	public int LDLLessThan100_PerformanceMeasureKey;
	public int IHDStatus; // Ischemic Heart Disease Status  
	
	/**
	 *  this maps the 4 Guideline indices to '0' or '1' chars: 0=not ToDo 1=ToDo
	 *  0000 indicates no Guidelines TO DO 
	 *  indices: 0 HTN, 1 DM, 2 CKD/DM, 3 Lipids
	 */
	public String guidelinesToDoMap;

	/**
	 * The measure and status fields stay 0 here, and the map is stored as given rather than
	 * computed.
	 */
	public PtPerformanceMeasure(
			int i_sta3n, int i_patientSID, String i_patientSSN, String i_patientIEN, String i_patientName, 
			Timestamp i_dateOfBirth, String i_race, String i_gender, String i_guidelinesToDoMap) {
		sta3n = i_sta3n;
		patientSID = i_patientSID;
		patientSSN = i_patientSSN;
		patientIEN = i_patientIEN;
		patientName = i_patientName; 
		dateOfBirth = i_dateOfBirth;
		race = i_race;
		sex = i_gender;
		guidelinesToDoMap = i_guidelinesToDoMap;
	}
	
	/**
	 * Reads only the row the cursor is on, so the caller must already have called next(). SQL NULL
	 * in an int column reads as 0.
	 */
	public PtPerformanceMeasure(ResultSet rs) {
		// If any read throws, the fields not yet read keep their defaults and the map is still
		// computed from them. With no status read, the result is "0000".
		try {
			sta3n = rs.getInt("sta3n");
			patientSID = rs.getInt("patientSID");
			patientSSN = rs.getString("patientSSN");
			patientIEN = rs.getString("patientIEN");
			patientName = rs.getString("patientName");
			dateOfBirth = rs.getTimestamp("dateOfBirth");
			race = rs.getString("race");
			sex = rs.getString("gender");
			
			BP_PerformanceMeasureKey = rs.getInt("BP_PerformanceMeasureKey");
			DMStatus = rs.getInt("DMStatus");
			HTNStatus = rs.getInt("HTNStatus");
			A1cLessThan9_PerformanceMeasureKey = rs.getInt("A1cLessThan9_PerformanceMeasureKey");
			
			DM_Nephropathy_Key = rs.getInt("DM_Nephropathy_Key");
			BP_PerformanceMeasureKey = rs.getInt("BP_PerformanceMeasureKey");
			LDLLessThan100_PerformanceMeasureKey = rs.getInt("LDLLessThan100_PerformanceMeasureKey");
			
			IHDStatus = rs.getInt("IHDStatus");   //  Ischemic Heart Disease Status 
			
			LogUtility.debug(" Check PtPerformanceMeasure for sta3n: " + 
					(sta3n) +  " patientSID: " + patientSID);

		}
		catch (Exception e) {
			LogUtility.error(e);
		}
		
		// set the guidelinesToDoMap
		guidelinesToDoMap = (new GuidelinesToDoMapper(this)).setGuidelinesToDo();
		LogUtility.debug("sta3n: " + 
				(sta3n) +  " patientSID: " + patientSID + " ToDoMap: " + guidelinesToDoMap);
	}
	
	// this determines if there is anything to do for this patient
	public boolean noneToDo() {
		boolean result = false; 
		// The map must be non-null. The ResultSet constructor always sets one; the other
		// constructor stores whatever it is given.
		if (guidelinesToDoMap.equals(GuidelinesToDoMapper.NONE_TO_DO_MAP)) {
			result = true;
		}
		return result;
	}

}
