/*
 * Checks that StoredProcSchema keeps input and output parameters in the order they were added and
 * finds them by name. The PARAM_RESULT descriptor is held apart from that list.
 */
package com.meltatra.jato.model.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class StoredProcSchemaTest {

    @Test
    public void describesParametersAndKeepsTheResultApart() {
        StoredProcSchema schema = new StoredProcSchema();
        StoredProcParameterDescriptor in = new StoredProcParameterDescriptor("a",
            StoredProcParameterDescriptor.PARAM_INPUT);
        StoredProcParameterDescriptor out = new StoredProcParameterDescriptor("b",
            StoredProcParameterDescriptor.PARAM_OUTPUT);
        StoredProcParameterDescriptor result = new StoredProcParameterDescriptor("r",
            StoredProcParameterDescriptor.PARAM_RESULT);
        schema.addParameterDescriptor(in);
        schema.addParameterDescriptor(out);
        schema.setResultParameterDescriptor(result);

        // The result descriptor is not counted, so there are two parameters.
        assertEquals(2, schema.getNumParameters());
        assertSame(out, schema.getParameterDescriptors()[1]);
        assertSame(in, schema.getParameterDescriptor("a"));
        assertSame(result, schema.getResultParameterDescriptor());
        try {
            // A result descriptor cannot be added as a parameter, and a non-result descriptor
            // cannot become the result; both attempts throw IllegalArgumentException.
            schema.addParameterDescriptor(result);
            fail("the result is not a listed parameter");
        } catch (IllegalArgumentException expected) {
        }
        try {
            schema.setResultParameterDescriptor(in);
            fail("only a PARAM_RESULT descriptor is the result");
        } catch (IllegalArgumentException expected) {
        }
    }
}
