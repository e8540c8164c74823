/*
 * Holds an add/delete drug recommendation on top of DefaultDrug_Recommendation, with a linked
 * substitution recommendation, a drug class, rule-in criteria, drug-to-add text and a list of
 * evaluated drug relations. Each single-valued property has a getter, a has test for non-null and
 * a setter. The relations list is built up through add, remove and set.
 */
package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Add_Delete_Drug_Recommendation;
import gov.va.athena.advisory.Evaluated_Drug_Relation;

import java.util.ArrayList;
import java.util.Collection;

public class DefaultAdd_Delete_Drug_Recommendation extends DefaultDrug_Recommendation implements Add_Delete_Drug_Recommendation {

	/**
	 * Links to another recommendation of the same kind.
	 */
	protected Add_Delete_Drug_Recommendation associated_substitution_drug = null;
	protected String drug_class = null;
	/**
	 * Never null; an empty list means no relations, and getEvaluated_drug_relation reports that as
	 * null.
	 */
	protected Collection<Evaluated_Drug_Relation> evaluated_drug_relation = new ArrayList<Evaluated_Drug_Relation>();
	protected String rule_in_criteria = null;
	protected String drug_to_add_string = null;

	public Add_Delete_Drug_Recommendation getAssociated_substitution_drug() {
		return associated_substitution_drug;
	}

	public boolean hasAssociated_substitution_drug() {
		return associated_substitution_drug != null;
	}

	public void setAssociated_substitution_drug(Add_Delete_Drug_Recommendation newAssociated_substitution_drug) {
		associated_substitution_drug = newAssociated_substitution_drug;
	}

	public String getDrug_class() {
		return drug_class;
	}

	public boolean hasDrug_class() {
		return drug_class != null;
	}

	public void setDrug_class(String newDrug_class) {
		drug_class = newDrug_class;
	}

	public String getDrug_to_add_string() {
		return drug_to_add_string;
	}

	public boolean hasDrug_to_add_string() {
		return drug_to_add_string != null;
	}

	public void setDrug_to_add_string(String newDrug_to_add_string) {
		drug_to_add_string = newDrug_to_add_string;
	}

	/**
	 * Returns null rather than an empty collection. Otherwise it returns the internal list itself,
	 * so changes made through it change this object.
	 */
	public Collection<Evaluated_Drug_Relation> getEvaluated_drug_relation() {
		if (evaluated_drug_relation.isEmpty())
			return null;
		return evaluated_drug_relation;
	}

	public boolean hasEvaluated_drug_relation() {
		return !evaluated_drug_relation.isEmpty();
	}

	public void addEvaluated_drug_relation(Evaluated_Drug_Relation newEvaluated_drug_relation) {
		evaluated_drug_relation.add(newEvaluated_drug_relation);
	}

	public void removeEvaluated_drug_relation(Evaluated_Drug_Relation oldEvaluated_drug_relation) {
		// Removes one element equal to the argument, if there is one.
		this.evaluated_drug_relation.remove(oldEvaluated_drug_relation);
	}

	public void setEvaluated_drug_relation(Collection<? extends Evaluated_Drug_Relation> newEvaluated_drug_relation) {
		// Appends to the existing entries rather than replacing them; a null argument makes addAll
		// throw NullPointerException.
		this.evaluated_drug_relation.addAll(newEvaluated_drug_relation);
	}

	public String getRule_in_criteria() {
		return rule_in_criteria;
	}

	public boolean hasRule_in_criteria() {
		return rule_in_criteria != null;
	}

	public void setRule_in_criteria(String newRule_in_criteria) {
		rule_in_criteria = newRule_in_criteria;
	}
}
