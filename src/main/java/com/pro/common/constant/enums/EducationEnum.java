/*
 * Maps education levels between stored codes and display labels. Each level appears twice: once as
 * a label constant and once as a _CD constant whose value is its code. Both lookups take the codes
 * "1" to "7". One returns the code constant and the other the label constant, and both fall back
 * to the others entry.
 */
package com.pro.common.constant.enums;

public enum EducationEnum {
    /** 小学 */
    PRIMARY_SCHOOL("小学"),
    /** 初中 */
    JUNIOR_HIGH_SCHOOL("初中"),
    /** 高中 */
    SENIOR_MIDDLE_SCHOOL("高中/中专"),
    /** 专科 */
    JUNIOR_COLLEGE("专科"),
    /** 本科 */
    UNDERGRADUATE_COURSE("本科"),
    /** 研究生 */
    POSTGRADUATE("研究生"),
    /** 博士 */
    DOCTOR("博士"),
    /** 其他 */
    OTHERS("其他"),

    /** 小学 */
    PRIMARY_SCHOOL_CD("1"),
    /** 初中 */
    JUNIOR_HIGH_SCHOOL_CD("2"),
    /** 高中 */
    SENIOR_MIDDLE_SCHOOL_CD("3"),
    /** 专科 */
    JUNIOR_COLLEGE_CD("4"),
    /** 本科 */
    UNDERGRADUATE_COURSE_CD("5"),
    /** 研究生 */
    POSTGRADUATE_CD("6"),
    /** 博士 */
    DOCTOR_CD("7"),
    /** 其他 */
    OTHERS_CD("9");

    private String value = null;

    private EducationEnum(String value) {
        this.value = value;
    }

    /**
     * Returns a label or a code depending on which half of the enum the constant belongs to.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Matches exact strings, so null, "8" or "05" fall through to OTHERS_CD. So does "9", which is
     * that constant's own code.
     */
    public static EducationEnum getEnumValue(String code) {

        if ("1".equals(code)) {
            return EducationEnum.PRIMARY_SCHOOL_CD;
        }

        if ("2".equals(code)) {
            return EducationEnum.JUNIOR_HIGH_SCHOOL_CD;
        }

        if ("3".equals(code)) {
            return EducationEnum.SENIOR_MIDDLE_SCHOOL_CD;
        }

        if ("4".equals(code)) {
            return EducationEnum.JUNIOR_COLLEGE_CD;
        }

        if ("5".equals(code)) {
            return EducationEnum.UNDERGRADUATE_COURSE_CD;
        }

        if ("6".equals(code)) {
            return EducationEnum.POSTGRADUATE_CD;
        }

        if ("7".equals(code)) {
            return EducationEnum.DOCTOR_CD;
        }

        return EducationEnum.OTHERS_CD;
    }

    /**
     * Example: "5" returns UNDERGRADUATE_COURSE, whose getValue is the 本科 label. Any code outside
     * "1" to "7" returns OTHERS.
     */
    public static EducationEnum getEnumValueByCode(String code) {

        if ("1".equals(code)) {
            return EducationEnum.PRIMARY_SCHOOL;
        }

        if ("2".equals(code)) {
            return EducationEnum.JUNIOR_HIGH_SCHOOL;
        }

        if ("3".equals(code)) {
            return EducationEnum.SENIOR_MIDDLE_SCHOOL;
        }

        if ("4".equals(code)) {
            return EducationEnum.JUNIOR_COLLEGE;
        }

        if ("5".equals(code)) {
            return EducationEnum.UNDERGRADUATE_COURSE;
        }

        if ("6".equals(code)) {
            return EducationEnum.POSTGRADUATE;
        }

        if ("7".equals(code)) {
            return EducationEnum.DOCTOR;
        }

        return EducationEnum.OTHERS;
    }
}
