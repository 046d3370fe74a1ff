/*
 * Serializable bean holding a model field's name, with a no-argument constructor and a
 * getter/setter pair. Subclasses add what that name is bound to.
 */
package com.meltatra.jato.model;

import java.io.Serializable;

/**
 * Describes one field of a model by name; subclasses bind the name to what
 * the model reads.
 *
 * @see ModelFieldGroup
 */
public class ModelFieldDescriptor implements Serializable {

    /**
     * Stays null until setName is called.
     */
    private String name;

    public ModelFieldDescriptor() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
