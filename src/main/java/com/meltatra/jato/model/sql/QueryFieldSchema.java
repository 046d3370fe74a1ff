/*
 * Keeps a model's query field descriptors both in the order they were added and by field name.
 * addFieldDescriptor updates the list and the map together and drops the cached array, which
 * getFieldDescriptors rebuilds from the list on its next call.
 */
package com.meltatra.jato.model.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordered list of the query field descriptors of a model, also indexed by
 * field name.
 *
 * @see QueryFieldDescriptor
 */
public class QueryFieldSchema implements Serializable {

    /**
     * Returns the descriptors in the order they were added.
     */
    public QueryFieldDescriptor[] getFieldDescriptors() {
        // Built lazily and cached until the next add.
        if (fieldArray == null) {
            // The array is shared between callers until the next add, so a caller that changes its
            // elements changes what later callers see.
            fieldArray = (QueryFieldDescriptor[])fieldList.toArray(new QueryFieldDescriptor[fieldList.size()]);
        }
        return fieldArray;
    }

    /**
     * Returns the descriptor with the specified field name, or null.
     */
    public QueryFieldDescriptor getFieldDescriptor(String name) {
        return (QueryFieldDescriptor)fieldMap.get(name);
    }

    /**
     * Adds the specified descriptor to this schema.
     */
    public void addFieldDescriptor(QueryFieldDescriptor descriptor) {
        fieldList.add(descriptor);
        // A second descriptor with an existing name replaces the first in the map, but both stay
        // in the list and in the returned array.
        fieldMap.put(descriptor.getName(), descriptor);
        fieldArray = null;
    }

    private List fieldList = new ArrayList();
    private Map fieldMap = new HashMap();
    /**
     * Transient, so after deserialization it starts as null and is rebuilt from the deserialized
     * list on the first getFieldDescriptors call.
     */
    private transient QueryFieldDescriptor[] fieldArray;
}
