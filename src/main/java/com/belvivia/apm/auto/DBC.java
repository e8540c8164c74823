/*
 * Fills the dbo.Athena* tables of the destination database from the source database: each
 * patient's measures, diagnoses, labs, vitals, prescriptions, health factors, exams and
 * procedures. identifyPatients must run first. It fills AthenaPerformanceMeasure, and every other
 * insert method joins from that table, so its patient set decides which rows the others copy. Each
 * method deletes its whole table, runs one INSERT ... SELECT and logs how long it took through
 * Timer. getPatients reads the patient table back into memory as a map.
 */
package com.belvivia.apm.auto;

import com.belvivia.utility.LogUtility;
import com.belvivia.utility.Timer;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the dbo.Athena* tables in _destDB from the patients of the global provider report in
 * _srcDB. Each insert method empties its table and refills it.
 */
public class DBC extends com.belvivia.apm.DBC {

	/**************************************************
	 *  Patients - performance measures and demographics
	 **************************************************/
	public void identifyPatients() {
		// runThisFunction keys on the name of its direct caller, so a property
		// identifyPatients=false skips this method and leaves the old table contents in place for
		// the later inserts. The call must stay directly in this method for the name to match.
		if (_properties.runThisFunction()==false){return;}
		// Timer.start takes this method's class and name from the stack, so print below logs
		// com.belvivia.apm.auto.DBC.identifyPatients with the elapsed milliseconds.
		Timer t = Timer.start();
		_dest._update("DELETE FROM "+_destDB+".dbo.AthenaPerformanceMeasure");
		// This is an inner join, so a report row whose sta3n and patientSID have no SPatient row
		// is dropped, and a patient listed twice in the report gives two rows.
		String query = "INSERT INTO "+_destDB+".dbo.AthenaPerformanceMeasure \n"+
						"  (sta3n, patientSID, patientSSN, patientIEN, patientName, dateOfBirth, race, gender, \n"+
						"   BP_PerformanceMeasureKey, DMStatus, HTNStatus, A1cLessThan9_PerformanceMeasureKey, \n"+
						"   DM_Nephropathy_Key, LDLLessThan100_PerformanceMeasureKey, IHDStatus) \n"+
						"select pt.sta3n, \n"+
						"       pt.patientSID, \n"+
						"       pt.patientSSN, \n"+
						"       pt.patientIEN, \n"+
						"       pt.patientName, \n"+
						"       pt.dateOfBirth, \n"+
						"       pt.race, \n"+
						"       pt.gender, \n"+
						"       gpr.BP_PerformanceMeasureKey, \n"+
						"       gpr.DMStatus, \n"+
						"       gpr.HTNStatus, \n"+
						"       gpr.A1cLessThan9_PerformanceMeasureKey, \n"+
						"       gpr.DM_Nephropathy_Key, \n"+
						"       gpr.LDLLessThan100_PerformanceMeasureKey, \n"+
						"       gpr.IHDStatus \n"+
						"from "+_srcDB+".CPMReports.GlobalProviderReport gpr \n"+
						"  join "+_srcDB+".SPatient.SPatient pt on \n"+
						"    pt.sta3n = gpr.sta3n and \n"+
						"    pt.patientSID = gpr.patientSID \n"+
						"order by pt.sta3n, pt.patientSID";
		_dest._update(query);

		// Demographics are copied from the table just filled, so this must follow the insert
		// above; run alone, it would copy whatever patients that table already holds.
		_dest._update("DELETE FROM "+_destDB+".dbo.AthenaDemographics");
		query = "INSERT INTO "+_destDB+".dbo.AthenaDemographics (sta3n, patientSID, DOB, race, sex) \n"+
				"select pm.sta3n, \n"+
				"       pm.patientSID, \n"+
				"       pm.dateOfBirth, \n"+
				"       pm.race, \n"+
				"       pm.gender \n"+
				"from "+_destDB+".dbo.AthenaPerformanceMeasure pm \n"+
				"order by pm.sta3n, pm.patientSID";
		_dest._update(query);
		t.print();
	}

