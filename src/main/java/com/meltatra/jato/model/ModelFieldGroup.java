package com.meltatra.jato.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordered list of field descriptors, also indexed by name. The cached array is transient, so it is
 * rebuilt on first request after deserialization.
 */
public class ModelFieldGroup implements Serializable {

    
    /**
     * Returns the number of FieldDescriptors that this Group contains.
     */
    public int getNumFields() {
        return fieldList.size();
    }
    
    
    /**
     * Returns an array of FieldDescriptors.
     */
    public ModelFieldDescriptor[] getFieldDescriptors() {
        // Built lazily and cached. Callers share the same array instance until the next add.
        if (fieldArray == null) {
            fieldArray = (ModelFieldDescriptor[])fieldList.toArray(
                new ModelFieldDescriptor[fieldList.size()]);
        }
        return fieldArray;
    }
    
    
    /**
     * Adds the specified ModelFieldDescriptor to this group.
     */
    public void addFieldDescriptor(final ModelFieldDescriptor fd) {
        fieldList.add(fd);
        // A duplicate name replaces the map entry, but the list keeps both. Name lookup then
        // returns the latest one, and the count includes both.
        fieldMap.put(fd.getName(), fd);
        
        // Drops the cache so the next getFieldDescriptors includes the new entry.
        fieldArray = null;
    }
    
    
    /**
     * Returns the FieldDescriptor at the specified indes in this group.
     */
    public ModelFieldDescriptor getFieldDescriptor(int index) {
        // Throws IndexOutOfBoundsException outside 0 to getNumFields()-1.
        return (ModelFieldDescriptor)fieldList.get(index);
    }
    
    
    /**
     * Returns the FieldDescriptor with the specified name.
     */
    public ModelFieldDescriptor getFieldDescriptor(String name) {
        // Returns null for an unknown name.
        return (ModelFieldDescriptor)fieldMap.get(name);
    }
    
    
    // -------------------------------------------------------------------------
    //                       PRIVATE METHODS AND DATA
    // -------------------------------------------------------------------------
    
    private List fieldList = new ArrayList();
    private Map fieldMap = new HashMap();
    private transient ModelFieldDescriptor[] fieldArray;
}
