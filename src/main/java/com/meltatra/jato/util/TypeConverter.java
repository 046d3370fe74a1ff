/*
 * Converts an arbitrary value to a requested class through a fixed cascade of checks. A value that
 * is already an instance passes through unchanged, and an array is reduced to its first element.
 * Everything else goes to string, number, boolean, character or date handling. The overload that
 * takes a type name first resolves the name to a class and then reuses the same cascade. Numbers
 * and dates go through private helpers that read a Number or Date directly and otherwise parse the
 * trimmed string form, turning any parse failure into null.
 */
package com.meltatra.jato.util;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Converts values between types.  Unlike most conversion utilities, the
 * methods of this class return <code>null</code> instead of throwing an
 * exception when a value cannot be converted; callers test for it.
 */
public class TypeConverter
{
    /**
     * There are only static methods, and the private constructor prevents instances.
     */
    private TypeConverter() {}

    /**
     * Converts a value to the given type.
     * <ul>
     * <li>A <code>null</code> type returns the value unchanged, a
     * <code>null</code> value returns <code>null</code>.</li>
     * <li>A primitive type is treated as its wrapper class; a value that is
     * already an instance of the type is returned as is.</li>
     * <li>An array value converted to a non-array type gives its first
     * element, converted.</li>
     * <li>String: <code>toString()</code>.</li>
     * <li>Numbers (wrappers, BigDecimal, BigInteger): from a Number, or from
     * the trimmed string form of the value (empty gives <code>null</code>).</li>
     * <li>Boolean: from "true" or "false" in any case, or from a Number
     * (non-zero is true).</li>
     * <li>Character: the first character of the string form.</li>
     * <li>java.util.Date, java.sql.Date, Time and Timestamp: from a Date,
     * from a Number of milliseconds, or from a string in JDBC escape format
     * (<code>yyyy-mm-dd hh:mm:ss[.f...]</code>, <code>yyyy-mm-dd</code> or
     * <code>hh:mm:ss</code>).</li>
     * </ul>
     * Anything else gives <code>null</code>.
     */
    public static Object asType(Class type, Object value)
    {
        if (type == null)
            return value;
        if (value == null)
            return null;

        // Wrapping first lets asType(int.class, Integer 5) return the Integer as is, since
        // int.class.isInstance is false for every object.
        type = ClassUtil.getWrapperClass(type);
        if (type.isInstance(value))
            return value;

        // Only a non-array target unwraps an array. {"7", "8"} asked for as Integer gives 7 and
        // ignores "8", while a String[] asked for as Integer[] reaches no branch below and gives
        // null.
        if (value.getClass().isArray() && !type.isArray())
        {
            if (Array.getLength(value) == 0)
                return null;
            return asType(type, Array.get(value, 0));
        }

        if (type == String.class)
            return value.toString();

        if (Number.class.isAssignableFrom(type))
            return toNumber(type, value);

        if (type == Boolean.class)
        {
            // A Number is tested as a double, so 0.5 gives true and 0 or 0.0 give false.
            if (value instanceof Number)
                return Boolean.valueOf(((Number) value).doubleValue() != 0);
            String s = value.toString().trim();
            if (s.equalsIgnoreCase("true"))
                return Boolean.TRUE;
            if (s.equalsIgnoreCase("false"))
                return Boolean.FALSE;
            // Any other text, such as "yes" or "1", gives null rather than false.
            return null;
        }

        if (type == Character.class)
        {
            String s = value.toString();
            return s.length() > 0 ? Character.valueOf(s.charAt(0)) : null;
        }

        if (Date.class.isAssignableFrom(type))
            return toDate(type, value);

        return null;
    }

    /**
     * Converts a string to the type named by <code>typeName</code>: a
     * primitive name ("int"), a short java.lang name ("Integer") or a full
     * class name.  Returns <code>null</code> if the type is unknown or the
     * value cannot be converted.
     */
    public static Object asType(String typeName, String value)
    {
        if (typeName == null)
            return value;

        typeName = typeName.trim();
        Class type;
        try
        {
            // An unqualified name like "Integer" fails here and is retried below as
            // "java.lang.Integer". The earlier trim makes surrounding spaces in the name
            // irrelevant.
            type = ClassUtil.getClass(typeName);
        }
        catch (ClassNotFoundException e)
        {
            try
            {
                type = ClassUtil.getClass("java.lang." + typeName);
            }
            catch (ClassNotFoundException e2)
            {
                return null;
            }
        }
        return asType(type, value);
    }

