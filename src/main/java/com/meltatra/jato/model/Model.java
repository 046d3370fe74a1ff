package com.meltatra.jato.model;

/**
 * A named set of fields, each holding one or more values.
 *
 * @see DatasetModel
 */
public interface Model {

    /**
     * @return the programmatic name of this model
     */
    public String getName();

    /**
     * @param name the programmatic name of this model
     */
    public void setName(String name);

    /**
     * Returns the first value of the named field.
     *
     * @param name field name
     * @return the first value, or null
     */
    public Object getValue(String name);

    /**
     * Sets the named field to a single value.
     *
     * @param name field name
     * @param value the value
     * @throws ValidationException if the value is not acceptable
     */
    public void setValue(String name, Object value) throws ValidationException;

    /**
     * Returns all values of the named field.
     *
     * @param name field name
     * @return the values
     */
    public Object[] getValues(String name);

    /**
     * Sets all values of the named field.
     *
     * @param name field name
     * @param values the values
     * @throws ValidationException if a value is not acceptable
     */
    public void setValues(String name, Object[] values) throws ValidationException;
}
