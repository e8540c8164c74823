package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Action;
import gov.va.athena.advisory.Advisory;
import gov.va.athena.advisory.Conclusion;
import gov.va.athena.advisory.Drug_Recommendation;
import gov.va.athena.advisory.Guideline_Goal;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Mutable holder for one advisory result. String fields start null, and each has* method reports
 * only whether a non-null value is stored, so passing null to a setter makes it report false
 * again. The four collections start empty and are never null inside this class, but their getters
 * return null while empty.
 */
public class DefaultAdvisory implements Advisory {

	protected String advisory_id;
	protected String hospitalization_id;
	/**
	 * The three times are kept as plain strings. No format is parsed or checked, and nothing
	 * compares start_time with stop_time.
	 */
	protected String advisory_time;
	protected String start_time;
	protected String stop_time;
	protected String assumption = null;
	protected String case_id = null;
	protected String guideline_id = null;
	protected String station = null;
	protected String debugHTML = null;
	protected String provider = null;

	/**
	 * These lists are created once here and never reassigned by this class, which is why the has*
	 * methods call isEmpty() with no null check.
	 */
	protected Collection<Drug_Recommendation> drug_recommendation = new ArrayList<Drug_Recommendation>();
	protected Collection<Conclusion> patient_characteristic = new ArrayList<Conclusion>();
	protected Collection<Guideline_Goal> evaluated_goal = new ArrayList<Guideline_Goal>();
	protected Collection<Action> recommended_action = new ArrayList<Action>();

	/**
	 * Default Constructor.
	 * See field list for what details to set.
	 */
	public DefaultAdvisory() {
		super();
	}

	/**
	 * Gets Advisory id.
	 *
	 * @return Returns a Unique ID for this advisory instance.
	 */
	@Override
	public String getAdvisory_id() {
		return this.advisory_id;
	}

	/**
	 * checks non-null Advisory id.
	 *
	 * @return checks for non-null Advisory id
	 */
	@Override
	public boolean hasAdvisory_id() {
		// Any non-null string counts as set, including an empty one.
		return (this.advisory_id != null);
	}

	/**
	 * @param newAdvisory_id Set the advisory ID.
	 */
	@Override
	public void setAdvisory_id(String newAdvisory_id) {
		this.advisory_id = newAdvisory_id;
	}

	/**
	 * @return Returns the hospitalization ID.
	 */
	@Override
	public String getHospitalization_id() {
		return this.hospitalization_id;
	}

	/**
	 * checks non-null Hospitalization id.
	 *
	 * @return true if non-null
	 */
	@Override
	public boolean hasHospitalization_id() {
		return (this.hospitalization_id != null);
	}

	/**
	 * set the hospitalization ID.
	 *
	 * @param newHospitalization_id Hospitalization ID
	 */
	@Override
	public void setHospitalization_id(String newHospitalization_id) {
		this.hospitalization_id = newHospitalization_id;
	}

	/**
	 * @return Returns the advisory creation time.
	 */
	@Override
	public String getAdvisory_time() {
		return this.advisory_time;
	}

	/**
	 * checks non-null Advisory creation time.
	 *
	 * @return true if non-null
	 */
	@Override
	public boolean hasAdvisory_time() {
		return (this.advisory_time != null);
	}

	/**
	 * set the advisory creation time.
	 *
	 * @param newAdvisory_time the advisory creation time
	 */
	@Override
	public void setAdvisory_time(String newAdvisory_time) {
		this.advisory_time = newAdvisory_time;
	}

	/**
	 * @return Returns the start time when the advisory is appropriate - for temporal guidelines.
	 */
	@Override
	public String getStart_time() {
		return this.start_time;
	}

	/**
	 * checks non-null start time.
	 *
	 * @return true if non-null
	 */
	@Override
	public boolean hasStart_time() {
		return (this.start_time != null);
	}

	/**
	 * set start time when the advisory is appropriate - for temporal guidelines.
	 *
	 * @param newStart_time the start time
	 */
	@Override
	public void setStart_time(String newStart_time) {
		this.start_time = newStart_time;
	}

	/**
	 * @return Returns the stop time when the advisory is no longer appropriate - for temporal guidelines.
	 */
	@Override
	public String getStop_time() {
		return this.stop_time;
	}

	/**
	 * checks non-null stop time.
	 *
	 * @return true if non-null
	 */
	@Override
	public boolean hasStop_time() {
		return (this.stop_time != null);
	}

	/**
	 * set Stop time when the advisory is no longer appropriate - for temporal guidelines.
	 *
	 * @param newStop_time the value to set
	 */
	@Override
	public void setStop_time(String newStop_time) {
		this.stop_time = newStop_time;
	}

