package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Message;

/**
 * Adds message text, type, rule-in criteria and its own unset state for the fine grain priority.
 */
public class DefaultMessage extends DefaultAction implements Message {
	protected String message = null;
	protected String message_type = null;
	protected String rule_in_criteria = null;

	/**
	 * Default constructor. See field list for what details to set.
	 * 
	 */
	public DefaultMessage() {
		super();
		// This runs after super(), so it overrides whatever value the DefaultAction constructor
		// left. With -1, hasFine_grain_priority() stays false until a value of 0 or more is set.
		this.fine_grain_priority = -1; // start with an invalid (unset) value
	}

	/**
	 * @return Returns the fine grain priority.
	 */
	@Override
	public int getFine_grain_priority() {
		return this.fine_grain_priority;
	}

	/**
	 * checks whether the message's fine grain priority is set.
	 * 
	 * @return true if the numeric fgp is set
	 */
	@Override
	public boolean hasFine_grain_priority() {
		// A negative value means the priority has not been set.
		return this.fine_grain_priority >= 0;
	}

	/**
	 * Set the fine grain priority.
	 * 
	 * @param newFine_grain_priority
	 *            The new fine grain priority
	 */
	@Override
	public void setFine_grain_priority(int newFine_grain_priority) {
		// There is no range check. Setting any negative value returns the message to the unset
		// state.
		this.fine_grain_priority = newFine_grain_priority;
	}

	/**
	 * @return Returns the message.
	 */
	@Override
	public String getMessage() {
		return this.message;
	}

	/**
	 * checks non-null String message.
	 * 
	 * @return true if the String message is set
	 */
	@Override
	public boolean hasMessage() {
		return (this.message != null);
	}

	/**
	 * Set the message text.
	 * 
	 * @param newMessage
	 *            The new message text
	 */
	@Override
	public void setMessage(String newMessage) {
		this.message = newMessage;
	}

	/**
	 * @return Returns the message type.
	 */
	@Override
	public String getMessage_type() {
		return this.message_type;
	}

	/**
	 * checks non-null String message type
	 * 
	 * @return true if the String message type is set
	 */
	@Override
	public boolean hasMessage_type() {
		return (this.message_type != null);
	}

	/**
	 * Set the message type.
	 * 
	 * @param newMessage_type
	 *            The new message type
	 */
	@Override
	public void setMessage_type(String newMessage_type) {
		this.message_type = newMessage_type;
	}

	/**
	 * @return Returns the rule in criteria.
	 */
	@Override
	public String getRule_in_criteria() {
		return this.rule_in_criteria;
	}

	/**
	 * checks non-null String rule in criteria.
	 * 
	 * @return true if the String rule in criteria is set
	 */
	@Override
	public boolean hasRule_in_criteria() {
		return (this.rule_in_criteria != null);
	}

	/**
	 * Stored as given, and hasRule_in_criteria() tests only for null.
	 */
	@Override
	public void setRule_in_criteria(String newRule_in_criteria) {
		this.rule_in_criteria = newRule_in_criteria;
	}

}
