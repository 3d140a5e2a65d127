/*
 * Fills an Excel template workbook with data using Apache POI. Text cells written as "${key}" or
 * "${key:FORMAT}" are placeholders: they are matched against a map and overwritten with typed
 * values. setHeader, setFooter and setDetail work on the first sheet and read their row positions
 * from cell A1 of a sheet named "Config", so deleteConfigSheet must run after them. setHeaders and
 * setFooters take the sheet and the row positions directly in a settings map. setDetail grows the
 * sheet by cloning its template row once per data line.
 */
package com.pro.common.poi;

import com.pro.common.model.Model;
import com.pro.common.util.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelFileUtil {

	/**
	 * Any later call to setHeader, setFooter or setDetail needs the Config sheet, so call this
	 * last.
	 */
	public static void deleteConfigSheet(Workbook wb) throws Exception{
		int sheetNo = wb.getSheetIndex("Config");
		wb.removeSheetAt(sheetNo);
	}
	
	/**
	 * Covers 1-based rows HEADER through DETAIL-1, converted to 0-based. For HEADER:1 and DETAIL:5
	 * it visits indexes 0 to 3, so the detail template row itself is never touched. Missing rows
	 * and cells are skipped.
	 */
	public static void setHeader(Workbook wb, Map<String, String> headerData) throws Exception {

		Map<String, String> map = getTamplateConfigMap(wb);
		Sheet sheet = wb.getSheetAt(0);

		Row row;
		Cell cell;

		// ヘッダ部、HEADER_LINE→ DETAIL_LINE
		for(int i = Integer.parseInt(map.get("HEADER")) - 1; i < Integer.parseInt(map.get("DETAIL")); i++) {

			row = sheet.getRow(i);
			if(row != null) {
				for(int j = 0; j < row.getLastCellNum(); j++) {

					cell = row.getCell(j);
					if(cell != null) {
						setCellValue(cell, headerData);
					}
				}
			}
		}
	}
	
	/**
	 * Runs from 1-based row FOOTER through the sheet's last row. setDetail moves rows by a net
	 * lines.size()-1, so FOOTER is read as given in the Config sheet.
	 */
	public static void setFooter(Workbook wb, Map<String, String> footerData) throws Exception{

		Map<String, String> map = getTamplateConfigMap(wb);
		Sheet sheet = wb.getSheetAt(0);
		
		Row row;
		Cell cell;
		
		// フッタ部、FOOTER_LINE→最終ライン
		for(int i = Integer.parseInt(map.get("FOOTER")) - 1; i < sheet.getLastRowNum() + 1; i++) {

			row = sheet.getRow(i);
			if(row != null) {
				for(int j = 0; j < row.getLastCellNum(); j++) {

					cell = row.getCell(j);
					if(cell != null) {
						setCellValue(cell, footerData);
					}
				}
			}
		}		
	}
	
	/**
	 * Both ranges are 1-based and inclusive. HEADER_ROW_FROM:2, HEADER_ROW_TO:3 visits row indexes
	 * 1 and 2. The cell range is applied to every existing row in the span.
	 */
	public static void setHeaders(Workbook wb, Sheet sheet, Map<String, String> settings, Map<String, String> headerData) throws Exception {

		Row row;
		Cell cell;
		int fromRow = Integer.parseInt(settings.get("HEADER_ROW_FROM")) - 1;
		int toRow = Integer.parseInt(settings.get("HEADER_ROW_TO")) - 1;
		int fromCell;
		int toCell;
		
		for(int rowIndex =  fromRow; rowIndex <= toRow; rowIndex++) {

			row = sheet.getRow(rowIndex);
			if (row != null) {
				fromCell = Integer.parseInt(settings.get("HEADER_CELL_FROM")) - 1;
				toCell = Integer.parseInt(settings.get("HEADER_CELL_TO")) - 1;

				for (int cellIndex = fromCell; cellIndex <= toCell; cellIndex++) {
					cell = row.getCell(cellIndex);
					if (cell != null) {
						setCellValue(cell, headerData);
					}
				}
			}
		}
	}
	
	/**
	 * Fills only the row directly below the filled detail lines. For DETAIL_ROW_FROM:5 and 3
	 * lines, that is index 7. setDetail leaves the row that followed the template there when both
	 * name the same detail row.
	 */
	public static void setFooters(Workbook wb, Sheet sheet, Map<String, String> settings, Map<String, String> footerData, List<?> lines) throws Exception{

		Row row;
		Cell cell;
		int rowIndex;
		
		
		rowIndex = Integer.parseInt(settings.get("DETAIL_ROW_FROM")) - 1 + lines.size();

		// The loop runs exactly once, for rowIndex.
		for(int i=rowIndex;i<rowIndex+1;i++) {
			// フッタ部
			row = sheet.getRow(i);
			if(row != null) {
				for(int j = 0; j < row.getLastCellNum(); j++) {
					cell = row.getCell(j);
					if(cell != null) {
						setCellValue(cell, footerData);
					}
				}
			}	
		}
		
	}	
	
	/**
	 * The template row at 1-based DETAIL must exist, because copyRowToUnder reads its row number.
	 */
	@SuppressWarnings("deprecation")
	public static void setDetail(Workbook wb, List<Model<String, Object>> lines) throws Exception {

		// setting[DETAIL]:データ行位置(from)

		Map<String, String> map = getTamplateConfigMap(wb);
		Sheet sheet = wb.getSheetAt(0);
		
		Row row;
		int lineNo = lines.size();
		
		// データ行（lineNo）の数行コピー
		// コピー先位置　copyFrom + 1

		for(int i = 0; i < lineNo; i++) {
			Model<String, Object> line = lines.get(i);
			// Each pass fills the row left as an unfilled copy by the previous pass.
			int rowNo = Integer.parseInt(map.get("DETAIL")) - 1 + i;
			// The copy is made before filling, so the row below keeps its placeholders and becomes
			// the template for the next line. For DETAIL:5 and two lines, index 4 is copied to 5
			// and filled, then index 5 is copied to 6 and filled.
			copyRowToUnder(sheet, sheet.getRow(rowNo));

			row = sheet.getRow(rowNo);
			if(row != null) {
				for(int j = 0; j < row.getLastCellNum(); j++) {
					Cell cell = row.getCell(j);
					if(cell != null) {
						setCellValue(cell, line);
					}
				}
			}

		}

		// After the loop, the leftover template copy sits at DETAIL-1+lineNo, index 6 in the
		// example. It is removed and the rows below are shifted up one to close the gap. With an
		// empty list, this removes the template row itself.
		int delRowNo = Integer.parseInt(map.get("DETAIL")) - 1 + lineNo;
		sheet.removeRow(sheet.getRow(delRowNo));
		if((delRowNo + 1) <= sheet.getLastRowNum()) {
			sheet.shiftRows(delRowNo + 1, sheet.getLastRowNum(), -1, true, true);
		}
	}
	
	/**
	 * Parses Config A1, such as "#CONFIG,HEADER:1,DETAIL:5,FOOTER:6", into {HEADER=1, DETAIL=5,
	 * FOOTER=6}. Values stay strings, and a repeated key keeps its last value.
	 */
	private static Map<String, String> getTamplateConfigMap(Workbook wb) {

		// Config設定シートを取得
		Sheet sheet = wb.getSheetAt(wb.getSheetIndex("Config"));

		Row row = sheet.getRow(0);
		Cell cell = row.getCell(0);

		String str = cell.getStringCellValue();
		if(str != null && !"".equals(str)) {

			// カンマで分割
			String[] cFlg = str.split(",");
			Map<String, String> map = new HashMap<String, String>();
			for(int i = 0; i < cFlg.length; i++) {
				// #CONFIGは除外
				if(!"#CONFIG".equals(cFlg[i])) {
					String[] cellVal = cFlg[i].split(":");
					// A token without ":" has no index 1 and throws here.
					map.put(cellVal[0], cellVal[1]);
				}
			}

			return map;
		}
		else {
			return null;
		}
	}
	
	/**
	 * The two strings are joined as they are, so templatePath must end with a separator. Every
	 * failure, including an unreadable format, is rethrown as IOException.
	 */
	public static Workbook getWorkbook(String fileName, String templatePath) throws IOException {
		try (InputStream is = new FileInputStream(templatePath + fileName);) {
			return WorkbookFactory.create(is);
		}
		catch(Exception e) {
			throw new IOException(e);
		}

	}

	/**
	 * Loads the fixed-name error template from the same folder, with the same wrapping of
	 * failures.
	 */
	public static Workbook getErrorWorkbook(String templatePath) throws IOException{
		try (InputStream is = new FileInputStream(templatePath + "ErrorTamplate.xlsx");) {
			return WorkbookFactory.create(is);
		}
		catch(Exception e) {
			throw new IOException(e);
		}

	}

	
	/**
	 * Inserts a copy of sourceRow directly below it by shifting every lower row down one. copyTo
	 * is a cell count: getLastCellNum is one past the last cell index.
	 */
	public static void copyRowToUnder(Sheet sheet, Row sourceRow) {
		int copyFrom = sourceRow.getRowNum();
		int copyTo = sourceRow.getLastCellNum();

		sheet.shiftRows(copyFrom + 1, sheet.getLastRowNum(), 1);
		sheet.createRow(copyFrom + 1);
		Row row = sheet.getRow(copyFrom + 1);


		for(int i = 0; i < copyTo; i++) {
			// Every target cell is created first, so copyCell gets a real cell even when the
			// source cell is absent.
			row.createCell(i);
			copyCell(sourceRow.getCell(i), row.getCell(i));
		}
	}
	
	@SuppressWarnings("deprecation")
	private static void copyCell(Cell from, Cell to) {
		if(from != null) {
			// 値のコピー
			switch (from.getCellType()) {
				case Cell.CELL_TYPE_NUMERIC:
					to.setCellValue(from.getNumericCellValue());
					break;
				case Cell.CELL_TYPE_STRING:
					to.setCellValue(from.getRichStringCellValue());
					break;
				case Cell.CELL_TYPE_FORMULA:
					to.setCellFormula(from.getCellFormula());
					break;
				case Cell.CELL_TYPE_BOOLEAN:
					to.setCellValue(from.getBooleanCellValue());
					break;
				case Cell.CELL_TYPE_ERROR:
					to.setCellErrorValue(from.getErrorCellValue());
					break;
				default:
					break;
			}
			// スタイルのコピー
			if(from.getCellStyle() != null) {
				to.setCellStyle(from.getCellStyle());
			}
			// コメントのコピー
			 if(from.getCellComment() != null) {
				 to.setCellComment(from.getCellComment());
			 }
		}
	}
	
	/**
	 * Returns [key] for "${key}" or [key, format] for "${key:FORMAT}". For example, "${price:C}"
	 * gives ["price","C"]. Text under 4 characters after trimming, or without the ${ } wrapper,
	 * gives a single blank key.
	 */
	private static String[] getElString(Cell cell) {

		String str = cell.getStringCellValue().trim();

		if(str.length() < 4) {
			return new String[] { "" };
		}

		String checkStrP = str.substring(0, 2);
		String checkStrS = str.substring(str.length() - 1, str.length());

		if(("${".equals(checkStrP)) && ("}".equals(checkStrS))) {

			String td = str.substring(2, str.length() - 1);

			String[] tdMap = td.split(":");
			// A two-part tag must use one of C, M, P1, P2, P3, D or DT, or it is treated as no
			// placeholder. Tags with three or more parts pass through, and only their first part
			// is used as the key.
			if(tdMap.length == 2) {
				if (("C".equals(tdMap[1])) ||(("M".equals(tdMap[1])) || ("P1".equals(tdMap[1]))) || ("P2".equals(tdMap[1]))
						|| ("P3".equals(tdMap[1])) || ("D".equals(tdMap[1])) || ("DT".equals(tdMap[1]))) {
					return tdMap;
				}
				else {
					return new String[] { "" };
				}
			}
			else {
				return tdMap;
			}
		}
		return new String[] { "" };
	}
	
	@SuppressWarnings("deprecation")
	private static void setCellValue(Cell cell, Model<String, Object> line) throws Exception{
		// セルがテキスト以外の場合、処理を行わない
		if(cell.getCellType() == Cell.CELL_TYPE_STRING){

			String[] tdMap = getElString(cell);

			if(line.containsKey(tdMap[0])) {

				// C:カンマ区切りの整数として書込み
				if(tdMap.length == 2 && ("C".equals(tdMap[1]))) {
					try {
						// C drops commas and writes an integer: "1,234" becomes 1234. A value that
						// does not parse, or is not a String, blanks the cell.
						cell.setCellValue(parseInt((String) line.get(tdMap[0])));
					}
					catch(Exception e) {
						cell.setCellValue("");
					}
				}
				else if(tdMap.length == 2 && ("M".equals(tdMap[1]))) {
					try {
						cell.setCellValue(Double.parseDouble((String) line.get(tdMap[0])));
					}
					catch(Exception e) {
						cell.setCellValue("");
					}
				}
				else if(tdMap.length == 2 && ("P1".equals(tdMap[1]))) {
					// P1, P2 and P3 divide by 10, 100 and 10000, so "250" with P2 becomes 2.5.
					// Parse errors here are not caught and leave the method.
					cell.setCellValue(Double.valueOf((String) line.get(tdMap[0])) / 10);
				}
				else if(tdMap.length == 2 && ("P2".equals(tdMap[1]))) {
					cell.setCellValue(Double.valueOf((String) line.get(tdMap[0])) / 100);
				}
				else if(tdMap.length == 2 && ("P3".equals(tdMap[1]))) {
					cell.setCellValue(Double.valueOf((String) line.get(tdMap[0])) / 10000);
				}
				else if(tdMap.length == 2 && ("D".equals(tdMap[1]))) {
					if(StringUtils.isEmpty((String) line.get(tdMap[0]))) {
						cell.setCellValue("");
					}
					else {
						Date date = null;
						try {
							SimpleDateFormat yyyymmddHyphen = new SimpleDateFormat("yyyy-MM-dd");
							// D uses only the first 10 characters, trying "yyyy-MM-dd" and then
							// "yyyy/MM/dd". A shorter string throws inside the try and ends as a
							// blank cell.
							date = yyyymmddHyphen.parse(((String) line.get(tdMap[0])).substring(0, 10));
						}
						catch(Exception e) {
							// nothing
						}
						try {
							if(date == null) {
								SimpleDateFormat yyyymmddSlash = new SimpleDateFormat("yyyy/MM/dd");
								date = yyyymmddSlash.parse(((String) line.get(tdMap[0])).substring(0, 10));
							}
						}
						catch(Exception e) {
							// nothing
						}
						
						if(date == null) {
							cell.setCellValue("");
						}
						else {
							cell.setCellValue(date);
						}
					}
				}
				else if(tdMap.length == 2 && ("DT".equals(tdMap[1]))) {
					SimpleDateFormat yyyymmddhhmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					// DT needs at least 19 characters in "yyyy-MM-dd HH:mm:ss" form. Errors here
					// propagate to the caller.
					cell.setCellValue(yyyymmddhhmmss.parse(((String) line.get(tdMap[0])).substring(0, 19)));
				}
				else {
					// 通常書込み
					cell.setCellValue((String) line.get(tdMap[0]));
				}
			}
		}
		
	}
	
	@SuppressWarnings("deprecation")
	private static void setCellValue(Cell cell, Map<?, ?> line) throws Exception {

		// セルがテキスト以外の場合、処理を行わない
		if(cell.getCellType() == Cell.CELL_TYPE_STRING) {

			String[] tdMap = getElString(cell);

			if(line.containsKey(tdMap[0])) {

				// C:カンマ区切りの整数として書込み
				if(tdMap.length == 2 && ("C".equals(tdMap[1]))) {
					try {
						cell.setCellValue(parseInt((String) line.get(tdMap[0])));
					}
					catch(Exception e) {
						cell.setCellValue("");
					}
				}
				else if(tdMap.length == 2 && ("M".equals(tdMap[1]))) {
					try {
						cell.setCellValue(Double.parseDouble((String) line.get(tdMap[0])));
					}
					catch(Exception e) {
						cell.setCellValue("");
					}
				}
				else if(tdMap.length == 2 && ("P1".equals(tdMap[1]))) {
					cell.setCellValue(Double.valueOf((String) line.get(tdMap[0])) / 10);
				}
				else if(tdMap.length == 2 && ("P2".equals(tdMap[1]))) {
					cell.setCellValue(Double.valueOf((String) line.get(tdMap[0])) / 100);
				}
				else if(tdMap.length == 2 && ("P3".equals(tdMap[1]))) {
					cell.setCellValue(Double.valueOf((String) line.get(tdMap[0])) / 10000);
				}
				else if(tdMap.length == 2 && ("D".equals(tdMap[1]))) {
					
					if(StringUtils.isEmpty((String) line.get(tdMap[0]))) {
						cell.setCellValue("");
					}
					else {
						Date date = null;
						try {
							SimpleDateFormat yyyymmddHyphen = new SimpleDateFormat("yyyy-MM-dd");
							date = yyyymmddHyphen.parse(((String) line.get(tdMap[0])).substring(0, 10));
						}
						catch(Exception e) {
							// nothing
						}
						try {
							if(date == null) {
								SimpleDateFormat yyyymmddSlash = new SimpleDateFormat("yyyy/MM/dd");
								date = yyyymmddSlash.parse(((String) line.get(tdMap[0])).substring(0, 10));
							}
						}
						catch(Exception e) {
							// nothing
						}

						if(date == null) {
							cell.setCellValue("");
						}
						else {
							cell.setCellValue(date);
						}

					}
				}
				else if(tdMap.length == 2 && ("DT".equals(tdMap[1]))) {
					SimpleDateFormat yyyymmddhhmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					cell.setCellValue(yyyymmddhhmmss.parse(((String) line.get(tdMap[0])).substring(0, 19)));
				}
				else {
					// 通常書込み
					cell.setCellValue((String) line.get(tdMap[0]));

				}

			}
		}

	}
	
	// ','を除去して整数に変換
	public static int parseInt(String str) throws Exception {
		// Removing commas lets grouped numbers parse: "12,000" becomes 12000. A null string
		// throws.
		return Integer.parseInt(str.replaceAll(",",""));
	}

}
