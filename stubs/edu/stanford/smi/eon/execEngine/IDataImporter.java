// Stand-in for the EON guideline engine's IDataImporter interface: only the members the project's
// data sources call.
package edu.stanford.smi.eon.execEngine;

import edu.stanford.smi.eon.kbhandler.KBHandler;

public interface IDataImporter {

	void changeCase(String caseId, String sessionTime);

	void setEpisodePeriod(String name, String start, String stop);

	void cachePrescription(String drug, float dose, String start, String stop, boolean flag, String unused);

	void cacheNoteEntry(String kbName, String time);

	void cacheNoteEntry(String kbName, String value, String time);

	void cacheNumericEntry(String kbName, float value, String time);

	void cacheDemographics(String kbName, String value);

	void cacheAdverseEvent(String reactant, String reaction, String time);

	void updateKB(KBHandler aKBHandler);
}
