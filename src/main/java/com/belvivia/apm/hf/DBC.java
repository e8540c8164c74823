/*
 * Builds the destination tables for a cohort measurement run by issuing delete-then-insert SQL
 * against the destination database, and reads two of those tables back into maps. Each insert
 * method first asks _properties.runThisFunction() whether to run, times itself with Timer, empties
 * its target table, then fills it from source tables, shared dimension tables and local mapping
 * tables. The period bounds _start and _end, read from properties, are pasted into the SQL as
 * quoted literals. insertIntermediateDemographics must run before insertDemographics, which reads
 * its output. The later extracts take their patient list from AthenaOutAndInPatients.
 * getOutpatients reads AthenaDemographics, and getHospitalizations reads AthenaInpatient.
 */
package com.belvivia.apm.hf;

import com.belvivia.utility.LogUtility;
import com.belvivia.utility.Timer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the base DBC and uses its _properties, _dest connection and _destDB database name in
 * every query.
 */
public class DBC extends com.belvivia.apm.DBC{
	
	/**
	 * Field initializers run after the superclass constructor, so _properties must already be set
	 * there when these lookups run; a missing key leaves the field null.
	 */
	public String _start = _properties.getProperty("PERF_MEASUREMENT_PERIOD_START");
	/**
	 * Exclusive upper bound of the period; the extracts below keep only events strictly before it.
	 */
	public String _end   = _properties.getProperty("PERF_MEASUREMENT_PERIOD_END");
	public String _srcSchema = _properties.getProperty("SOURCE_DB_SCHEMA");
	public String _destSchema = _properties.getProperty("DEST_DB_SCHEMA");

    /**
     * Parses and formats dates such as "2015-03-01"; getDateMinusTwoYears uses it on both sides,
     * so its result always has this form.
     */
    public static SimpleDateFormat INPUT_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");

    /**************************************************
     *  Insert Demographics - Intermediate Demographics Insertion
     **************************************************/
	public void insertIntermediateDemographics() {
		// When this step is switched off, the target table is left exactly as it was, including
		// rows from an earlier run.
		if (_properties.runThisFunction()==false){return;}
		Timer t = Timer.start();
		// Clearing the table first lets a rerun replace the previous cohort instead of adding to
		// it.
		_dest._update("DELETE FROM "+_destDB+".hfa.AthenaIMDemographics");		
		// Keeps each distinct patient with a procedure visit in [_start, _end) whose CPT code maps
		// to 'Outpatient_Encounter'. patientIEN, dateOfBirth and gender are stored as patientDFN,
		// DOB and sex. datediff gives whole days, and dividing by the integer 365 truncates, so
		// the age test needs at least 22 × 365 = 8,030 days before _start. At 8,000 days, 8000/365
		// = 21 fails; at 8,400 days, 8400/365 = 23 passes.
		String query = "INSERT INTO "+_destDB+".hfa.AthenaIMDemographics (sta3n,patientSID,patientDFN,DOB,race,sex,DateOfDeath) \n"+			
						"select distinct \n"+
						"       pt.sta3n, \n"+
						"       pt.patientSID, \n"+
						"       pt.patientIEN, \n"+
						"       pt.dateOfBirth, \n"+
						"       pt.race, \n"+
						"       pt.gender, \n"+
						"       pt.DateOfDeath \n"+
						"from "+_destDB+".Src.SPatient pt \n"+
						"  join "+_destDB+".Src.VProcedure vpr on \n"+
						"    vpr.sta3n = pt.sta3n and \n"+
						"    vpr.patientSID = pt.patientSID and \n"+
						"    vpr.visitDateTime >= '"+_start+"' and \n"+
						"    vpr.visitDateTime < '"+_end+"' \n"+
						"  join CDWWork.Dim.CPT crf on \n"+					
						"    crf.sta3n = vpr.sta3n and \n"+
						"    crf.cptsid = vpr.cptsid \n"+
						"  join "+_destDB+".hfa.AthenaMapCPT cmp on \n"+
						"    cmp.cpt = crf.cptCode and \n"+
						"    cmp.KBName ='Outpatient_Encounter' \n"+
						"where datediff(day, pt.DateOfBirth, '"+_start+"')/365 > 21 \n"+
						"order by pt.sta3n, pt.patientSID" ;
		_dest._update(query);		
		t.print();
	}

