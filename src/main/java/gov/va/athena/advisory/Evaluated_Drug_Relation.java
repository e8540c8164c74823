/*
 * Holds a relation's type, its substance and the condition or drug it relates to, each with get,
 * has and set methods, plus a list of reference strings. StubAdvisoryBuilder relates
 * hydrochlorothiazide to Hypertension as an indication.
 */
package gov.va.athena.advisory;

import java.util.Collection;

/**
 * A relation between a recommended drug and a condition or another drug.
 */
public interface Evaluated_Drug_Relation {

	String getCondition_or_drug();

	boolean hasCondition_or_drug();

	void setCondition_or_drug(String newCondition_or_drug);

	String getSubstance();

	boolean hasSubstance();

	void setSubstance(String aSubstance);

	Collection<String> getReference();

	boolean hasReference();

	void addReference(String newReference);

	void removeReference(String oldReference);

	void setReference(Collection<String> newReference);

	String getRelation_type();

	boolean hasRelation_type();

	void setRelation_type(String newRelation_type);
}
