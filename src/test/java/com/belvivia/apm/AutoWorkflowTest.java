package com.belvivia.apm;

import static com.belvivia.TestDatabase.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvivia.TestDatabase;
import com.belvivia.apm.transit.SQLAdvisoryVisitor;
import com.belvivia.utility.sql.DatabaseController;

import gov.va.athena.advisory.impl.DefaultAdd_Delete_Drug_Recommendation;
import gov.va.athena.advisory.impl.DefaultAdvisory;
import gov.va.athena.advisory.impl.DefaultCriterion_Evaluation;
import gov.va.athena.advisory.impl.DefaultGuideline_Goal;
import gov.va.athena.advisory.impl.DefaultMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class AutoWorkflowTest {

	/**
	 * Set once in runAuto; its folder holds the log, the test ini and the reports that the tests
	 * read back.
	 */
	private static TestDatabase db;
	private static String ini;

	/**
	 * Loads the schema and then auto-patients.sql, and writes an ini that sends the logs and
	 * reports into db.dir. It then runs main with "auto", so every test starts from that one run.
	 */
	@BeforeClass
	public static void runAuto() throws Exception {
		db = new TestDatabase("auto-patients.sql");
		ini = db.ini("config/APM.ini");
		MainAPM.main(new String[] { ini, "auto" });
	}

	@Test
	public void autoExtractsAndSavesStubAndGuidelineAdvisories() throws Exception {
		for (String table : new String[] { "AthenaPerformanceMeasure", "AthenaDemographics", "AthenaConditions" }) {
			// Each of these three per-patient tables must hold exactly three rows after the run.
			assertEquals(table, "3", column("SELECT count(*) FROM " + table).get(0));
		}
		for (String table : new String[] { "AthenaStudies", "AthenaPrescriptionActive", "AthenaHealthFactors", "AthenaExams", "AthenaProcedures" }) {
			assertFalse(table, column("SELECT * FROM " + table).isEmpty());
		}
		// Concatenating measurement and value and ordering by name shows exactly three vitals
		// rows, with systolic and diastolic stored as separate measurements.
		assertEquals(Arrays.asList("Diastolic_BP 67", "Systolic_BP 158", "Weight 180"),
				column("SELECT concat(measurement, ' ', value) FROM AthenaVitals ORDER BY measurement"));
		// every table the stub advisories fill
		for (String table : new String[] { "AthenaAdvGoal", "AthenaAdvCriterionEvaluation", "AthenaAdvReference",
				"AthenaAdvDrugRecommendation", "AthenaAdvDrugEvalRelation", "AthenaAdvDrugs" }) {
			assertFalse(table, column("SELECT * FROM " + table).isEmpty());
		}
		// each reference points at the action or the drug relation it belongs to, and at no other
		assertEquals(Arrays.asList("Consider adding a thiazide"), column("SELECT a.message FROM AthenaAdvReference r"
				+ " JOIN AthenaAdvAction a ON a.actionHID = r.fk_actionHID WHERE r.fk_evalRelationHID IS NULL"));
		// The drug-relation reference has no action key, and the action reference above has no
		// relation key, so each reference row links to one parent only.
		assertEquals(Arrays.asList("hydrochlorothiazide"), column("SELECT d.substance FROM AthenaAdvReference r"
				+ " JOIN AthenaAdvDrugEvalRelation d ON d.evalRelationHID = r.fk_evalRelationHID WHERE r.fk_actionHID IS NULL"));

		// 640_301 has HTN to do, 640_302 both, 640_303 nothing
		assertEquals(Arrays.asList("640 301 Hypertension", "640 302 Diabetes", "640 302 Hypertension", "999 1 HTN", "999 2 DM"),
				column("SELECT concat(sta3n, ' ', patientSID, ' ', guidelineID) FROM AthenaAdvKey WHERE sta3n IN ('640', '999') ORDER BY sta3n, patientSID, guidelineID"));
		// Patient 301's conclusions: the drug with its start, the condition date, three vitals
		// taken at the same time, race, sex, and the age as of the period date 2012-09-30.
		assertEquals(Arrays.asList("Lisinopril=dose 1.0 from 2012-02-25 00:00:00.0", "Hypertension=2012-03-01 00:00:00.0",
				"Diastolic_BP=67.0 at 2012-06-01 09:30:00.0", "Systolic_BP=158.0 at 2012-06-01 09:30:00.0",
				"Weight=180.0 at 2012-06-01 09:30:00.0", "Race=White", "Sex=Male", "Age=62.0 at 2012-09-30"),
				column("SELECT concat(c.parameter, '=', c.value) FROM AthenaAdvConclusion c JOIN AthenaAdvKey k ON k.advisoryID = c.fk_advisoryID WHERE k.patientSID = 301"));
		// The report is named sta3n_patientSID_guideline and lands in db.dir; 640_303 has nothing
		// to do, so no file is written for it.
		String report = Files.readString(new File(db.dir, "640_301_HTN.html").toPath());
		assertTrue(report, report.contains("<td>Systolic_BP</td><td>158.0 at 2012-06-01 09:30:00.0</td>"));
		assertFalse(new File(db.dir, "640_303_HTN.html").exists());

		// the lab result that is not a number is logged and skipped
		assertTrue(db.log().contains("DataSource lab Cholesterol has value: pending is not a float"));
		// The skipped Cholesterol value leaves the other labs alone: 302's Diabetes advisory still
		// concludes HbA1c, while no conclusion anywhere names Cholesterol.
		assertTrue(column("SELECT parameter FROM AthenaAdvConclusion c JOIN AthenaAdvKey k ON k.advisoryID = c.fk_advisoryID WHERE k.patientSID = 302 AND k.guidelineID = 'Diabetes'").contains("HbA1c"));
		assertFalse(column("SELECT parameter FROM AthenaAdvConclusion").contains("Cholesterol"));
	}

	/**
	 * Priorities are added as 3, 1, 2 but saved as 1, 2, 3. The subsidiary goes on element 1 of
	 * the collection, which the expected HIDs show is the priority 1 message, so it is nested at
	 * /7/3/0/.
	 */
	@Test
	public void theVisitorSavesActionsInAscendingPriorityEachUnderAnHIDOfItsOwn() throws Exception {
		DefaultAdvisory advisory = advisory("641_7");
		for (int priority : new int[] { 3, 1, 2 }) {
			advisory.addRecommended_action(message("priority " + priority, priority));
		}
		((DefaultMessage) advisory.getRecommended_action().toArray()[1]).addSubsidiary_message("subsidiary");
		DefaultAdd_Delete_Drug_Recommendation drug = new DefaultAdd_Delete_Drug_Recommendation();
		drug.addCollateral_action(message("drug collateral", 0));
		advisory.addDrug_recommendation(drug);
		DefaultGuideline_Goal goal = new DefaultGuideline_Goal();
		DefaultCriterion_Evaluation criterion = new DefaultCriterion_Evaluation();
		criterion.setCriterion_evaluation_result("true");
		goal.addCriterion_Evaluation(criterion);
		goal.addCollaterol_action(message("goal collateral", 0));
		advisory.addEvaluated_goal(goal);
		// Depth "7" becomes the first segment of every HID written for this advisory.
		save(advisory, "7");

		// Case 641 is used only by this test, so the first key row with that sta3n is this
		// advisory.
		String id = column("SELECT advisoryID FROM AthenaAdvKey WHERE sta3n = '641'").get(0);
		// drug recommendation /7/0, goal /7/1, conclusion /7/2, then the actions
		assertEquals(Arrays.asList("/7/0/0/ drug collateral /7/0/", "/7/1/1/ goal collateral -", "/7/3/ priority 1 -",
				"/7/3/0/ subsidiary -", "/7/4/ priority 2 -", "/7/5/ priority 3 -"),
				column("SELECT concat(actionHID, ' ', message, ' ', coalesce(fk_drugRecHID, '-')) FROM AthenaAdvAction WHERE fk_advisoryID = " + id + " ORDER BY actionHID"));
		// The criterion row is keyed by the goal's HID; kb_goal_id is that HID with its slashes
		// removed, and the result "true" is stored as "t".
		String goalHID = column("SELECT goalHID FROM AthenaAdvGoal WHERE fk_advisoryID = " + id).get(0);
		assertEquals(Arrays.asList(goalHID + " " + goalHID.replace("/", "") + " t"),
				column("SELECT concat(fk_goalHID, ' ', kb_goal_id, ' ', criterion_evaluation_result) FROM AthenaAdvCriterionEvaluation WHERE fk_goalHID = '" + goalHID + "'"));
	}

	/**
	 * An exclusion row is inserted first, and then auto reruns without extraction; the run must
	 * leave the exclusion table empty.
	 */
	@Test
	public void aRunEmptiesTheExclusionsWithTheOtherAdvisoryTables() throws Exception {
		new DatabaseController("localhost", "1433", "CDWWork")._update("INSERT INTO AthenaAdvExclusion (fk_advisoryID) VALUES (100000001)");
		MainAPM.main(new String[] { db.ini("config/APM.ini", "performExtract=false"), "auto" });
		assertEquals("0", column("SELECT count(*) FROM AthenaAdvExclusion").get(0));
	}

	/**
	 * Case id "642" has no underscore to split into sta3n and patient, so the save must add no key
	 * or conclusion. Counts are taken first because other tests may already have added rows.
	 */
	@Test
	public void anAdvisoryWhoseCaseIdCannotBeSplitWritesNothing() throws Exception {
		String keys = column("SELECT count(*) FROM AthenaAdvKey").get(0);
		String conclusions = column("SELECT count(*) FROM AthenaAdvConclusion").get(0);
		save(advisory("642"), "8");
		assertEquals(keys, column("SELECT count(*) FROM AthenaAdvKey").get(0));
		assertEquals(conclusions, column("SELECT count(*) FROM AthenaAdvConclusion").get(0));
	}

	/**
	 * A workflow type that main does not know ends in a NullPointerException.
	 */
	@Test(expected = NullPointerException.class)
	public void anUnknownWorkflowTypeThrows() {
		MainAPM.main(new String[] { ini, "weekly" });
	}

	/**
	 * Each hand-built advisory carries one empty conclusion as a patient characteristic; the HID
	 * trace above places it at /7/2.
	 */
	private static DefaultAdvisory advisory(String caseId) {
		DefaultAdvisory advisory = new DefaultAdvisory();
		advisory.setCase_id(caseId);
		advisory.addPatient_characteristic(new gov.va.athena.advisory.impl.DefaultConclusion());
		return advisory;
	}

	private static DefaultMessage message(String text, int priority) {
		DefaultMessage message = new DefaultMessage();
		message.setMessage(text);
		message.setFine_grain_priority(priority);
		return message;
	}

	/**
	 * Visits the advisory with the depth in the map under "depth", then saves; visit has to come
	 * first so the visitor has something to write.
	 */
	private static void save(DefaultAdvisory advisory, String depth) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("depth", depth);
		SQLAdvisoryVisitor visitor = new SQLAdvisoryVisitor();
		visitor.visit(advisory, map);
		visitor.saveAdvisory();
	}
}
