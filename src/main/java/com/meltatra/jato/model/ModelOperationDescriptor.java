/*
 * Serializable bean holding a model operation's name, built empty and filled through setName. Its
 * name is null until set.
 */
package com.meltatra.jato.model;

import java.io.Serializable;

/**
 * Describes one operation of a model by name.
 *
 * @see ModelOperationGroup
 */
public class ModelOperationDescriptor implements Serializable {

    private String name;

    public ModelOperationDescriptor() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
