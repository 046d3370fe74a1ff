package com.meltatra.jato.model;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * This is the default Model implementation that comes with Jato.
 * It stores its values in named contexts, each holding a list of rows
 *   and a set of default values.
 * DefaultModel is capable of holding a single row of values or multiple rows.
 *
 */
public class DefaultModel implements ContextualModel, DatasetModel, Serializable {

    //==================================================================
    // Static Class Members

    public static final int UNDEFINED_ROW_INDEX = -1;
    /**
     * Every constructor creates this context and selects it.
     */
    public static final String DEFAULT_CONTEXT_NAME = "DEFAULT";

    //==================================================================
    // Inner Classes
    
    public static class RowValueArrayList extends ArrayList {
        
        public RowValueArrayList() {
            super();
        }
        
        public RowValueArrayList(Collection aCollection) {
            super(aCollection);
        }
        
        public RowValueArrayList(int initialCapacity) {
            super(initialCapacity);
        }
        
        /**
         * widens the accessibility of removeRange() from protected to public.
         * @see ArrayList#removeRange(int, int)
         *
         * @param aStartIndex Index of first entry in range
         * @param aEndIndex Index after the last entry in range
         */
        public void removeRange(int aStartIndex, int aEndIndex)
        {
            // Removes indices from aStartIndex up to but not including aEndIndex; (2,5) drops rows
            // 2, 3 and 4.
            super.removeRange(aStartIndex,aEndIndex);
        }        
    }

    /**
     * Context (alias) objects that store the values for a model
     *   in a particular context.
     * This class is meant to be purely a storage object without *any*
     *   intelligence.
     * NOTE: This object is part of the exposed model state.
     *   It thus needs to be (and is) Serializable.
     * @see DefaultModel
     */
    protected static class Context implements Serializable {
        /**
         * default constructor
         *
         * @param aName name of Context Implementation
         */
        public Context(String aName) {
            name = aName;
        }

        /**
         * assigns object reference to valueList
         *
         * @param aValueList list holding the model rows
         */
        public void setValueList(List aValueList) {
            // The list is stored by reference, so later changes the caller makes to it show up as
            // model rows.
            valueList = aValueList;
        }

        /**
         * @return object reference to valueList
         */
        public List getValueList() {
            return valueList;
        }

        /**
         * assigns object reference to defaultValueMap
         *
         * @param aDefaultValueMap map of default values
         */
        public void setDefaultValueMap(Map aDefaultValueMap) {
            defaultValueMap = aDefaultValueMap;
        }

        /**
         * @return object reference to defaultValueMap
         */
        public Map getDefaultValueMap() {
            // Created on first access, so this never returns null, even after
            // setDefaultValueMap(null).
            if (defaultValueMap == null) {
                defaultValueMap = new HashMap();
            }
            return defaultValueMap;
        }


        /**
         * @param aCurrentRow assign value to private int currentRow
         */
        public void setCurrentRow(int aCurrentRow) {
            currentRow = aCurrentRow;
        }

        /**
         * @return currentRow
         */
        public int getCurrentRow() {
            return currentRow;
        }


        /**
         * @param aLocationOffset account for pagination offsets
         */
        public void setLocationOffset(int aLocationOffset) {
            locationOffset = aLocationOffset;
        }

        /**
         * @return int  account for pagination offsets
         */
        public int getLocationOffset() {
            return locationOffset;
        }

        /**
         * replaces valueList with an empty list and resets the current row
         */
        public void clear() {

            // Replaces the list rather than emptying it, so a list obtained earlier keeps its
            // rows. Defaults and the location offset are left as they are.
            valueList = new RowValueArrayList();
            currentRow = UNDEFINED_ROW_INDEX;
        }

        //---------------------------------------------------
        // Attributes
        private List valueList = new RowValueArrayList();

        /**
         * -1 means no row is selected; getValueMap treats it as row 0.
         */
        private int currentRow = UNDEFINED_ROW_INDEX;

        // keep a copy of each attribute value as a default value
        private Map defaultValueMap;

        /**
         * First row of the current page; beforeFirst() and first() start from here.
         */
        private int locationOffset = 0;

        private String name;
    }


    //================================================================
    // Instance Members

    /**
     * contains a map of names to context objects (ie, sets of data)
     */
    private Map contexts = new HashMap();

    /**
     * holds a cached hard reference to the currently selected context
     */
    private transient Context currentContext;

    /**
     * holds a reference to the name of the current context
     */
    private String currentContextName;