    /**
     * Returns the date two calendar years before the given yyyy-MM-dd string. If the string cannot
     * be parsed, it returns the input unchanged.
     */
    public String getDateMinusTwoYears(String aStrDate) {
        String strResult = aStrDate;
        try {
            // DateFormat.parse reads only as much text as it needs, so "2015-03-01 00:00:00"
            // parses and the result drops the time part.
            Date inputDate = INPUT_DATE_FORMATTER.parse(aStrDate);
            long inputTime = inputDate.getTime();

            Calendar aCal = Calendar.getInstance();
            aCal.setTimeInMillis(inputTime);

            // Calendar pulls an impossible day back to the month's last day, so "2016-02-29"
            // becomes "2014-02-28", while "2015-03-01" becomes "2013-03-01".
            aCal.add(Calendar.YEAR, -2);

            Date result = aCal.getTime();

            strResult = INPUT_DATE_FORMATTER.format(result);
        } catch (Exception e) {
            // A null input also lands here, through the parse failure, and null is returned. The
            // caller then builds its query with that value.
            LogUtility.error("getDateMinusTwoYears -- unable to process input date:" + aStrDate);

        }

        return strResult;
    }

    /**************************************************
     *  Insert Demographics - Demographic Criteria Insertion
     **************************************************/
	public void insertDemographics() {
		if (_properties.runThisFunction()==false){return;}
		Timer t = Timer.start();

        // Lower bound of the look-back window. For _start "2015-01-01" the window is strictly
        // between 2013-01-01 and 2015-01-01.
        String startMinusTwoYears = getDateMinusTwoYears(_start);

		_dest._update("DELETE FROM "+_destDB+".hfa.AthenaDemographics");
		
		// Narrows the intermediate patients to those with a diagnosis mapped to 'Heart_failure_N'
		// inside the window. An inpatient diagnosis counts if either its admit or its discharge
		// time falls in the window, and an outpatient diagnosis counts by its visit time. Both
		// window bounds are exclusive. UNION drops patients found by both branches, so each
		// patient appears once.
		String query = 	"insert into "+_destDB+".hfa.AthenaDemographics(sta3n, patientSID, patientDFN,DOB, race, sex, DateOfDeath) \n"+
								"(select distinct \n"+
								"       pt.sta3n, \n"+
								"       pt.patientSID, \n"+
								"       pt.patientDFN, \n"+
								"       pt.DOB, \n"+
								"       pt.race, \n"+
								"       pt.sex, \n"+
								"       pt.DateOfDeath \n"+
								"from "+_destDB+".hfa.AthenaIMDemographics pt \n"+
								"  join "+_destDB+".Src.inpatientDiagnosis dg on \n"+
								"    dg.sta3n = pt.sta3n and \n"+
								"    dg.patientSID = pt.patientSID and \n"+
								"    (( dg.admitDateTime > '"+startMinusTwoYears+"' and \n"+
								"       dg.admitDateTime < '"+_start+"' ) OR \n"+
								"     ( dg.dischargeDateTime > '"+startMinusTwoYears+"' and \n"+
								"       dg.dischargeDateTime < '"+_start+"' )) \n"+
								"  join CDWWork.dim.icd iref on \n"+
								"    iref.sta3n = dg.sta3n and \n"+
								"    iref.icdsid = dg.icdsid \n"+
								"  join "+_destDB+".hfa.AthenaMapICD imp on \n"+
								"    imp.icd = iref.icdcode and \n"+
								"    imp.KBName = 'Heart_failure_N' \n"+
								"union \n"+
								"select distinct \n"+
								"       pt.sta3n, \n"+
								"       pt.patientSID, \n"+
								"       pt.patientDFN, \n"+
								"       pt.DOB, \n"+
								"       pt.race, \n"+
								"       pt.sex, \n"+
								"       pt.DateOfDeath \n"+
								"from "+_destDB+".hfa.AthenaIMDemographics pt \n"+
								"  join "+_destDB+".Src.VDiagnosis dg on \n"+
								"    dg.sta3n = pt.sta3n and \n"+
								"    dg.patientSID = pt.patientSID and \n"+
								"    dg.visitDateTime > '"+startMinusTwoYears+"' and \n"+
								"    dg.visitDateTime < '"+_start+"' \n"+
								"  join CDWWork.dim.icd iref on \n"+
								"    iref.sta3n = dg.sta3n and \n"+
								"    iref.icdsid = dg.icdsid \n"+
								"  join "+_destDB+".hfa.AthenaMapICD imp on \n"+
								"    imp.icd = iref.icdcode and \n"+
								"    imp.KBName = 'Heart_failure_N') \n"+
								"order by pt.sta3n, pt.patientSID";
		
		_dest._update(query);
		t.print();
	}
	
