// Stand-in for the EON guideline engine's data importer: records every datum a data source caches
// for the current case and hands them to the knowledge base on updateKB.
package edu.stanford.smi.eon.execEngine;

import edu.stanford.smi.eon.kbhandler.KBHandler;

import java.util.ArrayList;
import java.util.List;

public class DataImporter implements IDataImporter {

	private List<String[]> _data = new ArrayList<String[]>();

	public void changeCase(String caseId, String sessionTime) {
		_data.clear();
	}

	public void setEpisodePeriod(String name, String start, String stop) {
		record(name, start + " to " + stop);
	}

	public void cachePrescription(String drug, float dose, String start, String stop, boolean flag, String unused) {
		record(drug, "dose " + dose + " from " + start + (stop == null ? "" : " to " + stop));
	}

	public void cacheNoteEntry(String kbName, String time) {
		record(kbName, time);
	}

	public void cacheNoteEntry(String kbName, String value, String time) {
		record(kbName, value + " at " + time);
	}

	public void cacheNumericEntry(String kbName, float value, String time) {
		record(kbName, value + " at " + time);
	}

	public void cacheDemographics(String kbName, String value) {
		record(kbName, value);
	}

	public void cacheAdverseEvent(String reactant, String reaction, String time) {
		record(reactant, reaction + " at " + time);
	}

	public void updateKB(KBHandler aKBHandler) {
		for (String[] datum : _data) {
			aKBHandler.addDatum(datum[0], datum[1]);
		}
	}

	private void record(String kbName, String value) {
		_data.add(new String[] { kbName, value });
	}
}
