/*
 * Runs the automated workflow's extract and precompute stages. Extract loads patient data through
 * a DBC object; precompute empties the advisory table, saves stub advisories, then asks an EON
 * engine for each patient and each guideline flagged for that patient, and saves the first
 * advisory returned through a shared SQLAdvisoryVisitor. Each stage returns at once when the
 * properties say this function should not run. The EON factory field is only set inside
 * performPrecomputes, so the per-patient helper depends on that setup having run first.
 */
package com.belvivia.apm.auto;

import com.belvivia.apm.EonFactory;
import com.belvivia.apm.stubAdvisories.StubAdvisoryBuilder;
import com.belvivia.apm.transit.SQLAdvisoryVisitor;
import com.belvivia.utility.LogUtility;
import com.belvivia.utility.Timer;

import edu.stanford.smi.eon.PCAServerModule.Compliance_Level;
import edu.stanford.smi.eon.PCAServerModule.Guideline_Service_Record;
import edu.stanford.smi.eon.clients.ClientUtil;
import edu.stanford.smi.eon.execEngine.IEON;

import gov.va.athena.advisory.Action;
import gov.va.athena.advisory.Advisory;
import gov.va.athena.advisory.Drug_Recommendation;
import gov.va.athena.advisory.Guideline_Goal;

import java.io.File;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class manages a given workflow
 * 
 */
public class WorkflowManager extends com.belvivia.apm.WorkflowManager {
	
	/**
	 * The same instance that runs the extract inserts is later asked for the patient map in
	 * performPrecomputes.
	 */
	private DBC _dbc = new DBC();
	/**
	 * One visitor serves every advisory, stub or computed; each visit is followed by saveAdvisory
	 * before the next advisory is visited.
	 */
	private SQLAdvisoryVisitor visitor = new SQLAdvisoryVisitor();
	/**
	 * Stays null until performPrecomputes calls EonFactory.init; invokeEONAndSaveAdvisoryToDB
	 * dereferences it without a null check, so it must only be called after that point.
	 */
	private EonFactory m_EonFactory = null;
	
	
	@Override
	protected void performExtract() {
		// When the property check fails the whole stage is skipped, timer included.
		if ( !_properties.runThisFunction() )
			return;
		
		// The timer spans all eight DBC calls below, which run one after another on the same DBC.
		Timer t = Timer.start();
		
		_dbc.identifyPatients();
		_dbc.insertConditions();
		_dbc.insertStudies();
		_dbc.insertVitals();
		_dbc.insertPrescriptions();
		_dbc.insertHealthFactors();
		_dbc.insertExams();
		_dbc.insertProcedures();
		
		t.print();
	}
	
	@Override
	protected void performMDWSExtract(){
		if ( !_properties.runThisFunction() )
			return;
		
		Timer t = Timer.start();
		
		t.print();
	}
	
	@Override
	protected void performDataTransformations(){
		if ( !_properties.runThisFunction() )
			return;
		
		Timer t = Timer.start();
		
		t.print();
	}
	
