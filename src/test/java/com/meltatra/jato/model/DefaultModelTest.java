/*
 * Tests DefaultModel's rows of named values, walked with a cursor, the default value that fills
 * unset rows, and separate named contexts. previous() is checked on a minimal DatasetModelBase
 * subclass whose location is plain storage.
 */
package com.meltatra.jato.model;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DefaultModelTest {

    /** Job: rows of named values, walked with beforeFirst/next. */
    @Test
    public void rowsAreWalkedInOrder() throws Exception {
        DefaultModel m = new DefaultModel("people");
        // A new model already has one row, and this value fills it.
        m.setValue("name", "Ann");
        // appendRow adds a row and moves to it, so the next setValue fills row 1.
        m.appendRow();
        m.setValue("name", "Bob");

        assertEquals(2, m.getSize());
        List names = new ArrayList();
        for (m.beforeFirst(); m.next(); ) {
            names.add(m.getValue("name"));
        }
        assertEquals(Arrays.asList("Ann", "Bob"), names);
        // next() past the end stays on the last row
        assertEquals(1, m.getLocation());

        // fewer rows, and the model still serializes
        m.setNumRows(1);
        assertEquals(1, m.getSize());
        // Writing to an in-memory stream only checks that serialization does not throw.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(m);
    }

    /** previous() stops at the first record, as next() stops at the last. */
    @Test
    public void previousStopsAtTheFirstRecord() throws Exception {
        // Only the size and the location storage are real here; previous() comes from
        // DatasetModelBase.
        DatasetModelBase m = new DatasetModelBase() {
            int location = LOCATION_BEFORE_FIRST;
            public int getSize() { return 2; }
            public void setSize(int size) { }
            public int getLocationOffset() { return 0; }
            public int getLocation() { return location; }
            public void setLocation(int location) { this.location = location; }
            public Object getValue(String name) { return null; }
            public Object[] getValues(String name) { return null; }
            public void setValue(String name, Object value) { }
            public void setValues(String name, Object[] values) { }
        };
        m.setLocation(1);
        assertTrue(m.previous());
        assertEquals(0, m.getLocation());
        // At row 0, previous() returns false and leaves the location at 0.
        assertFalse(m.previous());
        assertEquals(0, m.getLocation());
    }

    /** The first value set for a name is the default of rows that never set it. */
    @Test
    public void firstValueSetBecomesTheDefault() {
        DefaultModel m = new DefaultModel();
        m.setValue("status", "new");
        m.appendRow();
        m.setValue("status", "done");
        // After this, the third row is current, and it never sets status.
        m.appendRow();

        // The unset third row reads the first value set, "new", not the latest, "done".
        assertEquals("new", m.getValue("status"));
        // With defaults off, the unset row reads null and getValues gives an empty array.
        m.setUseDefaultValues(false);
        assertNull(m.getValue("status"));
        assertEquals(0, m.getValues("status").length);
    }

    /** Contexts keep separate rows and defaults; an unknown context is rejected. */
    @Test
    public void contextsKeepSeparateValues() throws Exception {
        DefaultModel m = new DefaultModel("m");
        m.setValue("x", "in default");
        m.addContext("other");
        m.selectContext("other");

        assertFalse(m.isDefaultContext());
        // The new context starts without x.
        assertNull(m.getValue("x"));
        m.setValue("x", "in other");
        m.selectDefaultContext();
        // Back in the default context, the value there is unaffected by the write in the other
        // context.
        assertEquals("in default", m.getValue("x"));
        try {
            // Selecting a context that was never added throws InvalidContextException.
            m.selectContext("missing");
            fail("unknown context accepted");
        } catch (InvalidContextException expected) {
        }
    }
}
