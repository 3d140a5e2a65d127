/*
 * Checks the ExcelFileUtil helpers on a small in-memory sheet whose cells all hold "${K}". It
 * covers header and footer filling limited by row and cell ranges, copying a row into a new row
 * beneath it, loading the error workbook and a named workbook from a template folder, and parsing
 * numbers that contain commas.
 */
package com.pro.common.poi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pro.common.example.ReportExample;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class ExcelFileUtilTest {

	/** 4行 × 2列、全部"${K}"的sheet */
	private static Sheet sheet(Workbook workbook) {
		Sheet sheet = workbook.createSheet();
		for (int i = 0; i < 4; i++) {
			sheet.createRow(i).createCell(0).setCellValue("${K}");
			sheet.getRow(i).createCell(1).setCellValue("${K}");
		}
		return sheet;
	}

	private static String text(Sheet sheet, int row, int cell) {
		return sheet.getRow(row).getCell(cell).getStringCellValue();
	}

	@Test
	void headersAndFootersFillOnlyTheNamedRowsAndCells() throws Exception {
		Workbook workbook = new XSSFWorkbook();
		Sheet sheet = sheet(workbook);
		// The ranges are 1-based: row 1 and cell 2 mean only index (0, 1) gets "head", and the
		// rest keep "${K}".
		ExcelFileUtil.setHeaders(workbook, sheet,
				Map.of("HEADER_ROW_FROM", "1", "HEADER_ROW_TO", "1", "HEADER_CELL_FROM", "2", "HEADER_CELL_TO", "2"),
				Map.of("K", "head"));
		// With DETAIL_ROW_FROM 2 and one detail line, the footer fills both cells at index 2 and
		// leaves indexes 1 and 3 alone.
		ExcelFileUtil.setFooters(workbook, sheet, Map.of("DETAIL_ROW_FROM", "2"), Map.of("K", "foot"), List.of("line"));

		assertEquals("${K}", text(sheet, 0, 0));
		assertEquals("head", text(sheet, 0, 1));
		assertEquals("${K}", text(sheet, 1, 0));
		assertEquals("foot", text(sheet, 2, 0));
		assertEquals("foot", text(sheet, 2, 1));
		assertEquals("${K}", text(sheet, 3, 1));
	}

	@Test
	void copyRowToUnderShiftsTheRowsBelow() {
		Workbook workbook = new XSSFWorkbook();
		Sheet sheet = sheet(workbook);
		sheet.getRow(1).getCell(0).setCellValue("second");
		// A copy of row 0 is inserted as row 1. This pushes the old row 1 ("second") down to index
		// 2 and moves the last index from 3 to 4.
		ExcelFileUtil.copyRowToUnder(sheet, sheet.getRow(0));

		assertEquals("${K}", text(sheet, 1, 1));
		assertEquals("second", text(sheet, 2, 0));
		assertEquals(4, sheet.getLastRowNum());
	}

	@Test
	void errorWorkbookFromTheTemplateFolder() throws Exception {
		assertEquals("Error", ExcelFileUtil.getErrorWorkbook(ReportExample.TEMPLATE_PATH).getSheetName(0));
		assertThrows(IOException.class, () -> ExcelFileUtil.getErrorWorkbook("target/no-templates/"));
		// A missing folder and a missing template name both fail with IOException.
		assertThrows(IOException.class, () -> ExcelFileUtil.getWorkbook("None.xlsx", ReportExample.TEMPLATE_PATH));
	}

	@Test
	void parseIntDropsCommas() throws Exception {
		assertEquals(1234567, ExcelFileUtil.parseInt("1,234,567"));
	}
}
