/*
 * Runs SQL over a caller-supplied JDBC connection and turns the results into Model/ModelList rows,
 * as a request-scoped CDI bean implementing IDbContext. Each execute method prepares a statement,
 * binds its arguments through syoriPreparedStatement, runs it, logs the elapsed time and closes
 * the statement in a finally block, wrapping any SQLException in a DbException. INSERT text is
 * built by createInsertSQL from a model's non-null attributes, and both executeInsert and
 * insertBatch use it. The caller owns each connection from getConnection, and releasedConn rolls
 * back before closing, so work must be committed first.
 */
package com.pro.common.db.jdbc;

import com.pro.common.constant.SystemConfig;
import com.pro.common.db.DBManager;
import com.pro.common.db.Exception.DbException;
import com.pro.common.model.Attribute;
import com.pro.common.model.Model;
import com.pro.common.model.ModelList;
import com.pro.common.util.JdbcUtil;
import com.pro.common.util.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Set;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequestScoped
@SuppressWarnings("all")
public class DbContext implements IDbContext{
	/**
	 * Needed because IDbContext extends Serializable.
	 */
	private static final long serialVersionUID = 3842783506637691275L;
	
	private final static Logger log = LoggerFactory.getLogger(DbContext.class);

	@Inject
	private JdbcUtil jdbcUtil;

	/**
	 * No method reads this field; every operation uses the Connection passed to it.
	 */
	private Connection conn = null;

	/**
	 * Field injection runs only after the constructor, so jdbcUtil is always null here; an
	 * instance is created by reflection so the object works even when the container does not
	 * inject it.
	 */
	public DbContext() {
		// 注入前的构造时点，直接实例化实现类
		if(jdbcUtil==null) {
			try {
				jdbcUtil=(JdbcUtil) Class.forName("com.pro.common.util.JdbcUtilImpl").newInstance();
			} catch (InstantiationException e) {
				
				// Any reflection failure stops construction with an unchecked exception, so the
				// bean is never left without a jdbcUtil.
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			} 
		}
	}
	
	
	/**
	 * 说明：update|delete|insert文を実行する。
	 *
	 * @param sql
	 *            需要实行update的SQL文
	 * @return 结果
	 * @throws DbException
	 */
	@Override
	public int execUpdate(Connection conn, String sql, Object... args) throws DbException {
		log.debug("execUpdate开始实行");
		PreparedStatement psm = null;
		long _time = 0;
		// The result is 1 unless the driver reports a negative count, so an update that matches 0
		// rows still returns 1.
		int res = 1;
		try {
			psm = conn.prepareStatement(sql);
			syoriPreparedStatement(psm, sql, args);
			// 计算SQL开始实行的时刻
			_time = System.currentTimeMillis();

			int count = psm.executeUpdate();
			if (count < 0) {
				res = -1;
			}
			// 计算SQL实行结束的时刻
			long time = System.currentTimeMillis() - _time;
			log.info("SQL文的实行完了[" + time + "毫秒]");
		} catch (SQLException e) {
			// SQL错误发生的时候、输出
			log.error("SQL实行时异常发生：", e);
			// The SQLState is passed along so callers can tell constraint or syntax errors apart.
			throw new DbException(DbException.ERROR_CODE_01, e, e.getSQLState());
		} finally {
			try {
				// 停止STATEMENT
				if (psm != null) {
					// If close fails, the ERROR_CODE_04 exception thrown from this finally block
					// replaces any exception already leaving the try block.
					psm.close();
					psm = null;
				}
				log.info("SQL文的实行完了[stmt close]");
			} catch (SQLException e) {
				log.error("execQuery Error stmt rs: " + e.toString());
				throw new DbException(DbException.ERROR_CODE_04, e, e.getSQLState());
			}

			log.debug("execUpdate实行完了");
		}
		return res;
	}

