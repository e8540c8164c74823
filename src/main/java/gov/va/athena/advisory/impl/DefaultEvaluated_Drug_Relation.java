package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Evaluated_Drug_Relation;

import java.util.ArrayList;
import java.util.Collection;

public class DefaultEvaluated_Drug_Relation extends DefaultAdvisory_Component
        implements Evaluated_Drug_Relation {
	protected String condition_or_drug = null;
	protected String substance = null;
	/**
	 * The only collection field. It starts empty and is never null here, unlike the string fields,
	 * which start null.
	 */
	protected Collection<String> reference = new ArrayList<String>();
	protected String relation_type = null;

	/**
	 * Default Constructor. See field list for what details to set.
	 */
	public DefaultEvaluated_Drug_Relation() {
		super();
	}

	/**
	 * @return Returns the condition_or_drug.
	 */
	@Override
	public String getCondition_or_drug() {
		return this.condition_or_drug;
	}

	/**
	 * @return whether the condition_or_drug has been set
	 */
	@Override
	public boolean hasCondition_or_drug() {
		return this.condition_or_drug != null;
	}

	/**
	 * Sets the condition_or_drug.
	 * 
	 * @param newCondition_or_drug
	 *            the value to set
	 */
	@Override
	public void setCondition_or_drug(String newCondition_or_drug) {
		this.condition_or_drug = newCondition_or_drug;
	}

	/**
	 * @return Returns the substance.
	 */
	@Override
	public String getSubstance() {
		return this.substance;
	}

	/**
	 * @return whether the substance has been set
	 */
	@Override
	public boolean hasSubstance() {
		return this.substance != null;
	}

	/**
	 * Sets the substance.
	 * 
	 * @param aSubstance
	 *            the value to set
	 */
	@Override
	public void setSubstance(String aSubstance) {
		this.substance = aSubstance;
	}

	/**
	 * @return Returns the references.
	 */
	@Override
	public Collection<String> getReference() {
		// Null while no reference was added, otherwise the live list. Callers should test
		// hasReference() first.
		if (this.reference.isEmpty()) {
			return null;
		}
		return this.reference;
	}

	/**
	 * checks non-zero list.
	 * 
	 * @return true if non-zero list
	 */
	@Override
	public boolean hasReference() {
		return !this.reference.isEmpty();
	}

	/**
	 * add a reference.
	 * 
	 * @param newReference
	 *            the reference to add
	 */
	@Override
	public void addReference(String newReference) {
		// Duplicate reference strings are kept, and removeReference() deletes one occurrence per
		// call.
		this.reference.add(newReference);
	}

	/**
	 * removes the given reference.
	 * 
	 * @param oldReference
	 *            the reference to remove
	 */
	@Override
	public void removeReference(String oldReference) {
		this.reference.remove(oldReference);
	}

	/**
	 * adds the given references.
	 * 
	 * @param newReference
	 *            the references to add
	 */
	@Override
	public void setReference(Collection<String> newReference) {
		// Despite its name, this appends to existing references rather than replacing them. A null
		// collection throws NullPointerException.
		this.reference.addAll(newReference);
	}

	/**
	 * indicate the type of the relationship.
	 * 
	 * @return type
	 */
	@Override
	public String getRelation_type() {
		return this.relation_type;
	}

	/**
	 * indicate the type of the relationship.
	 * 
	 * @return true if the relation_type is set
	 */
	@Override
	public boolean hasRelation_type() {
		return this.relation_type != null;
	}

	/**
	 * set type of the relationship.
	 * 
	 * @param newRelation_type
	 *            the type
	 */
	@Override
	public void setRelation_type(String newRelation_type) {
		this.relation_type = newRelation_type;
	}

}