	@Override
	protected void performPrecomputes(){
		if ( !_properties.runThisFunction() )
			return;
		
		Timer.start();

		//for stub advisories
		Map<String, Object> visitorMap = new HashMap<>();
		// This must come before generateAndSaveStubAdvisories, or the stubs just saved would be
		// deleted along with the old rows.
		visitor.deleteAdvisory();  //empty the advisory table first; fresh data set
		generateAndSaveStubAdvisories(visitorMap);
		
		//loop through all Patient ids retrieved in data transition steps above
		//and call out to EON engine to precompute advisories
		//then save the precomputed advisory info to the Advisory table
        System.out.println("Creating anEonFactory....");
		m_EonFactory = EonFactory.init("APM");
        boolean success = m_EonFactory.createEonMap();
        // Failing here ends the stage before any patient is processed, but the stub advisories
        // saved above remain.
        if (!success) {
        	LogUtility.error(" Unable to create Eon Engine instances. Abort. ");
            return;
        }
        Map<String, PtPerformanceMeasure> pts = _dbc.getPatients();
        // A null or empty patient map also ends the stage after the stubs have been saved.
        if ( (pts == null) || (pts.size() <= 0) ) {
            LogUtility.warn(" No patients found. Abort. ");
            return;
        }
        
        System.out.println("Obtained list of patients for AutoPM. Number: " + pts.size());
        LogUtility.warn("Obtained list of patients for AutoPM. Number: " + pts.size());
        Iterator<Map.Entry<String, PtPerformanceMeasure>> it = pts.entrySet().iterator();

        while (it.hasNext()) {
        	Map.Entry<String, PtPerformanceMeasure> pairs = it.next();
        	String ptID = pairs.getKey();
        	PtPerformanceMeasure aPtData = pairs.getValue();
        	LogUtility.warn(" About to do PatientID: " + ptID);
        	// Each guideline flag is read on its own from the patient's guidelinesToDoMap, so a
        	// patient gets zero, one or two EON runs, hypertension always before diabetes.
        	boolean toGenHTNRec = GuidelinesToDoMapper.checkToDoAtIndex(aPtData.guidelinesToDoMap, GuidelinesToDoMapper.HTNGuidelineIndex);        	
        	boolean toGenDiabetesRec = GuidelinesToDoMapper.checkToDoAtIndex(aPtData.guidelinesToDoMap, GuidelinesToDoMapper.DiabetesGuidelineIndex);
        	LogUtility.warn(" ptID: " + ptID + " toGenHTNRec: " + toGenHTNRec + " toGenDiabetesRec: " + toGenDiabetesRec);

        	if (toGenHTNRec) {
        		invokeEONAndSaveAdvisoryToDB(ptID, HTN_ID);
        	}
        	
        	if (toGenDiabetesRec) {
        		invokeEONAndSaveAdvisoryToDB(ptID, DM_ID);
        	}
        	
        }
	}
	
	
	//to invoke EON with proper arguments and save results to DB
	//assume that the check has already been done for patientID to be processed
	private void invokeEONAndSaveAdvisoryToDB(String patientID, String guidelineID) {
        // A new map per call, so depth and caseId from one patient never carry over to the next.
        Map<String, Object> visitorMap = new HashMap<>();
        
        try {
            // A null engine means no engine exists for this guideline; only this patient-guideline
            // pair is skipped.
            IEON anEon = m_EonFactory.getEonEngine(guidelineID);
            if (anEon == null) {
            	LogUtility.error("Eon engine unavailable for clinical guideline: " + guidelineID);
            	return;
            }
            
            LogUtility.warn(" Obtained an Eon successfully. Start computations for ptID: " + patientID + 
            		" sessionTime: " + m_EonFactory._strSessionTime + " guidelineID: " +  m_EonFactory.getGuidelineID(guidelineID));
            
            //call Eon to compute advisory
            Collection<Advisory> advisories = anEon.computeAdvisories(patientID, m_EonFactory._strSessionTime, m_EonFactory.getGuidelineID(guidelineID), false);
           
            LogUtility.warn(" After calling computeAdvisories for ptID: " + patientID + " guidelineID: " +  m_EonFactory.getGuidelineID(guidelineID));
            
            // Nothing assigns gsrs, so from this caller printEonResultsToFile always takes its "No
            // Guideline_Service_Record found" branch.
            Guideline_Service_Record[] gsrs = null;
            //only the first advisory returned is used
            if ( (advisories == null) || (advisories.size() <= 0) ) {
            	LogUtility.error("No advisories returned after computations for guideline: " + guidelineID);
            	return;
            }
            
                        
            LogUtility.info(" computeAdvisories completed...... number Adv.: " + advisories.size());
            // Only the first element in the collection's iteration order is used; any further
            // advisories are dropped.
            Advisory anAdvisory = (Advisory)advisories.toArray()[0];
            String strPtData = anEon.printData("html");
            String strAdvData = anEon.printAdvisory(anAdvisory,"html");
            // The HTML dump is written before saving, so the file exists even if the save below
            // throws.
            printEonResultsToFile(guidelineID, patientID, strPtData, strAdvData, gsrs);
            
            debugCheckOfAdvisoryResult(anAdvisory);
            
            //save the advisory to the DB
            int advSeqID = SQLAdvisoryVisitor._advisorySequence;
            // The static sequence value is read before visiting, and the same number is what the
            // log line after the save reports.
            visitorMap.put("depth", "" + advSeqID);			
            visitorMap.put("caseId", patientID);
            //save to advisory table in visitor.saveAdvisory()
            visitor.visit(anAdvisory,visitorMap);
            visitor.saveAdvisory();

            LogUtility.warn(" Saved advisory for patientID: " + patientID + " guideline: " + guidelineID + " advSeqID: " + advSeqID ); 
         } catch (Exception ex) {
        	 // Any exception from the engine, the file dump or the save ends up here, so one
        	 // failing patient does not stop the loop in performPrecomputes.
        	 ex.printStackTrace();
        	 LogUtility.error("Exception computing for patient: " + patientID + " guideline: " + guidelineID);
         }
		
	}
	
	
	//saves the stub advisories built by StubAdvisoryBuilder to the DB
	private void generateAndSaveStubAdvisories(Map<String, Object> visitorMap) {
		Collection<Advisory> coll = StubAdvisoryBuilder.getStubAdvisories();

		LogUtility.warn(" StubAdvisories generated " + coll.size());
		
		//save the advisory to the DB
		for (Advisory a: coll) {
			// The map is cleared for each stub so only a fresh depth is present; stubs never get a
			// caseId, unlike computed advisories.
			visitorMap.clear();
            visitorMap.put("depth", "" + SQLAdvisoryVisitor._advisorySequence);			
            
            //save to advisory table in visitor.saveAdvisory()
            visitor.visit(a,visitorMap);
            visitor.saveAdvisory();
            
		}
		
	}
	