    /**
     * When true, getValues falls back to the context's defaults, and the first setValues for each
     * name records that value as the default.
     */
    private boolean useDefaultValues = true;


    //================================================================
    // Instance Methods

    /**
     * constructor
     */
    public DefaultModel() {
        // The cast selects the String constructor.
        this((String)null);
    }

    /**
     * constructor providing user-visible name for the model
     * @param aName user-visible name
     */
    public DefaultModel(String aName) {
        setName(aName);
        // The default context has to exist before it is selected. With the shown
        // initializeDefaultContext it always does, so the exception is not expected here.
        initializeDefaultContext();
        try {
            selectContext(DEFAULT_CONTEXT_NAME);
        } catch( InvalidContextException e ) {
        }
    }


    //----------------------------------------------------------------
    // Properties

    private String name;

    /**
     * @return user-visible name for this model
     */
    public String getName() {
        return name;
    }

    /**
     * set the user-visible name for this model
     *
     * @param aName user-visible name
     */
    public void setName(String aName) {
        name = aName;
    }

    public boolean isUseDefaultValues() {
        return useDefaultValues;
    }

    public void setUseDefaultValues(boolean aUseDefaultValues) {
        useDefaultValues = aUseDefaultValues;
    }

    /**
     * clear the row data of the current context within this model.
     */
    public void clear() {
        // Only the current context is cleared; other contexts keep their rows.
        clearModelData();
    }

    /**
     * clear all row data of the current context within this model.
     */
    protected final void clearModelData() {
        // clear current context
        getCurrentContext().clear();
    }

    /**
     * Dump the current model information to the specified stream.
     * @param aStream stream to print to
     */
    public void dumpValues(PrintStream aStream) {
        // The writer is flushed but not closed, so the caller's stream stays open.
        PrintWriter w = new PrintWriter(aStream);
        dumpValues(w);
        w.flush();
    }

    public void dumpValues(PrintWriter aWriter) {
        String name = getName();

        aWriter.println("--- BEGIN dumping model values (name=\"" + name +
                             "\", instance=\"" + this + "\") ---");

        // Errors are printed rather than thrown, and the END line is still written. After an error
        // the row index is not restored.
        try {
            // Iterating moves the cursor, so the row is saved here and restored after the loop.
            int currentRow = getLocation();
            String key;
            Map values;
            Object vlist[];
            // Starts at locationOffset - 1, so rows before the page offset are not printed.
            for (beforeFirst(); next(); ) {
                aWriter.print("Row " + getLocation() + ": ");
                values = getValueMap(getLocation());
                for (Iterator iter= values.keySet().iterator();
                     iter.hasNext();) {

                    key = (String)iter.next();
                    aWriter.print(key + "={");
                    // Stored values are always Object[], because setValues wraps or replaces them.
                    vlist = (Object[])values.get(key);
                    switch (vlist.length) {
                        case 0:
                            // An empty array prints as {}.
                            aWriter.print("");
                            break;
                        case 1:
                            aWriter.print("'" + vlist[0] + "'");
                            break;
                        default:
                            aWriter.print('[');
                            for (int i= 0; i < vlist.length; i++) {
                                if (i > 0) {
                                    aWriter.print(", ");
                                }
                                aWriter.print("'" + vlist[i] + "'");
                            }
                            aWriter.print(']');
                            break;
                    }

                    aWriter.print("}; ");
                }
                aWriter.println();
            }

            // restore row index
            setLocation(currentRow);

        } catch (Exception e) {
            // no need to throw, just print and continue as nice as possible
            aWriter.println("ERROR dumping model values: " + e);
        }

        aWriter.println("--- END dumping model values (name=\"" + name +
                             "\", instance=\"" + this + "\") ---");
    }

    // -------------------------------------------------------------
    // Paging Control Methods

    /**
     * get the size of this model -- how many rows contained in it
     *
     * @return size (ie, number of rows)
     * @throws ModelControlException if the size cannot be determined
     */
    public int getSize() throws ModelControlException {
        // The row count of the current context only.
        return getNumRows();
    }

    /**
     * set the number of rows
     *
     * @param aSize number of rows to set in the model
     * @throws ModelControlException if the size cannot be set
     */
    public void setSize(int aSize) throws ModelControlException {
        setNumRows(aSize);
    }

    /**
     * If this model is involved within a bounded page, then retrieve the offset
     *   that was positioned to the first available row.
     * This property is used to detect whether a model contained rows
     *   prior to the first available row, in subsequent retrieves.
     *
     * @return offset of row that was positioned at
     */
    public int getLocationOffset() {
        return getCurrentContext().getLocationOffset();
    }

