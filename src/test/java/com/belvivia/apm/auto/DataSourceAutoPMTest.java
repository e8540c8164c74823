/*
 * Checks two parts of DataSourceAutoPM with only the APM settings loaded: splitting case ids on
 * underscores, and rejecting a case that has no patient id.
 */
package com.belvivia.apm.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.belvivia.utility.PropertiesUtility;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class DataSourceAutoPMTest {

	@BeforeClass
	public static void properties() throws Exception {
		PropertiesUtility.create("APM").initialize("config/APM.ini");
	}

	@Test
	public void caseIdsSplitOnUnderscores() {
		DataSourceAutoPM source = new DataSourceAutoPM();
		// Adjacent underscores give an empty middle part ("a__b" gives a, "", b), while a trailing
		// underscore adds no empty part ("a_" gives a).
		assertEquals(Arrays.asList("640", "12345"), source.getDashDelimitedList("640_12345"));
		assertEquals(Arrays.asList("a", "", "b"), source.getDashDelimitedList("a__b"));
		assertEquals(Arrays.asList("a"), source.getDashDelimitedList("a_"));
	}

	@Test
	public void aCaseIdWithoutPatientSIDIsRejected() {
		try {
			// Any exception passes; reaching fail means the null patient id was accepted.
			new DataSourceAutoPM().loadData("640", null, "2012-09-30");
			fail();
		} catch (Exception expected) {
		}
	}
}
