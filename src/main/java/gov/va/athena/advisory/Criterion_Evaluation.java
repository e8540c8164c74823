/*
 * Holds one criterion's id, type, goal id, result and data as strings, each with get, has and set
 * methods, plus a collection of missing data. StubAdvisoryBuilder stores the result as "true" or
 * "false".
 */
package gov.va.athena.advisory;

import java.util.Collection;

/**
 * The evaluation of one criterion of a guideline goal.
 */
public interface Criterion_Evaluation {

	String getCriterion_id();

	boolean hasCriterion_id();

	void setCriterion_id(String newCriterion_id);

	String getKb_goal_id();

	boolean hasKb_goal_id();

	void setKb_goal_id(String newKb_goal_id);

	String getCriterion_type();

	boolean hasCriterion_type();

	void setCriterion_type(String newCriterion_type);

	String getCriterion_evaluation_result();

	boolean hasCriterion_evaluation_result();

	void setCriterion_evaluation_result(String newCriterion_evaluation_result);

	String getData();

	boolean hasData();

	void setData(String newData);

	Collection<Missing_Data> getMissing_Data();

	boolean hasMissing_Data();

	void addMissing_Data(Missing_Data newMissing_Data);

	void removeMissing_Data(Missing_Data oldMissing_Data);

	/**
	 * Takes Collection<Missing_Data> exactly, so a collection typed to a subtype does not fit.
	 */
	void setMissing_Data(Collection<Missing_Data> listMissing_Data);
}
