/*
 * Maps between class names and Class objects and creates instances from them. getClass resolves
 * array names recursively and primitive names through a table filled at class initialization.
 * Other names go through the thread's context class loader before this class's own loader, and
 * getClassName produces the names getClass accepts. instantiate swaps collection interfaces for
 * concrete classes before calling the no-argument constructor. primitiveArrayToObjectArray boxes
 * primitive arrays using the wrapper table built alongside the primitive one.
 */
package com.meltatra.jato.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class loading and instantiation helpers.
 */
public class ClassUtil
{
    private ClassUtil() {}

    /**
     * Loads a class by name, through the context class loader first.  Also
     * accepts primitive type names ("int") and array names in the form
     * returned by {@link #getClassName} ("java.lang.String[]").
     *
     * @throws ClassNotFoundException if no such class can be loaded
     */
    public static Class getClass(String className)
        throws ClassNotFoundException
    {
        if (className == null)
            throw new ClassNotFoundException("null");

        // Each trailing "[]" adds one dimension: "int[][]" resolves "int[]", which resolves "int"
        // from the primitive table, and each level wraps the result through an empty array's
        // class.
        if (className.endsWith("[]"))
        {
            Class componentType = getClass(className.substring(0, className.length() - 2));
            return Array.newInstance(componentType, 0).getClass();
        }

        // Primitive names are checked before any class loader, because Class.forName does not
        // resolve names such as "int".
        Class primitive = (Class) PRIMITIVES.get(className);
        if (primitive != null)
            return primitive;

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null)
        {
            try
            {
                // A miss in the context loader is swallowed so the lookup falls through to the
                // one-argument Class.forName, which uses the loader of ClassUtil itself.
                return Class.forName(className, true, loader);
            }
            catch (ClassNotFoundException e)
            {
                // Try the loader of this class below
            }
        }
        return Class.forName(className);
    }

    /**
     * Returns the name of a class as accepted by {@link #getClass(String)}:
     * "int", "java.lang.String[]" or the class name.
     */
    public static String getClassName(Class c)
    {
        if (c == null)
            return null;
        // Arrays are named from their component type, so String[][] gives "java.lang.String[][]"
        // rather than Class.getName's "[[Ljava.lang.String;".
        if (c.isArray())
            return getClassName(c.getComponentType()) + "[]";
        return c.getName();
    }

    /**
     * Creates an instance through the public no-argument constructor.  The
     * collection interfaces List, Collection, Map and Set are instantiated as
     * ArrayList, ArrayList, HashMap and HashSet.
     *
     * @throws InstantiationException if the instance could not be created,
     * whatever the reason
     */
    public static Object instantiate(Class c)
        throws InstantiationException
    {
        // Interfaces have no constructor, so these four are replaced by concrete classes; for
        // example Map.class yields a HashMap. Other interfaces and abstract classes still fail in
        // newInstance.
        if (c == List.class || c == Collection.class)
            c = ArrayList.class;
        else if (c == Map.class)
            c = HashMap.class;
        else if (c == Set.class)
            c = HashSet.class;

        try
        {
            return c.newInstance();
        }
        catch (InstantiationException e)
        {
            // An InstantiationException is passed through unchanged. Any other exception, such as
            // IllegalAccessException or one thrown by the constructor, is wrapped with the
            // original kept as its cause.
            throw e;
        }
        catch (Exception e)
        {
            InstantiationException ie = new InstantiationException(
                "Could not instantiate " + c + ": " + e);
            ie.initCause(e);
            throw ie;
        }
    }

    /**
     * Converts an array of primitives to an array of the wrapper type
     * (int[] to Integer[], etc.).  An array of objects is returned as is.
     */
    public static Object[] primitiveArrayToObjectArray(Object array)
    {
        Class componentType = array.getClass().getComponentType();
        // The argument must be an array; an object array is returned itself, not copied.
        if (!componentType.isPrimitive())
            return (Object[]) array;

        int length = Array.getLength(array);
        // Array.get boxes each element, so int[]{1, 2} becomes Integer[]{1, 2} of the same length.
        Object[] result = (Object[]) Array.newInstance(getWrapperClass(componentType), length);
        for (int i = 0; i < length; i++)
            result[i] = Array.get(array, i);
        return result;
    }

    /**
     * Returns the wrapper class of a primitive type, or the class itself
     * if it is not primitive.
     */
    static Class getWrapperClass(Class c)
    {
        Class wrapper = (Class) WRAPPERS.get(c);
        return wrapper != null ? wrapper : c;
    }

    /**
     * PRIMITIVES maps names like "int" to their Class, and WRAPPERS maps each primitive Class to
     * its wrapper. Both are declared above the static block, so they exist before it fills them.
     */
    private static final Map PRIMITIVES = new HashMap();
    private static final Map WRAPPERS = new HashMap();

    static
    {
        Class[] types = {boolean.class, byte.class, char.class, short.class,
            int.class, long.class, float.class, double.class, void.class};
        Class[] wrappers = {Boolean.class, Byte.class, Character.class, Short.class,
            Integer.class, Long.class, Float.class, Double.class, Void.class};
        // The two arrays are parallel, so index i of types must pair with index i of wrappers.
        for (int i = 0; i < types.length; i++)
        {
            PRIMITIVES.put(types[i].getName(), types[i]);
            WRAPPERS.put(types[i], wrappers[i]);
        }
    }
}
