package gov.va.athena.advisory;

/**
 * An action that orders a test or procedure.
 */
public interface Order_TestProcedure extends Action {

	String getCode();

	String getCoding_system();

	String getTest_or_procedure();

	String getWhen();

	int getWhen_lower_bound();

	String getWhen_lower_bound_unit();

	int getWhen_upper_bound();

	String getWhen_upper_bound_unit();
}
