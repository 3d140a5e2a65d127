/*
 * Round-trips link records through the XML file named in XmlKeyConst: AddXml writes a list,
 * ReadXml must return an equal list, and a second write with fewer records must replace the
 * earlier contents.
 */
package com.pro.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pro.common.constant.XmlKeyConst;
import com.pro.common.model.Model;
import com.pro.common.model.ModelList;

import java.io.File;

import org.junit.jupiter.api.Test;

class JdomXmlManagementTest {

	private static Model<String, Object> link(String name, String url) {
		Model<String, Object> model = new Model<String, Object>();
		model.addAttribute("NAME", name);
		model.addAttribute("URL", url);
		return model;
	}

	@Test
	void addThenReadTheRecords() {
		// Deleting first gives each run a fresh file; the result is ignored, so an absent file is
		// fine.
		new File(XmlKeyConst.XML_FILE_PATH + XmlKeyConst.XML_FRIENDS_LINK_FILE_NAME).delete();
		ModelList<Model<String, Object>> links = new ModelList<Model<String, Object>>();
		links.add(link("one", "http://localhost/one"));
		links.add(link("two", "http://localhost/two"));

		JdomXmlManagement.AddXml(XmlKeyConst.XML_FRIENDS_LINK_FILE_NAME, links);
		assertEquals(links, JdomXmlManagement.ReadXml(XmlKeyConst.XML_FRIENDS_LINK_FILE_NAME));

		links.remove(0);
		JdomXmlManagement.AddXml(XmlKeyConst.XML_FRIENDS_LINK_FILE_NAME, links);
		assertEquals(links, JdomXmlManagement.ReadXml(XmlKeyConst.XML_FRIENDS_LINK_FILE_NAME));
	}

	@Test
	void absentFileGivesEmptyList() {
		// Assumes no file of this name exists where ReadXml looks.
		assertTrue(JdomXmlManagement.ReadXml("absent.xml").isEmpty());
	}
}
