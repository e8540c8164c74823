// Stand-in for the EON guideline engine's knowledge-base handler: it only keeps the data a case
// was given, in the order they came.
package edu.stanford.smi.eon.kbhandler;

import java.util.ArrayList;
import java.util.List;

public class KBHandler {

	private List<String[]> _data = new ArrayList<String[]>();

	public void addDatum(String kbName, String value) {
		_data.add(new String[] { kbName, value });
	}

	public List<String[]> getData() {
		return _data;
	}
}
