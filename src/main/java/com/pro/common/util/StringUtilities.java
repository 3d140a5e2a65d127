package com.pro.common.util;

/**
 * 字符串处理
 */
public class StringUtilities {

	/**
	 * 去掉字符串右边的空白
	 *
	 * @param str
	 * @return 去掉右边空白的字符串，null时为null
	 */
	public static String rtrim(String str) {
		// Trailing characters are tested with Character.isWhitespace. An all-blank string gives
		// "".
		if (str == null) {
			return null;
		}
		int end = str.length();
		while (end > 0 && Character.isWhitespace(str.charAt(end - 1))) {
			end--;
		}
		return str.substring(0, end);
	}

	/**
	 * 把第一个target（不是正则表达式）替换成replacement
	 *
	 * @param text
	 * @param target
	 * @param replacement
	 * @return 替换后的字符串
	 */
	public static String replaceFirst(String text, String target, String replacement) {
		// An empty target is found at index 0, so replacement is put in front. A null text throws
		// NullPointerException.
		int index = text.indexOf(target);
		if (index < 0) {
			return text;
		}
		return text.substring(0, index) + replacement + text.substring(index + target.length());
	}
}
