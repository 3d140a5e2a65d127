/*
 * Serves bytes to Wicket either from an InputStream given to the constructor or from the file at
 * filePath. When no stream is set, getInputStream downloads that file into memory through
 * FileUtils.download and wraps the bytes.
 */
package com.pro.common.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.wicket.util.io.ByteArrayOutputStream;
import org.apache.wicket.util.resource.AbstractResourceStream;
import org.apache.wicket.util.resource.ResourceStreamNotFoundException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件下载到wicket组件
 */
public class FileToDownloader  extends AbstractResourceStream   implements Serializable  {

	private static final Logger logger = LoggerFactory.getLogger(FileToDownloader.class);
	
	private static final long serialVersionUID = 1L;

	//输入流
	protected InputStream is;
	
	private ByteArrayOutputStream byteArrayOutputStream;
	
	private String filePath = null;
	
	public FileToDownloader(String filePath) {
		this.filePath = filePath;
	}
	
	public FileToDownloader(InputStream inputStream) {
		this.is=inputStream;
	}
	
	public FileToDownloader() {
	}
	
	@Override
	public InputStream getInputStream() throws ResourceStreamNotFoundException {
		
		if(is == null) {
			byteArrayOutputStream = new ByteArrayOutputStream();
			try {
				// The returned value is read before the finally block clears the field, so the
				// caller gets the stream, but each later call downloads the file again. On an
				// IOException the error is logged and null is returned.
				FileUtils.download(filePath, byteArrayOutputStream);
				is = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
				return is;
			} catch (IOException e) {
				logger.error(e.getMessage());
			}finally {
				try {
					byteArrayOutputStream.flush();
					byteArrayOutputStream.close();
				} catch (IOException e) {
					logger.error(e.getMessage());
				}
				byteArrayOutputStream = null;
				is = null;
			}
		}
		return is;

	}

	@Override
	public void close() throws IOException {
		try {
			if(this.is !=null) {
				this.is.close();
				this.byteArrayOutputStream.close();
			}
		}catch (Exception e) {
		}

	}



	/**
	 * Despite its name, this sets the path that getInputStream downloads from.
	 */
	public void setFileName(String filePath) {
		this.filePath=filePath;
	}




}
