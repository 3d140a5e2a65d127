/*
 * Loads the SystemConfig resource bundle once at class initialization and exposes the database
 * settings as static constants read through get. A missing key is logged at debug level and
 * becomes an empty string.
 */
package com.pro.common.constant;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemConfig {

	/**
	 * This field and the logger are declared above the constants, so both are set before the
	 * constant initializers call get. Moving the constants above them would make get hit null
	 * during class initialization.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("SystemConfig");
	private static final Logger logger = LoggerFactory.getLogger(SystemConfig.class);

	public final static String DB_POOL_DATA_SOURCE = get("db.datasource");
	public final static String DB_DRIVER = get("db.driver");
	public final static String DB_ADDRESS = get("db.address");
	public final static String DB_USER_NAME = get("db.username");
	public final static String DB_PASSWORD = get("db.password");
	public final static String DB_MODE = get("db.mode");

	/**
	 *
	 * <p>
	 * 获取配置文件中key相对应的值
	 * </p>
	 * 。
	 *
	 * @param key
	 *            键名
	 * @return 返回key所对应的值
	 */
	public static String get(String key) {
		String value = "";
		try {
			value = bundle.getString(key);
		} catch (MissingResourceException e) {
			logger.debug("property error");
			logger.debug("error:" + e.getMessage());
			logger.debug("key:" + key);
			e.printStackTrace();
			return value;
		}
		return value;
	}

}
