/*
 * Checked exception for database-layer failures, carrying a short error code and up to three
 * arbitrary parameters. Every constructor delegates to the five-argument one. That constructor
 * builds the message from the code and parameters and passes the optional cause on.
 */
package com.pro.common.db.Exception;

public class DbException extends Exception {
    /**
     * 数据库出错
     */
    public static final String ERROR_CODE_01 = "01";
    /**
     * 数据库连接失败
     */
    public static final String ERROR_CODE_02 = "02";
    /**
     * 上传文件读取失败
     */
    public static final String ERROR_CODE_03 = "03";
    /**
     * 系统错误
     */
    public static final String ERROR_CODE_04 = "04";

    private String code = null;
    private Object param1 = null;
    private Object param2 = null;
    private Object param3 = null;

    public DbException(String code) {
        // The missing cause and parameters are passed as null, and the parameters appear literally
        // as null in the message.
        this(code, null, null, null, null);
    }

    public DbException(String code, Object param1) {
        this(code, null, param1, null, null);
    }

    public DbException(String code, Object param1, Object param2) {
        this(code, null, param1, param2, null);
    }

    public DbException(String code, Object param1, Object param2, Object param3) {
        this(code, null, param1, param2, param3);

    }

    /**
     * Cause-only form: the message lists all three parameters as null, while getCause returns the
     * throwable.
     */
    public DbException(String code, Throwable throwable) {
        this(code, throwable, null, null, null);
    }

    public DbException(String code, Throwable throwable, Object param1) {
        this(code, throwable, param1, null, null);
    }

    public DbException(String code, Throwable throwable, Object param1, Object param2) {
        this(code, throwable, param1, param2, null);
    }

    public DbException(String code, Throwable throwable, Object param1, Object param2, Object param3) {
        // Example: new DbException("02", ex, "user") gives the message exception code =02,param1
        // =user,param2 =null,param3 =null, with ex as the cause.
        super("exception code =" + code + ",param1 =" + param1 + ",param2 =" + param2 + ",param3 =" + param3, throwable);
        this.code = code;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }

    public Object getParam1() {
        return param1;
    }

    public Object getParam2() {
        return param2;
    }

    public Object getParam3() {
        return param3;
    }
}