	/**
	 * @return Returns the assumptions about the patient that influenced the computation of patient advisory.
	 */
	@Override
	public String getAssumption() {
		return this.assumption;
	}

	/**
	 * checks non-null Advisory assumptions.
	 *
	 * @return true if non-null
	 */
	@Override
	public boolean hasAssumption() {
		return (this.assumption != null);
	}

	/**
	 * set the message containing the assumptions.
	 *
	 * @param newAssumption the value to set
	 */
	@Override
	public void setAssumption(String newAssumption) {
		this.assumption = newAssumption;
	}

	/**
	 * @return Returns the id of the case
	 */
	@Override
	public String getCase_id() {
		return this.case_id;
	}

	/**
	 * checks non-null Advisory case_id.
	 *
	 * @return true if non-null
	 */
	@Override
	public boolean hasCase_id() {
		return (this.case_id != null);
	}

	/**
	 * set the id of the case.
	 *
	 * @param newCase_id the value to set
	 */
	@Override
	public void setCase_id(String newCase_id) {
		this.case_id = newCase_id;
	}

	/**
	 * @return Returns the provider list
	 */
	@Override
	public String getProvider() {
		return this.provider;
	}

	/**
	 * checks non-null Advisory provider list.
	 *
	 * @return true if non-null
	 */
	@Override
	public boolean hasProvider() {
		return (this.provider != null);
	}

	/**
	 * set the provider list.
	 *
	 * @param newProvider the value to set
	 */
	@Override
	public void setProvider(String newProvider) {
		this.provider = newProvider;
	}

	/**
	 * @return Returns the station
	 */
	@Override
	public String getStation() {
		return this.station;
	}

	/**
	 * checks non-null Advisory station.
	 *
	 * @return true if non-null
	 */
	@Override
	public boolean hasStation() {
		return (this.station != null);
	}

	/**
	 * set the station.
	 *
	 * @param newStation the value to set
	 */
	@Override
	public void setStation(String newStation) {
		this.station = newStation;
	}

	/**
	 * @return Returns the debugHTML
	 */
	@Override
	public String getDebugHTML() {
		return this.debugHTML;
	}

	/**
	 * checks non-null Advisory Debug Data.
	 *
	 * @return true if non-null
	 */
	@Override
	public boolean hasDebugHTML() {
		return (this.debugHTML != null);
	}

	/**
	 * set the debugData.
	 *
	 * @param debugData the value to set
	 */
	@Override
	public void setDebugHTML(String debugData) {
		this.debugHTML = debugData;
	}

	/**
	 * @return Returns the drug_recommendation
	 */
	@Override
	public Collection<Drug_Recommendation> getDrug_recommendation() {
		// Returns null rather than an empty collection when nothing was added, so callers must
		// check hasDrug_recommendation() or test for null before iterating. When non-empty, the
		// live internal list is returned, and changes made through it alter this advisory.
		if (this.drug_recommendation.isEmpty()) {
			return null;
		}
		return this.drug_recommendation;
	}

	/**
	 * checks non-zero list.
	 *
	 * @return true if non-zero list
	 */
	@Override
	public boolean hasDrug_recommendation() {
		return !this.drug_recommendation.isEmpty();
	}

	/**
	 * add a new recommendation.
	 *
	 * @param newDrug_recommendation the new recommendation
	 */
	@Override
	public void addDrug_recommendation(Drug_Recommendation newDrug_recommendation) {
		// ArrayList keeps duplicates and accepts null, and a null entry still makes
		// hasDrug_recommendation() true.
		this.drug_recommendation.add(newDrug_recommendation);
	}

	/**
	 * remove existing recommendation.
	 *
	 * @param oldDrug_recommendation old recommendation
	 */
	@Override
	public void removeDrug_recommendation(Drug_Recommendation oldDrug_recommendation) {
		// Only the first element that is equal by equals() is removed. An absent value leaves the
		// list unchanged.
		this.drug_recommendation.remove(oldDrug_recommendation);
	}

	/**
	 * set one or more recommendations.
	 *
	 * @param newDrug_recommendation recommendations
	 */
	@Override
	public void setDrug_recommendation(Collection<? extends Drug_Recommendation> newDrug_recommendation) {
		// Appends to the current entries instead of replacing them, so two calls keep both
		// batches. A null argument throws NullPointerException.
		this.drug_recommendation.addAll(newDrug_recommendation);
	}

	/**
	 * @return Returns the evaluated goal
	 */
	@Override
	public Collection<Guideline_Goal> getEvaluated_goal() {
		// Same rule as getDrug_recommendation: null when empty, otherwise the live list.
		if (this.evaluated_goal.isEmpty()) {
			return null;
		}
		return this.evaluated_goal;
	}

