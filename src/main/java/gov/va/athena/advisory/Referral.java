package gov.va.athena.advisory;

/**
 * An action that refers the patient to someone.
 */
public interface Referral extends Action {

	String getWho_to();

	String getWhen();

	int getWhen_lower_bound();

	String getWhen_lower_bound_unit();

	int getWhen_upper_bound();

	String getWhen_upper_bound_unit();
}
