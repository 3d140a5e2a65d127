/*
 * Exercises DbContext against the configured H2 database through an ITEM table that is created
 * before each test and dropped after it. The tests cover commit and rollback as seen from a second
 * connection, a connection from a JNDI data source, rows keyed by upper-case label with trimmed
 * text, DbException wrapping, paging with a total count, null parameters, and inserts built from
 * Model rows.
 */
package com.pro.common.db.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pro.common.TestContextFactory;
import com.pro.common.constant.SystemConfig;
import com.pro.common.db.DBManager;
import com.pro.common.db.Exception.DbException;
import com.pro.common.model.Model;
import com.pro.common.model.ModelList;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DbContextTest {

	/**
	 * JUnit creates a new instance for each test method, so each test gets its own DbContext and
	 * its own connection.
	 */
	private final IDbContext db = new DbContext();

	private Connection conn;

	@BeforeEach
	void createTable() throws Exception {
		conn = db.getConnection();
		// NAME has a default, so an insert that leaves NAME out can be told apart from one that
		// stores NULL.
		db.execUpdate(conn, "CREATE TABLE ITEM (ID NUMBER(5), CODE CHAR(5), NAME VARCHAR2(20) DEFAULT 'NONE',"
				+ " PRICE NUMBER(8,2))");
	}

	@AfterEach
	void dropTable() throws Exception {
		// Rollback first discards whatever the test left uncommitted.
		db.rollback(conn);
		db.execUpdate(conn, "DROP TABLE ITEM");
		db.closeConnection(conn);
	}

	private void insert(int id, String code, String name) throws DbException {
		// Every row gets PRICE 1.50, so queries can check the BigDecimal scale.
		db.execUpdate(conn, "INSERT INTO ITEM (ID, CODE, NAME, PRICE) VALUES (?, ?, ?, ?)", id, code, name,
				new BigDecimal("1.50"));
	}

	private int count(Connection connection) throws DbException {
		ModelList<Model<String, Object>> rows = db.executeQuery(connection, "SELECT COUNT(*) N FROM ITEM");
		// Cast through Number, since the driver picks the Java type of COUNT(*).
		return ((Number) rows.get(0).get("N")).intValue();
	}

	private static Model<String, Object> item(Object id, String code, String name) {
		Model<String, Object> model = new Model<String, Object>();
		// Lower-case table name; ID, CODE and NAME are set in that order, and PRICE is left unset.
		model.setTable("item");
		model.addAttribute("ID", id);
		model.addAttribute("CODE", code);
		model.addAttribute("NAME", name);
		return model;
	}

	@Test
	void commitRollbackAndRelease() throws Exception {
		assertFalse(conn.getAutoCommit());
		// A second connection sees only committed rows, which is how commit and rollback are
		// observed.
		Connection other = db.getConnection();
		try {
			insert(1, "A", "first");
			db.commit(conn);
			assertEquals(1, count(other));
			insert(2, "B", "second");
			db.rollback(conn);
			// Row 2 was rolled back, so the count stays at 1.
			assertEquals(1, count(other));

			Connection released = db.getConnection();
			db.execUpdate(released, "INSERT INTO ITEM (ID) VALUES (?)", 3);
			// releasedConn closes the connection without committing: row 3 is lost, and a later
			// commit on that connection fails with DbException.
			db.releasedConn(released);
			assertTrue(released.isClosed());
			assertThrows(DbException.class, () -> db.commit(released));
			assertEquals(1, count(other));
		} finally {
			db.closeConnection(other);
		}
	}

	@Test
	void poolConnectionComesFromTheJndiDataSource() throws Exception {
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL(SystemConfig.DB_ADDRESS);
		dataSource.setUser(SystemConfig.DB_USER_NAME);
		// Binds the H2 source under the configured pool name, so a JNDI lookup of that name
		// through TestContextFactory returns it.
		TestContextFactory.bind(SystemConfig.DB_POOL_DATA_SOURCE, dataSource);
		insert(1, "A", "pooled");
		// Committed so that the pooled connection, a separate session, can count the row.
		db.commit(conn);

		Connection pooled = DBManager.getConnectionByPool();
		try {
			assertFalse(pooled.getAutoCommit());
			assertEquals(1, count(pooled));
		} finally {
			pooled.close();
		}
	}

	@Test
	void queryGivesTrimmedRowsByUpperCaseLabel() throws Exception {
		insert(1, "AB", "first");
		// ID is bound as a Long, and this row gets no PRICE.
		db.execUpdate(conn, "INSERT INTO ITEM (ID, CODE, NAME) VALUES (?, ?, ?)", 2L, "CD", "second");

		// "lower" is a quoted lower-case label, yet the row key is LOWER. CODE is CHAR(5), but
		// "AB" comes back without padding.
		ModelList<Model<String, Object>> rows = db.executeQuery(conn,
				"SELECT ID, CODE, NAME \"lower\", PRICE FROM ITEM WHERE CODE = ? AND ID = ?", "AB", 1);
		assertEquals(1, rows.size());
		Model<String, Object> row = rows.get(0);
		assertEquals("AB", row.get("CODE"));
		assertEquals("first", row.get("LOWER"));
		assertEquals(new BigDecimal("1.50"), row.get("PRICE"));
		assertEquals(2, db.executeQuery(conn, "SELECT * FROM ITEM WHERE ID >= ?", new BigDecimal(1)).size());
		// A query with no rows returns null, not an empty list.
		assertNull(db.executeQuery(conn, "SELECT * FROM ITEM WHERE ID = ?", 9));
	}

	@Test
	void badSqlGivesDbException01() {
		DbException e = assertThrows(DbException.class, () -> db.executeQuery(conn, "SELECT * FROM NO_TABLE"));
		assertTrue(e.getMessage().startsWith("exception code =01,"));
		// param1 carries the driver's SQLState; 42S02 is the standard state for a missing table.
		assertEquals("42S02", e.getParam1());
		assertThrows(DbException.class, () -> db.execUpdate(conn, "UPDATE NO_TABLE SET X = 1"));
	}

	@Test
	void pagingQuery() throws Exception {
		for (int id = 1; id <= 5; id++) {
			insert(id, "C" + id, "name" + id);
		}
		String sql = "SELECT ID, NAME FROM ITEM WHERE ID > ? ORDER BY ID";

		// After the SQL come the start row, the page size and then the parameter. Start 2 is a
		// zero-based offset, so IDs 3 and 4 come back, while totalRow counts all 5 matching rows.
		ModelList<Model<String, Object>> page = db.executePagingQuery(conn, sql, 2, 2, 0);
		assertEquals(List.of("name3", "name4"), names(page));
		assertEquals(5, page.getTotalRow());
		// Start 8 is past all 5 rows, yet the final partial page, name5, is returned.
		assertEquals(List.of("name5"), names(db.executePagingQuery(conn, sql, 8, 2, 0)));
		// A page size of 0 ignores the start and returns every row.
		assertEquals(5, db.executePagingQuery(conn, sql, 3, 0, 0).size());
		// ID > 5 matches nothing, so the result is null.
		assertNull(db.executePagingQuery(conn, sql, 0, 2, 5));
	}

	private static List<Object> names(ModelList<Model<String, Object>> rows) {
		List<Object> names = new ArrayList<Object>();
		for (Model<String, Object> row : rows) {
			names.add(row.get("NAME"));
		}
		return names;
	}

	@Test
	void updateChangesTheRow() throws Exception {
		insert(1, "A", "old");
		assertEquals(1, db.execUpdate(conn, "UPDATE ITEM SET NAME = ? WHERE ID = ?", "new", 1));
		assertEquals("new", db.executeQuery(conn, "SELECT NAME FROM ITEM").get(0).get("NAME"));
		// A null parameter sets the column to NULL.
		assertEquals(1, db.execUpdate(conn, "UPDATE ITEM SET NAME = ? WHERE ID = ?", null, 1));
		assertNull(db.executeQuery(conn, "SELECT NAME FROM ITEM").get(0).get("NAME"));
	}

	@Test
	void batchWithoutUpdateCountsSucceeds() throws Exception {
		// 像Oracle驱动那样，批量执行成功时只返回SUCCESS_NO_INFO
		Connection noCounts = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Connection.class }, (proxy, method, args) -> {
					// Every Connection call goes to the real connection; only PreparedStatements
					// are wrapped.
					Object statement = method.invoke(conn, args);
					if (!(statement instanceof PreparedStatement)) {
						return statement;
					}
					// executeBatch reports SUCCESS_NO_INFO instead of update counts, and
					// insertBatch must still return true.
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PreparedStatement.class },
							(p, m, a) -> "executeBatch".equals(m.getName()) ? new int[] { Statement.SUCCESS_NO_INFO }
									: m.invoke(statement, a));
				});
		ModelList<Model<String, Object>> batch = new ModelList<Model<String, Object>>();
		batch.add(item(1, "A", "first"));
		assertTrue(db.insertBatch(noCounts, batch));
	}

	@Test
	void insertFromModelsLeavesNullAttributesOut() throws Exception {
		// NAME is null and is left out of the insert, so the column default NONE is stored.
		db.executeInsert(conn, item(1, "A", null));
		ModelList<Model<String, Object>> batch = new ModelList<Model<String, Object>>();
		batch.add(item(2, "B", "second"));
		batch.add(item(3, "C", "third"));
		assertTrue(db.insertBatch(conn, batch));

		ModelList<Model<String, Object>> rows = db.executeQuery(conn, "SELECT ID, NAME FROM ITEM ORDER BY ID");
		assertEquals(List.of("NONE", "second", "third"), names(rows));
		batch = new ModelList<Model<String, Object>>();
		batch.add(item(4, "D", null));
		batch.add(item(5, "E", "fifth"));
		// In this batch the first row has a null NAME and the second has one. Row 4 then stores
		// NULL, not NONE, while row 5 keeps CODE E and NAME fifth.
		assertTrue(db.insertBatch(conn, batch));
		rows = db.executeQuery(conn, "SELECT CODE, NAME FROM ITEM WHERE ID > 3 ORDER BY ID");
		assertEquals("E", rows.get(1).get("CODE"));
		assertEquals(Arrays.asList(null, "fifth"), names(rows));
		// An empty batch throws DbException.
		assertThrows(DbException.class, () -> db.insertBatch(conn, new ModelList<Model<String, Object>>()));
	}
}
