/*
 * Maps marital status between the codes "0" to "3" and display labels, using label constants and
 * matching _CD code constants. getEnumValue returns the code constant and getEnumValueByCode
 * returns the label constant.
 */
package com.pro.common.constant.enums;

public enum MarryEnum {
    /** 未婚 */
    UNMARRIED("未婚"),
    /** 已婚 */
    MARRIED("已婚"),
    /** 离异 */
    DIVORCED("离异"),
    /** 丧偶 */
    WIDOWED("丧偶"),

    /** 未婚 */
    UNMARRIED_CD("0"),
    /** 已婚 */
    MARRIED_CD("1"),
    /** 离异 */
    DIVORCED_CD("2"),
    /** 丧偶 */
    WIDOWED_CD("3");

    private String value = null;

    private MarryEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public static MarryEnum getEnumValue(String code) {
        if ("0".equals(code)) {
            return MarryEnum.UNMARRIED_CD;
        }

        if ("1".equals(code)) {
            return MarryEnum.MARRIED_CD;
        }

        if ("2".equals(code)) {
            return MarryEnum.DIVORCED_CD;
        }

        if ("3".equals(code)) {
            return MarryEnum.WIDOWED_CD;
        }

        // Any other code, including null, falls back to the unmarried entry, the same result as
        // "0".
        return MarryEnum.UNMARRIED_CD;
    }


    public static MarryEnum getEnumValueByCode(String code) {
        if ("0".equals(code)) {
            return MarryEnum.UNMARRIED;
        }

        if ("1".equals(code)) {
            return MarryEnum.MARRIED;
        }

        if ("2".equals(code)) {
            return MarryEnum.DIVORCED;
        }

        if ("3".equals(code)) {
            return MarryEnum.WIDOWED;
        }

        // Example: "2" returns DIVORCED, whose getValue is the 离异 label, while "4" returns
        // UNMARRIED.
        return MarryEnum.UNMARRIED;
    }
}
