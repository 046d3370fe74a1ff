package com.meltatra.jato.util;

import com.meltatra.jato.Log;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class maintains of registry of java methods that match
 * a given name pattern, return type, and set of parameter types.
 *
 */

public class MethodRegistry
{
    /** Set of signatures (ID's) to match */
    private MethodSpec[] specs;

    /** Set of exclusionary signatures (ID's) to match */
    private MethodSpec[] exclusionaryMethodSpecs;
    
    /**
     * Convenience constructor that takes a single MethodSpec
     *
     * @param spec Single method specification
     */
    public MethodRegistry(MethodSpec spec)
    {
        // No exclusionary specs are set here, so that field stays null and registerMethods skips
        // the exclusion test.
        specs = new MethodSpec[] {spec};
    }

    /**
     * Constructor that takes a set of method signature specs
     *
     * @param specs Set of method signature specs
     */
    public MethodRegistry(MethodSpec[] specs)
    {
        // The array is kept as given, so later edits to it affect classes registered afterwards.
        // It must not be null, since registerMethods reads its length.
        this.specs = specs;
    }

    /**
     * Constructor that takes a set of method signature specs
     * and a set of exclusionary method signature specs
     *
     * @param specs Set of method signature specs
     * @param exclusionaryMethodSpecs Set of exclusionary method signature specs
     */
    public MethodRegistry(MethodSpec[] specs,
                          MethodSpec[] exclusionaryMethodSpecs)
    {
        this.specs = specs;
        // A null exclusionary array means no method is excluded.
        this.exclusionaryMethodSpecs = exclusionaryMethodSpecs;
    }

    /**
     * Retrieves the registered method signature specs
     * to match against.
     *
     * @return The registered method signature specs
     */
    public MethodSpec[] getMethodSpecs()
    {
        return specs;
    }

    /**
     * Retrieves the registered exclusionary method signature specs
     * to match against.
     *
     * @return The registered exclusionary method signature specs
     */
    public MethodSpec[] getExclusionaryMethodSpecs()
    {
        return exclusionaryMethodSpecs;
    }

    /**
     * Registers the methods in the specified class that match
     * the registered method signature specs, and places them
     * into the internal method map.  If the Class has already
     * been registered, this method simply returns.
     *
     * @param clazz Class for which we should register its methods
     */
    public void registerMethods(Class clazz)
    {
        // Quick exit test
        if (methods.get(clazz) != null) return;

        // Iterate the target class methods and register them
        // if they match any of the specs and none of the
        // exclusionary specs.
        Map map = new HashMap();
        MethodSpec[] specs = getMethodSpecs();
        // getMethods returns only public methods, inherited ones included.
        Method[] list = clazz.getMethods();
        for(int i=0; i < list.length; i++)
        {
            for(int j=0; j < specs.length; j++)
            {
                // A method that passes several specs is checked and logged once per spec. The
                // repeated put stores the same method under the same key.
                if (specs[j].matches(list[i]))
                {
		    boolean bExcluded = false;
		    if (getExclusionaryMethodSpecs()!=null) {
			MethodSpec[] exclusionaryMethodSpecs = getExclusionaryMethodSpecs();
			for (int k=0; k<exclusionaryMethodSpecs.length; k++) {
			    if (exclusionaryMethodSpecs[k].matches(list[i])) {
				bExcluded = true;
				break;
			    }
			}
		    }
		    if (!bExcluded) {
			// The key is the name alone, so of two matching overloads only the last one seen stays
			// in the map.
			map.put(list[i].getName(), list[i]);
			Log.log(8,
				"Registered method "+ "\"" +clazz.getName() + "." +
				list[i].getName() + "\"");			
		    } else {
			Log.log(8,
				"Excluded method "+ "\"" +clazz.getName() + "." +
				list[i].getName() + "\"" + " from registration");
		    }
                }
            }
        }

        // Put this new map into the registry
        methods.put(clazz, map);
    }

    /**
     * Retrieves the matching method map for the specified class
     * from the internal method registry.
     *
     * @param clazz Class for which we should register its methods
     * @return The map of matching methods for the specified class
     */
    public Map getMethodMap(Class clazz)
    {
        // Null until registerMethods has run for this class.
        return (Map)methods.get(clazz);
    }

    /**
     * Retrieves the matching method from the internal method map
     * for the specified class/method pair.
     *
     * @param clazz Class to retrieve the matching target method for
     * @param methodName Name of the method to retrieve for the given Class
     * @return The matching method for the class/method pair, or null
     */
    public Method getMethod(Class clazz, String methodName)
    {
        Map map = getMethodMap(clazz);
        // Null both for an unregistered class and for a name that matched no spec.
        return (Method)(map!=null ? map.get(methodName) : null);
    }

    // Map to cache the registered methods
    // Key:   Class
    // Value: Map containing method name as String and Method instance
    private Map methods = Collections.synchronizedMap(new HashMap(200));
}