	/**************************************************
	 *  Conditions - last date of each diagnosis
	 **************************************************/
	public void insertConditions() {
		if (_properties.runThisFunction()==false){return;}
		Timer t = Timer.start();
		_dest._update("DELETE FROM "+_destDB+".dbo.AthenaConditions");
		// Gives one row per patient and ICD code with the latest visit date: a code seen on five
		// visits gives one row whose last_date is the newest of the five. Diagnoses whose icdsid
		// has no Dim.ICD row are dropped by the inner join.
		String query = "INSERT INTO "+_destDB+".dbo.AthenaConditions (sta3n, patientSID, icd9_1, last_date) \n"+
						"select pm.sta3n, \n"+
						"       pm.patientSID, \n"+
						"       irf.icdcode, \n"+
						"       max(dg.visitDateTime) \n"+
						"from "+_destDB+".dbo.AthenaPerformanceMeasure pm \n"+
						"  join "+_srcDB+".Outpat.VDiagnosis dg on \n"+
						"    dg.sta3n = pm.sta3n and \n"+
						"    dg.patientSID = pm.patientSID \n"+
						"  join "+_srcDB+".Dim.ICD irf on \n"+
						"    irf.sta3n = dg.sta3n and \n"+
						"    irf.icdsid = dg.icdsid \n"+
						"group by pm.sta3n, pm.patientSID, irf.icdcode";
		_dest._update(query);
		t.print();
	}

	/**************************************************
	 *  Studies - lab results
	 **************************************************/
	public void insertStudies() {
		if (_properties.runThisFunction()==false){return;}
		Timer t = Timer.start();
		_dest._update("DELETE FROM "+_destDB+".dbo.AthenaStudies");
		// The result is kept as entered; a value that is not a number is skipped when read.
		String query = "INSERT INTO "+_destDB+".dbo.AthenaStudies (sta3n, patientSID, lab, value, Timestamp) \n"+
						"select pm.sta3n, \n"+
						"       pm.patientSID, \n"+
						"       mp.KBName, \n"+
						"       lb.LabChemResultValue, \n"+
						"       lb.LabChemSpecimenDateTime \n"+
						"from "+_destDB+".dbo.AthenaPerformanceMeasure pm \n"+
						"  join "+_srcDB+".Chem.LabChem lb on \n"+
						"    lb.sta3n = pm.sta3n and \n"+
						"    lb.patientSID = pm.patientSID \n"+
						"  join "+_srcDB+".Dim.LOINC lref on \n"+
						"    lref.sta3n = lb.sta3n and \n"+
						"    lref.loincsid = lb.loincsid \n"+
						"  join "+_destDB+".dbo.AthenaMapLabs mp on \n"+
						"    mp.loinc = lref.loinc \n"+
						"order by pm.sta3n, pm.patientSID, lb.LabChemSpecimenDateTime";
		_dest._update(query);
		t.print();
	}

	/**************************************************
	 *  Vitals
	 **************************************************/
	public void insertVitals() {
		if (_properties.runThisFunction()==false){return;}
		Timer t = Timer.start();
		_dest._update("DELETE FROM "+_destDB+".dbo.AthenaVitals");
		// Blood pressure gives two rows, systolic and diastolic; other vitals are mapped by type.
		String query = "INSERT INTO "+_destDB+".dbo.AthenaVitals (sta3n, patientSID, measurement, value, Timestamp) \n"+
						"select pm.sta3n, pm.patientSID, 'Systolic_BP', vt.systolic, vt.vitalSignTakenDateTime \n"+
						"from "+_destDB+".dbo.AthenaPerformanceMeasure pm \n"+
						"  join "+_srcDB+".Vital.VitalSign vt on \n"+
						"    vt.sta3n = pm.sta3n and \n"+
						"    vt.patientSID = pm.patientSID and \n"+
						"    vt.vitalType = 'BLOOD PRESSURE' \n"+
						"union all \n"+
						"select pm.sta3n, pm.patientSID, 'Diastolic_BP', vt.diastolic, vt.vitalSignTakenDateTime \n"+
						"from "+_destDB+".dbo.AthenaPerformanceMeasure pm \n"+
						"  join "+_srcDB+".Vital.VitalSign vt on \n"+
						"    vt.sta3n = pm.sta3n and \n"+
						"    vt.patientSID = pm.patientSID and \n"+
						"    vt.vitalType = 'BLOOD PRESSURE' \n"+
						"union all \n"+
						"select pm.sta3n, pm.patientSID, mv.KBName, vt.result, vt.vitalSignTakenDateTime \n"+
						"from "+_destDB+".dbo.AthenaPerformanceMeasure pm \n"+
						"  join "+_srcDB+".Vital.VitalSign vt on \n"+
						"    vt.sta3n = pm.sta3n and \n"+
						"    vt.patientSID = pm.patientSID \n"+
						"  join "+_destDB+".dbo.AthenaMapVitals mv on \n"+
						"    mv.vital_type = vt.vitalType";
		// The three selects are joined with union all, so no rows are merged. A BLOOD PRESSURE
		// reading gives its systolic and diastolic rows, plus a third if AthenaMapVitals also maps
		// the type BLOOD PRESSURE. Unlike the other inserts, this one has no order by.
		_dest._update(query);
		t.print();
	}

