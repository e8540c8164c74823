// Stand-in for the EON guideline engine's IEON interface (the engine itself is not available here):
// only the members the APM precompute calls.
package edu.stanford.smi.eon.execEngine;

import gov.va.athena.advisory.Advisory;

import java.util.Collection;

public interface IEON {

	Collection<Advisory> computeAdvisories(String caseId, String sessionTime, String guidelineId, boolean flag) throws Exception;

	Advisory computePerformanceMeasuresAdvisory(String caseId, String hospitalizationId, String sessionTime,
			String guidelineId, String unused, String start, String stop) throws Exception;

	String printData(String format);

	String printAdvisory(Advisory advisory, String format);
}