    /**
     * set the positioned row offset
     *
     * @param aLocationOffset offset of row that was positioned at
     */
    protected void setLocationOffset(int aLocationOffset) {
        getCurrentContext().setLocationOffset(aLocationOffset);
    }

    // -------------------------------------------------------------
    // Locator Methods

    /**
     * Get the current location (row index) within the model.
     * @return index of the current row
     * @throws ModelControlException - if there is something wrong.
     */
    public int getLocation() throws ModelControlException {
        return getRowIndex();
    }

    public void setLocation(int aLocation) throws ModelControlException {
        setRowIndex(aLocation);
    }

    /**
     * Position before first record, so that an ensuing call to next() will
     *   position to first record.
     *
     * @throws ModelControlException - if there is something wrong.
     */
    public void beforeFirst() throws ModelControlException {

        // With offset 10 the index becomes 9, so the next next() lands on row 10.
        setRowIndex(getLocationOffset() - 1);
    }

    /**
     * Position in the dataset to the first record.
     *
     * @return true if positioned on a valid row, false otherwise
     * @throws ModelControlException - if there is something wrong.
     */
    public boolean first() throws ModelControlException {
        setRowIndex(getLocationOffset());

        return checkRowIndex();
    }

    /**
     * Position in the model to the last record.
     *
     * @return true if positioned on a valid row, false otherwise
     * @throws ModelControlException - if there is something wrong.
     */
    public boolean last() throws ModelControlException {
        // Ignores the location offset, unlike first().
        setRowIndex(getNumRows()-1);
        return checkRowIndex();
    }

    /**
     * Move to the next record.
     *
     * @return true if positioned on a valid row, false if moved past the
     *   last record
     * @throws ModelControlException - if there is something wrong.
     */
    public boolean next() throws ModelControlException {
        // Past the end, checkRowIndex pulls the index back to the last row and returns false, so
        // repeated calls keep returning false.
        setRowIndex(getRowIndex() + 1);
        return checkRowIndex();
    }

    /**
     * Move to the previous record.
     *
     * @return true if positioned on a valid row, false if moved before the
     *   first record
     * @throws ModelControlException - if there is something wrong.
     */
    public boolean previous() throws ModelControlException {
        setRowIndex(getRowIndex() - 1);
        return checkRowIndex();
    }


    // -------------------------------------------------------------
    // Paged Assignable Methods

    /**
     * Count the number of rows in this Model.
     *
     * @return number of rows
     */
    public int getNumRows() {
        return getRowList().size();
    }

    /**
     * set the nbr of rows in this Model.
     * If rows are removed, then any attributes associated with those rows
     *   are removed too.
     *
     * @param aNumRows  number of rows for this Model
     */
    public void setNumRows(int aNumRows) {

        // to handle growing the number of elements,
        //   simply call ensureRow()
        if (aNumRows >= getNumRows()) {
            // Adds empty rows until the size equals aNumRows. For 0 on an empty model,
            // ensureRow(-1) adds nothing.
            ensureRow(aNumRows-1);

        // to handle shrinking, use subList()
        } else {

            // The new row list is a copy of the leading rows of the old one; setRowList then
            // clamps the current index. A negative size throws IndexOutOfBoundsException.
            setRowList(new RowValueArrayList(getRowList().subList(0,aNumRows)));
        }

    }

    /**
     * Current index in the row pointer.
     * @return current index in the row pointer
     */
    public int getRowIndex() {
        return getCurrentContext().getCurrentRow();
    }

    /**
     * Move to the row corresponding to rowIndex.
     *
     * @param aRowIndex index value
     */
    public void setRowIndex(int aRowIndex) {
        getCurrentContext().setCurrentRow(aRowIndex);
    }

    /**
     * Add a row to the end of this model and position to it.
     * If no attributes are explicitly set with this row, then the model's values
     *   will be initialized to their defaults.  The first attribute set on this
     *   row will cause the default values to be synced with other rows.
     */
    public void appendRow() {

        // calculate new row position (==last row # + 1)
        int newRowPosition = getNumRows();

        // ensure that a row has been created in cache
        ensureRow(newRowPosition);

        // now set to previously calculated row position (now exists)
        setRowIndex(newRowPosition);
    }