	/**************************************************
	 *  Prescriptions - with the daily dose of their fills
	 **************************************************/
	public void insertPrescriptions() {
		if (_properties.runThisFunction()==false){return;}
		Timer t = Timer.start();
		_dest._update("DELETE FROM "+_destDB+".dbo.AthenaPrescriptionActive");
		// Gives one row per fill of each prescription whose nationalDrugIEN is in AthenaMapDrugs,
		// so a prescription filled three times gives three rows with the same issueDate. dailyDose
		// is quantity over days supply: 60 units for 30 days gives 2. If both columns are integer
		// types the division truncates, giving 1 for 45 over 30. rxStatus is copied, not filtered
		// on.
		String query = "INSERT INTO "+_destDB+".dbo.AthenaPrescriptionActive (sta3n, patientSID, ingredient, rxStatus, issueDate, dailyDose) \n"+
						"select pm.sta3n, \n"+
						"       pm.patientSID, \n"+
						"       mp.KBName, \n"+
						"       rx.rxStatus, \n"+
						"       rx.issueDate, \n"+
						"       fill.qtyNumeric / fill.daysSupply \n"+
						"from "+_destDB+".dbo.AthenaPerformanceMeasure pm \n"+
						"  join "+_srcDB+".RxOut.RxOutpat rx on \n"+
						"    rx.sta3n = pm.sta3n and \n"+
						"    rx.patientSID = pm.patientSID \n"+
						"  join "+_srcDB+".RxOut.RxOutpatFill fill on \n"+
						"    fill.sta3n = rx.sta3n and \n"+
						"    fill.rxOutpatSID = rx.rxOutpatSID \n"+
						"  join "+_destDB+".dbo.AthenaMapDrugs mp on \n"+
						"    mp.nationalDrugIEN = rx.nationalDrugIEN \n"+
						"order by pm.sta3n, pm.patientSID, rx.issueDate";
		_dest._update(query);
		t.print();
	}

	/**************************************************
	 *  Health factors
	 **************************************************/
	public void insertHealthFactors() {
		if (_properties.runThisFunction()==false){return;}
		Timer t = Timer.start();
		_dest._update("DELETE FROM "+_destDB+".dbo.AthenaHealthFactors");
		// Every health factor of each patient is kept under its type name. Unlike labs, vitals and
		// drugs, there is no mapping table here, so nothing is filtered out.
		String query = "INSERT INTO "+_destDB+".dbo.AthenaHealthFactors (sta3n, patientSID, healthFactor, healthFactorDateTime) \n"+
						"select pm.sta3n, \n"+
						"       pm.patientSID, \n"+
						"       hft.healthFactorType, \n"+
						"       hf.healthFactorDateTime \n"+
						"from "+_destDB+".dbo.AthenaPerformanceMeasure pm \n"+
						"  join "+_srcDB+".HF.HealthFactor hf on \n"+
						"    hf.sta3n = pm.sta3n and \n"+
						"    hf.patientSID = pm.patientSID \n"+
						"  join "+_srcDB+".Dim.HealthFactorType hft on \n"+
						"    hft.sta3n = hf.sta3n and \n"+
						"    hft.healthFactorTypeSID = hf.healthFactorTypeSID \n"+
						"order by pm.sta3n, pm.patientSID, hf.healthFactorDateTime";
		_dest._update(query);
		t.print();
	}

