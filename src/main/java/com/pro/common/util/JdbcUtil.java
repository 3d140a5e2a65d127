/*
 * Declares the conversions from JDBC results into the row types. A ResultSet can become plain maps
 * or a ModelList page chosen by start row and page size. An Object[] list can become rows named
 * through an index-to-name map, and CLOB or NCLOB values can become plain objects.
 */
package com.pro.common.util;

import com.pro.common.model.Model;
import com.pro.common.model.ModelList;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Convert {@link ResultSet} object to Java Collection.
 */
public interface JdbcUtil {

    List<Map<String, Object>> setResultsetToMap(ResultSet resultSet) throws SQLException;

    ModelList<Model<String, Object>> setResultsetToDataTable(ResultSet resultSet, int startRow, int pageSize) throws SQLException;

    ModelList<Model<String, Object>> setObjectArrayListToDataTable(List<Object[]> objArrLst, Map<Integer, String> keyNameMap);

    Object convertNclobToObject(Object data) throws SQLException;

    Object convertClobToObject(Object data) throws SQLException;
}
