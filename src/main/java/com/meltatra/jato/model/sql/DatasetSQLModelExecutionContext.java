/*
 * Extends the dataset execution context with an optional JDBC Connection or Statement and the
 * result set type and concurrency to use. Each constructor chains through a shorter one and sets a
 * single extra field, so a context holds at most one of connection and statement. There are no
 * setters, so all values are fixed once the context is built.
 */
package com.meltatra.jato.model.sql;

import com.meltatra.jato.model.DatasetModelExecutionContextImpl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Dataset execution context for SQL models that may carry the JDBC
 * connection or statement to use. A model uses what the caller gives and
 * leaves it open; without either it gets a connection of its own.
 */
public class DatasetSQLModelExecutionContext
    extends DatasetModelExecutionContextImpl
{
    /**
     * Set only by the Connection constructors. It stays null when a Statement is given.
     */
    private Connection connection;

    /**
     * Set only by the Statement constructors. It stays null when a Connection is given.
     */
    private Statement statement;

    /**
     * These defaults apply unless a three-argument constructor is used.
     */
    private int resultSetType = ResultSet.TYPE_FORWARD_ONLY;

    private int resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;

    /**
     * Instantiates a context without a connection or statement.
     */
    public DatasetSQLModelExecutionContext()
    {
        super();
    }

    /**
     * @param conn connection used by this context
     */
    public DatasetSQLModelExecutionContext(Connection conn)
    {
        // Chains to the no-argument constructor so that the superclass is set up first.
        this();
        this.connection = conn;
    }

    /**
     * @param conn connection used by this context
     * @param resultSetType the result set type
     * @param resultSetConcurrency the result set concurrency
     */
    public DatasetSQLModelExecutionContext(
        Connection conn,
        int resultSetType,
        int resultSetConcurrency)
    {
        this(conn);
        // The ints are stored without checking that they are valid ResultSet constants.
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
    }

    /**
     * @param stmt existing JDBC Statement object to use for the query
     */
    public DatasetSQLModelExecutionContext(Statement stmt)
    {
        // Leaves the connection null, so a model can read the connection through the statement if
        // it needs one.
        this();
        this.statement = stmt;
    }

    /**
     * @param stmt existing JDBC Statement object to use for the query
     * @param resultSetType the result set type
     * @param resultSetConcurrency the result set concurrency
     */
    public DatasetSQLModelExecutionContext(
        Statement stmt,
        int resultSetType,
        int resultSetConcurrency)
    {
        // Chains through the one-argument constructor so that the statement is set before the
        // result set options are stored.
        this(stmt);
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
    }

    /**
     * @return the connection given by the caller, or null
     */
    public Connection getConnection()
    {
        return connection;
    }

    /**
     * @return the statement given by the caller, or null
     */
    public Statement getStatement()
    {
        return statement;
    }

    /**
     * @return a java.sql.ResultSet TYPE_ constant; TYPE_FORWARD_ONLY by default
     */
    public int getResultSetType()
    {
        return resultSetType;
    }

    /**
     * @return a java.sql.ResultSet CONCUR_ constant; CONCUR_READ_ONLY by default
     */
    public int getResultSetConcurrency()
    {
        return resultSetConcurrency;
    }
}