	/**************************************************
	 *  Exams
	 **************************************************/
	public void insertExams() {
		if (_properties.runThisFunction()==false){return;}
		Timer t = Timer.start();
		_dest._update("DELETE FROM "+_destDB+".dbo.AthenaExams");
		// Each exam result is kept with its visit time; exams whose examSID has no Dim.Exam row
		// are dropped by the inner join.
		String query = "INSERT INTO "+_destDB+".dbo.AthenaExams (sta3n, patientSID, exam, result, examDateTime) \n"+
						"select pm.sta3n, \n"+
						"       pm.patientSID, \n"+
						"       ex.examName, \n"+
						"       vex.result, \n"+
						"       vex.visitDateTime \n"+
						"from "+_destDB+".dbo.AthenaPerformanceMeasure pm \n"+
						"  join "+_srcDB+".Outpat.VExam vex on \n"+
						"    vex.sta3n = pm.sta3n and \n"+
						"    vex.patientSID = pm.patientSID \n"+
						"  join "+_srcDB+".Dim.Exam ex on \n"+
						"    ex.sta3n = vex.sta3n and \n"+
						"    ex.examSID = vex.examSID \n"+
						"order by pm.sta3n, pm.patientSID, vex.visitDateTime";
		_dest._update(query);
		t.print();
	}

	/**************************************************
	 *  Procedures - CPT
	 **************************************************/
	public void insertProcedures() {
		if (_properties.runThisFunction()==false){return;}
		Timer t = Timer.start();
		_dest._update("DELETE FROM "+_destDB+".dbo.AthenaProcedures");
		// Gives one row per VProcedure row that has a matching Dim.CPT entry, so a visit with two
		// procedures gives two rows.
		String query = "INSERT INTO "+_destDB+".dbo.AthenaProcedures (sta3n, patientSID, CPTCode, visitDateTime) \n"+
						"select pm.sta3n, \n"+
						"       pm.patientSID, \n"+
						"       cref.CPTCode, \n"+
						"       vpr.visitDateTime \n"+
						"from "+_destDB+".dbo.AthenaPerformanceMeasure pm \n"+
						"  join "+_srcDB+".Outpat.VProcedure vpr on \n"+
						"    vpr.sta3n = pm.sta3n and \n"+
						"    vpr.patientSID = pm.patientSID \n"+
						"  join "+_srcDB+".Dim.CPT cref on \n"+
						"    cref.sta3n = vpr.sta3n and \n"+
						"    cref.cptsid = vpr.cptsid \n"+
						"order by pm.sta3n, pm.patientSID, vpr.visitDateTime";
		_dest._update(query);
		t.print();
	}

	/**************************************************
	 * Functions
	 **************************************************/
	/**
	 * Every patient of the performance-measure table, keyed sta3n_patientSID.
	 */
	public Map<String, PtPerformanceMeasure> getPatients() {
		// Keys are sta3n_patientSID, so station 640 and patient 12345 give "640_12345", and a
		// repeated pair keeps the later row. The HashMap does not keep the query's order by.
		Map<String, PtPerformanceMeasure> result = new HashMap<String, PtPerformanceMeasure>();
		String query = "SELECT * \n"+
					   "FROM "+_destDB+".dbo.AthenaPerformanceMeasure \n"+
					   "order by sta3n, patientSID ";
		try {
			// When the query fails the map comes back empty; an exception while reading rows is
			// logged and the patients read so far are returned.
			if (_dest._query(query)) {
				while (_dest._rs.next()) {
					// Each PtPerformanceMeasure is built from the row the result set currently
					// points at, so it must be made before next() moves on.
					PtPerformanceMeasure pm = new PtPerformanceMeasure(_dest._rs);
					result.put(pm.sta3n + "_" + pm.patientSID, pm);
				}
			}
		} catch (Exception e) {
			LogUtility.error(e);
		}
		return result;
	}
}
