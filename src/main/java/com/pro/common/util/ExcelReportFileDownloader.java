/*
 * Builds an Excel report from a template workbook and serves it as a Wicket resource stream held
 * in memory. A createReportStream overload loads the template, fills the header with a
 * generation-time label, fills the footer, writes the detail rows and removes the config sheet. It
 * then serializes the workbook into the inputStream field, which getInputStream hands out. Without
 * a constructor stream, getInputStream returns null until createReportStream has run.
 */
package com.pro.common.util;

import com.pro.common.model.Model;
import com.pro.common.model.ModelList;
import com.pro.common.poi.ExcelFileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.wicket.util.resource.AbstractResourceStream;
import org.apache.wicket.util.resource.ResourceStreamNotFoundException;
import org.apache.wicket.util.time.Time;

/**
 * 文件下载到wicket组件
 */
public class ExcelReportFileDownloader extends AbstractResourceStream implements Serializable {

	private static final long serialVersionUID = -1203434266706754211L;

	// 输入流
	private InputStream inputStream;

	// 文件名
	private String fileName;

	public ExcelReportFileDownloader() {
	}

	public ExcelReportFileDownloader(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	@Override
	public InputStream getInputStream() throws ResourceStreamNotFoundException {
		// Returns the field itself rather than a new stream, so every call shares one read
		// position.
		return inputStream;
	}

	@Override
	public void close() throws IOException {
		// Any exception from closing is swallowed, so close never reports a failure to the caller.
		try {
			if (this.inputStream != null) {
				this.inputStream.close();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public Time lastModifiedTime() {
		// Reporting the current time on each call makes the resource always look newly modified.
		return Time.now();
	}

	/**
	 * 创建报表输入流
	 * 
	 * @param dataList
	 *            集合
	 * @param templateName
	 *            报表模版文件名
	 * @param titleName
	 *            报表标题
	 * @param templatePath
	 *            报表模版所在文件夹
	 * @throws Exception
	 */
	public void createReportStream(ModelList<Model<String, Object>> dataList, String templateName, String titleName,
			String templatePath) throws Exception {
		// 获取工作簿
		Workbook workbook = ExcelFileUtil.getWorkbook(templateName, templatePath);
		// The only header value is keyed outputDateTime: a fixed label string followed by the
		// system time in yyyy-MM-dd HH:mm:ss form.
		Map<String, String> headerData = new HashMap<String, String>();
		// 设置报表时间
		headerData.put("outputDateTime",
				"\u751f\u6210\u62a5\u8868\u65f6\u95f4\uff1a"
						+ DateUtils.getSystemDateByformart("yyyy-MM-dd HH:mm:ss"));
		// 设置表头
		ExcelFileUtil.setHeader(workbook, headerData);
		// 设置表尾
		Map<String, String> footerData = new HashMap<String, String>();
		// The footer total is a fixed label followed by the row count, so 25 rows append "25" and
		// an empty list appends "0".
		footerData.put("totalCount",
				"\u603b\u4ef6\u6570\uff1a" + dataList.size());
		ExcelFileUtil.setFooter(workbook, footerData);
		// 填写表体
		ExcelFileUtil.setDetail(workbook, dataList);

		//删除配置的sheet
		ExcelFileUtil.deleteConfigSheet(workbook);
		
        // The whole workbook is written to memory, and the bytes replace whatever inputStream
        // previously held. Closing a ByteArrayOutputStream has no effect, so the later close only
        // ends the method cleanly.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        workbook.write(os);        
        inputStream = new ByteArrayInputStream(os.toByteArray());
        os.close();
	}

	/**
	 * 创建报表输入流
	 * 
	 * @param dataList
	 *            集合
	 * @param templateName
	 *            报表模版文件名
	 * @param titleName
	 *            报表标题
	 * @param templatePath
	 *            报表模版所在文件夹
	 * @param footTexts
	 *            页脚文字
	 * @throws Exception
	 */
	public void createReportStream(ModelList<Model<String, Object>> dataList, String templateName, String titleName,
			String templatePath, Map<String, String> footTexts) throws Exception {
		// 获取工作簿
		Workbook workbook = ExcelFileUtil.getWorkbook(templateName, templatePath);

		// The header is built the same way as in the other overload, but the footer comes wholly
		// from the caller's footTexts instead of a computed row count.
		Map<String, String> headerData = new HashMap<String, String>();
		// 设置报表时间
		headerData.put("outputDateTime",
				"\u751f\u6210\u62a5\u8868\u65f6\u95f4\uff1a"
						+ DateUtils.getSystemDateByformart("yyyy-MM-dd HH:mm:ss"));
		// 设置表头
		ExcelFileUtil.setHeader(workbook, headerData);

		// 设置表尾
		ExcelFileUtil.setFooter(workbook, footTexts);

		// 填写表体
		ExcelFileUtil.setDetail(workbook, dataList);
		
		//删除配置的sheet
		ExcelFileUtil.deleteConfigSheet(workbook);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        workbook.write(os);        
        inputStream = new ByteArrayInputStream(os.toByteArray());
        os.close();

	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
