package com.meltatra.jato.model.object;

import com.meltatra.jato.model.ModelControlException;

/**
 * Answers what a {@link PathEvaluator} cannot find in the object graph:
 * the types to create and the current index of "[]" elements.
 */
public interface PathContext {

    /**
     * @return name of the context, for trace output
     */
    public String getName();

    /**
     * @param keypath the key path
     * @return the type mapped for the key path, or null
     */
    public Class getJavaType(KeyPath keypath) throws ModelControlException;

    /**
     * @param typeName a type name
     * @return the type the name is mapped to, loaded
     */
    public Class getMappedJavaType(String typeName);

    /**
     * @param keypath a key path ending in "[]"
     * @return the current row of the dataset the key path names
     */
    public int getIndex(KeyPath keypath) throws ModelControlException;
}