	/**
	 * insertBatch:批量insert   完成结果 true：成功   false:失败
	 *
	 *  @param conn
	 *  @param mList
	 *  @return
	 *  @throws DbException
	 */
	@Override
	public boolean insertBatch(Connection conn, ModelList<Model<String, Object>> mList) throws DbException {
		log.debug("insertBatch开始实行");
		long _time = 0;
		PreparedStatement pstmt = null;
		String strSql = "";
		int[] execNumbers;
		boolean result = true;
		try {
			_time = System.currentTimeMillis();
			log.info("批量SQL文的实行开始");
			// The table name comes from the first row, so all rows are expected to belong to the
			// same table.
			Model<String, Object> firstRow = mList.get(0);
			// 所有行中值不为null的列
			Model<String, Object> columns = new Model<String, Object>();
			// This builds the union of columns that are non-null in at least one row. For example,
			// rows {A:1,B:null} and {A:2,B:3} give columns A and B, so one statement covers every
			// row.
			for (Model<String, Object> model : mList) {
				for (String col : model.getAttributes().keySet()) {
					if (model.getAttributeValue(col) != null) {
						columns.addAttribute(col, model.getAttributeValue(col));
					}
				}
			}
			// Every column in columns holds a non-null value, so createInsertSQL emits a
			// placeholder for each one, in the same keySet order that the loop below uses to fill
			// values.
			strSql = createInsertSQL(firstRow.getTable(), columns);
			pstmt = conn.prepareStatement(strSql);
			for (int i = 0; i < mList.size(); i++) {
				Model<String, Object> model = mList.get(i);
				// 按SQL文的列顺序取各行的值
				Object[] values = new Object[columns.size()];
				int j = 0;
				for (String col : columns.getAttributes().keySet()) {
					// A row without a value for a column binds null there. With the example above,
					// row one binds 1 and null.
					values[j++] = model.getAttributeValue(col);
				}
				syoriPreparedStatement(pstmt, strSql, values);
				pstmt.addBatch();
			}
			// 计算SQL实行结束的时刻
			long time = System.currentTimeMillis() - _time;
			// This time covers only building the batch, because executeBatch runs on the next
			// line.
			log.info("批量SQL文的实行完了[" + time + "毫秒]");
			execNumbers = pstmt.executeBatch();
			for (int i = 0; i < execNumbers.length; i++) {
				// A single failed entry makes the method return false. The finally block still
				// closes the statement.
				if (execNumbers[i] == Statement.EXECUTE_FAILED) {
					return false;
				}
			}
		} catch (SQLException e) {
			// SQL错误发生的时候、输出
			log.error("SQL实行时异常发生：", e);
			result = false;
			throw new DbException(DbException.ERROR_CODE_01, e, e.getSQLState());

		} catch (Exception e) {
			log.error("SQL实行时异常发生：", e);
			result = false;
			// Errors that are not SQL errors, such as from createInsertSQL or the list access,
			// become ERROR_CODE_04.
			throw new DbException(DbException.ERROR_CODE_04, e, e.getCause());

		} finally {
			try {
				// 停止STATEMENT
				if (pstmt != null) {
					pstmt.close();
					pstmt = null;
				}
				log.info("SQL文的实行完了[stmt close]");
			} catch (SQLException e) {
				log.error("execQuery Error stmt rs: " + e.toString());
				throw new DbException(DbException.ERROR_CODE_04, e, e.getSQLState());
			}
			log.debug("insertBatch实行完了");
		}

		return result;
	}

	
	/**
	 * executeInsert:根据模型执行insert
	 *
	 * @param conn
	 *            JDBC直接连接
	 * @param models
	 *            insert对象的模型
	 * @return 更新结果
	 * @throws DbException
	 */
	@Override
	public int executeInsert(Connection conn, Model<String, Object> models) throws DbException {
		int result = 0;
		// 根据模型生成insertSQL文并执行
		try {
			// Placeholders cover only non-null attributes, so the values from toArrayAttributes
			// must match them in count and order.
			result = execUpdate(conn, createInsertSQL(models.getTable(), models), models.toArrayAttributes());
		} catch (Exception e) {
			// This also catches the DbException thrown by execUpdate and rewraps it as
			// ERROR_CODE_04.
			throw new DbException(DbException.ERROR_CODE_04, e, e.getCause());
		}
		return result;
	}

