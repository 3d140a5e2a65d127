package com.pro.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期处理
 */
public class DateUtils {

	/**
	 * @param format
	 *            日期格式（例：yyyy-MM-dd HH:mm:ss）
	 * @return 按格式输出的系统当前时间
	 */
	public static String getSystemDateByformart(String format) {
		// A new formatter on each call, because SimpleDateFormat must not be shared between
		// threads. A bad pattern throws IllegalArgumentException.
		return new SimpleDateFormat(format).format(new Date());
	}
}
