/*
 * Builds two fixed advisories, one for hypertension and one for diabetes, through the Default*
 * classes of the advisory model. newAdvisory sets the ids, station and times common to both, and
 * newConclusion makes the patient characteristics. Each build method adds goals with criterion
 * evaluations and messages, and the hypertension one also adds a drug recommendation. Every value
 * is a constant, so each call gives the same content in new objects.
 */
package com.belvivia.apm.stubAdvisories;

import gov.va.athena.advisory.Advisory;
import gov.va.athena.advisory.impl.DefaultAdd_Delete_Drug_Recommendation;
import gov.va.athena.advisory.impl.DefaultAdvisory;
import gov.va.athena.advisory.impl.DefaultConclusion;
import gov.va.athena.advisory.impl.DefaultCriterion_Evaluation;
import gov.va.athena.advisory.impl.DefaultEvaluated_Drug_Relation;
import gov.va.athena.advisory.impl.DefaultGuideline_Goal;
import gov.va.athena.advisory.impl.DefaultMessage;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds a small fixed set of example advisories, so that the advisory tables can be filled
 * without running the guideline engine. Case ids have the form sta3n_patientSID, which the
 * SQLAdvisoryVisitor needs in order to save an advisory.
 */
public class StubAdvisoryBuilder {

	/**
	 * The one station of both stub patients, used as the case id prefix and as the station field.
	 */
	public static final String STUB_STA3N = "999";
	/**
	 * Used as the advisory, start and stop time alike, in the form yyyy-MM-dd HH:mm:ss.SSS.
	 */
	public static final String STUB_TIME = "2013-01-15 09:00:00.000";

	/**
	 * @return a new collection holding two example advisories, for patients 999_1 and 999_2
	 */
	public static Collection<Advisory> getStubAdvisories() {
		// Builds a new list on each call, hypertension first, so a caller that changes it does not
		// affect later results.
		Collection<Advisory> result = new ArrayList<Advisory>();
		result.add(buildHypertensionAdvisory());
		result.add(buildDiabetesAdvisory());
		return result;
	}

	/**
	 * A hypertension advisory with an unmet blood pressure goal, a message, a drug
	 * recommendation and a patient characteristic.
	 */
	private static Advisory buildHypertensionAdvisory() {
		// Gives case id 999_1 and advisory id stub_HTN_1.
		DefaultAdvisory advisory = newAdvisory("1", "HTN");
		advisory.setAssumption("Patient is not pregnant");

		// Goal with one criterion evaluation
		DefaultCriterion_Evaluation criterion = new DefaultCriterion_Evaluation();
		// The criterion carries the same kb_goal_id as the goal it is added to, and its result
		// "false" agrees with the goal's achieved value "No".
		criterion.setCriterion_id("BP_at_goal");
		criterion.setCriterion_type("goal_criterion");
		criterion.setKb_goal_id("HTN_BP_goal");
		criterion.setData("152/94");
		criterion.setCriterion_evaluation_result("false");

		DefaultGuideline_Goal goal = new DefaultGuideline_Goal();
		goal.setGoal("BP < 140/90");
		goal.setKb_goal_id("HTN_BP_goal");
		goal.setAchieved("No");
		goal.setReason_for_goal("Hypertension without diabetes or chronic kidney disease");
		goal.setData("Most recent BP 152/94");
		// Only this goal is marked primary and given a fine-grain priority; the diabetes goal sets
		// neither.
		goal.setPrimary(true);
		goal.setFine_grain_priority(1);
		goal.addCriterion_Evaluation(criterion);
		advisory.addEvaluated_goal(goal);

		// Message
		DefaultMessage message = new DefaultMessage();
		message.setMessage("Consider adding a thiazide");
		message.setMessage_type("recommendation");
		message.setRule_in_criteria("BP above goal on current therapy");
		message.setAction_class("message");
		message.setDescription("Blood pressure is above goal");
		message.setLabel("Intensify therapy");
		message.setOverall_quality_evidence("good");
		message.setNet_benefit("substantial");
		message.setQuality_of_evidence("good");
		message.setGrade_recommendation("A");
		message.setFine_grain_priority(1);
		message.addSubsidiary_message("Check potassium and creatinine within 4 weeks of starting");
		message.addReference("JNC 7");
		advisory.addRecommended_action(message);

		// Drug recommendation with one evaluated relation
		DefaultEvaluated_Drug_Relation relation = new DefaultEvaluated_Drug_Relation();
		// The relation type indication links the substance hydrochlorothiazide to the condition
		// Hypertension, with the same reference as the message.
		relation.setRelation_type("indication");
		relation.setCondition_or_drug("Hypertension");
		relation.setSubstance("hydrochlorothiazide");
		relation.addReference("JNC 7");

		DefaultAdd_Delete_Drug_Recommendation drug = new DefaultAdd_Delete_Drug_Recommendation();
		// The action type is add, with a drug class, a text form and one specific drug; the
		// relation built above is attached here.
		drug.setDrug_action_type("add");
		drug.setPreference("preferred");
		drug.setDrug_class("Thiazide diuretic");
		drug.setDrug_to_add_string("Add a thiazide diuretic");
		drug.setRule_in_criteria("No thiazide on current medication list");
		drug.addSpecific_drug("hydrochlorothiazide");
		drug.addEvaluated_drug_relation(relation);
		advisory.addDrug_recommendation(drug);

		// Patient characteristic
		advisory.addPatient_characteristic(newConclusion("Hypertension", "present"));

		return advisory;
	}

