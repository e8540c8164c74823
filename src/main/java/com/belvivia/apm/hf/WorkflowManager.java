/*
 * Runs a performance-measure workflow in stages. Extraction loads tables through the DBC helper.
 * Precomputation creates an engine, clears earlier advisories, then evaluates outpatients and then
 * hospitalizations. For each case it writes an HTML report to the log directory and hands the
 * advisory to a SQL visitor that saves it. Every stage returns at once unless the properties allow
 * it to run.
 */
package com.belvivia.apm.hf;

import com.belvivia.apm.EonFactory;
import com.belvivia.apm.transit.SQLAdvisoryVisitor;
import com.belvivia.utility.LogUtility;
import com.belvivia.utility.Timer;

import edu.stanford.smi.eon.execEngine.IEON;

import gov.va.athena.advisory.Advisory;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides the base workflow's stage hooks. The fields below persist across stages and across
 * patients.
 */
public class WorkflowManager extends com.belvivia.apm.WorkflowManager {
	
	private DBC _dbc=new DBC();
	/**
	 * Stays null until performPrecomputes creates it, and processPatients calls it without
	 * checking.
	 */
	private IEON eon=null;
	/**
	 * Shared by both patient runs, so rows saved in the outpatient run remain when the inpatient
	 * run saves its own.
	 */
	private SQLAdvisoryVisitor visitor = new SQLAdvisoryVisitor();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	protected void performExtract() {
		// Each stage checks this gate first and does no work when it is false.
		if(!_properties.runThisFunction()) { 			
			return;
		}
		Timer t=Timer.start();	
		_dbc.insertIntermediateDemographics();
		_dbc.insertDemographics();
		_dbc.insertInpatient();
		_dbc.insertPrescriptionHistory();
		_dbc.insertConditions();
		_dbc.insertProcedures();
		_dbc.insertLabResults();
		_dbc.insertVitals();
		_dbc.insertAllergies();
		t.print();		
	}

	@Override
	protected void performMDWSExtract() {
		if(!_properties.runThisFunction()) { 			
			return;
		}
		Timer t=Timer.start();	
		t.print();		
	}

	@Override
	protected void performDataTransformations() {

		if(!_properties.runThisFunction()) { 			
			return;
		}
		Timer t=Timer.start();	
		t.print();		
	}

	@Override
	protected void performPrecomputes() {
		
		if(!_properties.runThisFunction()) { 			
			return;
		}
		Timer t=Timer.start();
		try {
			// If the engine cannot be built, the exception is printed and the stage returns before
			// the timer is printed.
			eon = EonFactory.init("APM").create(EonFactory.Type.BMIR);
		}
		catch(Exception e) {
			System.err.println(e);
			return;
		}
		// Separate runs for outpatients and inpatient hospitalizations
		Map<String, String> param=new HashMap<String, String>();
		param.put("start", _properties.getProperty("PERF_MEASUREMENT_PERIOD_START"));
		param.put("end", _properties.getProperty("PERF_MEASUREMENT_PERIOD_END"));
		if (eon != null) {
			// Clears advisories once, before either run, not between them.
			visitor.deleteAdvisory();
			// NQF 081 Outpatient ACE
			param.put("PMName", "NQF 081 Outpatient ACE");
			param.put("guidelineID", "HF Performance Measures Outpatient");
			// Only the outpatient branch reads sessionTime; the inpatient branch uses each
			// discharge time instead.
			param.put("sessionTime", _properties.getProperty("PERF_MEASUREMENT_PERIOD_END"));
			processPatients(param, _dbc.getOutpatients());
			// NQF 081 Inpatient
			param.put("PMName", "NQF 081 Inpatient ACE");
			param.put("guidelineID", "HF Performance Measures Inpatient");
			processPatients(param, _dbc.getHospitalizations());
		}
		t.print();		
	}
	