	/**************************************************
	 *  Insert Inpatient
	 **************************************************/
	public void insertInpatient() {
		if (_properties.runThisFunction()==false){return;}
		Timer t = Timer.start();
		// This table is filled on its own and does not depend on the demographics tables built
		// above.
		_dest._update("DELETE FROM "+_destDB+".hfa.AthenaInpatient");
		
		// The insert names no target columns, so the select's 13 columns must match
		// AthenaInpatient's column order. A stay is kept only if its principal diagnosis maps to
		// 'Heart_Failure_N'. It must also admit strictly after _start and discharge strictly
		// before _end, so the whole stay lies inside the period. Age uses the same truncating day
		// count as above, measured at admission. The inner join to PlaceOfDisposition drops stays
		// with no matching disposition row.
		String query="insert into "+_destDB+".hfa.AthenaInpatient \n"+
                    "select distinct \n"+
                    "       inpt.inpatientSID, \n"+
                    "       inpt.sta3n, \n"+
                    "       inpt.patientSID, \n"+
                    "       inpt.admitDateTime, \n"+
                    "       inpt.dischargeDateTime, \n"+
                    "       inpt.dispositionType, \n"+
                    "       pdis.placeOfDispositionCode, \n"+
                    "       iref.icdcode, \n"+
                    "       inpt.LOSInService, \n"+
                    "       pt.dateOfBirth, \n" +
                    "       pt.race, \n" +
                    "       pt.gender, \n"+
                    "       pt.dateOfDeath \n"+
                    "from "+_destDB+".Src.Inpatient inpt \n"+
                    " join CDWWork.Dim.ICD iref on \n"+
                    "   iref.sta3n = inpt.sta3n and \n"+
                    "   iref.icdsid = inpt.principalDiagnosisICDSID \n"+
                    " join "+_destDB+".hfa.AthenaMapICD kmp on \n"+
                    "   kmp.icd = iref.ICDCode and \n"+
                    "   kmp.KBName = 'Heart_Failure_N' \n"+
                    " join "+_destDB+".Src.SPatient pt on \n"+
                    "   pt.sta3n = inpt.Sta3n and \n"+
                    "   pt.PATIENTSID = inpt.PatientSID and \n"+
                    "   datediff(day, pt.DateOfBirth, inpt.AdmitDateTime)/365 > 21 \n" +		
                    " join CDWWork.Dim.PlaceOfDisposition pdis on \n"+
                    "   pdis.sta3n = inpt.sta3n and \n"+
                    "   pdis.placeOfDispositionSID = inpt.placeOfDispositionSID \n" +		
                    "where inpt.AdmitDateTime > '"+_start+"' \n"+
                    "  and inpt.DischargeDateTime < '"+_end+"' \n"+
                    "order by inpt.sta3n, inpt.patientSID, inpt.admitDateTime";
		
		_dest._update(query);		
		t.print();
	}