	//to check what is coming back from the advisory computed by EON
	private void debugCheckOfAdvisoryResult(Advisory anAdv) {
		// Prints counts of goals, actions and drug recommendations to standard output only; the
		// advisory itself is not changed.
		boolean hasGoals = anAdv.hasEvaluated_goal();
		if (hasGoals) {
			System.out.println(" advisory has goals");
			java.util.Collection<Guideline_Goal> goals = anAdv.getEvaluated_goal();
			System.out.println(" number of goals: " + goals.size());
		}
		else
			System.out.println(" advisory has NO goals");
		
		boolean hasActions = anAdv.hasRecommended_action();
		if (hasActions) {
			System.out.println(" advisory has actions");
			java.util.Collection<Action> actions = anAdv.getRecommended_action();
			System.out.println(" number of actions: " + actions.size());
		}
		else
			System.out.println(" advisory has NO actions");
		
		boolean hasDrugRecs = anAdv.hasDrug_recommendation();
		if (hasDrugRecs) {
			System.out.println(" advisory has drug recs");
			java.util.Collection<Drug_Recommendation> drugRecs = anAdv.getDrug_recommendation();
			System.out.println(" number of drug recs: " + drugRecs.size());
		}
		else
			System.out.println(" advisory has NO drug recs");
	}
	
	
	private void printEonResultsToFile(String guidelineID, String ptID, String strPtData, String strAdvData, Guideline_Service_Record[] gsrs){
		String logFileDir = _properties.getProperty("LOG_FILE_DIR");
		// For example, LOG_FILE_DIR "logs", ptID "P1" and guidelineID "G1" give logs/P1_G1.html; a
		// rerun for the same patient and guideline reuses that name.
		String fileName = logFileDir + File.separator + ptID +"_" + guidelineID + ".html";
        LogUtility.warn("***** Start ******* Writing EON results to file: " + fileName);

		try {
			File outputFile = new File(fileName);
			// PrintWriter on a File creates the file or truncates an existing one, and throws if
			// the directory does not exist, which the catch below logs.
			PrintWriter out = new PrintWriter(outputFile); 
			out.println("<h1>ptID :" + ptID + " </h1>"); //for easy readability
			out.print(strPtData);
			out.print(strAdvData);
			out.print(" ****** Results from Guideline_Service_Record follows(optional) ***************");
			out.println("  ");
			// The record array is optional; when present only its first element is dumped, at
			// strict compliance level.
			if ( (gsrs != null) && (gsrs.length > 0) ) {
	            LogUtility.warn(" Guideline_Service_Record to be printed; length:  " + gsrs.length);
				//guidelineServiceResult[0] contains data; dump it
				ClientUtil.showResult(gsrs[0], out, Compliance_Level.strict);
			}
			else
				LogUtility.warn(" No Guideline_Service_Record found ");
			out.flush();
			out.close();
		}catch (Exception ex) {
			ex.printStackTrace();
			LogUtility.error(" printEonResultsToFile error --- logFileDir: " + logFileDir + " fileName: " + fileName);
		}
	}
	
}
