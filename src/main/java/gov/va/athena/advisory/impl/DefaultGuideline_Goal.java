package gov.va.athena.advisory.impl;

import gov.va.athena.advisory.Action;
import gov.va.athena.advisory.Criterion_Evaluation;
import gov.va.athena.advisory.Guideline_Goal;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One guideline goal with its criterion evaluations and collateral actions. String fields start
 * null, and both lists start empty and are never reassigned here.
 */
public class DefaultGuideline_Goal extends DefaultAdvisory_Component
        implements Guideline_Goal {
	protected String goal = null;
	protected String achieved = null;
	protected String kb_goal_id = null;
	protected String reason_for_goal = null;
	protected String data = null;
	protected Collection<Action> collaterol_action = new ArrayList<Action>();
	/**
	 * Because the default is 0, hasFine_grain_priority() is already true on a new goal. It turns
	 * false only after a negative value is set, which differs from DefaultMessage, where it starts
	 * at -1.
	 */
	protected int fine_grain_priority = 0; // 0 is default priority
	/**
	 * Defaults to true, so a goal counts as primary unless setPrimary(false) is called. No has*
	 * method exists because the flag always holds a value.
	 */
	protected boolean isPrimary = true; // To set as primary or secondary goal
	protected Collection<Criterion_Evaluation> listCriterion_Evaluation = new ArrayList<Criterion_Evaluation>();

	/**
	 * Default Constructor. See field list for what details to set.
	 * 
	 */
	public DefaultGuideline_Goal() {
		super();
	}

	@Override
	public String getAchieved() {
		return this.achieved;
	}

	/**
	 * checks non-null String achieved
	 * 
	 * @return true if the achieved String is set, false if not
	 */
	@Override
	public boolean hasAchieved() {
		return (this.achieved != null);
	}

	/**
	 * Set the text achieved
	 * 
	 * @param newAchieved
	 *            the new text achieved
	 */
	@Override
	public void setAchieved(String newAchieved) {
		this.achieved = newAchieved;
	}

	@Override
	public String getKb_goal_id() {
		return this.kb_goal_id;
	}

	/**
	 * checks non-null String kb_goal_id
	 * 
	 * @return true if the kb_goal_id String is set, false if not
	 */
	@Override
	public boolean hasKb_goal_id() {
		return (this.kb_goal_id != null);
	}

	/**
	 * Set the text kb_goal_id
	 * 
	 * @param newKb_goal_id
	 *            the new text kb goal id
	 */
	@Override
	public void setKb_goal_id(String newKb_goal_id) {
		this.kb_goal_id = newKb_goal_id;
	}

	@Override
	public String getGoal() {
		return this.goal;
	}

	/**
	 * checks non-null String goal
	 * 
	 * @return true if the goal String is set, false if not
	 */
	@Override
	public boolean hasGoal() {
		return (this.goal != null);
	}

	/**
	 * Set the text goal
	 * 
	 * @param newGoal
	 *            the new goal
	 */
	@Override
	public void setGoal(String newGoal) {
		this.goal = newGoal;
	}

	@Override
	public String getReason_for_goal() {
		return this.reason_for_goal;
	}

	/**
	 * checks non-null String reason_for_goal
	 * 
	 * @return true if the reason_for_goal String is set, false if not
	 */
	@Override
	public boolean hasReason_for_goal() {
		return (this.reason_for_goal != null);
	}

	/**
	 * Set the text reason_for_goal
	 * 
	 * @param newReason_for_goal
	 *            the new reason for goal
	 */
	@Override
	public void setReason_for_goal(String newReason_for_goal) {
		this.reason_for_goal = newReason_for_goal;
	}

	@Override
	public String getData() {
		return this.data;
	}

	/**
	 * checks non-null String data
	 * 
	 * @return true if the data String is set, false if not
	 */
	@Override
	public boolean hasData() {
		return (this.data != null);
	}

	/**
	 * Set the text data
	 * 
	 * @param newData
	 *            the new data
	 */
	@Override
	public void setData(String newData) {
		this.data = newData;
	}

	/**
	 * @return Returns the collaterol actions.
	 * 
	 */
	@Override
	public Collection<Action> getCollaterol_action() {
		// Null when no action was added, otherwise the live list, so changes through it affect
		// this goal.
		if (this.collaterol_action.isEmpty()) {
			return null;
		}
		return this.collaterol_action;
	}

	/**
	 * checks non-zero list.
	 * 
	 * @return true if non-zero list
	 */
	@Override
	public boolean hasCollaterol_action() {
		return !this.collaterol_action.isEmpty();
	}

	/**
	 * add a action.
	 * 
	 * @param newCollaterol_action
	 *            the action to add
	 */
	@Override
	public void addCollaterol_action(Action newCollaterol_action) {
		this.collaterol_action.add(newCollaterol_action);
	}

	/**
	 * remove old collaterol_action
	 * 
	 * @param oldCollaterol_action
	 *            the action to remove
	 */
	@Override
	public void removeCollaterol_action(Action oldCollaterol_action) {
		// Removes the first equal action only, and nothing happens if it is absent.
		this.collaterol_action.remove(oldCollaterol_action);
	}

	/**
	 * set the collaterol actions
	 * 
	 * @param listCollaterol_action
	 *            List of actions
	 */
	@Override
	public void setCollaterol_action(Collection<Action> listCollaterol_action) {
		// Appends to the actions already present. A null collection throws NullPointerException.
		this.collaterol_action.addAll(listCollaterol_action);
	}

	/**
	 * @return Returns collection of criteria evaluations
	 */
	@Override
	public Collection<Criterion_Evaluation> getCriterion_Evaluation() {
		// Returns null rather than an empty collection while no evaluation was added. Callers
		// should check hasCriterion_Evaluation() before iterating.
		if (this.listCriterion_Evaluation.isEmpty()) {
			return null;
		}
		return this.listCriterion_Evaluation;
	}

	/**
	 * checks non-zero list.
	 * 
	 * @return true if non-zero list
	 */
	@Override
	public boolean hasCriterion_Evaluation() {
		return !this.listCriterion_Evaluation.isEmpty();
	}

	/**
	 * add a criterion evaluation.
	 * 
	 * @param newCriterion_Evaluation
	 *            new criterion evaluations
	 */
	@Override
	public void addCriterion_Evaluation(
	        Criterion_Evaluation newCriterion_Evaluation) {
		this.listCriterion_Evaluation.add(newCriterion_Evaluation);
	}

	/**
	 * remove old criterion_evaluation.
	 * 
	 * @param oldCriterion_evaluation
	 *            old criterion evaluations
	 */
	@Override
	public void removeCriterion_Evaluation(
	        Criterion_Evaluation oldCriterion_evaluation) {
		this.listCriterion_Evaluation.remove(oldCriterion_evaluation);
	}

	/**
	 * set the criterion_evaluation
	 * 
	 * @param newCriteria_Evaluation
	 *            new criterion evaluations
	 */
	@Override
	public void setCriterion_Evaluation(
	        Collection<Criterion_Evaluation> newCriteria_Evaluation) {
		// Appends, so evaluations added earlier through addCriterion_Evaluation() stay in the
		// list.
		this.listCriterion_Evaluation.addAll(newCriteria_Evaluation);
	}

	/**
	 * @return Returns the fine grain priority.
	 */
	@Override
	public int getFine_grain_priority() {
		return this.fine_grain_priority;
	}

	/**
	 * Check the fine grain priority.
	 * 
	 * @return true if the fine grain priority is 0 or greater.
	 */
	@Override
	public boolean hasFine_grain_priority() {
		// Any value of 0 or more counts as set, including the default 0. Only a negative value
		// reads as unset.
		return this.fine_grain_priority >= 0;
	}

	/**
	 * Set the fine grain priority.
	 * 
	 * @param newFine_grain_priority
	 *            The fine grain priority.
	 */
	@Override
	public void setFine_grain_priority(int newFine_grain_priority) {
		this.fine_grain_priority = newFine_grain_priority;
	}

	/**
	 * @return Returns whether it is a primary or secondary goal.
	 */
	@Override
	public boolean getPrimary() {
		return this.isPrimary;
	}

	/**
	 * Set the value to true if this is a primary goal, or false otherwise.
	 * 
	 * @param newPrimary
	 *            The primary value
	 */
	@Override
	public void setPrimary(boolean newPrimary) {
		this.isPrimary = newPrimary;
	}

}
