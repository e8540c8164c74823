/*
 * Declares, as getters, the fields common to every recommended action; only the fine-grain
 * priority can be set, and it alone has a has method.
 */
package gov.va.athena.advisory;

import java.util.Collection;

/**
 * A recommended action. Message, Referral and Order_TestProcedure are its subtypes.
 */
public interface Action {

	String getAction_class();

	String getDescription();

	String getLabel();

	String getOverall_quality_evidence();

	String getNet_benefit();

	String getQuality_of_evidence();

	String getGrade_recommendation();

	Collection<String> getSubsidiary_message();

	Collection<String> getReference();

	int getFine_grain_priority();

	boolean hasFine_grain_priority();

	void setFine_grain_priority(int newFine_grain_priority);
}
