/*
 * Tests TypeConverter.asType, which converts a value to a target type given either as a Class or
 * as a type name. With a null type, or a value already of the target type, the value passes
 * through unchanged. A failed conversion returns null instead of throwing. Strings are trimmed,
 * primitive targets give wrapper objects, and a request-style String array is converted by its
 * first element.
 */
package com.meltatra.jato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;

public class TypeConverterTest {

    @Test
    public void convertsPrimitivesNumbersAndBooleans() {
        // Design time: primitive property types with wrapper defaults must convert
        assertEquals(Boolean.FALSE, TypeConverter.asType(boolean.class, Boolean.FALSE));
        // For a primitive target the result is the wrapper object, so it equals
        // Integer.valueOf(-1).
        assertEquals(Integer.valueOf(-1), TypeConverter.asType(int.class, Integer.valueOf(-1)));

        // No type: value unchanged; null value: null; instance: as is
        Object o = new Object();
        // The (Class) cast selects the Class overload over the String one. With no type, the same
        // object comes back.
        assertSame(o, TypeConverter.asType((Class) null, o));
        assertNull(TypeConverter.asType(Integer.class, null));
        String s = "x";
        // String already implements CharSequence, so the same instance is returned.
        assertSame(s, TypeConverter.asType(CharSequence.class, s));

        // Numbers from trimmed strings and from other numbers
        assertEquals(Integer.valueOf(42), TypeConverter.asType(Integer.class, " 42 "));
        // BigDecimal keeps the scale of the string, and BigDecimal.equals compares scale, so 1.50
        // would not equal 1.5.
        assertEquals(new BigDecimal("1.50"), TypeConverter.asType(BigDecimal.class, "1.50"));
        assertEquals(Long.valueOf(3), TypeConverter.asType(long.class, Integer.valueOf(3)));
        // The result must have scale 1 to equal new BigDecimal("2.5").
        assertEquals(new BigDecimal("2.5"), TypeConverter.asType(BigDecimal.class, Double.valueOf(2.5)));
        assertEquals("5", TypeConverter.asType(String.class, Integer.valueOf(5)));

        // Empty or unconvertible input gives null rather than an exception
        assertNull(TypeConverter.asType(Integer.class, ""));
        assertNull(TypeConverter.asType(Integer.class, "abc"));
        // A decimal string is not truncated into an Integer; it yields null.
        assertNull(TypeConverter.asType(Integer.class, "1.5"));
        // A Boolean is not converted to a number.
        assertNull(TypeConverter.asType(Integer.class, Boolean.TRUE));
        // A String has no conversion to an array type.
        assertNull(TypeConverter.asType(Object[].class, "x"));

        // Booleans: true/false in any case, numbers; anything else null
        assertEquals(Boolean.TRUE, TypeConverter.asType(Boolean.class, "TRUE"));
        assertEquals(Boolean.FALSE, TypeConverter.asType(boolean.class, "false"));
        // A number converts to a Boolean, so 1 gives TRUE.
        assertEquals(Boolean.TRUE, TypeConverter.asType(Boolean.class, Integer.valueOf(1)));
        // Only the words true and false are accepted, so yes gives null.
        assertNull(TypeConverter.asType(Boolean.class, "yes"));

        // A char target takes the first character of the string.
        assertEquals(Character.valueOf('a'), TypeConverter.asType(char.class, "abc"));

        // Request parameter arrays: first element, converted
        assertEquals(Integer.valueOf(7), TypeConverter.asType(Integer.class, new String[] {"7", "8"}));
        // An empty array has no first element, so the result is null.
        assertNull(TypeConverter.asType(Integer.class, new String[0]));
    }

    @Test
    public void convertsByTypeName() {
        // Primitive names and short wrapper names are recognized, as well as fully qualified
        // names.
        assertEquals(Integer.valueOf(7), TypeConverter.asType("int", "7"));
        assertEquals(Integer.valueOf(7), TypeConverter.asType("Integer", "7"));
        assertEquals(new BigDecimal("2.5"), TypeConverter.asType("java.math.BigDecimal", "2.5"));
        // With a null type name, the value is returned unchanged.
        assertEquals("v", TypeConverter.asType((String) null, "v"));
        // An unknown type name gives null rather than an exception.
        assertNull(TypeConverter.asType("NoSuchType", "1"));
    }

    @Test
    public void convertsDates() {
        Object d = TypeConverter.asType(java.sql.Date.class, "2020-01-31");
        assertEquals(java.sql.Date.valueOf("2020-01-31"), d);

        // The fractional part keeps all nine digits as nanoseconds.
        Timestamp ts = (Timestamp) TypeConverter.asType(Timestamp.class, "2020-01-31 10:20:30.123456789");
        assertEquals(123456789, ts.getNanos());

        // A Long is taken as milliseconds since the epoch.
        assertEquals(new Date(1000L), TypeConverter.asType(Date.class, Long.valueOf(1000L)));
        // A date-time string becomes exactly java.util.Date, not a subclass.
        assertEquals(Date.class, TypeConverter.asType(Date.class, "2020-01-31 10:20:30").getClass());
        assertEquals(Time.valueOf("10:20:30"), TypeConverter.asType(Time.class, "10:20:30"));
        // Between date types, the millisecond value carries over.
        assertEquals(new java.sql.Date(5000L), TypeConverter.asType(java.sql.Date.class, new Date(5000L)));
        // A day/month/year string is not a recognized form, so it gives null.
        assertNull(TypeConverter.asType(Date.class, "31/01/2020"));
    }
}
