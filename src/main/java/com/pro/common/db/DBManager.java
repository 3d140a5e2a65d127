/*
 * Opens JDBC connections from the settings in SystemConfig, either through a JNDI-bound pooled
 * DataSource or directly through DriverManager. Both methods return with auto-commit off, so the
 * caller must commit or roll back and then close the connection.
 */
package com.pro.common.db;

import com.pro.common.constant.SystemConfig;

import java.sql.Connection;
import java.sql.DriverManager;

import javax.naming.InitialContext;
import javax.sql.DataSource;

public final class DBManager {

    /**
     * 从JNDI数据源的连接池取得连接(关闭自动提交)
     *
     * @return Connection 数据库连接
     */
    public static Connection getConnectionByPool() throws Exception {
        Connection con = null;
        DataSource ds = null;
        InitialContext ctx = new InitialContext();
        ds = (DataSource) ctx.lookup(SystemConfig.DB_POOL_DATA_SOURCE);
        con = ds.getConnection();// 从连接池中取数据库连接
        con.setAutoCommit(false);
        return con;
    }

    /**
     * 从DriverManager中取得连接(关闭自动提交)
     *
     * @return Connection 数据库连接
     */
    public static Connection getConnectionByThin() throws Exception {
        Connection con = null;
        // Loading the driver class lets it register with DriverManager before the connection
        // request.
        Class.forName(SystemConfig.DB_DRIVER);// 加载jdbc驱动程序
        con = DriverManager.getConnection(SystemConfig.DB_ADDRESS, SystemConfig.DB_USER_NAME, SystemConfig.DB_PASSWORD);
        con.setAutoCommit(false);
        return con;
    }

}
