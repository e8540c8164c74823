/*
 * Adds to Drug_Recommendation the drug class, the text of the drug to add, the rule-in criteria, a
 * linked substitution recommendation and the evaluated drug relations. Each has get, has and set
 * methods, and the relations also have add and remove.
 */
package gov.va.athena.advisory;

import java.util.Collection;

/**
 * A recommendation to add or delete a drug.
 */
public interface Add_Delete_Drug_Recommendation extends Drug_Recommendation {

	/**
	 * Returns this same type, so one add or delete recommendation can point to another.
	 */
	Add_Delete_Drug_Recommendation getAssociated_substitution_drug();

	boolean hasAssociated_substitution_drug();

	void setAssociated_substitution_drug(Add_Delete_Drug_Recommendation newAssociated_substitution_drug);

	String getDrug_class();

	boolean hasDrug_class();

	void setDrug_class(String newDrug_class);

	String getDrug_to_add_string();

	boolean hasDrug_to_add_string();

	void setDrug_to_add_string(String newDrug_to_add_string);

	Collection<Evaluated_Drug_Relation> getEvaluated_drug_relation();

	boolean hasEvaluated_drug_relation();

	void addEvaluated_drug_relation(Evaluated_Drug_Relation newEvaluated_drug_relation);

	void removeEvaluated_drug_relation(Evaluated_Drug_Relation oldEvaluated_drug_relation);

	/**
	 * The setter accepts a collection of any subtype of Evaluated_Drug_Relation.
	 */
	void setEvaluated_drug_relation(Collection<? extends Evaluated_Drug_Relation> newEvaluated_drug_relation);

	String getRule_in_criteria();

	boolean hasRule_in_criteria();

	void setRule_in_criteria(String newRule_in_criteria);
}
