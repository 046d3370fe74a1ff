/*
 * Holds a plain map from local storage keys to replacement names.
 */
package com.meltatra.jato.model.object;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps local storage keys to other names (keys, key paths or field names)
 * that an {@link ObjectAdapterModel} reads and writes instead, once it
 * allows key mappings.
 */
public class KeyMappings {
    /**
     * Never null: setMappings replaces null with an empty map, so map() can always query it.
     */
    private Map mappings = new HashMap();

    public Map getMappings() {
        // Returns the live map, so changes made through it affect later map() calls.
        return mappings;
    }

    public void setMappings(Map vals) {
        mappings = (vals == null) ? new HashMap() : vals;
    }

    /**
     * @param key a local storage key
     * @param name the name it stands for
     */
    public void setMapping(String key, String name) {
        // A second mapping for the same key replaces the first.
        mappings.put(key, name);
    }

    /**
     * @param key a local storage key
     * @return the name it stands for, or null if unmapped
     */
    public String map(String key) {
        // The cast throws ClassCastException if a non-String value was put in through getMappings
        // or setMappings.
        return (String) mappings.get(key);
    }
}
