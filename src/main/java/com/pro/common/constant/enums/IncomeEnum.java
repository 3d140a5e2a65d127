/*
 * Maps monthly income bands between stored codes "0" to "12" and display labels. Each band appears
 * as a label constant and as a _CD constant whose value is its code. For the same code,
 * getEnumValue returns the _CD constant and getEnumValueByCode returns the label constant. Both
 * compare exact strings and fall back to the no-income band, so an unknown code reads the same as
 * "0".
 */
package com.pro.common.constant.enums;

/**
 * Each constant's suffix is one more than its code: code n belongs to MONTH_INCOME_(n+1). So code
 * "0" is MONTH_INCOME_01 and code "12" is MONTH_INCOME_13.
 */
public enum IncomeEnum {

    /** 无 */
    MONTH_INCOME_01("无"),
    /** 1000~2000元*/
    MONTH_INCOME_02("1000~2000元"),
    /** 2000~3000元*/
    MONTH_INCOME_03("2000~3000元"),
    /** 3000~4000元*/
    MONTH_INCOME_04("3000~4000元"),
    /** 4000~5000元*/
    MONTH_INCOME_05("4000~5000元"),
    /** 5000~6000元*/
    MONTH_INCOME_06("5000~6000元"),
    /** 6000~7000元*/
    MONTH_INCOME_07("6000~7000元"),
    /** 7000~8000元*/
    MONTH_INCOME_08("7000~8000元"),
    /** 8000~9000元*/
    MONTH_INCOME_09("8000~9000元"),
    /** 9000~10000元*/
    MONTH_INCOME_10("9000~10000元"),
    /** 10000~15000元*/
    MONTH_INCOME_11("10000~15000元"),
    /** 15000~20000元*/
    MONTH_INCOME_12("15000~20000元"),
    /** 20000元以上*/
    MONTH_INCOME_13("20000元以上"),

    /** 无 */
    MONTH_INCOME_01_CD("0"),
    /** 1000~2000元*/
    MONTH_INCOME_02_CD("1"),
    /** 2000~3000元*/
    MONTH_INCOME_03_CD("2"),
    /** 3000~4000元*/
    MONTH_INCOME_04_CD("3"),
    /** 4000~5000元*/
    MONTH_INCOME_05_CD("4"),
    /** 5000~6000元*/
    MONTH_INCOME_06_CD("5"),
    /** 6000~7000元*/
    MONTH_INCOME_07_CD("6"),
    /** 7000~8000元*/
    MONTH_INCOME_08_CD("7"),
    /** 8000~9000元*/
    MONTH_INCOME_09_CD("8"),
    /** 9000~10000元*/
    MONTH_INCOME_10_CD("9"),
    /** 10000~15000元*/
    MONTH_INCOME_11_CD("10"),
    /** 15000~20000元*/
    MONTH_INCOME_12_CD("11"),
    /** 20000元以上*/
    MONTH_INCOME_13_CD("12");

    /**
     * Holds the display label for label constants and the numeric code string for _CD constants.
     */
    private String value = null;

    private IncomeEnum(String value) {
        this.value = value;
    }

    /**
     * Whether this returns a label or a code depends on which lookup produced the constant.
     * Callers must know which of the two they called.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Example: "10" returns MONTH_INCOME_11_CD. Inputs such as "01", "13" or null match no branch
     * and return MONTH_INCOME_01_CD, whose value is "0".
     */
    public static IncomeEnum getEnumValue(String code) {

        if ("0".equals(code)) {
            return IncomeEnum.MONTH_INCOME_01_CD;
        }

        if ("1".equals(code)) {
            return IncomeEnum.MONTH_INCOME_02_CD;
        }

        if ("2".equals(code)) {
            return IncomeEnum.MONTH_INCOME_03_CD;
        }

        if ("3".equals(code)) {
            return IncomeEnum.MONTH_INCOME_04_CD;
        }

        if ("4".equals(code)) {
            return IncomeEnum.MONTH_INCOME_05_CD;
        }

        if ("5".equals(code)) {
            return IncomeEnum.MONTH_INCOME_06_CD;
        }

        if ("6".equals(code)) {
            return IncomeEnum.MONTH_INCOME_07_CD;
        }

        if ("7".equals(code)) {
            return IncomeEnum.MONTH_INCOME_08_CD;
        }

        if ("8".equals(code)) {
            return IncomeEnum.MONTH_INCOME_09_CD;
        }

        if ("9".equals(code)) {
            return IncomeEnum.MONTH_INCOME_10_CD;
        }

        if ("10".equals(code)) {
            return IncomeEnum.MONTH_INCOME_11_CD;
        }

        if ("11".equals(code)) {
            return IncomeEnum.MONTH_INCOME_12_CD;
        }

        if ("12".equals(code)) {
            return IncomeEnum.MONTH_INCOME_13_CD;
        }

        return IncomeEnum.MONTH_INCOME_01_CD;
    }

    /**
     * Example: "10" returns MONTH_INCOME_11, labelled 10000~15000元. Any code outside "0" to "12"
     * returns MONTH_INCOME_01, the no-income label.
     */
    public static IncomeEnum getEnumValueByCode(String code) {

        if ("0".equals(code)) {
            return IncomeEnum.MONTH_INCOME_01;
        }

        if ("1".equals(code)) {
            return IncomeEnum.MONTH_INCOME_02;
        }

        if ("2".equals(code)) {
            return IncomeEnum.MONTH_INCOME_03;
        }

        if ("3".equals(code)) {
            return IncomeEnum.MONTH_INCOME_04;
        }

        if ("4".equals(code)) {
            return IncomeEnum.MONTH_INCOME_05;
        }

        if ("5".equals(code)) {
            return IncomeEnum.MONTH_INCOME_06;
        }

        if ("6".equals(code)) {
            return IncomeEnum.MONTH_INCOME_07;
        }

        if ("7".equals(code)) {
            return IncomeEnum.MONTH_INCOME_08;
        }

        if ("8".equals(code)) {
            return IncomeEnum.MONTH_INCOME_09;
        }

        if ("9".equals(code)) {
            return IncomeEnum.MONTH_INCOME_10;
        }

        if ("10".equals(code)) {
            return IncomeEnum.MONTH_INCOME_11;
        }

        if ("11".equals(code)) {
            return IncomeEnum.MONTH_INCOME_12;
        }

        if ("12".equals(code)) {
            return IncomeEnum.MONTH_INCOME_13;
        }

        return IncomeEnum.MONTH_INCOME_01;
    }

}
