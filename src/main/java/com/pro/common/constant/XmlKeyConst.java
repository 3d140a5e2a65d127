/*
 * Holds the names of the XML template files and the param element name. The template directory
 * path is read at class load from the same SystemConfig bundle, and a missing key yields an empty
 * string.
 */
package com.pro.common.constant;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class XmlKeyConst {

    /**
     * Must stay above XML_FILE_PATH, whose initializer calls get and needs this field already set.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("SystemConfig");

    /** xml模版地址 */
    public final static String XML_FILE_PATH = get("xml.template.file.path");
    public final static String XML_PARAM_ELEM = "param";

    public final static String XML_ARTICLE_FILE_NAME = "article.xml";
    public final static String XML_FRIENDS_LINK_FILE_NAME = "friends_link.xml";
    public final static String XML_CUSTOMER_FILE_NAME = "customer.xml";
    public final static String XML_SYSTEM_SETTING_FILE_NAME = "syssetting.xml";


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
            e.printStackTrace();
            return value;
        }
        return value;
    }
}