    /**
     * Insert a row at the current row position of this model.
     * If no attributes are explicitly set with this row, then the model's values
     *   will be initialized to their defaults.  The first attribute set on this
     *   row will cause the default values to be synced with other rows.
     */
    public void insertRow() {

        // insert just before current row
        int locationToInsert = getRowIndex();

        // The new empty row takes the current index, and the old current row moves down one place.
        // With the index at -1, List.add throws IndexOutOfBoundsException.
        getCurrentContext().getValueList().add(locationToInsert,
                                               createValueMap());
    }

    /**
     * check the current row index against the available rows, moving it
     *   back into range if necessary.
     *
     * @return true if the current row index refers to a valid row
     */
    protected boolean checkRowIndex() {

        // check for empty model
        if (getNumRows() <= 0) {
            // An empty model resets both the cursor and the page offset.
            setRowIndex(UNDEFINED_ROW_INDEX);
            setLocationOffset(0);
            return false;

        // check for last row
        } else if (getRowIndex() >= getNumRows()) {
            // Clamped to the last row, so next() past the end stays on it.
            setRowIndex(getNumRows()-1);
            return false;

        // check for first row
        } else if (getRowIndex() < getLocationOffset() &&
                   getNumRows() > getLocationOffset()) {

            setRowIndex(getLocationOffset());
            return false;

        // not first nor last
        } else return true;

    }

    /**
     * ensure that the specified row index is available.
     * Provided for efficient call to size the internal cache and ensure a row
     *   exists for the corresp index.  Also called by appendRow().
     *
     * @param aRowIndex row pointer
     */
    protected void ensureRow(int aRowIndex) {

        List list = getRowList();

        // just add if has not been instantiated yet
        if (aRowIndex >= list.size()) {
            // Grows until size is aRowIndex + 1; with size 2 and index 4, three maps are added.
            while (list.size() <= aRowIndex) {
                list.add(createValueMap());
            }
            return;
        }
    }

    /**
     * accessor for model data of multiple rows.
     *
     * @return List object
     */
    protected List getRowList() {
        return getCurrentContext().getValueList();
    }

    /**
     * assigns object reference to valueList and fixes current row if
     *   necessary to cohere with the new row set.
     *
     * @param anObjectList list holding the model rows
     */
    protected void setRowList(List anObjectList) {

        getCurrentContext().setValueList(anObjectList);

        // Clamps the index into the new list; an empty list leaves it at -1.
        if (getRowIndex() >= getNumRows()) {
            setRowIndex(getNumRows()-1);
        }
    }

    /**
     * Each row gets its own map. Subclasses may override this to change the map type.
     */
    protected Map createValueMap() {

        return new HashMap();
    }


    // -------------------------------------------------------------
    // Attribute Utility Methods

    /**
     * Get a reference to the Map of the current row
     */
    protected Map getValueMap() {
        return getValueMap(getRowIndex());
    }

    /**
     * Get a reference to a Map in the valueList at aRowPosition
     *
     * @param aRowPosition position of list to receive map
     */
    protected Map getValueMap(int aRowPosition) {

        // never traverse to a nonexisting row
        if (aRowPosition == UNDEFINED_ROW_INDEX) {
            // Reading from an unpositioned model creates row 0 if needed and moves the cursor
            // there.
            aRowPosition = 0;
            ensureRow(aRowPosition);
            setRowIndex(aRowPosition);
        }

        // An index beyond the end grows the list. A negative index other than -1 throws from
        // List.get.
        ensureRow(aRowPosition);

        return (Map)getRowList().get(aRowPosition);
    }

    /**
     * Get defaults reference from within current context.
     *
     */
    protected Map getDefaultValueMap() {
        return getCurrentContext().getDefaultValueMap();
    }


    // -------------------------------------------------------------
    // Model interface methods

    public Object getValue(String aName) {
        // Returns null both for an unset name and for a first element that is null.
        Object result = null;
        Object[] values = getValues(aName);
        if (values != null && values.length != 0) {
            result = values[0];
        }
        return result;
    }

    public void setValue(String aName,
                  Object object) {
        setValues(aName, new Object[] { object } );
    }

    public boolean hasValue(String aName) {

        // False after setValue(name, null) as well as for unset names.
        return getValue(aName)!=null;
    }

    /**
     * get values of a given name
     */
    public Object[] getValues(String aName) {
        // Falls back to the current row, then the defaults, then an empty array, so the result is
        // never null.
        Object values[] = (Object[])getValueMap().get(aName);
        if (values == null) {

            if (isUseDefaultValues()) {
                values = getDefaultValues(aName);
            }
            if (values == null) {
                values = new Object[0];
            }
        }
        return values;
    }