	/**
	 * checks non-zero list.
	 *
	 * @return true if non-zero list
	 */
	@Override
	public boolean hasEvaluated_goal() {
		return !this.evaluated_goal.isEmpty();
	}

	/**
	 * add an evaluated goal.
	 *
	 * @param newEvaluated_goal the new goal
	 */
	@Override
	public void addEvaluated_goal(Guideline_Goal newEvaluated_goal) {
		this.evaluated_goal.add(newEvaluated_goal);
	}

	/**
	 * remove previously added evaluated goal.
	 *
	 * @param oldEvaluated_goal the old goal
	 */
	@Override
	public void removeEvaluated_goal(Guideline_Goal oldEvaluated_goal) {
		this.evaluated_goal.remove(oldEvaluated_goal);
	}

	/**
	 * set evaluated goal(s).
	 *
	 * @param newEvaluated_goal goal(s) to set
	 */
	@Override
	public void setEvaluated_goal(Collection<? extends Guideline_Goal> newEvaluated_goal) {
		// Appends rather than replaces, as setDrug_recommendation does.
		this.evaluated_goal.addAll(newEvaluated_goal);
	}

	/**
	 * Returns the Guideline ID of the guideline that was evaluated.
	 *
	 * @return Returns the Guideline ID of the guideline that was evaluated.
	 */
	@Override
	public String getGuideline_id() {
		return this.guideline_id;
	}

	/**
	 * Check non-null guideline id.
	 *
	 * @return true non-null guideline id
	 */
	@Override
	public boolean hasGuideline_id() {
		return (this.guideline_id != null);
	}

	/**
	 * Set guideline id of the guideline that was evaluated.
	 *
	 * @param newGuideline_id The Guideline ID of the guideline that was evaluated.
	 */
	@Override
	public void setGuideline_id(String newGuideline_id) {
		this.guideline_id = newGuideline_id;
	}

	/**
	 * @return Returns patient characteristics
	 */
	@Override
	public Collection<Conclusion> getPatient_characteristic() {
		// Null when empty, otherwise the live list, which callers can modify.
		if (this.patient_characteristic.isEmpty()) {
			return null;
		}
		return this.patient_characteristic;
	}

	/**
	 * checks non-zero list.
	 *
	 * @return true if non-zero list
	 */
	@Override
	public boolean hasPatient_characteristic() {
		return !this.patient_characteristic.isEmpty();
	}

	/**
	 * add a characteristic.
	 *
	 * @param newPatient_characteristic the char to set
	 */
	@Override
	public void addPatient_characteristic(Conclusion newPatient_characteristic) {
		this.patient_characteristic.add(newPatient_characteristic);
	}

	/**
	 * remove old characteristic.
	 *
	 * @param oldPatient_characteristic the old char.
	 */
	@Override
	public void removePatient_characteristic(Conclusion oldPatient_characteristic) {
		this.patient_characteristic.remove(oldPatient_characteristic);
	}

	/**
	 * set char.
	 *
	 * @param newPatient_characteristic the char to set
	 */
	@Override
	public void setPatient_characteristic(Collection<? extends Conclusion> newPatient_characteristic) {
		// Appends to existing characteristics, and a null argument throws NullPointerException.
		this.patient_characteristic.addAll(newPatient_characteristic);
	}

	/**
	 * @return Returns action advice
	 */
	@Override
	public Collection<Action> getRecommended_action() {
		// Null when empty, otherwise the live list.
		if (this.recommended_action.isEmpty()) {
			return null;
		}
		return this.recommended_action;
	}

	/**
	 * checks non-zero list.
	 *
	 * @return true if non-zero list
	 */
	@Override
	public boolean hasRecommended_action() {
		return !this.recommended_action.isEmpty();
	}

	/**
	 * add a recommended action.
	 *
	 * @param newRecommended_action the action
	 */
	@Override
	public void addRecommended_action(Action newRecommended_action) {
		this.recommended_action.add(newRecommended_action);
	}

	/**
	 * remove old recommended action.
	 *
	 * @param oldRecommended_action the old action
	 */
	@Override
	public void removeRecommended_action(Action oldRecommended_action) {
		this.recommended_action.remove(oldRecommended_action);
	}

	/**
	 * set new recommended action(s).
	 *
	 * @param newRecommended_action the action(s) to set
	 */
	@Override
	public void setRecommended_action(Collection<? extends Action> newRecommended_action) {
		// Appends to existing actions. Call removeRecommended_action() on each entry to drop old
		// ones first.
		this.recommended_action.addAll(newRecommended_action);
	}

}
