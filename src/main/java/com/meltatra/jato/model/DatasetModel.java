package com.meltatra.jato.model;

/**
 * A model holding rows of values, with a cursor on the current row.
 * The field methods of {@link Model} work on the current row.
 */
public interface DatasetModel extends Model {

    /**
     * @return the number of rows
     */
    public int getSize() throws ModelControlException;

    /**
     * @param size the number of rows
     */
    public void setSize(int size) throws ModelControlException;

    /**
     * @return the first row of the current page
     */
    public int getLocationOffset() throws ModelControlException;

    /**
     * @return the index of the current row
     */
    public int getLocation() throws ModelControlException;

    /**
     * @param location the index of the row to move to
     */
    public void setLocation(int location) throws ModelControlException;

    /**
     * Positions before the first row, so that next() moves to it.
     */
    public void beforeFirst() throws ModelControlException;

    /**
     * @return true if positioned on a valid row
     */
    public boolean first() throws ModelControlException;

    /**
     * @return true if positioned on a valid row
     */
    public boolean next() throws ModelControlException;

    /**
     * @return true if positioned on a valid row
     */
    public boolean previous() throws ModelControlException;

    /**
     * @return true if positioned on a valid row
     */
    public boolean last() throws ModelControlException;
}
