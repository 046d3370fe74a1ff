package com.meltatra.jato.model;

/**
 * Implements cursor navigation (beforeFirst, first, next, previous, last) purely on top of
 * getSize, getLocation and setLocation. Subclasses must accept LOCATION_BEFORE_FIRST as a
 * location.
 */
public abstract class DatasetModelBase implements DatasetModel {
    //--------------------------------------------------------------------------

    /**
     * Value to identify a dataset location that is before the first record
     * in the set.
     */
    public static final int LOCATION_BEFORE_FIRST = -1;

    //--------------------------------------------------------------------------

    /**
     * Returns the name of the data set.
     *
     * @return A string identifying the data set.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the data set.
     *
     * @param name A string identifying the data set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the field group associated with this model.
     *
     * @return The model field group that corresponds to this dataset.
     */
    public ModelFieldGroup getFieldGroup() {
        return fieldGroup;
    }

    /**
     * Sets the field group associated with this model.
     *
     * @param fg The model field group that corresponds to this dataset.
     */
    public void setFieldGroup(ModelFieldGroup fg) {
        fieldGroup = fg;
    }

    /**
     * Return the number of records that the data set contains.
     *
     * @return The number of records contained in the data set.
     */
    public abstract int getSize() throws ModelControlException;

    /**
     * Set the size of the data set -- i.e.: the number of records that the
     * data set contains.
     *
     * @param size The number of records to prepare for.
     */
    public abstract void setSize(int size) throws ModelControlException;

    /**
     * Returns the offset used by <code>getLocation()</code> to identify
     * the first record in the set.
     *
     * @return An integer value representing the first record's location.
     */
    public abstract int getLocationOffset();

    /**
     * Returns the current data set location.
     *
     * @return The index into the data set of the current record. It is
     *    an error to call this method on an empty set.
     */
    public abstract int getLocation() throws ModelControlException;

    /**
     * Sets the data set location.
     *
     * @param location The zero based index into the data set.  It is an error
     *    to set this value beyond, or equal, the size of the data set.
     */
    public abstract void setLocation(int location)
        throws ModelControlException;

    /**
     * Adjust the data set location to be just before the first record.
     */
    public void beforeFirst() throws ModelControlException {
        // Passes -1 to setLocation, so implementations must accept that value in addition to
        // indexes 0 to size-1.
        setLocation(LOCATION_BEFORE_FIRST);
    }

    /**
     * Moves the data set location to the first record.
     *
     * @return True if the first record has been moved to; otherwise false.
     */
    public boolean first() throws ModelControlException {
        // On an empty set the location is still reset, to before the first record, so the result
        // is consistent.
        if (getSize() > 0) {
            setLocation(0);
            return true;
        } else {
            setLocation(LOCATION_BEFORE_FIRST);
            return false;
        }
    }

    /**
     * Moves the data set location to the next record.
     *
     * @return True if the next record has been moved to; otherwise false.
     */
    public boolean next() throws ModelControlException {
        int size = getSize();
        // Returning early avoids calling getLocation, which is an error on an empty set.
        if (size == 0) return false;

        // From LOCATION_BEFORE_FIRST (-1) this moves to 0, so a loop of beforeFirst() then next()
        // visits every record. With size 3 at location 2, the next location would be 3, which is
        // not less than 3, so it returns false and the location stays at 2.
        int location = getLocation();
        ++location;
        if (location < size) {
            setLocation(location);
            return true;
        } else return false;
    }

    /**
     * Moves the data set location to the previous record.
     *
     * @return True if the previous record has been moved to; otherwise false.
     */
    public boolean previous() throws ModelControlException {
        if (getSize() == 0) return false;

        int location = getLocation();
        --location;
        // The lowest location this can reach is the first record, 0. From 0 it returns false and
        // leaves the location unchanged.
        if (location >= 0) {
            setLocation(location);
            return true;
        } else return false;
    }

    /**
     * Moves the data set location to the last record.
     *
     * @return True if the last record has been moved to; otherwise false.
     */
    public boolean last() throws ModelControlException {
        int size = getSize();
        if (size == 0) return false;

        // The last index is size - 1. For example, size 5 gives location 4.
        setLocation(size - 1);
        return true;
    }

    /**
     * Retrieves the value of the given field from the current data set
     * location.
     *
     * @param name The field name.
     * @return The current value of the field.  To get back it's underlying
     *    type the caller must cast the value as appropriate.
     */
    public abstract Object getValue(String name);

    /**
     * Retrieves the value of the given field passed in as an array
     * from the current data set location for related data.
     *
     * @param name The field name.
     * @return The current value of the field as an array of Objects
     *    corresponding to a field name that contains multiple values.
     *    To get back it's underlying type caller must cast as array of
     *    Objects.
     */
    public abstract Object[] getValues (String name);

    /**
     * Sets the value of the given field at the current data set location.
     *
     * @param name The field name.
     * @param value The new value of the field.
     */
    public abstract void setValue(String name, Object value);

    /**
     * Sets the values of the given field at the current data set location for
     * related data.
     *
     * @param name The field name.
     * @param values The array of Objects corresponding to a field name,
     * that contains the multiple values.
     */
    public abstract void setValues(String name, Object[] values);

    //--------------------------------------------------------------------------

    private String name;
    private ModelFieldGroup fieldGroup;
}
