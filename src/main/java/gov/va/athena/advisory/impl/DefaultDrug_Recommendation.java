package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Action;
import gov.va.athena.advisory.Drug_Recommendation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Fields shared by all drug recommendations. String fields start null, and both lists start empty
 * and are never reassigned here, but their getters return null while empty.
 */
public class DefaultDrug_Recommendation extends DefaultAdvisory_Component
        implements Drug_Recommendation {
	protected String drug_action_type = null;
	protected String preference = null;
	protected Collection<String> specific_drug = new ArrayList<String>();
	protected Collection<Action> collateral_action = new ArrayList<Action>();

	/**
	 * Default Constructor. See field list for what details to set.
	 */
	public DefaultDrug_Recommendation() {
		super();
	}

	/**
	 * @return Returns the drug action type.
	 */
	@Override
	public String getDrug_action_type() {
		return this.drug_action_type;
	}

	/**
	 * @param newDrug_action_type
	 *            the drug action type
	 */
	public void setDrug_action_type(String newDrug_action_type) {
		this.drug_action_type = newDrug_action_type;
	}

	/**
	 * @return Returns the preference.
	 */
	@Override
	public String getPreference() {
		return this.preference;
	}

	/**
	 * @param newPreference
	 *            the preference
	 */
	public void setPreference(String newPreference) {
		this.preference = newPreference;
	}

	/**
	 * @return Returns the specific drugs, or null if none was added.
	 */
	@Override
	public Collection<String> getSpecific_drug() {
		if (this.specific_drug.isEmpty()) {
			return null;
		}
		return this.specific_drug;
	}

	/**
	 * add a specific drug.
	 * 
	 * @param newSpecific_drug
	 *            the drug to add
	 */
	public void addSpecific_drug(String newSpecific_drug) {
		this.specific_drug.add(newSpecific_drug);
	}

	/**
	 * @return Returns the collateral actions, or null if none was added.
	 */
	@Override
	public Collection<Action> getCollateral_action() {
		if (this.collateral_action.isEmpty()) {
			return null;
		}
		return this.collateral_action;
	}

	/**
	 * add a collateral action.
	 * 
	 * @param newCollateral_action
	 *            the action to add
	 */
	public void addCollateral_action(Action newCollateral_action) {
		this.collateral_action.add(newCollateral_action);
	}

}
