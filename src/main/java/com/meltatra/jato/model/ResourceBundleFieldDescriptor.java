/*
 * Field descriptor that adds a resource bundle key to the inherited field name.
 */
package com.meltatra.jato.model;

/**
 * Binds a model field name to a resource bundle key; a blank resource name
 * means the field name itself.
 *
 * @see ResourceBundleModel
 */
public class ResourceBundleFieldDescriptor extends ModelFieldDescriptor {

    private String resourceName;

    public ResourceBundleFieldDescriptor() {
    }

    /**
     * Returns the stored value unchanged, including null or blank. Unlike
     * QueryFieldDescriptor.getColumnName, it does not substitute the field name.
     */
    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }
}
