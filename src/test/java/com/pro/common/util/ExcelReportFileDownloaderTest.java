/*
 * Builds reports from the CustomerReport.xlsx template in the test resources and reads each result
 * back with POI. The checks cover the timestamp header, how text values in the rows become typed
 * cells, a value that is not a number, and a footer row holding either the default or a supplied
 * total text.
 */
package com.pro.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pro.common.example.ReportExample;
import com.pro.common.model.Model;
import com.pro.common.model.ModelList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;

class ExcelReportFileDownloaderTest {

	/**
	 * All values are strings, as a text-only table returns them; the dates use a slash and a
	 * trailing .0 fraction.
	 */
	private static Model<String, Object> row(String id, String amount) {
		Model<String, Object> model = new Model<String, Object>();
		model.put("ID", id);
		model.put("NAME", "name" + id);
		model.put("AMOUNT", amount);
		model.put("PRICE", "99.5");
		model.put("RATE", "1250");
		model.put("BIRTHDAY", "1990/04/01");
		model.put("UPDATED", "2026-12-01 09:30:00.0");
		return model;
	}

	private static Sheet report(ExcelReportFileDownloader downloader) throws Exception {
		// Reads the generated stream back as a workbook before closing the downloader; only one
		// sheet may remain, and none of them may be named Config.
		Workbook workbook = WorkbookFactory.create(downloader.getInputStream());
		downloader.close();
		assertEquals(1, workbook.getNumberOfSheets());
		assertEquals(-1, workbook.getSheetIndex("Config"));
		return workbook.getSheetAt(0);
	}

	@Test
	void fillsTimeRowsAndTotal() throws Exception {
		ModelList<Model<String, Object>> rows = new ModelList<Model<String, Object>>();
		rows.add(row("1", "12,500"));
		rows.add(row("2", "n/a"));
		ExcelReportFileDownloader downloader = new ExcelReportFileDownloader();
		downloader.createReportStream(rows, "CustomerReport.xlsx", "title", ReportExample.TEMPLATE_PATH);
		Sheet sheet = report(downloader);

		assertTrue(sheet.getRow(0).getCell(3).getStringCellValue()
				.startsWith("生成报表时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		Row first = sheet.getRow(2);
		assertEquals("1", first.getCell(0).getStringCellValue());
		assertEquals("name1", first.getCell(1).getStringCellValue());
		// "12,500" is written as the number 12500, with the comma dropped.
		assertEquals(12500, first.getCell(2).getNumericCellValue());
		assertEquals(99.5, first.getCell(3).getNumericCellValue());
		assertEquals(125, first.getCell(4).getNumericCellValue());
		assertEquals(12.5, first.getCell(5).getNumericCellValue());
		assertEquals(0.125, first.getCell(6).getNumericCellValue());
		// The slash date and the date-time with a .0 fraction both end up as real date cells.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("1990-04-01"), first.getCell(7).getDateCellValue());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-01 09:30:00"),
				first.getCell(8).getDateCellValue());
		// Row 2's AMOUNT "n/a" cannot be parsed, so it leaves an empty text cell.
		assertEquals("", sheet.getRow(3).getCell(2).getStringCellValue());
		// The default footer comes right after the two detail rows, at index 4, and holds the row
		// count.
		assertEquals("总件数：2", sheet.getRow(4).getCell(0).getStringCellValue());
		assertEquals(4, sheet.getLastRowNum());
	}

	@Test
	void footerTextsHandedIn() throws Exception {
		ModelList<Model<String, Object>> rows = new ModelList<Model<String, Object>>();
		rows.add(row("1", "1"));
		ExcelReportFileDownloader downloader = new ExcelReportFileDownloader();
		downloader.createReportStream(rows, "CustomerReport.xlsx", "title", ReportExample.TEMPLATE_PATH,
				Map.of("totalCount", "Total: 7"));
		Sheet sheet = report(downloader);

		// The supplied totalCount text replaces the default. The footer moves up to index 3, right
		// after the single detail row.
		assertEquals("Total: 7", sheet.getRow(3).getCell(0).getStringCellValue());
		assertNull(sheet.getRow(4));
	}
}
