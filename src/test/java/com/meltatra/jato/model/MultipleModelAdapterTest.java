/*
 * Checks MultipleModelAdapter over two DefaultModel instances: a write reaches both models,
 * getValue answers from the first only, and getValues collects one entry per model in constructor
 * order.
 */
package com.meltatra.jato.model;

import static org.junit.Assert.*;

import org.junit.Test;

public class MultipleModelAdapterTest {

    /** Job: one write goes to every model, reads come from the first. */
    @Test
    public void writesFanOutAndReadsComeFromTheFirstModel() {
        DefaultModel a = new DefaultModel("a");
        DefaultModel b = new DefaultModel("b");
        MultipleModelAdapter m = new MultipleModelAdapter(a, b);

        m.setValue("x", "1");
        assertEquals("1", a.getValue("x"));
        assertEquals("1", b.getValue("x"));

        b.setValue("y", "only in b");
        assertNull(m.getValue("y"));
        assertArrayEquals(new Object[] {null, "only in b"}, m.getValues("y"));

        // value i goes to model i
        m.setValues("z", new Object[] {"za"});
        assertEquals("za", a.getValue("z"));
        // A one-element array gives a value only to the first model, so b never receives z.
        assertNull(b.getValue("z"));
    }
}
