package com.meltatra.jato.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordered list of operation descriptors, also indexed by name. The cached array is transient, so
 * it is rebuilt on first request after deserialization.
 */
public class ModelOperationGroup implements Serializable {

    /**
     * Returns the number of OperationDescriptors that this Group contains.
     */
    public int getNumOperations() {
        return OperationList.size();
    }
    
    
    /**
     * Returns an array of OperationDescriptors.
     */
    public ModelOperationDescriptor[] getOperationDescriptors() {
        // Built lazily and cached. Callers share the same array until the next add.
        if (OperationArray == null) {
            OperationArray = (ModelOperationDescriptor[])OperationList.
                toArray(new ModelOperationDescriptor[OperationList.size()]);
        }
        return OperationArray;
    }
    
    
    /**
     * Adds the specified ModelOperationDescriptor to this group.
     */
    public void addOperationDescriptor(final ModelOperationDescriptor fd) {
        OperationList.add(fd);
        // A duplicate name replaces the map entry, but the list keeps both. Name lookup then
        // returns the latest one, and the count includes both.
        OperationMap.put(fd.getName(), fd);
        
        // Drops the cache so the next getOperationDescriptors includes the new entry.
        OperationArray = null;
    }
    
    
    /**
     * Returns the OperationDescriptor at the specified indes in this group.
     */
    public ModelOperationDescriptor getOperationDescriptor(int index) {
        return (ModelOperationDescriptor)OperationList.get(index);
    }
    
    
    /**
     * Returns the OperationDescriptor with the specified name.
     */
    public ModelOperationDescriptor getOperationDescriptor(String name) {
        // Returns null for an unknown name.
        return (ModelOperationDescriptor)OperationMap.get(name);
    }
    
    
    // -------------------------------------------------------------------------
    //                       PRIVATE METHODS AND DATA
    // -------------------------------------------------------------------------
    
    private List OperationList = new ArrayList();
    private Map OperationMap = new HashMap();
    private transient ModelOperationDescriptor[] OperationArray;
}
