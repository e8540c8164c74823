// Stand-in for the EON guideline engine's IDataSource interface, which the project's data sources
// implement: only the members they implement and the engine calls.
package edu.stanford.smi.eon.execEngine;

import edu.stanford.smi.eon.kbhandler.KBHandler;
import edu.stanford.smi.eon.pca.PCASession_Imp;

public interface IDataSource {

	void setDataImporter(IDataImporter aDataImporter);

	IDataImporter getDataImporter();

	String getCaseID();

	void setCaseID(String anID);

	void updateKB(KBHandler aKBHandler);

	void loadData(String patientID, String hospitalizationID, String sessionTime) throws Exception;

	void loadData(String patientID, String hospitalizationID, String sessionTime, String caseID, PCASession_Imp session);
}
