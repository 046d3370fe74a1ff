package com.meltatra.jato.util;

import java.lang.reflect.Method;

/**
 * This class encapsulates a method specification used by
 * MethodRegistry class to match java Methods with.
 *
 */

public class MethodSpec
{
    /**
     * The specified method name pattern to match with.
     * This string may contain a "*" character which acts as
     * a wildcard string.  The wildcard may appear by itself,
     * as a prefix, as a suffix, or sandwiched in-between.
     *
     * Examples:
     *
     * <ul>
     *   <li>"*" matches anything</li>
     *   <li>"get*" matches strings that start with "get"</li>
     *   <li>"*Bean" matches strings that end with "Bean"</li>
     *   <li>"get*Property" matches "getLocaleProperty"</li>
     * </ul>
     */
    private String nameSpec;

    /**
     * The name patterned split into name prefix and
     * name suffix pieces.
     */
    private String namePrefix;
    /**
     * A null piece skips its test in matches. An empty piece always passes it.
     */
    private String nameSuffix;

    /** The expected method java return type */
    private Class returnType;

    /** The expected java method parameter types */
    private Class[] parameterTypes;

    /**
     * Constructor that takes as parameters the name spec, return type,
     * and parameter list to match methods with.
     *
     * @param nameSpec The method name pattern to match against
     * @param returnType The expected return type
     * @param parameterTypes The expected parameter types
     */
    public MethodSpec(String nameSpec,
                      Class returnType, Class[] parameterTypes)
    {
        this.nameSpec        = nameSpec;
        this.returnType      = returnType;
        // parameterTypes must be non-null, with an empty array for no-argument methods, since
        // matches reads its length. For void methods the return type is void.class.
        this.parameterTypes  = parameterTypes;

        // Parse the nameSpec into prefix and suffix segments
        parseNameSpec(nameSpec);
    }

    /**
     * Parses the specified raw name pattern into prefix
     * and suffix pieces.
     *
     * @param nameSpec The raw name pattern to parse
     */
    private void parseNameSpec(String nameSpec)
    {
        // Locate wildcard character
        int p = nameSpec.indexOf("*");

        // Only the first "*" acts as a wildcard. Any later one is kept literally in the suffix, so
        // "a*b*c" requires the name to end with "b*c".
        if (p != -1)
        {
            // A lone "*" lands here. The suffix becomes "" and endsWith("") is true, so every name
            // passes.
            if (p == 0)
            {
                // Starts with wildcard, so no prefix,
                // but there should be at least one char suffix
                namePrefix = null;
                nameSuffix = nameSpec.substring(p+1);
            }
            else if (p == nameSpec.length()-1)
            {
                // Ends with wildcard, so no suffix, but
                // there should be at least one character prefix
                namePrefix = nameSpec.substring(0, p);
                nameSuffix = null;
            }
            else
            {
                // Wildcard is sandwiched inbetween some characters
                namePrefix = nameSpec.substring(0, p);
                // The two tests are independent, so prefix and suffix may overlap in the name:
                // "ab*ba" accepts "aba".
                nameSuffix = nameSpec.substring(p+1);
            }
        }
        else
        {
            // As a convenience, no wild card means assume
            // this is a full method name
            namePrefix = nameSpec;
            nameSuffix = null;
        }
    }

    /**
     * Evaluates whether the specified method matches the criteria
     * of this specification.
     *
     * @param method The method to test the criteria for
     * @return true if the method matches the criteria of this specification
     */
    public boolean matches(Method method)
    {
        // Test to see if the method name is consistent with the pattern.
        // If the prefix or suffix is null, we don't test for it.
        if (namePrefix != null && !method.getName().startsWith(namePrefix))
            return false;

        if (nameSuffix != null && !method.getName().endsWith(nameSuffix))
            return false;

        // A pattern with no wildcard is a full method name, so it must match whole
        if (nameSpec.indexOf("*") == -1 && !method.getName().equals(nameSpec))
            return false;

        // Test to see if the return type matches the one specified
        if (method.getReturnType() != getReturnType())
            return false;
          
        // Test for matching parameter count
        if (method.getParameterTypes().length != getParameterTypes().length)
            return false;

        // Test for matching parameter types
        for(int i = 0; i < getParameterTypes().length; i++)
        {
            // Types compare by identity, so there is no subtype or boxing match. A declared Object
            // parameter does not match a spec of String, nor does Integer match a spec of int.
            if (method.getParameterTypes()[i] != getParameterTypes()[i])
                return false;
        }

        // OK, passed all tests, so this must match
        return true;
    }

    /**
     * Accesses the original pre-parsed name pattern
     *
     * @return The original pre-parsed name pattern
     */
    public String getNameSpec()
    {
        // Still contains the "*", exactly as given to the constructor.
        return nameSpec;
    }

    /**
     * Accesses the specified return java class type
     *
     * @return The specified return java class type
     */
    public Class getReturnType()
    {
        return returnType;
    }

    /**
     * Accesses the list of specified parameter java class types
     *
     * @return The list of specified parameter java class types
     */
    public Class[] getParameterTypes()
    {
        return parameterTypes;
    }
}
