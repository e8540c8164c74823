/*
 * Feeds one patient's clinical data into the guideline engine through an IDataImporter held in
 * fields inherited from DataSourceDBC. A caller first sets the importer, then calls loadData with
 * a patient ID of the form sta3n_patientSID. loadData checks its inputs, splits the ID, switches
 * the importer to that case and runs the inherited query methods, which push rows into the
 * importer's caches. updateKB passes a KBHandler to the same importer.
 */
package com.belvivia.apm.auto;

import com.belvivia.utility.LogUtility;

import edu.stanford.smi.eon.execEngine.IDataImporter;
import edu.stanford.smi.eon.execEngine.IDataSource;
import edu.stanford.smi.eon.kbhandler.KBHandler;
import edu.stanford.smi.eon.pca.PCASession_Imp;

import java.util.ArrayList;
import java.util.List;

public class DataSourceAutoPM extends DataSourceDBC implements
		IDataSource {

	/* (non-Javadoc)
	 * @see edu.stanford.smi.eon.execEngine.IDataSource#setDataImporter(edu.stanford.smi.eon.execEngine.IDataImporter)
	 */
	public void setDataImporter(IDataImporter aDataImporter) {
		_dataImporter = aDataImporter;
	}

	/* (non-Javadoc)
	 * @see edu.stanford.smi.eon.execEngine.IDataSource#getDataImporter()
	 */
	public IDataImporter getDataImporter() {
		return _dataImporter;
	}

	/* (non-Javadoc)
	 * @see edu.stanford.smi.eon.execEngine.IDataSource#getCaseID()
	 */
	public String getCaseID() {
		return _caseID;
	}

	/* (non-Javadoc)
	 * @see edu.stanford.smi.eon.execEngine.IDataSource#setCaseID(java.lang.String)
	 */
	public void setCaseID(String anID) {
		_caseID = anID;

	}

	/* (non-Javadoc)
	 * @see edu.stanford.smi.eon.execEngine.IDataSource#updateKB(edu.stanford.smi.eon.kbhandler.KBHandler)
	 */
	public void updateKB(KBHandler aKBHandler) {
		// Without an importer nothing can be written, so the call is logged and returns instead of
		// throwing.
		if (_dataImporter == null) {
			LogUtility.error("updateKB called with null _dataImporter ");
			return;
		}
		// Importer failures are logged and swallowed, so the caller gets no signal that the
		// knowledge base was not updated.
		try {
			_dataImporter.updateKB(aKBHandler);
		}
		catch (Exception ex) {
			LogUtility.error("_dataImporter updateKB error  ");
			ex.printStackTrace();
		}
	}

	// ****** simple encounter version ******
	public void loadData(String patientID, String hospitalizationID, String sessionTime)
	throws Exception
	{
		if (patientID == null) {
			String exception = "loadData -- Null patientID: " + patientID;
			LogUtility.error(exception);
			throw (new Exception(exception));
		}
		if (sessionTime == null) {
			String exception = "loadData -- Null sessionTime: " + sessionTime;
			LogUtility.error(exception);
			throw (new Exception(exception));
		}

		// Only the first two parts are used: "640_12345_9" gives sta3n "640" and patientSID
		// "12345". "640" alone yields one part and is rejected.
		List<String> components = this.getDashDelimitedList(patientID);
		if (components == null || components.size() < 2) {
			String exception = "loadData -- patientID: " + patientID + " cannot be parsed into sta3n, patientSID components";
			LogUtility.error(exception);
			throw (new Exception(exception));
		}

		LogUtility.warn(" loadData start --- patientID:" + patientID +
				" sessionTime: " + sessionTime +
				" hospitalizationID: " + hospitalizationID);
		// changeCase runs before every obtain call, so all cached entries come after the case
		// switch. Each obtain method catches its own errors, so one failing query does not stop
		// the later ones.
		_dataImporter.changeCase(patientID, sessionTime);
		LogUtility.warn(" loadData --- changeCase called ");

		// patientID = sta3n_patientSID
		String sta3n = components.get(0);
		String patientSID = components.get(1);
		obtainMedications(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainDiagnosis(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainLabResults(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainVitals(sta3n, patientSID, sessionTime, hospitalizationID);
		obtainAgeRaceSex(sta3n, patientSID, sessionTime, hospitalizationID);
	}

	// ****** detailed version with encounter information - not implemented ******
	public void loadData(String patientID, String hospitalizationID, String sessionTime, String recommendation, PCASession_Imp pcaSession)
	{

	}

	/*  given a string delimited by '_', separate it and return
	 *  the parts in order; the last part is added only if it is non-empty
	 */
	public List<String> getDashDelimitedList(String dashDelimited) {
		// Splits on underscore, not dash. Empty inner parts are kept, so "_7" gives ["", "7"]. A
		// trailing delimiter adds nothing, so "3_" gives ["3"], and "" gives an empty list.
		if (dashDelimited == null) return null;

		List<String> result = new ArrayList<String>();

		int index = -1;
		while (dashDelimited.contains("_")) {
			index = dashDelimited.indexOf("_");
			result.add(dashDelimited.substring(0, index));
			dashDelimited = dashDelimited.substring(index+1,dashDelimited.length());
		}
		if (dashDelimited.length() != 0)
			// the last term has no following delimiter
			result.add(dashDelimited);
		return result;
	}

}
