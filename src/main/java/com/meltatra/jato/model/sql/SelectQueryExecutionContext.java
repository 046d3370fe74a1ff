package com.meltatra.jato.model.sql;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Execution context for executing a SELECT query.
 */
public class SelectQueryExecutionContext
    extends DatasetSQLModelExecutionContext
{
    /**
     *  Instantiates a new SelectQueryExecutionContext without a connection
     *  or statement.
     */
    public SelectQueryExecutionContext()
    {
        // All connection and statement handling is inherited. This class only names the context
        // for SELECT queries.
        super();
    }

    /**
     *  Instantiates a new SelectQueryExecutionContext from a connection.
     * 
     *  @param conn connection used by this context
     */
    public SelectQueryExecutionContext(Connection conn)
    {
        super(conn);
    }

    /**
     *   Instantiates a new SelectQueryExecutionContext from a connection
     *   with additional settings.
     *   @param conn connection used by this context
     *   @param resultSetType the result set type
     *   @param resultSetConcurrency the result set concurrency
     */
    public SelectQueryExecutionContext(
        Connection conn,
        int resultSetType,
        int resultSetConcurrency)
    {
        // resultSetType and resultSetConcurrency are passed on unchanged. They are the
        // java.sql.ResultSet TYPE_ and CONCUR_ constants.
        super(conn, resultSetType, resultSetConcurrency);
    }

    /**
     *  Instantiates a new SelectQueryExecutionContext from a statement.
     * 
     *  @param stmt existing JDBC Statement object to use for the query
     */
    public SelectQueryExecutionContext(Statement stmt)
    {
        // The statement is supplied by the caller rather than created from a connection.
        super(stmt);
    }

    /**
     *   Instantiates a new SelectQueryExecutionContext from a statement
     *   with additional settings.
     *   @param stmt existing JDBC Statement object to use for the query
     *   @param resultSetType the result set type
     *   @param resultSetConcurrency the result set concurrency
     */
    public SelectQueryExecutionContext(
        Statement stmt,
        int resultSetType,
        int resultSetConcurrency)
    {
        super(stmt, resultSetType, resultSetConcurrency);
    }
}
