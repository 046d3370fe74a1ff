/*
 * Field descriptor that adds a key path string to the inherited field name. The string is stored
 * as given and is not parsed into a KeyPath here.
 */
package com.meltatra.jato.model.object;

import com.meltatra.jato.model.ModelFieldDescriptor;

/**
 * Binds a model field name to a key path of an {@link ObjectAdapterModel}.
 */
public class KeyPathFieldDescriptor extends ModelFieldDescriptor {

    private String keyPath;

    public KeyPathFieldDescriptor() {
    }

    public String getKeyPath() {
        return keyPath;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }
}