    private static Object toNumber(Class type, Object value)
    {
        if (value instanceof Number)
        {
            Number n = (Number) value;
            // Conversion from a Number uses the primitive narrowing methods with no range check,
            // so 3.9 gives Integer 3 and 300 gives Byte 44.
            if (type == Integer.class)
                return Integer.valueOf(n.intValue());
            if (type == Long.class)
                return Long.valueOf(n.longValue());
            if (type == Short.class)
                return Short.valueOf(n.shortValue());
            if (type == Byte.class)
                return Byte.valueOf(n.byteValue());
            if (type == Float.class)
                return Float.valueOf(n.floatValue());
            if (type == Double.class)
                return Double.valueOf(n.doubleValue());
            if (type == BigDecimal.class)
                return n instanceof BigInteger ? new BigDecimal((BigInteger) n)
                    : new BigDecimal(n.toString());
            if (type == BigInteger.class)
                return n instanceof BigDecimal ? ((BigDecimal) n).toBigInteger()
                    : BigInteger.valueOf(n.longValue());
            return null;
        }

        // A Boolean value is refused outright instead of being parsed as text.
        if (value instanceof Boolean)
            return null;

        // A value such as " 42 " becomes 42 after the trim, while "3.5" asked for as Integer
        // throws NumberFormatException, which is caught below and gives null.
        String s = value.toString().trim();
        if (s.length() == 0)
            return null;

        try
        {
            if (type == Integer.class)
                return Integer.valueOf(s);
            if (type == Long.class)
                return Long.valueOf(s);
            if (type == Short.class)
                return Short.valueOf(s);
            if (type == Byte.class)
                return Byte.valueOf(s);
            if (type == Float.class)
                return Float.valueOf(s);
            if (type == Double.class)
                return Double.valueOf(s);
            if (type == BigDecimal.class)
                return new BigDecimal(s);
            if (type == BigInteger.class)
                return new BigInteger(s);
        }
        catch (NumberFormatException e)
        {
            // Not convertible
        }
        return null;
    }

    private static Object toDate(Class type, Object value)
    {
        long millis;
        if (value instanceof Date)
        {
            millis = ((Date) value).getTime();
        }
        else if (value instanceof Number)
        {
            // Fractional milliseconds are truncated, so 1500.7 gives 1500.
            millis = ((Number) value).longValue();
        }
        else
        {
            // Parsing tries the most specific JDBC format first. A full date-time string succeeds
            // as a Timestamp; a date-only string fails that attempt and succeeds as a
            // java.sql.Date; a time-only string succeeds only in the last attempt.
            String s = value.toString().trim();
            Date parsed = null;
            try
            {
                parsed = Timestamp.valueOf(s);
            }
            catch (IllegalArgumentException e1)
            {
                try
                {
                    parsed = java.sql.Date.valueOf(s);
                }
                catch (IllegalArgumentException e2)
                {
                    try
                    {
                        parsed = Time.valueOf(s);
                    }
                    catch (IllegalArgumentException e3)
                    {
                        return null;
                    }
                }
            }
            // Keeps the nanoseconds of a timestamp string
            if (type == Timestamp.class && parsed instanceof Timestamp)
                return parsed;
            // Every other result is reduced to milliseconds, so any fraction finer than a
            // millisecond is dropped.
            millis = parsed.getTime();
        }

        if (type == Date.class)
            return new Date(millis);
        if (type == java.sql.Date.class)
            return new java.sql.Date(millis);
        if (type == Time.class)
            return new Time(millis);
        if (type == Timestamp.class)
            return new Timestamp(millis);
        // A Date subclass other than these four types reaches this line and gives null.
        return null;
    }
}
