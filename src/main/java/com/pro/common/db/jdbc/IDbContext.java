/*
 * Declares the JDBC operations a database context offers: connection lifecycle (get, commit,
 * rollback, release, close) and query, paged query, update, single insert and batch insert. Each
 * execute method takes the connection explicitly, so transactions stay with the caller.
 */
package com.pro.common.db.jdbc;

import com.pro.common.db.Exception.DbException;
import com.pro.common.model.Model;
import com.pro.common.model.ModelList;

import java.io.Serializable;
import java.sql.Connection;

public interface IDbContext extends Serializable{
	Connection getConnection();
	
	void closeConnection(Connection connection);
	
	void rollback(Connection connection);

	void commit(Connection connection) throws DbException;
	
	void releasedConn(Connection connection);
	
	ModelList<Model<String, Object>> executeQuery(Connection conn, String sql, Object... args)
			throws DbException;
	
	/**
	 * start and end choose the window of result rows that is returned.
	 */
	ModelList<Model<String, Object>>  executePagingQuery(Connection conn, String sql, int start, int end, Object... presented)
			throws DbException;
	
	int execUpdate(Connection conn, String sql, Object... args) throws DbException;
	
	boolean insertBatch(Connection conn, ModelList<Model<String, Object>> mList) throws DbException;
	
	int executeInsert(Connection conn, Model<String, Object> models) throws DbException;
}
