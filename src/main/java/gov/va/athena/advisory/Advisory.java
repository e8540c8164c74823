/*
 * Holds one advisory's identifying strings, its times, assumption and debug HTML, and four
 * collections: drug recommendations, evaluated goals, patient characteristics and recommended
 * actions. Each single value has get, has and set methods. Each collection has get, has, add,
 * remove and set methods, and its setter takes a collection of any subtype.
 */
package gov.va.athena.advisory;

import java.util.Collection;

/**
 * The result of evaluating one guideline for one case.
 */
public interface Advisory {

	String getAdvisory_id();

	boolean hasAdvisory_id();

	void setAdvisory_id(String newAdvisory_id);

	String getHospitalization_id();

	boolean hasHospitalization_id();

	void setHospitalization_id(String newHospitalization_id);

	/**
	 * Times are strings; StubAdvisoryBuilder fills all three with the same yyyy-MM-dd HH:mm:ss.SSS
	 * value.
	 */
	String getAdvisory_time();

	boolean hasAdvisory_time();

	void setAdvisory_time(String newAdvisory_time);

	String getStart_time();

	boolean hasStart_time();

	void setStart_time(String newStart_time);

	String getStop_time();

	boolean hasStop_time();

	void setStop_time(String newStop_time);

	String getAssumption();

	boolean hasAssumption();

	void setAssumption(String newAssumption);

	String getCase_id();

	boolean hasCase_id();

	/**
	 * StubAdvisoryBuilder builds this as sta3n_patientSID, with station 999.
	 */
	void setCase_id(String newCase_id);

	String getProvider();

	boolean hasProvider();

	void setProvider(String newProvider);

	String getStation();

	boolean hasStation();

	void setStation(String newStation);

	String getDebugHTML();

	boolean hasDebugHTML();

	void setDebugHTML(String debugData);

	Collection<Drug_Recommendation> getDrug_recommendation();

	boolean hasDrug_recommendation();

	/**
	 * Drug_Recommendation is the common parent, so add and delete recommendations go into the same
	 * collection.
	 */
	void addDrug_recommendation(Drug_Recommendation newDrug_recommendation);

	void removeDrug_recommendation(Drug_Recommendation oldDrug_recommendation);

	void setDrug_recommendation(Collection<? extends Drug_Recommendation> newDrug_recommendation);

	Collection<Guideline_Goal> getEvaluated_goal();

	boolean hasEvaluated_goal();

	void addEvaluated_goal(Guideline_Goal newEvaluated_goal);

	void removeEvaluated_goal(Guideline_Goal oldEvaluated_goal);

	void setEvaluated_goal(Collection<? extends Guideline_Goal> newEvaluated_goal);

	String getGuideline_id();

	boolean hasGuideline_id();

	void setGuideline_id(String newGuideline_id);

	Collection<Conclusion> getPatient_characteristic();

	boolean hasPatient_characteristic();

	void addPatient_characteristic(Conclusion newPatient_characteristic);

	void removePatient_characteristic(Conclusion oldPatient_characteristic);

	void setPatient_characteristic(Collection<? extends Conclusion> newPatient_characteristic);

	Collection<Action> getRecommended_action();

	boolean hasRecommended_action();

	/**
	 * Takes any Action; StubAdvisoryBuilder adds a DefaultMessage here.
	 */
	void addRecommended_action(Action newRecommended_action);

	void removeRecommended_action(Action oldRecommended_action);

	void setRecommended_action(Collection<? extends Action> newRecommended_action);
}
