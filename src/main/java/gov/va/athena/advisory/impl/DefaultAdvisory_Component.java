package gov.va.athena.advisory.impl;

/**
 * Common superclass of the advisory component beans. It holds no state.
 */
public class DefaultAdvisory_Component {

	/**
	 * Default Constructor.
	 */
	public DefaultAdvisory_Component() {
		super();
	}
}
