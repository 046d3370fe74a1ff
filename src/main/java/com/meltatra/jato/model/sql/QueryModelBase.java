/*
 * Builds SQL from strings set by subclasses and from a field schema, runs it over JDBC, and moves
 * rows between a result set and the model's current row. retrieve runs the statement built by
 * getSelectSQL and hands the result set to the superclass for positioning. insert, update and
 * delete build parameterized statements from collectValues and appendKeyCriteria and run them
 * through executeUpdate. A result set left attached for incremental reading keeps its own
 * statement and connection in openResources until clear, which retrieve itself calls first.
 */
package com.meltatra.jato.model.sql;

import com.meltatra.jato.model.DatasetModelExecutionContext;
import com.meltatra.jato.model.DeletingModel;
import com.meltatra.jato.model.InsertingModel;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;
import com.meltatra.jato.model.RetrievingModel;
import com.meltatra.jato.model.UpdatingModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * JDBC SQL query model. Subclasses set, usually in their constructor, the
 * field schema, the data source name and the select SQL template, plus the
 * static where criteria and the table that insert, update and delete change.
 *
 * <p>
 * The connection is the one a {@link DatasetSQLModelExecutionContext} carries
 * (directly or through its statement); otherwise one from the DataSource bound
 * in JNDI under the data source name. A name without a "java:" prefix is
 * looked up under "java:comp/env/" first, then as given. Statements, result
 * sets and connections the model opens are closed by the model; what the
 * context carries stays open.
 *
 * <p>
 * Insert writes the fields of the current row enabled for
 * {@link QueryFieldDescriptor#QUERY_TYPE_INSERT}; update writes the non-key
 * fields of the current row enabled for
 * {@link QueryFieldDescriptor#QUERY_TYPE_UPDATE}. Update and delete change the
 * rows whose key columns match the current row's key field values. Fields
 * without a value set on the current row are left out of insert and update.
 *
 * @see QueryFieldSchema
 */
public class QueryModelBase extends ResultSetModelBase
    implements RetrievingModel, UpdatingModel, InsertingModel, DeletingModel
{
    private String dataSourceName;

    private String selectSQLTemplate;

    private String staticWhereCriteriaString;

    private String modifyingQueryTableName;

    /** Result set, statement and connection kept open for incremental reading */
    private transient AutoCloseable[] openResources;

    public QueryModelBase() {
        super();
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public String getSelectSQLTemplate() {
        return selectSQLTemplate;
    }

    public void setSelectSQLTemplate(String selectSQLTemplate) {
        this.selectSQLTemplate = selectSQLTemplate;
    }

    public String getStaticWhereCriteriaString() {
        return staticWhereCriteriaString;
    }

    /**
     * @param criteria SQL condition appended to the select template after
     *        " WHERE ", or null for none
     */
    public void setStaticWhereCriteriaString(String criteria) {
        this.staticWhereCriteriaString = criteria;
    }

    public String getModifyingQueryTableName() {
        return modifyingQueryTableName;
    }

    public void setModifyingQueryTableName(String tableName) {
        this.modifyingQueryTableName = tableName;
    }

    /**
     * Returns the select template, followed by " WHERE " and the static
     * where criteria when they are set.
     */
    protected String getSelectSQL() {
        String criteria = getStaticWhereCriteriaString();
        // A blank or whitespace-only criteria string counts as unset, so "  " returns the template
        // alone rather than one ending in " WHERE   ".
        if (criteria == null || criteria.trim().length() == 0) {
            return getSelectSQLTemplate();
        }
        // Template and criteria are joined as given, e.g. "SELECT * FROM T" and "A = 1" give
        // "SELECT * FROM T WHERE A = 1", so a template that already has a WHERE clause would get a
        // second one.
        return getSelectSQLTemplate() + " WHERE " + criteria;
    }

    /**
     * Returns a new connection from the DataSource named by the data source
     * name.
     */
    protected Connection getConnection() throws ModelControlException {
        // The data source name must be set before any call that opens its own connection, because
        // a null name fails at startsWith.
        String name = getDataSourceName();
        try {
            InitialContext initialContext = new InitialContext();
            Object dataSource;
            // A name starting with "java:" is already an absolute JNDI name and is looked up once,
            // without the fallback.
            if (name.startsWith("java:")) {
                dataSource = initialContext.lookup(name);
            } else {
                try {
                    // A relative name such as "jdbc/Orders" is tried as
                    // "java:comp/env/jdbc/Orders" first; only if that lookup fails is the bare
                    // name tried, and a failure there reaches the outer catch.
                    dataSource = initialContext.lookup("java:comp/env/" + name);
                } catch (NamingException ex) {
                    dataSource = initialContext.lookup(name);
                }
            }
            // The cast expects the bound object to be a DataSource, and the caller owns the
            // returned connection and must close it.
            return ((DataSource)dataSource).getConnection();
        } catch (NamingException ex) {
            throw new ModelControlException("Unable to find DataSource \"" + name + "\"", ex);
        } catch (SQLException ex) {
            throw new ModelControlException(ex);
        }
    }

    /** clear all values, closing a result set kept open for incremental reading. **/
    public void clear() {
        // Closes the result set, statement and connection kept by the last incremental retrieve;
        // close ignores a null array, so calling clear twice is harmless.
        close(openResources);
        openResources = null;
        super.clear();
    }

    /**
     * Executes the select SQL and reads the page of rows the context asks for
     * (all rows unless it is a DatasetModelExecutionContext). The model is
     * cleared first.
     *
     * @return null
     */
    public Object retrieve(ModelExecutionContext context) throws ModelControlException {
        // Clearing first also closes whatever a previous incremental retrieve left open, so two
        // retrieves never hold two open result sets.
        clear();
        Statement statement = null;
        if (context instanceof DatasetSQLModelExecutionContext) {
            statement = ((DatasetSQLModelExecutionContext)context).getStatement();
        }
        // A statement supplied by the context is used as is and is never closed here; ownStatement
        // records which case applies.
        boolean ownStatement = statement == null;
        Connection connection = null;
        boolean ownConnection = false;
        ResultSet resultSet = null;
        boolean keepOpen = false;
        try {
            if (ownStatement) {
                connection = getContextConnection(context);
                // The context's connection is reused when it has one; otherwise a new one is
                // opened, and ownConnection marks it to be closed by this method or by clear.
                ownConnection = connection == null;
                if (ownConnection) {
                    connection = getConnection();
                }
                if (context instanceof DatasetSQLModelExecutionContext) {
                    DatasetSQLModelExecutionContext sqlContext = (DatasetSQLModelExecutionContext)context;
                    // The context's result set type and concurrency are passed on, so the
                    // statement yields the kind of cursor the context asks for.
                    statement = connection.createStatement(sqlContext.getResultSetType(),
                        sqlContext.getResultSetConcurrency());
                } else {
                    statement = connection.createStatement();
                }
            }
            resultSet = statement.executeQuery(getSelectSQL());
            setResultSet(resultSet);
            // Contexts that are not a DatasetModelExecutionContext pass null here.
            positionResultSet(context instanceof DatasetModelExecutionContext
                ? (DatasetModelExecutionContext)context : null);
            // An incremental read leaves the result set attached; it is closed by clear()
            keepOpen = getResultSet() != null;
        } catch (SQLException ex) {
            clearResultSet();
            throw new ModelControlException(ex);
        } finally {
            // Entries the model does not own are null, so a statement or connection carried by the
            // context stays open; the order is result set, statement, connection.
            AutoCloseable[] resources = new AutoCloseable[] {resultSet,
                ownStatement ? statement : null, ownConnection ? connection : null};
            // keepOpen is only set after positioning succeeds, so on any exception the resources
            // are closed rather than kept.
            if (keepOpen) {
                openResources = resources;
            } else {
                close(resources);
            }
        }
        return null;
    }

    /**
     * Inserts the current row into the modifying query table.
     *
     * @return the number of rows inserted, as an Integer
     */
    public Object insert(ModelExecutionContext context) throws ModelControlException {
        List columns = new ArrayList();
        List values = new ArrayList();
        // collectValues fills columns and values in the same schema order, so the nth placeholder
        // binds the nth column's value.
        collectValues(QueryFieldDescriptor.QUERY_TYPE_INSERT, columns, values);
        StringBuffer sql = new StringBuffer("INSERT INTO ").append(getModifyingQueryTableName()).append(" (");
        StringBuffer params = new StringBuffer();
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(columns.get(i));
            // For columns A and B this yields "INSERT INTO T (A, B) VALUES (?, ?)"; with no
            // collected columns both parenthesized lists stay empty.
            params.append(i > 0 ? ", ?" : "?");
        }
        sql.append(") VALUES (").append(params).append(")");
        return executeUpdate(sql.toString(), values, context);
    }

    /**
     * Updates the rows of the modifying query table matching the key values
     * of the current row.
     *
     * @return the number of rows updated, as an Integer
     */
    public Object update(ModelExecutionContext context) throws ModelControlException {
        List columns = new ArrayList();
        List values = new ArrayList();
        // Update leaves key fields out of the SET list, and appendKeyCriteria adds their values
        // after the SET values, matching the order of the placeholders.
        collectValues(QueryFieldDescriptor.QUERY_TYPE_UPDATE, columns, values);
        StringBuffer sql = new StringBuffer("UPDATE ").append(getModifyingQueryTableName()).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            // Columns A and B with key K give "UPDATE T SET A = ?, B = ? WHERE K = ?" and the
            // values list [a, b, k].
            sql.append(i > 0 ? ", " : "").append(columns.get(i)).append(" = ?");
        }
        appendKeyCriteria(sql, values);
        return executeUpdate(sql.toString(), values, context);
    }

    /**
     * Deletes the rows of the modifying query table matching the key values
     * of the current row.
     *
     * @return the number of rows deleted, as an Integer
     */
    public Object delete(ModelExecutionContext context) throws ModelControlException {
        // appendKeyCriteria throws when the schema has no key field, so a delete is never run
        // without a WHERE clause.
        StringBuffer sql = new StringBuffer("DELETE FROM ").append(getModifyingQueryTableName());
        List values = new ArrayList();
        appendKeyCriteria(sql, values);
        return executeUpdate(sql.toString(), values, context);
    }

    /**
     * Collects the column names and current row values of the fields enabled
     * for the query type and set on the current row; for query type 0, of the
     * key fields instead.
     */
    private void collectValues(int queryType, List columns, List values) {
        // containsKey tells a field never set on the current row apart from one set to null; a
        // field set to null is still included.
        Map row = getValueMap();
        QueryFieldDescriptor[] descriptors = getFieldSchema().getFieldDescriptors();
        for (int i = 0; i < descriptors.length; i++) {
            QueryFieldDescriptor descriptor = descriptors[i];
            boolean wanted = descriptor.isKey();
            // Query type 0 selects exactly the key fields, whatever their enablement or whether a
            // value is set; for other types isKey is only used to drop keys from update.
            if (queryType != 0) {
                // key columns select the row to update, so update does not set them
                wanted = !(wanted && queryType == QueryFieldDescriptor.QUERY_TYPE_UPDATE)
                    && descriptor.isQueryTypeEnabled(queryType)
                    && row.containsKey(descriptor.getName());
            }
            if (wanted) {
                columns.add(descriptor.getColumnName());
                values.add(getValue(descriptor.getName()));
            }
        }
    }

    /**
     * Appends " WHERE key = ? AND ..." for the key fields and adds their
     * current row values.
     */
    private void appendKeyCriteria(StringBuffer sql, List values) throws ModelControlException {
        List columns = new ArrayList();
        collectValues(0, columns, values);
        // Refusing to build the statement without keys keeps update and delete from matching every
        // row of the table.
        if (columns.isEmpty()) {
            throw new ModelControlException("No key field is defined in the field schema of "
                + getClass().getName());
        }
        for (int i = 0; i < columns.size(); i++) {
            // Keys K1 and K2 give " WHERE K1 = ? AND K2 = ?", and their values are appended after
            // any values already in the list.
            sql.append(i > 0 ? " AND " : " WHERE ").append(columns.get(i)).append(" = ?");
        }
    }

    private Object executeUpdate(String sql, List values, ModelExecutionContext context)
        throws ModelControlException
    {
        Connection connection = null;
        boolean ownConnection = false;
        PreparedStatement statement = null;
        try {
            connection = getContextConnection(context);
            // Same ownership rule as retrieve: only a connection opened here is closed in the
            // finally block.
            ownConnection = connection == null;
            if (ownConnection) {
                connection = getConnection();
            }
            statement = connection.prepareStatement(sql);
            for (int i = 0; i < values.size(); i++) {
                // JDBC parameters are 1-based, so list index i binds placeholder i + 1.
                statement.setObject(i + 1, values.get(i));
            }
            // The row count is boxed to fit the Object return type that insert, update and delete
            // share.
            return Integer.valueOf(statement.executeUpdate());
        } catch (SQLException ex) {
            throw new ModelControlException(ex);
        } finally {
            // A statement that was never prepared is still null here and is skipped by close.
            close(new AutoCloseable[] {statement, ownConnection ? connection : null});
        }
    }

    /**
     * Returns the connection a DatasetSQLModelExecutionContext carries,
     * directly or through its statement, or null.
     */
    private static Connection getContextConnection(ModelExecutionContext context)
        throws SQLException
    {
        if (!(context instanceof DatasetSQLModelExecutionContext)) {
            return null;
        }
        DatasetSQLModelExecutionContext sqlContext = (DatasetSQLModelExecutionContext)context;
        // An explicit connection on the context takes precedence; a context with only a statement
        // supplies that statement's connection.
        if (sqlContext.getConnection() == null && sqlContext.getStatement() != null) {
            return sqlContext.getStatement().getConnection();
        }
        return sqlContext.getConnection();
    }

    private static void close(AutoCloseable[] resources) {
        for (int i = 0; resources != null && i < resources.length; i++) {
            if (resources[i] != null) {
                try {
                    // Each failure is swallowed so the remaining resources in the array are still
                    // closed.
                    resources[i].close();
                } catch (Exception ex) {
                    // nothing more can be done with a resource that fails to close
                }
            }
        }
    }
}
