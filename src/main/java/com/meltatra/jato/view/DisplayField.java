package com.meltatra.jato.view;

/**
 * A view holding a value, usually bound to a field of a model.
 */
public interface DisplayField extends View {

    /**
     * Returns the value of the field.
     */
    public Object getValue();

    /**
     * Sets the value of the field.
     */
    public void setValue(Object value);

    /**
     * Sets the value of the field; with <code>force</code> false, only if
     * the field has no value yet.
     */
    public void setValue(Object value, boolean force);

    /**
     * Returns all values of the field.
     */
    public Object[] getValues();

    /**
     * Sets all values of the field.
     */
    public void setValues(Object[] values);

    /**
     * Sets all values of the field; with <code>force</code> false, only if
     * the field has no value yet.
     */
    public void setValues(Object[] values, boolean force);

    /**
     * Returns the value as a string, "" for <code>null</code>.
     */
    public String stringValue();

    /**
     * Returns the descriptor of the field, or <code>null</code>.
     */
    public DisplayFieldDescriptor getDescriptor();

    /**
     * Sets the descriptor of the field.
     */
    public void setDescriptor(DisplayFieldDescriptor descriptor);
}
