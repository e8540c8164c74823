package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Conclusion;

/**
 * Parameter and value pair. Both start null, and hasParameter() and hasValue() test only for null,
 * so setting either to null marks it unset again.
 */
public class DefaultConclusion extends DefaultAdvisory_Component implements
        Conclusion {
	protected String parameter = null;
	protected String value = null;

	/**
	 * Default Constructor. See field list for what details to set.
	 */
	public DefaultConclusion() {
		super();
	}

	/**
	 * @return Returns the parameter.
	 */
	@Override
	public String getParameter() {
		return this.parameter;
	}

	/**
	 * @return true if expected parameter has been set
	 */
	@Override
	public boolean hasParameter() {
		return this.parameter != null;
	}

	/**
	 * Sets the parameter.
	 * 
	 * @param newParameter
	 *            parameter to set.
	 */
	@Override
	public void setParameter(String newParameter) {
		this.parameter = newParameter;
	}

	/**
	 * @return Returns the value.
	 */
	@Override
	public String getValue() {
		return this.value;
	}

	/**
	 * @return true if value has been set
	 */
	@Override
	public boolean hasValue() {
		return this.value != null;
	}

	/**
	 * Sets the value.
	 * 
	 * @param newValue
	 *            value to set.
	 */
	@Override
	public void setValue(String newValue) {
		this.value = newValue;
	}
}
