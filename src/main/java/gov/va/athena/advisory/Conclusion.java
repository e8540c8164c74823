package gov.va.athena.advisory;

/**
 * A parameter and value pair concluded about the patient.
 */
public interface Conclusion {

	String getParameter();

	boolean hasParameter();

	void setParameter(String newParameter);

	String getValue();

	boolean hasValue();

	void setValue(String newValue);
}