	/**
	 * Keys are case keys. A null value marks an outpatient; otherwise the list holds station,
	 * patient, inpatient ID, admit time and discharge time, in that order. A null or empty param
	 * or patient map does nothing.
	 */
	private void processPatients(Map<String, String> param, Map<String, List<String>> map) {
		if (param == null || param.isEmpty()) return;
		if (map == null || map.isEmpty()) return;
		// One writer is reused across cases and closed at the end of each case.
		PrintWriter out = null;
		String logFileDir = _properties.getProperty("LOG_FILE_DIR");
       	String caseKey = null;
   		Advisory advisory = null;
   		
		for (String s : map.keySet()) {
       		caseKey = s;
       		List<String> hospitalizationList = map.get(s);
       		Map<String, Object> visitorMap;
       		// Handle outpatient via caseKey
       		if (hospitalizationList == null) { // Outpatient
       			try {
		       		String fileName = logFileDir + File.separator + caseKey + ".html";
		       		LogUtility.warn("****** Start ******* Writing out patient file: " + fileName);
			        File outputFile = new File(fileName);
			        out = new PrintWriter(outputFile);
		            out.println("<h1>Outpatient caseKey :"+caseKey+" </h1>");
		            // Outpatients pass the case key straight through as the case ID, with no
		            // hospitalization ID and the period end as session time.
		            advisory = eon.computePerformanceMeasuresAdvisory(caseKey, null, param.get("sessionTime"), param.get("guidelineID"), null, param.get("start"), param.get("end"));
		            out.print(eon.printData("html"));
		            if (advisory != null) {
		               	out.print(eon.printAdvisory(advisory, "html"));
		            }
	        		else {
	        			LogUtility.error("No output for caseId: "+caseKey+"!");
	        			out.println("<p>No output for caseId: "+caseKey+"</p>");
	        		}
	        		out.flush();
		   			out.close();
		       		// Use visitor
		            visitorMap = new HashMap<String, Object>();
		            // Depth is the visitor's static sequence value turned into a string.
		            visitorMap.put("depth", ""+SQLAdvisoryVisitor._advisorySequence);
		            visitorMap.put("caseId", caseKey);
		            // The visitor is called even when advisory is null.
		            visitor.visit(advisory, visitorMap);
		            visitor.saveAdvisory();
       			}
            	catch(Exception e) {
            		System.err.println(e);
            		if (out != null) out.close();
            	}
            	// Keeps an outpatient from falling into the hospitalization code below.
            	continue;
	        }
       		// Else it is an inpatient hospitalization
            try {
	        	// Write to HTML file
	        	String fileName = logFileDir + File.separator + caseKey + ".html";
	        	LogUtility.warn("***** Start ******* Writing hospitalization file: " + fileName);
		        File outputFile = new File(fileName);
		        out = new PrintWriter(outputFile);
		        out.println("<h1>Hospitalization caseKey:"+caseKey+" </h1>");
		        // Call engine and print
		        String sta3n = hospitalizationList.get(0);
		        String patientSID = hospitalizationList.get(1);
		        String inpatientSID = hospitalizationList.get(2);
		        String admitDateTime = hospitalizationList.get(3);
		        String dischargeDateTime = hospitalizationList.get(4);
		        // Admit time is not checked because it is never passed on. An incomplete case
		        // leaves an HTML file holding only its header and saves no advisory.
		        if (sta3n == null || patientSID == null || inpatientSID == null || dischargeDateTime == null) {
		        	LogUtility.error(" Hosp params incomplete. sta3n: "+sta3n+" patientSID: "+patientSID+" inpatientSID: "+inpatientSID+" dischargeDateTime: "+dischargeDateTime);
		        	out.close();
		        	continue;
		        }            
		        // Construct caseId from the hospitalization's station and patient
		        String caseId = sta3n + "_" + patientSID;
		        LogUtility.warn(" Before call to compute for hospitalization --- caseId: "+caseId+" hospID: "+inpatientSID+" dischargeDateTime: "+dischargeDateTime+" guideline "+param.get("guidelineID")+" PMName: "+param.get("PMName")+" PMPStart: "+param.get("start")+" PMPEnd: "+param.get("end"));
	        	advisory = eon.computePerformanceMeasuresAdvisory(caseId, inpatientSID, dischargeDateTime, param.get("guidelineID"), null, param.get("start"), param.get("end"));
        		out.print(eon.printData("html"));
	        	if (advisory != null) {
	        		LogUtility.warn("Print output for caseKey: "+caseKey+"!");
	        		out.print(eon.printAdvisory(advisory, "html"));
	        	}
	        	else { 
	        		LogUtility.error("No output for caseKey: "+caseKey+"!");
	        		out.println("<p>No output for caseKey: "+caseKey+"</p>");
	        	}
	        	out.flush();
	        	out.close();
        		// Use visitor
	            visitorMap = new HashMap<String, Object>();
	            visitorMap.put("depth", ""+SQLAdvisoryVisitor._advisorySequence);
	            // The visitor receives the hospitalization's case key, not the composed case ID.
	            visitorMap.put("caseId", caseKey);
	            visitor.visit(advisory, visitorMap);
	            visitor.saveAdvisory();
	        }
	        catch(Exception e) {
	        	 // Any failure skips saving for this case only, and the loop carries on with the
	        	 // next key.
	        	 System.err.println(e);
	        	 if (out != null) out.close();
	        }
       	}
	}
}
