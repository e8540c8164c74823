package gov.va.athena.advisory;

import java.util.Collection;

/**
 * A recommendation to increase or decrease the dose of a drug.
 */
public interface Increase_Decrease_Dose_Recommendation extends Drug_Recommendation {

	Collection<Evaluated_Drug_Relation> getEvaluated_drug_relation();
}
