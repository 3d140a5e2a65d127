/*
 * Checks that SystemConfig and XmlKeyConst read the shipped settings (the H2 driver and the
 * "target/" XML path) and that get returns an empty string, not null, for an unknown key.
 */
package com.pro.common.constant;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SystemConfigTest {

	@Test
	void readsTheShippedSettings() {
		assertEquals("org.h2.Driver", SystemConfig.DB_DRIVER);
		assertEquals(SystemConfig.DB_ADDRESS, SystemConfig.get("db.address"));
		assertEquals("target/", XmlKeyConst.XML_FILE_PATH);
	}

	@Test
	void missingKeyGivesEmptyString() {
		assertEquals("", SystemConfig.get("no.such.key"));
		assertEquals("", XmlKeyConst.get("no.such.key"));
	}
}