    /**
     * set values of a given name
     */
    public void setValues(String aName, Object[] objects) {

        if (objects == null) {
            // Null is stored as an empty array, so getValues never returns null.
            objects = new Object[0];
        }

        // set the value into the value map
        getValueMap().put(aName, objects);

        // sync defaults
        if (isUseDefaultValues()) {

            // don't overwrite default values once they're set
            Map defaultTable = getDefaultValueMap();
            // The first value set for a name becomes its default, and later sets leave it alone.
            // The same array object is held by both the row and the defaults.
            if (defaultTable.get(aName) == null) {
                defaultTable.put(aName, objects);
            }
        }
    }


    /**
     * get default value of a given name
     */
    public Object getDefaultValue(String aName) {
        Object result = null;
        Object[] values = getDefaultValues(aName);
        if (values != null && values.length != 0) {
            result = values[0];
        }
        return result;
    }

    /**
     * set default value of a given name
     */
    public void setDefaultValue(String aName,
                  Object object) {
        setDefaultValues(aName, new Object[] { object } );
    }

    /**
     * get default values of a given name
     */
    public Object[] getDefaultValues(String aName) {

        Map defaultTable = getDefaultValueMap();
        Object values[] = (Object[])defaultTable.get(aName);
        if (values == null) {
            values = new Object[0];
        }
        return values;
    }

    /**
     * set default values of a given name
     */
    public void setDefaultValues(String aName, Object[] objects) {

        if (objects == null) {
            // Unlike the default recorded by setValues, this always overwrites.
            objects = new Object[0];
        }

        // set the default value to a Map of save data
        getDefaultValueMap().put(aName, objects);
    }

    /**
     * get the list of the contexts available for this model.
     *
     * @return array of names of available contexts within
     * this model
     */
    public String[] getContextNames() {
        // The order follows the HashMap and is not specified.
        return (String[])contexts.keySet().toArray(new String[0]);
    }

    /**
     * @return the contextName of the current context
     */
    public String getCurrentContextName() {
        return currentContextName;
    }

    /**
     * set the current context
     *
     * @param aContextName the String name of the context to be selected
     *
     * @throws InvalidContextException if the specified context has not yet
     * been added to this model
     */
    public void selectContext(String aContextName)
        throws InvalidContextException {

        Context context = getContext(aContextName);
        if (context == null) {
            throw new InvalidContextException("Context \""+aContextName+
                                              "\" does not exist in model \""+
                                              getName()+"\"");
        }
        currentContextName = aContextName;
        currentContext = context;
    }

    /**
     * set the default context
     *
     * @throws InvalidContextException if the DEFAULT context has not yet
     * been added to this model
     */
    public void selectDefaultContext()
        throws InvalidContextException {

        selectContext(DEFAULT_CONTEXT_NAME);
    }

    /**
     * test if the default context of this model is selected
     *
     * @return <value>true</value> if the default context is selected
     */
    public boolean isDefaultContext() {

        return getCurrentContextName().equals(DEFAULT_CONTEXT_NAME);
    }

    /**
     * initialize the default and context within the model
     */
    protected void initializeDefaultContext() {

        addContext(DEFAULT_CONTEXT_NAME);
    }

    /**
     * get the current context as a Context object reference.
     * Of course, since Context is an internal implementation class,
     *   then it should not be publicly accessible.
     *
     * @return Context object reference for current context
     */
    protected Context getCurrentContext() {

        // lazy initialize should this be invoked following serialization
        if (currentContext == null) {

            // currentContext is transient and is null after deserialization, so it is looked up
            // again by name. The result is null if that name is no longer in the map.
            currentContext = getContext(currentContextName);
            return currentContext;

        } else {

            return currentContext;

        }
    }

    /**
     * Add a new context within the model if a corresponding context is
     *   not already available.
     *
     * @param aName name to add as context
     * @return Context object reference that was created or
     *   previously instantiated
     */
    protected Context addContext(String aName) {

        Context alias = (Context)contexts.get(aName);
        if (alias == null) {

            // lazy create
            alias = new Context(aName);
            // An existing context is returned unchanged, so adding it twice does not reset its
            // rows.
            contexts.put(aName,alias);

        }
        return alias;
    }

    /**
     * @return context object reference
     *   corresponding to context (null if context not available)
     */
    protected Context getContext(String aContext) {

        return (Context)contexts.get(aContext);
    }

    /**
     * remove a context from those available
     */
    protected void removeContext(String aName) {

        // The cached current context is not cleared. Removing the selected context leaves it in
        // use until the next selectContext or deserialization.
        contexts.remove(aName);
    }

}
