package gov.va.athena.advisory;

/**
 * An action that is a message to the clinician.
 */
public interface Message extends Action {

	String getMessage();

	boolean hasMessage();

	void setMessage(String newMessage);

	String getMessage_type();

	boolean hasMessage_type();

	void setMessage_type(String newMessage_type);

	String getRule_in_criteria();

	boolean hasRule_in_criteria();

	void setRule_in_criteria(String newRule_in_criteria);
}
