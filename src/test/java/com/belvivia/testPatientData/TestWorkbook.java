package com.belvivia.testPatientData;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes a test workbook with jxl: one sheet, the first row its headers; Integers become number
 * cells, Strings text cells and nulls stay empty.
 */
public class TestWorkbook {

	public static File write(File file, String sheetName, Object[][] rows) throws Exception {
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet sheet = workbook.createSheet(sheetName, 0);
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				Object value = rows[r][c];
				if (value instanceof Integer) {
					sheet.addCell(new Number(c, r, (Integer) value));
				} else if (value != null) {
					sheet.addCell(new Label(c, r, (String) value));
				}
			}
		}
		workbook.write();
		workbook.close();
		return file;
	}
}
