/*
 * Checks the code-table enums in both directions. A code string maps to its code constant and to
 * its label constant, and an unknown or null code falls back to a default entry.
 */
package com.pro.common.constant.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CodeTableTest {

	@Test
	void education() {
		assertEquals(EducationEnum.DOCTOR_CD, EducationEnum.getEnumValue("7"));
		assertEquals("博士", EducationEnum.getEnumValueByCode("7").getValue());
		// Code 8 is unknown and maps to OTHERS_CD; a null code gives the OTHERS label entry.
		assertEquals(EducationEnum.OTHERS_CD, EducationEnum.getEnumValue("8"));
		assertEquals(EducationEnum.OTHERS, EducationEnum.getEnumValueByCode(null));
	}

	@Test
	void income() {
		assertEquals(IncomeEnum.MONTH_INCOME_13_CD, IncomeEnum.getEnumValue("12"));
		assertEquals("20000元以上", IncomeEnum.getEnumValueByCode("12").getValue());
		// Here the fallback is the first income band, not the top band asserted just above.
		assertEquals(IncomeEnum.MONTH_INCOME_01_CD, IncomeEnum.getEnumValue("13"));
		assertEquals(IncomeEnum.MONTH_INCOME_01, IncomeEnum.getEnumValueByCode(null));
	}

	@Test
	void marry() {
		assertEquals(MarryEnum.DIVORCED_CD, MarryEnum.getEnumValue("2"));
		assertEquals("离异", MarryEnum.getEnumValueByCode("2").getValue());
		assertEquals(MarryEnum.UNMARRIED_CD, MarryEnum.getEnumValue("4"));
		assertEquals(MarryEnum.UNMARRIED, MarryEnum.getEnumValueByCode(null));
	}
}
