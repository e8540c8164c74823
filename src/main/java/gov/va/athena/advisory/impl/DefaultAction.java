package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Action;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Fields shared by all actions. String fields start null, and both lists start empty and are
 * never reassigned here, but their getters return null while empty. Each subclass keeps the fine
 * grain priority in fine_grain_priority and says when it counts as set.
 */
public abstract class DefaultAction extends DefaultAdvisory_Component implements Action {
	protected String action_class = null;
	protected String description = null;
	protected String label = null;
	protected String overall_quality_evidence = null;
	protected String net_benefit = null;
	protected String quality_of_evidence = null;
	protected String grade_recommendation = null;
	protected Collection<String> subsidiary_message = new ArrayList<String>();
	protected Collection<String> reference = new ArrayList<String>();
	protected int fine_grain_priority = 0; // 0 is default priority

	/**
	 * Default Constructor. See field list for what details to set.
	 */
	public DefaultAction() {
		super();
	}

	/**
	 * @return Returns the action class.
	 */
	@Override
	public String getAction_class() {
		return this.action_class;
	}

	/**
	 * @param newAction_class
	 *            the action class
	 */
	public void setAction_class(String newAction_class) {
		this.action_class = newAction_class;
	}

	/**
	 * @return Returns the description.
	 */
	@Override
	public String getDescription() {
		return this.description;
	}

	/**
	 * @param newDescription
	 *            the description
	 */
	public void setDescription(String newDescription) {
		this.description = newDescription;
	}

	/**
	 * @return Returns the label.
	 */
	@Override
	public String getLabel() {
		return this.label;
	}

	/**
	 * @param newLabel
	 *            the label
	 */
	public void setLabel(String newLabel) {
		this.label = newLabel;
	}

	/**
	 * @return Returns the overall quality of evidence.
	 */
	@Override
	public String getOverall_quality_evidence() {
		return this.overall_quality_evidence;
	}

	/**
	 * @param newOverall_quality_evidence
	 *            the overall quality of evidence
	 */
	public void setOverall_quality_evidence(String newOverall_quality_evidence) {
		this.overall_quality_evidence = newOverall_quality_evidence;
	}

	/**
	 * @return Returns the net benefit.
	 */
	@Override
	public String getNet_benefit() {
		return this.net_benefit;
	}

	/**
	 * @param newNet_benefit
	 *            the net benefit
	 */
	public void setNet_benefit(String newNet_benefit) {
		this.net_benefit = newNet_benefit;
	}

	/**
	 * @return Returns the quality of evidence.
	 */
	@Override
	public String getQuality_of_evidence() {
		return this.quality_of_evidence;
	}

	/**
	 * @param newQuality_of_evidence
	 *            the quality of evidence
	 */
	public void setQuality_of_evidence(String newQuality_of_evidence) {
		this.quality_of_evidence = newQuality_of_evidence;
	}

	/**
	 * @return Returns the grade of the recommendation.
	 */
	@Override
	public String getGrade_recommendation() {
		return this.grade_recommendation;
	}

	/**
	 * @param newGrade_recommendation
	 *            the grade of the recommendation
	 */
	public void setGrade_recommendation(String newGrade_recommendation) {
		this.grade_recommendation = newGrade_recommendation;
	}

	/**
	 * @return Returns the subsidiary messages, or null if none was added.
	 */
	@Override
	public Collection<String> getSubsidiary_message() {
		if (this.subsidiary_message.isEmpty()) {
			return null;
		}
		return this.subsidiary_message;
	}

	/**
	 * add a subsidiary message.
	 * 
	 * @param newSubsidiary_message
	 *            the message to add
	 */
	public void addSubsidiary_message(String newSubsidiary_message) {
		this.subsidiary_message.add(newSubsidiary_message);
	}

	/**
	 * @return Returns the references, or null if none was added.
	 */
	@Override
	public Collection<String> getReference() {
		if (this.reference.isEmpty()) {
			return null;
		}
		return this.reference;
	}

	/**
	 * add a reference.
	 * 
	 * @param newReference
	 *            the reference to add
	 */
	public void addReference(String newReference) {
		this.reference.add(newReference);
	}

}
