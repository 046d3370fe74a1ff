/*
 * A model field descriptor that adds one optional JavaBean property name to the field settings it
 * inherits.
 */
package com.meltatra.jato.model;

/**
 * Binds a model field name to a JavaBean property of the adapted bean; a
 * blank property name means the field name itself.
 *
 * @see BeanAdapterModel
 */
public class BeanPropertyFieldDescriptor extends ModelFieldDescriptor {

    /**
     * May be null or blank; in that case the field name is used as the property name.
     */
    private String propertyName;

    public BeanPropertyFieldDescriptor() {
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }
}
