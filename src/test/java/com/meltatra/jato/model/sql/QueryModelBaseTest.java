/*
 * Runs QueryModelBase against an in-memory H2 database. Each check first creates and fills the
 * ITEM table through its own connection. It then configures ItemModel and checks paged retrieval,
 * WHERE criteria, incremental result sets, and insert, update and delete by key. The context()
 * helper hands the model that connection together with the row window to load. The last check
 * instead lets the model find a DataSource through a proxy JNDI context.
 */
package com.meltatra.jato.model.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meltatra.jato.model.DatasetModelExecutionContextImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class QueryModelBaseTest {

    static final String URL = "jdbc:h2:mem:items";

    /** A model as a page author writes it */
    public static class ItemModel extends QueryModelBase {
        public ItemModel() {
            QueryFieldSchema schema = new QueryFieldSchema();
            QueryFieldDescriptor id = new QueryFieldDescriptor("id", "ID", Integer.class);
            id.setKey(true);
            schema.addFieldDescriptor(id);
            schema.addFieldDescriptor(new QueryFieldDescriptor("name", "NAME", String.class));
            setFieldSchema(schema);
            // A bare name: the JNDI check below shows that it is looked up under java:comp/env.
            setDataSourceName("jdbc/items");
            setSelectSQLTemplate("SELECT ID, NAME FROM ITEM");
            setModifyingQueryTableName("ITEM");
        }
    }

    private Connection conn;

    @Before
    public void createTable() throws Exception {
        // dropDatabase closes this connection, which discards the in-memory database, so every
        // check starts with the same five rows.
        conn = DriverManager.getConnection(URL);
        Statement st = conn.createStatement();
        st.execute("CREATE TABLE ITEM (ID INT PRIMARY KEY, NAME VARCHAR(20))");
        st.execute("INSERT INTO ITEM VALUES (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd'), (5, 'e')");
        st.close();
    }

    @After
    public void dropDatabase() throws Exception {
        conn.close();
    }

    /**
     * offset is the number of rows skipped, and size is the number kept; -1 loads all remaining
     * rows and -2 reads rows on demand.
     */
    private SelectQueryExecutionContext context(int offset, int size) {
        SelectQueryExecutionContext context = new SelectQueryExecutionContext(conn);
        context.setDatasetOffset(offset);
        context.setDatasetSize(size);
        return context;
    }

    private String nameOf(int id) throws Exception {
        Statement st = conn.createStatement();
        ResultSet rs = st.executeQuery("SELECT NAME FROM ITEM WHERE ID = " + id);
        String name = rs.next() ? rs.getString(1) : null;
        st.close();
        return name;
    }

    @Test
    public void retrievesPageOfRows() throws Exception {
        ItemModel model = new ItemModel();
        // Offset 1 skips row 1 and size 2 keeps rows 2 and 3, leaving a row before the page and
        // rows after it.
        assertNull(model.retrieve(context(1, 2)));

        assertEquals(2, model.getSize());
        assertEquals(1, model.getLocationOffset());
        assertTrue(model.hasPreviousResults());
        assertTrue(model.hasMoreResults());
        model.beforeFirst();
        assertTrue(model.next());
        assertEquals(Integer.valueOf(2), model.getValue("id"));
        assertTrue(model.next());
        assertEquals("c", model.getValue("name"));
        assertFalse(model.next());
        // the caller's connection stays open
        assertFalse(conn.isClosed());
    }

    @Test
    public void whereCriteriaMatchingNothingGivesEmptyModel() throws Exception {
        ItemModel model = new ItemModel();
        // No row has a negative ID, so the page is empty.
        model.setStaticWhereCriteriaString("ID < 0");
        model.retrieve(context(0, 1));

        assertEquals(0, model.getSize());
        assertFalse(model.next());
    }

    @Test
    public void incrementalRetrieveKeepsItsResultSetOpenUntilClear() throws Exception {
        ItemModel model = new ItemModel();
        // Size -2 keeps the ResultSet open while rows are read, and clear closes it but not the
        // connection it came from.
        model.retrieve(context(0, -2));
        ResultSet rs = model.getResultSet();

        assertTrue(model.next());
        assertFalse(rs.isClosed());
        model.clear();
        assertTrue(rs.isClosed());
        assertFalse(conn.isClosed());
    }

    @Test
    public void insertsCurrentRow() throws Exception {
        ItemModel model = new ItemModel();
        // Both values are given as strings, and insert writes the current row and returns the
        // update count 1.
        model.setValue("id", "6");
        model.setValue("name", "f");

        assertEquals(Integer.valueOf(1), model.insert(new SelectQueryExecutionContext(conn)));
        assertEquals("f", nameOf(6));
    }

    @Test
    public void updatesRowMatchingKeyOfCurrentRow() throws Exception {
        ItemModel model = new ItemModel();
        model.setStaticWhereCriteriaString("ID = 2");
        // The criteria narrow retrieval to row 2, whose key then selects the single row the update
        // changes; row 3 keeps its name.
        model.retrieve(context(0, -1));
        model.first();
        model.setValue("name", "x");

        assertEquals(Integer.valueOf(1), model.update(new SelectQueryExecutionContext(conn)));
        assertEquals("x", nameOf(2));
        assertEquals("c", nameOf(3));
    }

    @Test
    public void deletesRowMatchingKeyOfCurrentRow() throws Exception {
        ItemModel model = new ItemModel();
        // Only the key is set, and delete removes just the row whose ID matches it.
        model.setValue("id", Integer.valueOf(3));

        assertEquals(Integer.valueOf(1), model.delete(new SelectQueryExecutionContext(conn)));
        assertNull(nameOf(3));
        assertEquals("d", nameOf(4));
    }

    //////////////////////////////////////////////////////////////////////////
    // JNDI

    static DataSource dataSource;

    /**
     * Installed through the INITIAL_CONTEXT_FACTORY property. lookup answers only
     * java:comp/env/jdbc/items, with the static dataSource, throws NameNotFoundException for other
     * names, and every other method returns null.
     */
    public static class TestContextFactory implements InitialContextFactory {
        public Context getInitialContext(Hashtable environment) {
            return (Context)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Context.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                        if (method.getName().equals("lookup")) {
                            if ("java:comp/env/jdbc/items".equals(args[0])) {
                                return dataSource;
                            }
                            throw new NameNotFoundException(String.valueOf(args[0]));
                        }
                        return null;
                    }
                });
        }
    }

    @Test
    public void bareDataSourceNameResolvesUnderCompEnvAndItsConnectionIsClosed() throws Exception {
        final List opened = new ArrayList();
        // Every DataSource call opens a fresh connection and records it, so the check can count
        // connections and see that the model closed the one it used.
        dataSource = (DataSource)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {DataSource.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                    Connection c = DriverManager.getConnection(URL);
                    opened.add(c);
                    return c;
                }
            });
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, TestContextFactory.class.getName());
        try {
            ItemModel model = new ItemModel();
            // This context carries no connection, so the model resolves jdbc/items itself, and
            // size -1 loads all five rows.
            model.retrieve(new DatasetModelExecutionContextImpl("retrieve", 0, -1));

            assertEquals(5, model.getSize());
            assertEquals(1, opened.size());
            assertTrue(((Connection)opened.get(0)).isClosed());
        } finally {
            // Cleared so that later checks do not use this factory.
            System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        }
    }
}
