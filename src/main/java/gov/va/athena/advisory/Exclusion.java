package gov.va.athena.advisory;

/**
 * A criterion that excludes the patient from the guideline.
 */
public interface Exclusion {

	String getCriterion_id();

	String getCriterion_type();

	String getCriterion_evaluation_result();

	String getData();

	String getKb_goal_id();
}
