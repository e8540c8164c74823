package gov.va.athena.advisory;

import java.util.Collection;

/**
 * A drug recommendation. Add_Delete_Drug_Recommendation and
 * Increase_Decrease_Dose_Recommendation are its subtypes.
 */
public interface Drug_Recommendation {

	String getDrug_action_type();

	String getPreference();

	Collection<String> getSpecific_drug();

	Collection<Action> getCollateral_action();
}