	/**************************************************
	 *  Prescription History
	 **************************************************/
	public void insertPrescriptionHistory() {
		if (_properties.runThisFunction()==false){return;}
		Timer t = Timer.start();
		_dest._update("DELETE FROM "+_destDB+".hfa.AthenaPrescriptionHistory");
		
		// Takes every outpatient prescription, with no date bound, for patients in
		// AthenaOutAndInPatients whose nationalDrugIEN appears in the drug map. There is no
		// DISTINCT, so an IEN listed in several map rows yields one history row per map row.
		String query = "insert into "+_destDB+".hfa.AthenaPrescriptionHistory \n"+
						"  (sta3n, patientSID, rxNumber, rxStatus, issueDate, cancelDate, providerSID, \n"+
						"   nationalDrugSID, nationalDrugIEN, DrugNameWithoutDose, DrugNameWithDose, \n" +
						"   KBName, displayName) \n"+
                        "select pt.sta3n, \n"+
                        "       pt.patientSID, \n"+
                        "       prsc.rxNumber, \n"+
                        "       prsc.rxStatus, \n"+
                        "       prsc.IssueDate, \n"+
                        "       prsc.CancelDate, \n"+
                        "       prsc.providerSID, \n"+
                        "       prsc.nationalDrugSID, \n" +
                        "       prsc.nationalDrugIEN, \n"+
                        "       ndr.drugNameWithoutDose, \n"+
                        "       ndr.drugNameWithDose, \n"+
                        "       adr.KBName, \n"+
                        "      adr.displayName \n"+
                        "from "+_destDB+".hfa.AthenaOutAndInPatients pt \n"+
                        "  join "+_destDB+".Src.RxOutpat prsc on \n"+
                        "    prsc.sta3n = pt.sta3n and \n"+
                        "    prsc.patientSID = pt.patientSID \n"+
                        "  join CDWWork.Dim.NationalDrug ndr on \n"+
                        "    ndr.sta3n = pt.sta3n and \n"+
                        "    ndr.nationalDrugIEN = prsc.nationalDrugIEN \n" +
                        "  join hfa.AthenaMapDrugs adr on \n"+
                        "    adr.nationalDrugIEN = prsc.nationalDrugIEN \n" +
                        "order by pt.sta3n, pt.patientSID, prsc.IssueDate";
				
		_dest._update(query);
		t.print();
	}

	/**************************************************
	 *  Conditions
	 **************************************************/
	public void insertConditions() {
		if (_properties.runThisFunction()==false){return;}
		Timer t = Timer.start();
		// One delete precedes both inserts, so the inpatient rows below are appended to the
		// outpatient rows.
		_dest._update("DELETE FROM "+_destDB+".hfa.AthenaConditions");
		// Outpatient diagnoses visited before _end whose ICD code appears in the map under any
		// KBName. last_date takes the visit time, and Beginning is left unset.
		String query="insert into "+_destDB+".hfa.AthenaConditions \n"+
				  "  (sta3n, patientSID, ICD, last_date, ICDDescription) \n"+
				  "select pt.sta3n, \n"+
                  "       pt.patientSID, \n"+
                  "       irf.icdcode, \n"+
                  "       dg.visitDateTime, \n"+
                  "       irf.icddescription \n"+
                  "from "+_destDB+".hfa.AthenaOutAndInPatients pt \n"+
                  "  join "+_destDB+".Src.VDiagnosis dg on \n"+
                  "    dg.sta3n = pt.sta3n and \n"+
                  "    dg.patientSID = pt.patientSID and \n" +
                  "    dg.visitDateTime < '"+_end+"' \n" +
                  "  join CDWWork.Dim.ICD irf on \n"+
                  "    irf.sta3n = pt.sta3n and \n"+
				  "    irf.icdsid = dg.icdsid \n"+
                  "  join "+_destDB+".hfa.AthenaMapICD imap on \n" +
				  "    imap.icd = irf.icdcode \n"+
                  "order by pt.sta3n, pt.patientSID, dg.visitDatetime";

		_dest._update(query);
		// Inpatient diagnoses have no date bound here. Beginning takes the admit time and
		// last_date the discharge time, so a stay keeps its span.
		query = "insert into "+_destDB+".hfa.AthenaConditions(sta3n, patientSID, ICD, last_date, Beginning, ICDDescription) \n"+
                "select pt.sta3n, \n"+
                "       pt.patientSID, \n"+
                "       irf.icdcode, \n"+
                "       dg.dischargeDateTime, \n"+
                "       dg.admitDateTime, \n"+
                "       irf.icddescription \n"+
                "from "+_destDB+".hfa.AthenaOutAndInPatients pt \n"+
                "  join "+_destDB+".Src.InpatientDiagnosis dg on \n"+
                "    dg.sta3n = pt.sta3n and \n"+
                "    dg.patientSID = pt.patientSID \n"+
                "  join CDWWork.Dim.ICD irf on \n"+
                "    irf.sta3n = pt.sta3n and \n"+
                "    irf.icdsid = dg.icdsid \n"+
                "  join "+_destDB+".hfa.AthenaMapICD imap on \n"+
                "    imap.icd = irf.icdcode \n"+
                "order by pt.sta3n, pt.patientSID, dg.admitDateTime";
		
		_dest._update(query);		
		t.print();
	}