	/**
	 * 说明：执行select文。
	 * 
	 * @param sql
	 *            需要执行的SQL文
	 * @return 执行结果表格数据，无数据时为null
	 * @throws DbException
	 */
	@Override
	public ModelList<Model<String, Object>> executeQuery(Connection conn, String sql, Object... args)
			throws DbException {
		log.debug("execQuery开始实行");
		ResultSet rs = null;
		PreparedStatement stmt = null;
		ResultSetMetaData meta_data = null;
		Model<String, Object> _model = null;

		Attribute attr = null;
		// 结果用DataList
		ModelList<Model<String, Object>> datalst = new ModelList<Model<String, Object>>();
		long _time = 0;
		try {
			stmt = conn.prepareStatement(sql);
			syoriPreparedStatement(stmt, sql, args);
			// 计算SQL开始实行的时刻
			_time = System.currentTimeMillis();

			// 执行SQL文
			rs = stmt.executeQuery();
			// 计算SQL实行结束的时刻
			long time = System.currentTimeMillis() - _time;
			log.info("SQL文的实行完了[" + time + "毫秒]");
			// 把结果表格的数据设值到ModelList中
			while (rs.next()) {
				meta_data = rs.getMetaData();
				_model = new Model<String, Object>();
				for (int i = 1; i <= meta_data.getColumnCount(); i++) {
					attr = new Attribute();
					// Column labels are upper-cased, so callers read attributes by upper-case
					// names whatever case the SQL alias uses.
					attr.setName(meta_data.getColumnLabel(i).toUpperCase());
					// The column's scale, not its display size, is stored as the attribute size.
					attr.setSize(meta_data.getScale(i));
					if ("java.lang.String".equals(meta_data.getColumnClassName(i))) {
						// String columns are right-trimmed, so fixed-width CHAR padding is removed
						// before the value reaches the model.
						attr.setValue(StringUtilities.rtrim(rs.getString(meta_data.getColumnLabel(i))));
					} else {
						attr.setValue(jdbcUtil.convertClobToObject(rs.getObject(meta_data.getColumnLabel(i))));
					}

					_model.addAttribute(attr);
				}
				datalst.add(_model);
			}
			// Callers must check for null rather than for an empty list when no rows match.
			if (datalst.size() == 0)
				return null;
		} catch (SQLException e) {
			// SQL错误发生的时候、输出
			log.error("SQL实行时异常发生：", e);
			throw new DbException(DbException.ERROR_CODE_01, e, e.getSQLState());
		} finally {
			try {
				// 停止STATEMENT
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
				if (rs != null) {
					rs.close();
					rs = null;
				}
				log.info("SQL文的实行完了[rs stmt close]");
			} catch (SQLException e) {
				log.error("execQuery Error stmt rs: " + e.toString());
				throw new DbException(DbException.ERROR_CODE_04, e, e.getSQLState());
			}
			log.debug("execQuery实行完了");
		}
		return datalst;

	}

	/**
	 * executePagingQuery:根据参数执行分页查询
	 *
	 * @param conn
	 *            连接
	 * @param sql
	 *            sql语句
	 * @param start
	 *            分页开始
	 * @param end
	 *            分页结束
	 * @param presented
	 *            准备参数
	 * @return 查询结果，无数据时为null
	 * @throws DbException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public ModelList<Model<String, Object>> executePagingQuery(Connection conn, String sql, int start, int end, Object... presented)
			throws DbException {
		log.debug("execQuery开始实行");
		ResultSet rs = null;
		PreparedStatement stmt = null;
		ModelList<Model<String, Object>> datalst = new ModelList<Model<String, Object>>();
		long _time = 0;
		try {
			// A scrollable, read-only cursor is requested so jdbcUtil can take the start..end
			// window of rows from the result set.
			stmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			syoriPreparedStatement(stmt, sql, presented);
			// 计算SQL开始实行的时刻
			_time = System.currentTimeMillis();

			// 执行SQL文
			rs = stmt.executeQuery();
			datalst = jdbcUtil.setResultsetToDataTable(rs, start, end);

			// 计算SQL实行结束的时刻
			long time = System.currentTimeMillis() - _time;
			log.info("SQL文的实行完了[" + time + "毫秒]");

			// As in executeQuery, an empty page gives null instead of an empty list.
			if (datalst.size() == 0)
				return null;
		} catch (SQLException e) {
			// SQL错误发生的时候、输出
			log.error("SQL实行时异常发生：", e);
			throw new DbException(DbException.ERROR_CODE_01, e, e.getSQLState());
		} finally {
			try {
				// 停止STATEMENT
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
				if (rs != null) {
					rs.close();
				}
				log.info("SQL文的实行完了[rs stmt close]");
			} catch (SQLException e) {
				log.error("execQuery Error stmt rs: " + e.toString());
				throw new DbException(DbException.ERROR_CODE_04, e, e.getSQLState());
			}
			log.debug("execQuery实行完了");
		}
		return datalst;
	}

	/**
	 * createInsertSQL:根据模型中值不为null的属性生成insertSql文
	 *
	 * @param table
	 * @param model
	 * @return insertSql文
	 * @throws Exception
	 */
	private static String createInsertSQL(String table, Model<String, Object> model) throws Exception {
		Set<String> colName = model.getAttributes().keySet();

		Iterator<String> it = null;

		StringBuffer sb_save_sql = new StringBuffer("INSERT INTO ");
		StringBuffer sb_values = new StringBuffer("");

		sb_save_sql.append(table.toUpperCase());
		sb_save_sql.append("(");
		// A comma is added only once a placeholder exists, so skipped null columns never leave
		// stray commas. For example, table emp with {id:1,name:null,age:3} gives INSERT INTO
		// EMP(ID,AGE) VALUES(?,?).
		for (it = colName.iterator(); it.hasNext();) {
			String col_name = it.next();
			if (model.getAttributeValue(col_name) != null) {
				if (sb_values.length() > 0) {
					sb_save_sql.append(",");
					sb_values.append(",");
				}
				sb_save_sql.append(col_name.toUpperCase());
				sb_values.append("?");
			}
		}
		sb_save_sql.append(") VALUES(");
		sb_values.append(")");
		sb_save_sql.append(sb_values);
		log.info("createInsertSQL" + sb_save_sql.toString());
		return sb_save_sql.toString();
	}

