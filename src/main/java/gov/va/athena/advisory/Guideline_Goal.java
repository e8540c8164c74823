/*
 * Holds one goal's text, reason, data, achieved value and knowledge-base goal id as strings, along
 * with its criterion evaluations, collateral actions, fine-grain priority and primary flag. In
 * StubAdvisoryBuilder, each criterion evaluation added to a goal carries that goal's own
 * kb_goal_id.
 */
package gov.va.athena.advisory;

import java.util.Collection;

/**
 * An evaluated guideline goal with its criterion evaluations and collateral actions.
 */
public interface Guideline_Goal {

	/**
	 * Achieved is a string, "Yes" or "No" in StubAdvisoryBuilder.
	 */
	String getAchieved();

	boolean hasAchieved();

	void setAchieved(String newAchieved);

	String getKb_goal_id();

	boolean hasKb_goal_id();

	void setKb_goal_id(String newKb_goal_id);

	String getGoal();

	boolean hasGoal();

	void setGoal(String newGoal);

	String getReason_for_goal();

	boolean hasReason_for_goal();

	void setReason_for_goal(String newReason_for_goal);

	String getData();

	boolean hasData();

	void setData(String newData);

	Collection<Action> getCollaterol_action();

	boolean hasCollaterol_action();

	void addCollaterol_action(Action newCollaterol_action);

	void removeCollaterol_action(Action oldCollaterol_action);

	void setCollaterol_action(Collection<Action> listCollaterol_action);

	Collection<Criterion_Evaluation> getCriterion_Evaluation();

	boolean hasCriterion_Evaluation();

	void addCriterion_Evaluation(Criterion_Evaluation newCriterion_Evaluation);

	void removeCriterion_Evaluation(Criterion_Evaluation oldCriterion_evaluation);

	void setCriterion_Evaluation(Collection<Criterion_Evaluation> newCriteria_Evaluation);

	int getFine_grain_priority();

	boolean hasFine_grain_priority();

	void setFine_grain_priority(int newFine_grain_priority);

	/**
	 * The primary flag is the only value here with no has method.
	 */
	boolean getPrimary();

	void setPrimary(boolean newPrimary);
}