	/**************************************************
	 *  Procedures - CPT
	 **************************************************/
	public void insertProcedures() {
		if (_properties.runThisFunction()==false){return;}
		Timer t = Timer.start();
		_dest._update("DELETE FROM "+_destDB+".hfa.AthenaProcedures");
		
		// Every CPT procedure before _end whose code appears in the CPT map under any KBName. The
		// KBName copied from the map lets one code match several labels, giving one row per label.
		String query="insert into "+_destDB+".hfa.AthenaProcedures \n"+
						"  (sta3n, patientSID, visitDatetime, \n"+
                        "   CPTCode, CPTName, KBName) \n"+				  
                        "select pt.sta3n, \n"+
                        "       pt.patientSID, \n"+
                        "       vpr.visitDatetime, \n"+
				        "       cref.CPTCode, \n"+
                        "       cref.CPTName, \n"+
						"       imap.KBName \n"+
                        "from "+_destDB+".hfa.AthenaOutAndInPatients pt \n"+
                        "  join "+_destDB+".Src.VProcedure vpr on \n"+
						"    vpr.sta3n = pt.sta3n and \n"+
						"    vpr.patientSID = pt.patientSID and \n"+
                        "    vpr.visitDateTime < '"+_end+"' \n" +
				        "  join CDWWork.Dim.CPT cref on \n"+
						"    cref.sta3n = vpr.sta3n and \n"+
						"    cref.cptsid = vpr.cptsid \n"+
						"  join "+_destDB+".hfa.AthenaMapCPT imap on \n"+
				        "    imap.cpt = cref.CPTCode \n"+
						" order by pt.sta3n, pt.patientSID, vpr.visitDatetime";
		
		_dest._update(query);
		t.print();
	}

	/**************************************************
	 *  Lab Results
	 **************************************************/
	public void insertLabResults() {
		if (_properties.runThisFunction()==false){return;}
		Timer t = Timer.start();
		_dest._update("DELETE FROM "+_destDB+".hfa.AthenaLabResults");
		
		// Lab specimens taken before _end whose LOINC is mapped. Only the numeric result column is
		// stored, as resultValue.
		String query="insert into "+_destDB+".hfa.AthenaLabResults \n"+
                     "  (sta3n, patientSID, labChemSpecimenDatetime, \n"+
                     "   LOINC, KBName, resultValue) \n"+				        
             "select pt.sta3n, \n"+
             "       pt.patientSID, \n"+
             "       lb.LabChemSpecimenDateTime, \n"+
             "       lref.LOINC, \n"+
             "       mp.KBName, \n" +
             "       lb.LabChemResultNumericValue \n" +
             "from "+_destDB+".hfa.AthenaOutAndInPatients pt \n"+
             "  join "+_destDB+".Src.LabChem lb on \n"+
             "    lb.sta3n = pt.sta3n and \n"+
             "    lb.patientSID = pt.patientSID and \n"+
			 "    lb.LabChemSpecimenDateTime < '"+_end+"' \n" +	             
             "  join CDWWork.Dim.LOINC lref on \n"+
             "    lref.sta3n = lb.sta3n and \n"+
             "    lref.loincsid = lb.loincsid \n"+
             "  join "+_destDB+".hfa.AthenaMapLabs mp on \n"+
             "    mp.loinc = lref.loinc \n"+
			 " order by pt.sta3n, pt.patientSID, lb.LabChemSpecimenDateTime ";
		
		_dest._update(query);
		t.print();
	}

