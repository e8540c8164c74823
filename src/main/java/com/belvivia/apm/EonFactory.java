package com.belvivia.apm;

import com.belvivia.apm.auto.DataSourceAutoPM;
import com.belvivia.apm.hf.DataSourceHFPM;
import com.belvivia.utility.LogUtility;
import com.belvivia.utility.PropertiesUtility;

import edu.stanford.smi.eon.execEngine.GuidelineEngine;
import edu.stanford.smi.eon.execEngine.IEON;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the guideline engines: one per guideline for the auto workflow, each reading patients
 * through its own DataSourceAutoPM, and one BMIR engine reading through a DataSourceHFPM.
 */
public class EonFactory {

	public enum Type { BMIR }

	public String _strSessionTime;
	private PropertiesUtility _properties;
	private Map<String, IEON> _eonMap = new HashMap<String, IEON>();

	public static EonFactory init(String propertiesName) {
		EonFactory result = new EonFactory();
		try {
			result._properties = PropertiesUtility.get(propertiesName);
		} catch (Exception e) {
			System.err.println(e);
		}
		result._strSessionTime = result._properties.getProperty("SESSION_TIME");
		return result;
	}

	/**
	 * False when an engine cannot be made.
	 */
	public boolean createEonMap() {
		try {
			for (String id : new String[] { WorkflowManager.HTN_ID, WorkflowManager.DM_ID }) {
				_eonMap.put(id, new GuidelineEngine(new DataSourceAutoPM()));
			}
			return true;
		} catch (Exception e) {
			LogUtility.error(e);
			return false;
		}
	}

	public IEON getEonEngine(String id) {
		return _eonMap.get(id);
	}

	/**
	 * The knowledge base's name of the guideline, from property <id>_GUIDELINE_ID.
	 */
	public String getGuidelineID(String id) {
		return _properties.getProperty(id + "_GUIDELINE_ID");
	}

	public IEON create(Type type) {
		return new GuidelineEngine(new DataSourceHFPM());
	}
}
