// Stand-in for the EON guideline engine, which is not available here. It does not evaluate any
// guideline: it loads the case through the project's IDataSource and returns an advisory of that
// case whose conclusions are the data the source loaded, so that the project's workflows run.
package edu.stanford.smi.eon.execEngine;

import edu.stanford.smi.eon.kbhandler.KBHandler;

import gov.va.athena.advisory.Advisory;
import gov.va.athena.advisory.Conclusion;
import gov.va.athena.advisory.impl.DefaultAdvisory;
import gov.va.athena.advisory.impl.DefaultConclusion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GuidelineEngine implements IEON {

	private IDataSource _dataSource;
	private KBHandler _kb = new KBHandler();

	public GuidelineEngine(IDataSource dataSource) {
		_dataSource = dataSource;
	}

	public Collection<Advisory> computeAdvisories(String caseId, String sessionTime, String guidelineId, boolean flag) throws Exception {
		List<Advisory> result = new ArrayList<Advisory>();
		result.add(compute(caseId, null, sessionTime, guidelineId, null, null));
		return result;
	}

	public Advisory computePerformanceMeasuresAdvisory(String caseId, String hospitalizationId, String sessionTime,
			String guidelineId, String unused, String start, String stop) throws Exception {
		return compute(caseId, hospitalizationId, sessionTime, guidelineId, start, stop);
	}

	private Advisory compute(String caseId, String hospitalizationId, String sessionTime, String guidelineId,
			String start, String stop) throws Exception {
		_dataSource.setDataImporter(new DataImporter());
		_dataSource.setCaseID(caseId);
		_dataSource.loadData(caseId, hospitalizationId, sessionTime);
		_kb = new KBHandler();
		_dataSource.updateKB(_kb);

		DefaultAdvisory advisory = new DefaultAdvisory();
		advisory.setCase_id(caseId);
		advisory.setHospitalization_id(hospitalizationId);
		advisory.setGuideline_id(guidelineId);
		advisory.setAdvisory_time(sessionTime);
		advisory.setStart_time(start);
		advisory.setStop_time(stop);
		for (String[] datum : _kb.getData()) {
			DefaultConclusion conclusion = new DefaultConclusion();
			conclusion.setParameter(datum[0]);
			conclusion.setValue(datum[1]);
			advisory.addPatient_characteristic(conclusion);
		}
		return advisory;
	}

	public String printData(String format) {
		StringBuilder html = new StringBuilder("<h2>Patient data</h2>\n<table>\n");
		for (String[] datum : _kb.getData()) {
			html.append(row(datum[0], datum[1]));
		}
		return html.append("</table>\n").toString();
	}

	public String printAdvisory(Advisory advisory, String format) {
		StringBuilder html = new StringBuilder("<h2>Advisory for case " + advisory.getCase_id() + ", guideline "
				+ advisory.getGuideline_id() + " at " + advisory.getAdvisory_time() + "</h2>\n<table>\n");
		if (advisory.hasPatient_characteristic()) {
			for (Conclusion conclusion : advisory.getPatient_characteristic()) {
				html.append(row(conclusion.getParameter(), conclusion.getValue()));
			}
		}
		return html.append("</table>\n").toString();
	}

	private static String row(String name, String value) {
		return "<tr><td>" + name + "</td><td>" + value + "</td></tr>\n";
	}
}
