/*
 * Keeps an array of TypeMapping entries alongside a map built from it. The map is rebuilt on every
 * setTypeMappings call, and map() reads only the map.
 */
package com.meltatra.jato.model.object;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps type names to the names of the types that implement them, from an
 * array of {@link TypeMapping}s.
 */
public class TypeMappings {
    private TypeMapping[] typeMappings = new TypeMapping[0];

    /**
     * Derived from typeMappings, mapping each original type name to its new type name.
     */
    private Map map = new HashMap();

    public TypeMapping[] getTypeMappings() {
        // Returns the live array. Replacing its elements does not update the map until
        // setTypeMappings is called again.
        return typeMappings;
    }

    public void setTypeMappings(TypeMapping[] vals) {
        typeMappings = (vals == null) ? new TypeMapping[0] : vals;
        map = new HashMap();
        for (int i = 0; i < typeMappings.length; i++) {
            // Entries are inserted in array order, so with duplicate original names the later
            // entry wins.
            map.put(typeMappings[i].getOriginalTypeName(),
                    typeMappings[i].getNewTypeName());
        }
    }

    public void addTypeMapping(TypeMapping val) {
        // Copies, appends and re-sets so that the map is rebuilt with the new entry. A null entry
        // would fail in the loop above.
        List list = new ArrayList(Arrays.asList(typeMappings));
        list.add(val);
        setTypeMappings((TypeMapping[]) list.toArray(new TypeMapping[list.size()]));
    }

    /**
     * @param typeName a type name
     * @return the name of the implementing type, or null if unmapped
     */
    public String map(String typeName) {
        return (String) map.get(typeName);
    }
}
