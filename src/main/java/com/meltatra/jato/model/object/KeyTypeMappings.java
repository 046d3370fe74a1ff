/*
 * Holds a plain map from key path strings to type names. Lookups match the text exactly, so keys
 * must be written in the form KeyPath.toString() produces.
 */
package com.meltatra.jato.model.object;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps key path strings to type names: the type to create for a missing
 * object, or to convert a local storage value to.
 */
public class KeyTypeMappings {
    /**
     * Never null: setMappings replaces null with an empty map.
     */
    private Map mappings = new HashMap();

    public Map getMappings() {
        // Returns the live map, so edits made through it change later lookups.
        return mappings;
    }

    public void setMappings(Map vals) {
        mappings = (vals == null) ? new HashMap() : vals;
    }

    /**
     * @param keyPath a key path string, as KeyPath.toString() gives it
     * @param typeName the type name for it
     */
    public void setMapping(String keyPath, String typeName) {
        // A repeated key path replaces the earlier type name.
        mappings.put(keyPath, typeName);
    }

    /**
     * @param keyPath a key path string
     * @return the type name, or null if unmapped
     */
    public String map(String keyPath) {
        // Throws ClassCastException if a non-String value was stored through setMappings.
        return (String) mappings.get(keyPath);
    }
}
