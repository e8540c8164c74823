package gov.va.athena.advisory;

/**
 * Data a criterion needed but that was not available.
 */
public interface Missing_Data {

	String getCriterion_id();

	String getParameter();

	String getCriterion_evaluation_result();
}
