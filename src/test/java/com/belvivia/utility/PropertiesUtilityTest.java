/*
 * Tests PropertiesUtility's named instances: one made with create and initialize from an ini file
 * is found again by get, runThisFunction answers false or true per the file's keys, and an unknown
 * name or an unreadable file throws.
 */
package com.belvivia.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class PropertiesUtilityTest {

	@Test
	public void aStepSetToFalseIsSkippedAndAStepWithNoKeyRuns() throws Exception {
		File ini = File.createTempFile("steps", ".ini");
		// The file sets false a key named after this test method and has no key named
		// stepWithNoKey, so the test expects false here and true from that helper.
		Files.writeString(ini.toPath(), "aStepSetToFalseIsSkippedAndAStepWithNoKeyRuns=false\nKEY=value\n");
		PropertiesUtility properties = PropertiesUtility.create("steps").initialize(ini.getPath());
		assertFalse(properties.runThisFunction());
		assertTrue(stepWithNoKey());
		assertEquals("value", PropertiesUtility.get("steps").getProperty("KEY"));
	}

	/**
	 * Called from a method of its own so that runThisFunction runs under a different method name.
	 */
	private boolean stepWithNoKey() throws Exception {
		return PropertiesUtility.get("steps").runThisFunction();
	}

	@Test
	public void unknownNamesAndUnreadableFilesThrow() {
		try {
			PropertiesUtility.get("never created");
			fail();
		} catch (Exception expected) {
		}
		try {
			PropertiesUtility.create("missing").initialize("no/such/file.ini");
			fail();
		} catch (Exception expected) {
		}
	}
}
