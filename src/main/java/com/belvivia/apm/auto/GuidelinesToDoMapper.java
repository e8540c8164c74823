package com.belvivia.apm.auto;

/*
 * 0 HTN, 1 DM, 2 CKD/DM, 3 Lipids
 */
public class GuidelinesToDoMapper {

	private PtPerformanceMeasure m_PM = null;
	/**
	 * These indices are positions in NONE_TO_DO_MAP, so they must stay in 0..3; a larger index
	 * makes setCharAt or substring throw.
	 */
	public static Integer HTNGuidelineIndex = 0;
	public static Integer DiabetesGuidelineIndex = 1;
	public static Integer CKDGuidelineIndex = 2; // Nephropathy
	public static Integer lipidGuidelineIndex = 3;

	public static String StringFor1 = "1";
	public static String StringFor0 = "0";
	public static String NONE_TO_DO_MAP = "0000";

	GuidelinesToDoMapper(PtPerformanceMeasure aPM) {
		m_PM = aPM;

	}

	public String setGuidelinesToDo() {
		if (m_PM == null) return null;
		// rules relevant for guidelines
		// 1. is hypertensive or diabetic and has no blood pressure performance measure
		// 2. is diabetic and has not ever had an HBA1c reading below 9
		// 3. is diabetic and has not ever had a urine microalbumin to creatinine ratio test
		// 4. is diabetic, or has CAD, and has not ever had an LDL cholesterol < 100

		// default is to have none to do
		StringBuffer resStr =  new StringBuffer(NONE_TO_DO_MAP);

		// A key of 0 means the measure is not met, and a status of 1 means the condition is
		// present. A diabetic with all keys 0 gets "1111"; a hypertensive non-diabetic with only
		// the BP key 0 gets "1000".
		if (m_PM.BP_PerformanceMeasureKey == 0 && (m_PM.DMStatus == 1 || m_PM.HTNStatus == 1)) {			
			resStr.setCharAt(HTNGuidelineIndex, StringFor1.charAt(0));
		}
		
		if (m_PM.A1cLessThan9_PerformanceMeasureKey == 0 && m_PM.DMStatus == 1)
			resStr.setCharAt(DiabetesGuidelineIndex, StringFor1.charAt(0));
		 if (m_PM.DM_Nephropathy_Key == 0 && m_PM.DMStatus == 1)
				resStr.setCharAt(CKDGuidelineIndex, StringFor1.charAt(0));
		if (m_PM.LDLLessThan100_PerformanceMeasureKey == 0 && (m_PM.DMStatus == 1 || m_PM.IHDStatus == 1))
			resStr.setCharAt(lipidGuidelineIndex, StringFor1.charAt(0));
		return resStr.toString();
	}

	public static boolean checkToDoAtIndex(String guidelinesToDoMap, Integer specifiedIndex) {
		// A null or empty map reads as nothing to do. An index past the end of a non-empty map
		// throws StringIndexOutOfBoundsException.
		if (guidelinesToDoMap == null || guidelinesToDoMap.length() <= 0 || specifiedIndex == null) {
			return false;
		}
		int nIndex  = specifiedIndex.intValue();
		String singleCharStr = guidelinesToDoMap.substring(nIndex, nIndex+1);
		boolean bToDo = false;
		if (singleCharStr.equals(StringFor1)) {
			bToDo = true;
		}
		return bToDo;
	}

}
