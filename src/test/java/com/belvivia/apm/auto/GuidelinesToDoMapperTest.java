/*
 * Feeds hand-set status and measure-key fields to GuidelinesToDoMapper and checks the to-do string
 * it builds, one character per guideline, where '1' marks a guideline to do. checkToDoAtIndex
 * reads one position of that string.
 */
package com.belvivia.apm.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GuidelinesToDoMapperTest {

	/**
	 * A measure key of 0 is an unmet measure; each status is 1 when the patient has that
	 * condition.
	 */
	private static String map(int dmStatus, int htnStatus, int bpKey, int a1cKey, int nephropathyKey, int ldlKey) {
		PtPerformanceMeasure pm = new PtPerformanceMeasure(640, 1, null, null, null, null, null, null, null);
		pm.DMStatus = dmStatus;
		pm.HTNStatus = htnStatus;
		pm.BP_PerformanceMeasureKey = bpKey;
		pm.A1cLessThan9_PerformanceMeasureKey = a1cKey;
		pm.DM_Nephropathy_Key = nephropathyKey;
		pm.LDLLessThan100_PerformanceMeasureKey = ldlKey;
		return new GuidelinesToDoMapper(pm).setGuidelinesToDo();
	}

	@Test
	public void hypertensiveNonDiabeticWithBPUnmetHasOnlyHTNToDo() {
		// A non-diabetic hypertensive with the BP key unmet gives "1000", with the HTN position
		// set and the Diabetes position clear.
		String todo = map(0, 1, 0, 0, 0, 0);
		assertEquals("1000", todo);
		assertTrue(GuidelinesToDoMapper.checkToDoAtIndex(todo, GuidelinesToDoMapper.HTNGuidelineIndex));
		assertFalse(GuidelinesToDoMapper.checkToDoAtIndex(todo, GuidelinesToDoMapper.DiabetesGuidelineIndex));
	}

	@Test
	public void diabeticWithEveryMeasureUnmetHasAllToDo() {
		// A diabetic with every key unmet gives "1111", even though HTNStatus is 0.
		assertEquals("1111", map(1, 0, 0, 0, 0, 0));
	}

	@Test
	public void metMeasuresLeaveNothingToDo() {
		// The all-met string is passed as the last constructor argument, and noneToDo then holds;
		// a null to-do string reads as nothing to do.
		PtPerformanceMeasure pm = new PtPerformanceMeasure(640, 1, null, null, null, null, null, null, map(1, 1, 1, 1, 1, 1));
		assertTrue(pm.noneToDo());
		assertFalse(GuidelinesToDoMapper.checkToDoAtIndex(null, GuidelinesToDoMapper.HTNGuidelineIndex));
	}
}