	/**************************************************
	 *  Allergies
	 **************************************************/
	public void insertAllergies() {
		if (_properties.runThisFunction()==false){return;}
		Timer t = Timer.start();
		_dest._update("DELETE FROM "+_destDB+".hfa.AthenaAllergies");
		
		// An allergy is kept only if its reactant is mapped and at least one recorded reaction has
		// a mapped sign or symptom name. Each surviving reaction gives its own row, and DISTINCT
		// drops exact repeats.
		String query="insert into "+_destDB+".hfa.AthenaAllergies \n"+
					 "  (sta3n, patientSID, allergyOrigDateTime, \n" +
					 "   vaReactant, reactantKBName, vaReaction, reactionKBName) \n"+					 
                     "select distinct pt.sta3n, \n"+
                     "       pt.patientSID, \n"+
                     "       alg.originationDateTime, \n"+
                     "       alg.reactant as vaReactant, \n"+
                     "       mr.kbname as reactantKBName, \n"+
                     "       sng.Name as vaReaction, \n"+
                     "       mrn.kbname as reactionKBName \n"+
                     "from "+_destDB+".hfa.AthenaOutAndInPatients pt \n"+
                     "  join "+_destDB+".Src.patientAllergies alg on \n"+
                     "    alg.sta3n = pt.sta3n and \n"+
                     "    alg.patientSID = pt.patientSID and \n"+
                     "    alg.originationDateTime < '"+_end+"' \n" +
                     "  join "+_destDB+".hfa.AthenaMapAllergyReactant mr on \n"+
                     "    mr.reactant = alg.reactant \n"+
                     "  join "+_destDB+".Src.PATIENT_ALLEX_REACTIONS_120_81  rct on \n"+
                     "    rct.patientAllergiesSID = alg.patientAllergiesSID \n"+
                     "  join "+_destDB+".Src.SIGNSYMPTOMS_120_83  sng on \n"+
                     "    sng.IEN = rct.reactionIEN \n"+
                     "  join "+_destDB+".hfa.AthenaMapAllergyReactions mrn on \n"+
                     "    mrn.reaction = sng.name \n"+
					 " order by pt.sta3n, pt.patientSID ";

		_dest._update(query);
		t.print();
	}
	
