/*
 * Small string helpers: empty and blank checks, literal replace-all, and making a path end with
 * the platform file separator.
 */
package com.pro.common.util;

import java.io.File;

/**
 * 字符串处理
 */
public class StringUtils {

	/**
	 * @return null或空字符串时true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * @return null或只有空白时true
	 */
	public static boolean isNull(String str) {
		// Trims first, so "  " counts as null here but not for isEmpty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 把全部target（不是正则表达式）替换成replacement
	 */
	public static String replace(String text, String target, String replacement) {
		return text.replace(target, replacement);
	}

	/**
	 * @return 以分隔符结尾的路径
	 */
	public static String syoriPathLastSign(String path) {
		// Adds the separator only when it is missing: "dir" becomes "dir/" on Unix, and "dir/"
		// stays as it is.
		return path.endsWith(File.separator) ? path : path + File.separator;
	}
}
