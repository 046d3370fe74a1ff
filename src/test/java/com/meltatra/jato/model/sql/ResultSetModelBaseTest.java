/*
 * Feeds ResultSetModelBase a live ResultSet over table T and checks positionResultSet(offset,
 * size). Size -1 reads every row and drops the ResultSet, size -2 keeps it and reads rows as the
 * cursor needs them, and offset -1 selects the last page. It also checks how schema fields are
 * matched to columns and how set values are converted to each field's class.
 */
package com.meltatra.jato.model.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ResultSetModelBaseTest {

    private Connection conn;

    private Statement st;

    @Before
    public void createTable() throws Exception {
        conn = DriverManager.getConnection("jdbc:h2:mem:rows");
        st = conn.createStatement();
        st.execute("CREATE TABLE T (ID INT PRIMARY KEY, NAME VARCHAR(20))");
        st.execute("INSERT INTO T VALUES (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd'), (5, 'e')");
    }

    @After
    public void dropDatabase() throws Exception {
        conn.close();
    }

    /**
     * Ordering by ID makes row positions match IDs 1 to 5.
     */
    private ResultSetModelBase model(QueryFieldSchema schema) throws Exception {
        ResultSetModelBase model = new ResultSetModelBase(schema);
        model.setResultSet(st.executeQuery("SELECT ID, NAME FROM T ORDER BY ID"));
        return model;
    }

    private ResultSetModelBase model() throws Exception {
        QueryFieldSchema schema = new QueryFieldSchema();
        schema.addFieldDescriptor(new QueryFieldDescriptor("id", "ID", Integer.class));
        return model(schema);
    }

    @Test
    public void allRowsAreReadAndTheResultSetDetached() throws Exception {
        ResultSetModelBase model = model();
        model.positionResultSet(0, -1);

        // Every row has been copied into the model, so the ResultSet is released and no more
        // results remain.
        assertNull(model.getResultSet());
        assertEquals(5, model.getSize());
        assertFalse(model.hasMoreResults());
    }

    @Test
    public void incrementalRowsAreReadOnDemand() throws Exception {
        ResultSetModelBase model = model();
        model.positionResultSet(0, -2);

        assertNotNull(model.getResultSet());
        // getSize is -1 because the total is not known yet, while getNumRows counts the rows
        // fetched so far: 1 after next and 4 after moving to location 3.
        assertEquals(-1, model.getSize());
        assertEquals(0, model.getNumRows());
        assertTrue(model.next());
        assertEquals(1, model.getNumRows());
        model.setLocation(3);
        assertEquals(Integer.valueOf(4), model.getValue("id"));
        assertEquals(4, model.getNumRows());
    }

    @Test
    public void lastPageKeepsTheTrailingRows() throws Exception {
        ResultSetModelBase model = model();
        // With five rows and a page size of 2, the last page starts at offset 3 and holds IDs 4
        // and 5, so earlier rows exist but none come after.
        model.positionResultSet(-1, 2);

        assertEquals(2, model.getSize());
        assertEquals(3, model.getLocationOffset());
        assertTrue(model.hasPreviousResults());
        assertFalse(model.hasMoreResults());
        assertTrue(model.next());
        assertEquals(Integer.valueOf(4), model.getValue("id"));
        assertTrue(model.next());
        assertFalse(model.next());
        assertEquals(2, model.getSize());

        try {
            // Without a page size the last page has no start, so -1 with -1 is rejected.
            model().positionResultSet(-1, -1);
            fail("the last page needs a page size");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void columnsAreReadIntoFieldsOfTheSchema() throws Exception {
        QueryFieldSchema schema = new QueryFieldSchema();
        schema.addFieldDescriptor(new QueryFieldDescriptor("label", "NAME", String.class));
        // a blank column name reads the column of the field's name
        schema.addFieldDescriptor(new QueryFieldDescriptor("ID", " ", Integer.class));
        QueryFieldDescriptor insertOnly = new QueryFieldDescriptor("skipped", "NAME", String.class);
        // A field limited to the insert query type is not filled from the result set, so it has no
        // values.
        insertOnly.setQueryTypes(QueryFieldDescriptor.QUERY_TYPE_INSERT);
        schema.addFieldDescriptor(insertOnly);
        ResultSetModelBase model = model(schema);

        assertTrue(model.next());
        assertEquals("a", model.getValue("label"));
        assertEquals(Integer.valueOf(1), model.getValue("ID"));
        assertEquals(0, model.getValues("skipped").length);
    }

    @Test
    public void valuesSetAreCoercedToTheFieldClass() throws Exception {
        QueryFieldSchema schema = new QueryFieldSchema();
        schema.addFieldDescriptor(new QueryFieldDescriptor("id", "ID", Integer.class));
        ResultSetModelBase model = new ResultSetModelBase(schema);

        model.setValue("id", "7");
        assertEquals(Integer.valueOf(7), model.getValue("id"));
        // Each element is converted, so both the String "8" and the Long 9 become Integers.
        model.setValues("id", new Object[] {"8", Long.valueOf(9)});
        assertEquals(Integer.valueOf(9), model.getValues("id")[1]);
        // a field outside the schema keeps the value as given
        model.setValue("other", "7");
        assertEquals("7", model.getValue("other"));
    }
}
