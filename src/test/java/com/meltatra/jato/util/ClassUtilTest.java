/*
 * Tests ClassUtil's mapping between classes and source-style names, its choice of class to create
 * for interfaces and concrete types, and the boxing of primitive arrays into object arrays.
 */
package com.meltatra.jato.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ClassUtilTest {

    @Test
    public void classNamesRoundTrip() throws Exception {
        // The two arrays are parallel, so names[i] is the expected name of classes[i]. Primitives,
        // arrays with [] suffixes and a nested class written with $ must all round-trip. getClass
        // must return the very same Class object.
        Class[] classes = {int.class, boolean.class, String.class, String[].class,
            int[][].class, Map.Entry.class};
        String[] names = {"int", "boolean", "java.lang.String", "java.lang.String[]",
            "int[][]", "java.util.Map$Entry"};
        for (int i = 0; i < classes.length; i++) {
            assertEquals(names[i], ClassUtil.getClassName(classes[i]));
            assertSame(classes[i], ClassUtil.getClass(names[i]));
        }
        // JVM array names are accepted too
        assertSame(String[].class, ClassUtil.getClass("[Ljava.lang.String;"));
        try {
            // An array name whose element type cannot be loaded must throw ClassNotFoundException.
            // Any other outcome reaches fail.
            ClassUtil.getClass("no.such.Type[]");
            fail();
        } catch (ClassNotFoundException expected) {
        }
    }

    @Test
    public void instantiates() throws Exception {
        // Interfaces map to a default implementation: List to ArrayList and Map to HashMap. A
        // concrete class with a public no-arg constructor is created as itself.
        assertEquals(ArrayList.class, ClassUtil.instantiate(List.class).getClass());
        assertEquals(HashMap.class, ClassUtil.instantiate(Map.class).getClass());
        assertEquals(StringBuilder.class, ClassUtil.instantiate(StringBuilder.class).getClass());
        // No no-arg constructor, or not accessible: always InstantiationException
        Class[] failing = {Integer.class, Runnable.class, Math.class};
        // Integer has no no-arg constructor, Runnable is an interface with no default mapping
        // here, and Math's constructor is private. fail is given the class name so the message
        // shows which class did not throw.
        for (int i = 0; i < failing.length; i++) {
            try {
                ClassUtil.instantiate(failing[i]);
                fail(failing[i].getName());
            } catch (InstantiationException expected) {
            }
        }
    }

    @Test
    public void convertsPrimitiveArrays() {
        // An int[] becomes an Integer[] with the same values in the same order.
        Object[] converted = ClassUtil.primitiveArrayToObjectArray(new int[] {1, 2});
        assertEquals(Integer[].class, converted.getClass());
        assertArrayEquals(new Integer[] {1, 2}, converted);
        String[] strings = {"a"};
        // An array that already holds objects comes back as the same instance, not as a copy.
        assertSame(strings, ClassUtil.primitiveArrayToObjectArray(strings));
    }
}
