package com.pro.common.util;

import com.pro.common.model.Attribute;
import com.pro.common.model.Model;
import com.pro.common.model.ModelList;

import java.io.IOException;
import java.io.Reader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;

import oracle.sql.CLOB;
import oracle.sql.NCLOB;

/**
 *
 * Convert {@link ResultSet} object to Java Collection.
 *
 */
@RequestScoped
public class JdbcUtilImpl implements JdbcUtil {

    /**
     *
     * Return the {@link ResultSet} object values into a
     * {@link List} object which contains several {@link Map} object with the
     * {@link ResultSetMetaData} object column name as key and the correct
     * column value as value in the {@link Map} object.
     *
     *
     * @param resultSet
     *            The {@link ResultSet} object, which is closed after processing
     *            even if exceptions occur.
     * @return The {@link List} object with all rows from the {@link ResultSet}
     *         object added to this collection.
     *
     * @exception SQLException Thrown if {@link java.sql.ResultSet} object error occurs.
     *
     */
    @SuppressWarnings("rawtypes")
    @Override
    public List<Map<String, Object>> setResultsetToMap(ResultSet resultSet) throws SQLException {
        /** List<Map<String, Object>> for result table */
        List<Map<String, Object>> resultTable = new ArrayList<Map<String, Object>>();
        /** Metadata object for ResultSet */
        ResultSetMetaData resultSetMetaData = null;
        // The result set is closed on every path, including when a SQLException is rethrown, so
        // callers must not read from it after this returns. Only NCLOB values are turned into
        // String here; every other value, CLOB included, is stored as getObject returned it.
        try {
            /** Get resultSetMetaData object */
            resultSetMetaData = resultSet.getMetaData();
            /** Column count */
            final int columns = resultSetMetaData.getColumnCount();
            /** Create map object to save each dataRow into resultTable */
            Map dataRow = null;
            /** Iterate over resultSet. Return false for no data */
            while (resultSet.next()) {
                /** Create map object and load with resultSet data */
                dataRow = new HashMap(columns, 1);
                // JDBC column indexes run from 1 to the column count. Keys come from
                // getColumnName, so a later column with the same name replaces the earlier value
                // in the row.
                for (int columnIndex = 1; columnIndex <= columns; ++columnIndex) {
                    /** Put the column value into dataRow */
                    dataRow.put(resultSetMetaData.getColumnName(columnIndex), this.convertNclobToObject(resultSet.getObject(columnIndex)));
                }
                /** Save the dataRow into resultTable */
                resultTable.add(dataRow);
            }
            /** Throw exception when error occurs */
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            /** close the resultSet */
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return resultTable;
    }

    /**
     * Return the {@link ResultSet} object values into a
     * {@link ModelList} object which contains several {@link Model} object with the
     * {@link ResultSetMetaData} object column name as key and the correct
     * column value as value in the {@link Model} object.
     *
     * @param resultSet
     *            The {@link ResultSet} object.
     * @param startRow
     *            The zero-based index of the first row to return when paging.
     * @param pageSize
     *            The number of rows per page.
     *            If pageSize is zero, all rows are returned.
     * @return The {@link ModelList} object with all rows from the {@link ResultSet}
     *         object added to this collection.
     *
     * @exception SQLException Throw {@link SQLException} if occurs an exception on running
     * {@link ResultSet} object.
     *
     */
    @Override
    public ModelList<Model<String, Object>> setResultsetToDataTable(ResultSet resultSet, int startRow, int pageSize) throws SQLException {
        ModelList<Model<String, Object>> resultTable = new ModelList<Model<String, Object>>();
        /** Metadata object for ResultSet */
        ResultSetMetaData resultSetMetaData = null;
        /** Model object to save each dataRow into resultTable */
        Model<String, Object> dataRow = null;
        /** The resultSet's row count */
        int totalRow = 0;
        // last(), beforeFirst() and absolute() need a scrollable result set; on a forward-only one
        // they throw SQLException.
        try {
            /** Move to the last row. Return false for no data */
            if (!resultSet.last()) {
                // An empty result returns with no rows and no total set on the list; the finally
                // block still closes the result set.
                return resultTable;
            }
            /** Set totalRow by resultSet row count */
            totalRow = resultSet.getRow();
            /** Set the cursor in front of first row */
            resultSet.beforeFirst();
            /** Move the start row back by whole pages until it lies within the result set */
            if (pageSize != 0) {
                // A start row past the end steps back by whole pages. For example, with 25 rows, a
                // page size of 10 and a start of 30, the start becomes 20, and the page shows rows
                // 21 to 25.
                while (startRow >= totalRow) {
                    startRow -= pageSize;
                }
            }
            /** Get resultSetMetaData object */
            resultSetMetaData = resultSet.getMetaData();
            /** Column count */
            final int columns = resultSetMetaData.getColumnCount();
            /** Read the start row first when paging */
            if (pageSize != 0) {
                /** Move the cursor to the start row */
                resultSet.absolute(startRow + 1);
                /** Create model object and load with resultSet data */
                dataRow = new Model<String, Object>(columns, 1);
                // The start row is read on its own because absolute() has already placed the
                // cursor on it. The loop below then carries on from the row after it.
                for (int columnIndex = 1; columnIndex <= columns; ++columnIndex) {
                    final Attribute column = new Attribute();
                    /** Set column name */
                    column.setName(resultSetMetaData.getColumnLabel(columnIndex).toUpperCase());

                    /**
                     * Sets the designated column's number of characters to be
                     * displayed.
                     */
                    column.setSize(resultSetMetaData.getScale(columnIndex));

                    /** Assign value */
                    /** Right trim String value */
                    if ("java.lang.String".equals(resultSetMetaData.getColumnClassName(columnIndex))) {
                        // Only columns whose class name is exactly java.lang.String are
                        // right-trimmed. Lookup is by label, so if two columns share a label, JDBC
                        // returns the first one.
                        column.setValue(StringUtilities.rtrim(resultSet.getString(resultSetMetaData.getColumnLabel(columnIndex))));
                    } else {
                        column.setValue(resultSet.getObject(resultSetMetaData.getColumnLabel(columnIndex)));
                    }

                    /** Add column */
                    dataRow.addAttribute(column);
                }
                /** Save the dataRow into resultTable */
                resultTable.add(dataRow);
            }
            // The counter starts at 1 because the start row is already in the page. With a page
            // size of 10 the loop adds 9 more rows and stops when the counter reaches 10. With a
            // page size of 0 the cursor is still before the first row, and every row is read.
            int row = 1;
            /** Iterate over resultSet. Return false for no data */
            while (resultSet.next()) {
                /** Jump out the loop when the page size is reached */
                if (pageSize == 0 || pageSize != row) {
                    /** Create model object and load with resultSet data */
                    dataRow = new Model<String, Object>(columns, 1);
                    for (int columnIndex = 1; columnIndex <= columns; ++columnIndex) {
                        final Attribute column = new Attribute();
                        /** Set column name */
                        column.setName(resultSetMetaData.getColumnLabel(columnIndex).toUpperCase());
                        /**
                         * Sets the designated column's number of characters to
                         * be displayed.
                         */
                        column.setSize(resultSetMetaData.getScale(columnIndex));

                        /** Assign value */
                        /** Right trim String value */
                        if ("java.lang.String".equals(resultSetMetaData.getColumnClassName(columnIndex))) {
                            column.setValue(StringUtilities.rtrim(resultSet.getString(resultSetMetaData.getColumnLabel(columnIndex))));
                        } else {
                            column.setValue(resultSet.getObject(resultSetMetaData.getColumnLabel(columnIndex)));
                        }

                        /** Add column */
                        dataRow.addAttribute(column);
                    }
                    /** Save the dataRow into resultTable */
                    resultTable.add(dataRow);
                    // When the counter equals the page size, the next iteration leaves the loop.
                    ++row;
                } else {
                    /** Stop the circulation */
                    break;
                }
            }
            /** Throw exception when error occurs */
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            /** close the resultSet */
            if (resultSet != null) {
                resultSet.close();
            }
        }

        /** Return the max row value on result table */
        resultTable.setTotalRow(totalRow);

        // The total is the row count of the whole result, not of the page. For example, 25 rows
        // read with a page size of 10 give a total of 25 and a list of at most 10 models.
        return resultTable;
    }

    /**
     * Return the {@link Object[]} object values into a {@link ModelList} object
     * which contains several {@link Model} object with the key name
     * as key and the correct {@link Object[]} object's column value
     * as value in the {@link Model} object.
     *
     * @param objArrLst
     *            The {@link List<Object[]>} object.
     * @param keyNameMap
     *            The keyLabel for column label.<br>
     * @return The {@link ModelList} object with all rows from the
     *         {@link List<Object[]>} object added to this collection.
     *
     */
    @Override
    public ModelList<Model<String, Object>> setObjectArrayListToDataTable(List<Object[]> objArrLst, Map<Integer, String> keyNameMap) {
        ModelList<Model<String, Object>> resultTable = new ModelList<Model<String, Object>>();

        /** Model object to save each dataRow into resultTable */
        Model<String, Object> dataRow = null;

        // Map keys are zero-based positions in each array, and every array must be long enough for
        // the largest key. Positions not named in the map are dropped. An empty list gives an
        // empty result.
        for (int row = 0; row < objArrLst.size(); row++) {
            dataRow = new Model<String, Object>(keyNameMap.size(), 1);
            for (Map.Entry<Integer, String> me : keyNameMap.entrySet()) {
                // The map values become the model keys, so each row holds exactly one entry per
                // map entry.
                dataRow.put(me.getValue(), objArrLst.get(row)[me.getKey()]);
            }
            resultTable.add(dataRow);
        }

        return resultTable;
    }

    /**
     * Check if the {@link Object} object is instanceof {@link NCLOB} object.<br>
     * If the {@link Object} object is instanceof {@link NCLOB} object then return
     * a {@link String} object that convert from {@link NCLOB} object data.
     *
     * @param data
     *            The {@link Object} object to check.
     * @return The {@link String} object of {@link NCLOB} object's data,
     *         or the given object if it is not a {@link NCLOB} object.
     *
     * @exception SQLException Thrown if occurs a some error in processing {@link NCLOB} object.
     */
    @Override
    public Object convertNclobToObject(Object data) throws SQLException{
        // Null and any non-NCLOB value fall through unchanged. An NCLOB is read whole into memory,
        // sized by its length in characters.
        if (data instanceof NCLOB) {
            /** Save clob into NCLOB object */
            NCLOB clob = (NCLOB) data;
            /** Return the characters in a stream */
            Reader reader = clob.getCharacterStream();
            /** Read the characters into character array */
            char[] cc = new char[(int) clob.length()];
            try {
                /** Read the characters from reader into cc, until it is full or the stream ends */
                int off = 0;
                int len;
                while (off < cc.length && (len = reader.read(cc, off, cc.length - off)) != -1) {
                    off += len;
                }
            } catch (IOException ioException) {
                // The IOException is wrapped so callers only handle SQLException, as for the other
                // JDBC calls.
                throw new SQLException(ioException);
            }
            /** Set data with String(char[]) value */
            data = new String(cc);
        }
        return data;
    }
    
    /**
     * Check if the {@link Object} object is instanceof {@link CLOB} object.<br>
     * If the {@link Object} object is instanceof {@link CLOB} object then return
     * a {@link String} object that convert from {@link CLOB} object data.
     * 
     * @param data
     *            The {@link Object} object to check.
     * @return The {@link String} object of {@link CLOB} object's data,
     *         or the given object if it is not a {@link CLOB} object.
     * 
     * @exception SQLException Thrown if occurs a some error in processing {@link CLOB} object.
     */
    @Override
    public Object convertClobToObject(Object data) throws SQLException{
        // This is the same read as for NCLOB. Null and any non-CLOB value are returned unchanged.
        if (data instanceof CLOB) {
            /** Save clob into CLOB object */
            CLOB clob = (CLOB) data;
            /** Return the characters in a stream */
            Reader reader = clob.getCharacterStream();
            /** Read the characters into character array */
            char[] cc = new char[(int) clob.length()];
            try {
                /** Read the characters from reader into cc, until it is full or the stream ends */
                int off = 0;
                int len;
                // This loops until the array is full or the stream reports -1, because a single
                // read() may return less.
                while (off < cc.length && (len = reader.read(cc, off, cc.length - off)) != -1) {
                    off += len;
                }
            } catch (IOException ioException) {
                throw new SQLException(ioException);
            }
            /** Set data with String(char[]) value */
            data = new String(cc);
        }
        return data;
    }
    
}
