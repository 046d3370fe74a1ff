/*
 * Binds a model field to a query column and records a class for its values, bit flags for the
 * statement kinds that use the column, and whether the column is part of the key. getColumnName
 * falls back to the field name, and isQueryTypeEnabled tests the flags as a bit mask.
 */
package com.meltatra.jato.model.sql;

import com.meltatra.jato.model.ModelFieldDescriptor;

/**
 * Binds a model field name to a column of a SQL query and gives the Java
 * class its values are coerced to. A blank column name means the field name
 * itself.
 *
 * @see QueryFieldSchema
 * @see ResultSetModelBase
 */
public class QueryFieldDescriptor extends ModelFieldDescriptor {

    /** Query type: the column is read by SELECT queries */
    public static final int QUERY_TYPE_SELECT = 1;

    /** Query type: the column is written by INSERT statements */
    public static final int QUERY_TYPE_INSERT = 2;

    /** Query type: the column is written by UPDATE statements */
    public static final int QUERY_TYPE_UPDATE = 4;

    /**
     * Stored as given. The fallback is applied only when the value is read.
     */
    private String columnName;

    /**
     * Null until set, either by setFieldClass or by the three-argument constructor.
     */
    private Class fieldClass;

    /**
     * 1 | 2 | 4 = 7, so a new descriptor takes part in SELECT, INSERT and UPDATE.
     */
    private int queryTypes = QUERY_TYPE_SELECT | QUERY_TYPE_INSERT | QUERY_TYPE_UPDATE;

    /**
     * False by default, so a column is not part of the key unless setKey(true) is called.
     */
    private boolean key;

    public QueryFieldDescriptor() {
    }

    /**
     * @param name model field name
     * @param columnName column name in the query
     * @param fieldClass class the field values are coerced to
     */
    public QueryFieldDescriptor(String name, String columnName, Class fieldClass) {
        // Goes through the setters, so a blank columnName still falls back to the name when read.
        setName(name);
        setColumnName(columnName);
        setFieldClass(fieldClass);
    }

    public String getColumnName() {
        // With name "total" and column "  ", trim leaves an empty string, so "total" is returned.
        // A non-blank column such as " AMT " is returned untrimmed.
        if (columnName == null || columnName.trim().length() == 0) {
            return getName();
        }
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public Class getFieldClass() {
        return fieldClass;
    }

    public void setFieldClass(Class fieldClass) {
        this.fieldClass = fieldClass;
    }

    /**
     * @return the QUERY_TYPE_* flags this column takes part in; all by default
     */
    public int getQueryTypes() {
        return queryTypes;
    }

    public void setQueryTypes(int queryTypes) {
        // The value is stored as given, and bits outside the three flags are kept.
        this.queryTypes = queryTypes;
    }

    /**
     * @param queryType one of the QUERY_TYPE_* flags
     * @return true if this column takes part in queries of that type
     */
    public boolean isQueryTypeEnabled(int queryType) {
        // With queryTypes 5 (SELECT|UPDATE), passing 2 gives 5&2=0, so false. A combined argument
        // needs every bit: 5&3=1, which is not 3, so false.
        return (queryTypes & queryType) == queryType;
    }

    /**
     * @return true if this column identifies the row an UPDATE or DELETE
     *         statement changes
     */
    public boolean isKey() {
        return key;
    }

    public void setKey(boolean key) {
        this.key = key;
    }
}
