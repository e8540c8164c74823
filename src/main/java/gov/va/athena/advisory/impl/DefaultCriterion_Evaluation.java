package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Criterion_Evaluation;
import gov.va.athena.advisory.Missing_Data;

import java.util.ArrayList;
import java.util.Collection;

/**
 * String fields start null, and their has* methods test only for null. missing_Data starts empty
 * and is never reassigned here, so hasMissing_Data() needs no null check.
 */
public class DefaultCriterion_Evaluation extends DefaultAdvisory_Component
        implements Criterion_Evaluation {

	protected String criterion_id = null;
	protected String criterion_type = null;
	/**
	 * Stored independently of the kb_goal_id in DefaultGuideline_Goal. Nothing in this class links
	 * the two values.
	 */
	protected String kb_goal_id = null;
	protected String data = null;
	protected String criterion_evaluation_result = null;
	protected Collection<Missing_Data> missing_Data = new ArrayList<Missing_Data>();

	/**
	 * Default Constructor. See field list for what details to set.
	 */
	public DefaultCriterion_Evaluation() {
		super();
	}

	/**
	 * @return Returns the criterion ID.
	 */
	@Override
	public String getCriterion_id() {
		return this.criterion_id;
	}

	/**
	 * checks non-null criterion ID.
	 *
	 * @return true if the criterion ID is set
	 */
	@Override
	public boolean hasCriterion_id() {
		return (this.criterion_id != null);
	}

	/**
	 * Set the criterion ID.
	 *
	 * @param newCriterion_id The new criterion ID
	 */
	@Override
	public void setCriterion_id(String newCriterion_id) {
		this.criterion_id = newCriterion_id;
	}

	/**
	 * @return Returns KB goal ID.
	 */
	@Override
	public String getKb_goal_id() {
		return this.kb_goal_id;
	}

	/**
	 * checks non-null kb goal id.
	 *
	 * @return checks if value exists
	 */
	@Override
	public boolean hasKb_goal_id() {
		return (this.kb_goal_id != null);
	}

	/**
	 * @param newKb_goal_id specifies the id
	 */
	@Override
	public void setKb_goal_id(String newKb_goal_id) {
		this.kb_goal_id = newKb_goal_id;
	}

	/**
	 * @return Returns the type of criterion that this object represents.
	 */
	@Override
	public String getCriterion_type() {
		return this.criterion_type;
	}

	/**
	 * checks non-null String criterion type.
	 *
	 * @return true if the String criterion type is set
	 */
	@Override
	public boolean hasCriterion_type() {
		return (this.criterion_type != null);
	}

	/**
	 * Set type of criterion that this object represents.
	 *
	 * @param newCriterion_type New criterion type
	 */
	@Override
	public void setCriterion_type(String newCriterion_type) {
		this.criterion_type = newCriterion_type;
	}

	/**
	 * @return Returns the result status of evaluating this criterion.
	 */
	@Override
	public String getCriterion_evaluation_result() {
		return this.criterion_evaluation_result;
	}

	/**
	 * checks non-null String criterion_evaluation_result
	 *
	 * @return true if criterion_evaluation_result is set
	 */
	@Override
	public boolean hasCriterion_evaluation_result() {
		return (this.criterion_evaluation_result != null);
	}

	/**
	 * Set the criterion evaluation result.
	 *
	 * @param newCriterion_evaluation_result The new criterion evaluation result
	 */
	@Override
	public void setCriterion_evaluation_result(
            String newCriterion_evaluation_result) {
		this.criterion_evaluation_result = newCriterion_evaluation_result;
	}

	/**
	 * @return Returns an optional value identified while evaluating this criterion.
	 */
	@Override
	public String getData() {
		return this.data;
	}

	/**
	 * checks non-null String data.
	 *
	 * @return true if the String data is set
	 */
	@Override
	public boolean hasData() {
		return (this.data != null);
	}

	/**
	 * set the data.
	 *
	 * @param newData data
	 */
	@Override
	public void setData(String newData) {
		this.data = newData;
	}

	/**
	 * @return Returns the missing data
	 */
	@Override
	public Collection<Missing_Data> getMissing_Data() {
		// Returns null, not an empty collection, when no missing data was added. Otherwise it
		// returns the live list, so edits through it change this evaluation.
		if (this.missing_Data.isEmpty()) {
			return null;
		}
		return this.missing_Data;
	}

	/**
	 * checks non-zero list.
	 *
	 * @return true if non-zero list
	 */
	@Override
	public boolean hasMissing_Data() {
		return !this.missing_Data.isEmpty();
	}

	/**
	 * add missing data.
	 *
	 * @param newMissing_Data new missing data
	 */
	@Override
	public void addMissing_Data(Missing_Data newMissing_Data) {
		// Duplicates and null entries are kept, and a null entry makes hasMissing_Data() true.
		this.missing_Data.add(newMissing_Data);
	}

	/**
	 * remove old missing data.
	 *
	 * @param oldMissing_Data data to remove
	 */
	@Override
	public void removeMissing_Data(Missing_Data oldMissing_Data) {
		// Removes only the first element equal by equals(). It does nothing if the value is
		// absent.
		this.missing_Data.remove(oldMissing_Data);
	}

	/**
	 * set missing data.
	 *
	 * @param listMissing_Data new missing data
	 */
	@Override
	public void setMissing_Data(Collection<Missing_Data> listMissing_Data) {
		// Adds to the entries already present instead of replacing them. A null collection throws
		// NullPointerException.
		this.missing_Data.addAll(listMissing_Data);
	}

}