	/**
	 * A diabetes advisory with a met HbA1c goal, a message and a patient characteristic.
	 */
	private static Advisory buildDiabetesAdvisory() {
		// Gives case id 999_2 and advisory id stub_DM_2, with no assumption set.
		DefaultAdvisory advisory = newAdvisory("2", "DM");

		DefaultCriterion_Evaluation criterion = new DefaultCriterion_Evaluation();
		criterion.setCriterion_id("A1c_at_goal");
		criterion.setCriterion_type("goal_criterion");
		criterion.setKb_goal_id("DM_A1c_goal");
		criterion.setData("7.2%");
		// The result "true" here matches achieved "Yes" below, the reverse of the hypertension
		// case.
		criterion.setCriterion_evaluation_result("true");

		DefaultGuideline_Goal goal = new DefaultGuideline_Goal();
		goal.setGoal("HbA1c < 8%");
		goal.setKb_goal_id("DM_A1c_goal");
		goal.setAchieved("Yes");
		goal.setReason_for_goal("Type 2 diabetes");
		goal.setData("Most recent HbA1c 7.2%");
		goal.addCriterion_Evaluation(criterion);
		advisory.addEvaluated_goal(goal);

		// A plain information message with priority 2, below the hypertension message's 1, and
		// with no evidence grades or references; this advisory has no drug recommendation.
		DefaultMessage message = new DefaultMessage();
		message.setMessage("Continue current therapy and recheck HbA1c in 6 months");
		message.setMessage_type("information");
		message.setAction_class("message");
		message.setLabel("Continue therapy");
		message.setFine_grain_priority(2);
		advisory.addRecommended_action(message);

		advisory.addPatient_characteristic(newConclusion("Diabetes mellitus type 2", "present"));

		return advisory;
	}

	private static DefaultAdvisory newAdvisory(String patientSID, String guidelineId) {
		DefaultAdvisory advisory = new DefaultAdvisory();
		// For patient 1 and guideline HTN this gives stub_HTN_1, so the two stubs never share an
		// advisory id.
		advisory.setAdvisory_id("stub_" + guidelineId + "_" + patientSID);
		// sta3n_patientSID, split on '_' by the SQLAdvisoryVisitor
		advisory.setCase_id(STUB_STA3N + "_" + patientSID);
		advisory.setStation(STUB_STA3N);
		advisory.setGuideline_id(guidelineId);
		advisory.setAdvisory_time(STUB_TIME);
		advisory.setStart_time(STUB_TIME);
		advisory.setStop_time(STUB_TIME);
		return advisory;
	}

	/**
	 * Makes a parameter with its value, used for the patient characteristics.
	 */
	private static DefaultConclusion newConclusion(String parameter, String value) {
		DefaultConclusion conclusion = new DefaultConclusion();
		conclusion.setParameter(parameter);
		conclusion.setValue(value);
		return conclusion;
	}
}