	/**
	 * 处理PreparedStatement
	 * 
	 * @param ps
	 * @param sql
	 * @param args
	 * @return 参数代入后的SQL文（日志用）
	 * @throws SQLException
	 */
	private static String syoriPreparedStatement(PreparedStatement ps, String sql, Object[] args) throws SQLException {
		String strSql = sql;
		// 把SQL中的”？”改成字符串
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				// The quoted, substituted text is used only for the log line; the statement itself
				// is bound through the setters below, by position i+1 because JDBC indexes start
				// at 1.
				strSql = StringUtilities.replaceFirst(strSql, "?", "'" + String.valueOf(args[i]) + "'");
			}
		}
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				if (args[i] instanceof String) {
					if (args[i].toString().length() > 0) {
						ps.setString(i + 1, (String) args[i]);
					} else {
						// An empty string is bound as a single space, so the column receives " "
						// instead of an empty value.
						ps.setString(i + 1, " ");
					}
				} else if (args[i] instanceof Integer) {
					ps.setInt(i + 1, (Integer) args[i]);
				} else if (args[i] instanceof Long) {
					ps.setLong((i + 1), (Long) args[i]);
				}  else {
					// Other types, including null, go to setObject, which leaves type mapping to
					// the driver.
					ps.setObject((i + 1), args[i]);
				}
			}
		}
		log.info("实行的SQL文：" + strSql);
		return strSql;
	}

	/**
	 *  将jdbc的事物提交
	 *  @param connection jdbc的连接
	 *  @throws DbException 提交失败时
	 */
	@Override
	public void commit(Connection connection) throws DbException {
		try {
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			// Unlike rollback, a commit failure reaches the caller, so a failed transaction is not
			// silently treated as saved.
			throw new DbException(DbException.ERROR_CODE_01, e, e.getSQLState());
		}
	}
	
	/**
	 * 将jdbc的事物进行回滚
	 * @param connection jdbc的连接
	 */
	@Override
	public void rollback(Connection connection) {
		try {
			// Rollback errors are only printed, so releasedConn always goes on to close the
			// connection.
			connection.rollback();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  释放jdbc的连接（先回滚再关闭）
	 * @param connection jdbc的连接
	 */
	@Override
	public void releasedConn(Connection connection) {
		if(connection!=null) {
			// Rolling back first discards any uncommitted work before the connection is closed or
			// returned to the pool.
			rollback(connection);
			closeConnection(connection);
			connection = null;
		}
	}
	
	@Override
	public Connection getConnection() {
		String db_mode = SystemConfig.DB_MODE;

		Connection connection = null;
		try {
			// mode 1 连接池
			if ("1".equals(db_mode)) {
				connection = DBManager.getConnectionByPool();
			} else {
				connection = DBManager.getConnectionByThin();
			}
		} catch (Exception e) {

			// If obtaining a connection fails, the error is only printed and null is returned, so
			// callers must check the result.
			e.printStackTrace();
		}
		return connection;
	}
	
	
	@Override
	public void closeConnection(Connection connection) {
		try {
			// A null connection throws NullPointerException here, which this catch does not
			// handle; releasedConn checks for null before calling this.
			connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
