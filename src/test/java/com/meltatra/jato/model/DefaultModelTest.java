package com.meltatra.jato.model;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DefaultModelTest {

    /** Job: rows of named values, walked with beforeFirst/next. */
    @Test
    public void rowsAreWalkedInOrder() throws Exception {
        DefaultModel m = new DefaultModel("people");
        m.setValue("name", "Ann");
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
    }

    /** The first value set for a name is the default of rows that never set it. */
    @Test
    public void firstValueSetBecomesTheDefault() {
        DefaultModel m = new DefaultModel();
        m.setValue("status", "new");
        m.appendRow();
        m.setValue("status", "done");
        m.appendRow();

        assertEquals("new", m.getValue("status"));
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
        assertNull(m.getValue("x"));
        m.setValue("x", "in other");
        m.selectDefaultContext();
        assertEquals("in default", m.getValue("x"));
        try {
            m.selectContext("missing");
            fail("unknown context accepted");
        } catch (InvalidContextException expected) {
        }
    }
}
