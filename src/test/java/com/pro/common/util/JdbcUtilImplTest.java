/*
 * Checks JdbcUtilImpl against a live database and mocked Oracle LOBs: result-set rows become
 * column-keyed maps, object arrays become models holding only mapped indexes, and CLOB/NCLOB
 * values become strings while other values pass through.
 */
package com.pro.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.pro.common.db.jdbc.DbContext;
import com.pro.common.model.Model;
import com.pro.common.model.ModelList;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import oracle.sql.CLOB;
import oracle.sql.NCLOB;

class JdbcUtilImplTest {

	private final JdbcUtil jdbcUtil = new JdbcUtilImpl();

	@Test
	void resultSetToMapsByColumnName() throws Exception {
		// Needs a reachable database from DbContext; the DUAL query ties the test to Oracle.
		Connection conn = new DbContext().getConnection();
		try {
			ResultSet rs = conn.createStatement()
					.executeQuery("SELECT 1 AS A, 'x' AS B FROM DUAL UNION ALL SELECT 2, 'y' FROM DUAL ORDER BY 1");
			List<Map<String, Object>> rows = jdbcUtil.setResultsetToMap(rs);
			assertEquals(2, rows.size());
			assertEquals(2, rows.get(1).get("A"));
			assertEquals("y", rows.get(1).get("B"));
			// The conversion is expected to close the result set after reading it.
			assertTrue(rs.isClosed());
		} finally {
			// Closing in finally releases the connection even when an assertion fails.
			conn.close();
		}
	}

	@Test
	void objectArraysToModelsByKeyNames() {
		ModelList<Model<String, Object>> rows = jdbcUtil.setObjectArrayListToDataTable(
				List.of(new Object[] { "a", 1, "b" }, new Object[] { "c", 2, "d" }), Map.of(0, "FIRST", 2, "THIRD"));
		assertEquals(2, rows.size());
		assertEquals(Map.of("FIRST", "c", "THIRD", "d"), rows.get(1));
	}

	/** 一次最多读两个字符的Reader */
	private static Reader chunked(String text) {
		return new FilterReader(new StringReader(text)) {
			@Override
			public int read(char[] cbuf, int off, int len) throws IOException {
				// Capping len forces the conversion to loop until end of stream; "clob!" arrives
				// as 2, 2 and 1 characters.
				return super.read(cbuf, off, Math.min(len, 2));
			}
		};
	}

	@Test
	void oracleClobsBecomeStrings() throws Exception {
		CLOB clob = mock(CLOB.class);
		when(clob.length()).thenReturn(5L);
		when(clob.getCharacterStream()).thenReturn(chunked("clob!"));
		NCLOB nclob = mock(NCLOB.class);
		when(nclob.length()).thenReturn(6L);
		when(nclob.getCharacterStream()).thenReturn(chunked("nclob!"));

		assertEquals("clob!", jdbcUtil.convertClobToObject(clob));
		assertEquals("nclob!", jdbcUtil.convertNclobToObject(nclob));
		Object other = 42;
		// A value that is not the LOB type is expected back as the same instance.
		assertSame(other, jdbcUtil.convertClobToObject(other));
		assertSame(other, jdbcUtil.convertNclobToObject(other));
	}
}