	/**************************************************
	 *  Vitals
	 **************************************************/
	public void insertVitals() {
		if (_properties.runThisFunction()==false){return;}
		Timer t = Timer.start();
		// Cleared once, then filled by three inserts that all append. None of the three limits the
		// date of the vital.
		_dest._update("DELETE FROM "+_destDB+".hfa.AthenaVitals ");
		
		// Blood Pressure(s) - Systolic
		String query="insert into "+_destDB+".hfa.AthenaVitals \n"+
                     "  (sta3n, patientSID, vitalTakenDatetime, vitalKBName, value) \n"+				        
                     "select distinct pt.sta3n, \n"+
                     "       pt.patientSID, \n"+
                     "       vt.vitalSignTakenDateTime, \n"+
                     "       'Systolic_BP', \n" +
                     "       Systolic \n" +		
				     "from "+_destDB+".hfa.AthenaOutAndInPatients pt \n"+
                     "  join "+_destDB+".Src.VitalSign vt on \n"+
                     "    vt.sta3n = pt.sta3n and \n"+
                     "    vt.patientSID = pt.patientSID and \n" +
				     "    vt.vitalType = 'BLOOD PRESSURE' \n"+
                     " order by pt.sta3n, pt.patientSID, vt.vitalSignTakenDateTime ";
		_dest._update(query);

		// Blood Pressure(s) - Diastolic
		query="insert into "+_destDB+".hfa.AthenaVitals \n"+
                     "  (sta3n, patientSID, vitalTakenDatetime, vitalKBName, value) \n"+				        
                     "select distinct pt.sta3n, \n"+
                     "       pt.patientSID, \n"+
                     "       vt.vitalSignTakenDateTime, \n"+
                     "       'Diastolic_BP', \n" +
                     "       diastolic \n" +
		             "from "+_destDB+".hfa.AthenaOutAndInPatients pt \n"+
                     "  join "+_destDB+".Src.VitalSign vt on \n"+
                     "    vt.sta3n = pt.sta3n and \n"+
                     "    vt.patientSID = pt.patientSID and \n" +
                     "    vt.vitalType = 'BLOOD PRESSURE' \n"+
			         " order by pt.sta3n, pt.patientSID, vt.vitalSignTakenDateTime ";
		_dest._update(query);

		// Other Vitals
		query="insert into "+_destDB+".hfa.AthenaVitals \n"+
			  "  (sta3n, patientSID, vitalTakenDatetime, vitalKBName, value) \n"+				        
              "select distinct pt.sta3n, \n"+
              "       pt.patientSID, \n"+
              "       vt.vitalSignTakenDateTime, \n"+
              "       mv.KBName, \n" +
              "       vt.result \n" +
              "from "+_destDB+".hfa.AthenaOutAndInPatients pt \n"+
              "  join "+_destDB+".Src.VitalSign vt on \n"+
              "    vt.sta3n = pt.sta3n and \n"+
              "    vt.patientSID = pt.patientSID \n"+
	          "  join "+_destDB+".hfa.AthenaMapVitals mv on \n" +
	          "    mv.vital_type = vt.vitalType \n" +
              " order by pt.sta3n, pt.patientSID, vt.vitalSignTakenDateTime ";
		_dest._update(query);
		t.print();		
	}

	
	/**************************************************
	 * Functions
	 **************************************************/
	public Map<String, List<String>> getOutpatients() {		
		
		// Keys are "sta3n_patientSID", such as "612_1001"; every value is null, so only the key
		// set carries information.
		Map<String, List<String>> result = new HashMap<String, List<String>>(); 
		
		
		String query = "SELECT sta3n, patientSID \n"+
					   "FROM "+_destDB+".hfa.AthenaDemographics \n"+
					   "order by sta3n, patientSID ";
		
		
		try {
			// _query runs the statement and, when it returns true, the rows are read through the
			// connection's shared _rs. A false return leaves the map empty.
			if (_dest._query(query)) {
				while (_dest._rs.next()) {
					String sta3n = _dest._rs.getString("sta3n");
					String patientSID = _dest._rs.getString("patientSID");
					
					// Duplicate keys simply overwrite, so each patient is held once. The SQL
					// ordering is lost in the HashMap.
					result.put(sta3n + "_" + patientSID, null);
				}
			}
		} catch (Exception e) {
			// A failure mid-read is only logged, and the keys read so far are still returned.
			LogUtility.error(e);			
		}
			
		return result;
	}
	
	public Map<String, List<String>> getHospitalizations() {		
		
		// Maps "sta3n_patientSID_inpatientSID" to a five-item list: sta3n, patientSID,
		// inpatientSID, admitDateTime, dischargeDateTime.
		Map<String, List<String>> result = new HashMap<String, List<String>>(); 
		
		
				String query = "SELECT sta3n, patientSID, inpatientSID, admitDateTime, dischargeDateTime \n"+
							   "FROM "+_destDB+".hfa.AthenaInpatient \n "+
							   "order by sta3n, patientSID, admitDateTime ";
				
				String sta3n = null;
				String patientSID = null;
				String inpatientSID = null;
				String admitDateTime = null;
				String dischargeDateTime = null;
				
				try {
					if (_dest._query(query)) {
						while (_dest._rs.next()) {
							sta3n = _dest._rs.getString("sta3n");
							patientSID = _dest._rs.getString("patientSID");
							inpatientSID = _dest._rs.getString("inpatientSID");
							admitDateTime = _dest._rs.getString("admitDateTime");
							// Dates come back as the driver's text form of the column, not as
							// yyyy-MM-dd.
							dischargeDateTime = _dest._rs.getString("dischargeDateTime");
							
							// Rows missing any part of the key are skipped. The two dates may
							// still be null in the stored list.
							if (sta3n != null && patientSID != null && inpatientSID != null) {
								String hospitalizationKey  = sta3n + "_" + patientSID + "_" + inpatientSID;
								List<String> list = new ArrayList<String>();
								list.add(sta3n);
								list.add(patientSID);
								list.add(inpatientSID);
								list.add(admitDateTime);
								list.add(dischargeDateTime);
								// A repeated stay key keeps the row read last.
								result.put(hospitalizationKey, list);
							}
						}
					}
				} catch (Exception e) {
					// Errors are logged and the stays read before the failure are still returned.
					LogUtility.error(e);
				}
			
				return result;
	}

}
