/*
 * Runs end to end against the configured database. It creates a CUSTOMER table, inserts one row
 * alone and two as a batch, commits, and prints the queried rows. It then fills the
 * CustomerReport.xlsx template from those rows and saves the result under target.
 */
package com.pro.common.example;

import com.pro.common.db.jdbc.DbContext;
import com.pro.common.db.jdbc.IDbContext;
import com.pro.common.model.Model;
import com.pro.common.model.ModelList;
import com.pro.common.util.ExcelReportFileDownloader;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;

/**
 * 例：通过DbContext建表、插入、查询，再用模版（template/CustomerReport.xlsx）输出Excel报表
 */
public class ReportExample {

	/** 报表模版的文件夹 */
	public static final String TEMPLATE_PATH = "target/test-classes/template/";

	public static void main(String[] args) throws Exception {
		IDbContext db = new DbContext();
		Connection conn = db.getConnection();
		try {
			// Every column is text. The report turns text such as "12,500" into numeric cells, as
			// ExcelReportFileDownloaderTest checks.
			db.execUpdate(conn, "CREATE TABLE CUSTOMER (ID VARCHAR2(5), NAME VARCHAR2(40), AMOUNT VARCHAR2(20),"
					+ " PRICE VARCHAR2(20), RATE VARCHAR2(10), BIRTHDAY VARCHAR2(10), UPDATED VARCHAR2(19))");
			db.executeInsert(conn, customer("1", "Li Lei", "12,500", "99.5", "1250", "1990-04-01", "2026-12-01 09:30:00"));
			ModelList<Model<String, Object>> batch = new ModelList<Model<String, Object>>();
			// This birthday uses slashes where the other rows use dashes; the report test shows
			// the slash form read as a date.
			batch.add(customer("2", "Han Meimei", "8,000", "45.25", "800", "1992/11/23", "2026-12-02 14:05:10"));
			batch.add(customer("3", "Wang Fang", "310", "7", "25", "1988-07-15", "2026-12-03 18:45:00"));
			db.insertBatch(conn, batch);
			// releasedConn in the finally block closes without committing, so this commit is what
			// keeps the rows.
			db.commit(conn);

			ModelList<Model<String, Object>> rows = db.executeQuery(conn, "SELECT * FROM CUSTOMER ORDER BY ID");
			for (Model<String, Object> row : rows) {
				System.out.println(row);
			}

			ExcelReportFileDownloader report = new ExcelReportFileDownloader();
			// Passes the template name, the report title and the template folder; the filled
			// workbook is then read back as a stream.
			report.createReportStream(rows, "CustomerReport.xlsx", "Customer report", TEMPLATE_PATH);
			File file = new File("target/CustomerReport.xlsx");
			try (InputStream is = report.getInputStream()) {
				Files.copy(is, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			// Closed only after the stream has been copied out to the file.
			report.close();
			System.out.println("report: " + file.getAbsolutePath());
		} finally {
			db.releasedConn(conn);
		}
	}

	/**
	 * The keys are put in the table's column order.
	 */
	private static Model<String, Object> customer(String id, String name, String amount, String price, String rate,
			String birthday, String updated) {
		Model<String, Object> model = new Model<String, Object>();
		model.setTable("CUSTOMER");
		model.addAttribute("ID", id);
		model.addAttribute("NAME", name);
		model.addAttribute("AMOUNT", amount);
		model.addAttribute("PRICE", price);
		model.addAttribute("RATE", rate);
		model.addAttribute("BIRTHDAY", birthday);
		model.addAttribute("UPDATED", updated);
		return model;
	}
}
