package com.meltatra.jato.model.sql;

import com.meltatra.jato.model.DatasetModelExecutionContext;
import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.util.TypeConverter;
import com.meltatra.jato.util.WrapperRuntimeException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class extends DefaultModel by adding the ability to populate the model
 * from a JDBC result set. The result set is only read forward; rows that have
 * been read are kept in the model.
 *
 * @see DefaultModel
 */
public class ResultSetModelBase extends DefaultModel {
    //////////////////////////////////////////////////////////////////////////
    // Constants : SyncRow states
    //////////////////////////////////////////////////////////////////////////

    /** Synchronization attempted but the resulset is in a state where no more data is available */
    protected static final int SYNCROW_NO_MORE_DATA = 0;

    /** Synchronization resolved the desired row was already synchronized */
    protected static final int SYNCROW_ALREADY_SYNCHRONIZED = 1;

    /** Synchronization resolved and there is more data */
    protected static final int SYNCROW_FOUND_DATA = 2;

    //////////////////////////////////////////////////////////////////////////
    // Constants : Internal settings
    //////////////////////////////////////////////////////////////////////////

    /** Whether values set on the model are coerced to the field class */
    protected static final boolean OPTION_COERCE_VALUE_TYPES = true;

    protected static final boolean OPTION_COERCE_CACHED_RESULT_SET_VALUES = false;

    protected static final boolean DEBUG_UPDATE_MODEL = false;

    protected static final boolean DEBUG_SYNCROW = false;

    protected static final boolean DEBUG_NEXTROW = false;

    protected static final boolean DEBUG_POS_RESULTSET = false;

    //////////////////////////////////////////////////////////////////////////
    // Instance variables
    //////////////////////////////////////////////////////////////////////////

    private transient QueryFieldSchema fieldSchema;


    //////////////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////////////

    /**
     * Constructs a model without data and without a field schema.
     */
    public ResultSetModelBase() {
        // Default values are not used by this model
        setUseDefaultValues(false);
    }

    /**
     * Constructs a model without data based on the provided field schema.
     * @param schema field schema for the results that will be loaded
     */
    public ResultSetModelBase(QueryFieldSchema schema) {
        // this() runs first, so default values are already switched off before the schema is
        // attached.
        this();
        setFieldSchema(schema);
    }

    
    //////////////////////////////////////////////////////////////////////////
    // Result Set access & processing
    //////////////////////////////////////////////////////////////////////////

    public ResultSet getResultSet()
    {
        return resultSet;
    }

    public void setResultSet(ResultSet resultSet) {
        // Only the reference is replaced. maxInitializedRow and the collected column names keep
        // their values; clearResultSet is what resets the row counter.
        this.resultSet = resultSet;
    }

    /**
     * Collects the column names of the current result set, or clears them
     * if there is no result set.
     */
    protected void resolveResultSetColumnSet() throws SQLException {
        if (getResultSet() != null) {
            resultSetColumns = new HashSet();
            ResultSetMetaData metaData = getResultSet().getMetaData();
            // JDBC columns are numbered from 1 to getColumnCount() inclusive. Column names that
            // appear twice, such as the same name from two joined tables, collapse to one entry in
            // the set.
            for (int col = 1; col <= metaData.getColumnCount(); col++) {
                resultSetColumns.add(metaData.getColumnName(col));
            }
        } else {
            resultSetColumns = null;
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Field schema
    //////////////////////////////////////////////////////////////////////////

    public QueryFieldSchema getFieldSchema() {
        return fieldSchema;
    }

    public void setFieldSchema(QueryFieldSchema fieldSchema) {
        this.fieldSchema = fieldSchema;
    }


    //////////////////////////////////////////////////////////////////////////
    // Size and location
    //////////////////////////////////////////////////////////////////////////

    /**
     * Returns -1 while a result set is attached, since its size is not
     * known; otherwise the size of the model.
     *
     * {@inheritDoc}
     */
    public int getSize() throws ModelControlException
    {
        // While a result set is attached, rows are still being read forward, so the total is
        // unknown and -1 is reported.
        if (getResultSet() == null) {
            return super.getSize();
        } else {
            return -1;
        }
    }

    /**
     * Always throws <code>ModelControlException</code>.
     *
     * {@inheritDoc}
     */
    public void setSize(int rowCount) throws ModelControlException {
        throw new ModelControlException ("Cannot set size of a model of type"
          + this.getClass().getName());
    }

    /**
     * {@inheritDoc}
     *
     * @see DefaultModel#getLocation
     */
    public int getLocation() throws ModelControlException
    {
        return super.getLocation();
    }

    /**
     * {@inheritDoc}
     *
     * @see DefaultModel#setLocation
     */
    public void setLocation(int row) throws ModelControlException
    {
        super.setLocation(row);

        // synchronize internal data with the row being set
        try {
            // This runs after the superclass has moved, because synchronizeRow may move the row
            // index again while it reads rows.
            synchronizeRow(row);
        }
        catch (SQLException ex) {
            throw new ModelControlException(ex);
        }
    }

    /**
     * Internal routine called to to ensure that values for a given row
     * have been read in from the result set.
     *
     * @param rowOffset the desired row
     *
     * @return 0 if no more data could be read from the result set,
     * 1 if the desired row has already been initialized, and
     * 2 if new rows were read from the result set
     *
     * @exception SQLException on JDBC error
     */
    protected int synchronizeRow(int rowOffset) throws SQLException
    {
        int synchDataState = SYNCROW_NO_MORE_DATA;
        // Worked example: with rows 0 to 2 already read (maxInitializedRow 2), asking for row 5
        // gives 3 rows to read. A return of 2 only means at least one row was read. If the result
        // set ends after one row, the model sits on row 3, not row 5.
        int synchRowCount =  rowOffset - maxInitializedRow;

        // if desired row is not initialized internally
        if (synchRowCount > 0) {
            // without a result set only the rows already in the model exist
            if (getResultSet() == null) {
                // Without a result set, rows beyond maxInitializedRow can only be rows already
                // held by the model. Such a row counts as already synchronized.
                if (rowOffset < super.getNumRows()) {
                    synchDataState = SYNCROW_ALREADY_SYNCHRONIZED;
                    setRowIndex(rowOffset);
                }
                else {
                    synchDataState = SYNCROW_NO_MORE_DATA;
                }
            }
            // if there is data to be initialized then attempt to
            // read in the desired number of rows
            else {
                // Starting from the last row read lets super.next() land on the new row. With
                // nothing read yet, this is -1, before the first row.
                setRowIndex(maxInitializedRow);

                // The count is tested before next(), so the cursor never moves past a row that
                // would then be dropped.
                for (int i=0;
                     i < synchRowCount && getResultSet().next();
                     i++) {
                    synchDataState = SYNCROW_FOUND_DATA;
                    // ensure that we have a row (as if in memory)
                    // if it does not exist create it
                    ensureRow(maxInitializedRow+1);

                    // go to next row using default
                    // results cursor from super class
                    // list (this will not read more data
                    // from the database if past end)
                    try {
                        super.next();
                    }
                    catch (ModelControlException ex) {
                        // ensureRow has just created the row, so failing to move onto it is
                        // treated as an internal error rather than a model exception.
                        throw new Error("ASSERT FAILED: "
                          + "next() should have been possible on this model");
                    }

                    // populate the model
                    updateModel();

                    // set maximum internal row index
                    // to the row that has been provided
                    // by the query
                    maxInitializedRow++;
                }
            }
        }
        else {
            // Offsets at or below maxInitializedRow, including negative ones, only move the index.
            // No data is read.
            synchDataState = SYNCROW_ALREADY_SYNCHRONIZED;

            setRowIndex(rowOffset);
        }

        return synchDataState;
    }

    /** {@inheritDoc} **/
    public void beforeFirst() throws ModelControlException
    {
        // should force the internal row to -1
        setRowIndex(UNDEFINED_ROW_INDEX);
    }

    /** {@inheritDoc} **/
    public boolean first() throws ModelControlException
    {
        // synchronize the first row and move to it
        int rowOffset = 0;
        try {
            synchronizeRow(rowOffset);
            setRowIndex(rowOffset);
            // After an empty read, checkRowIndex leaves the index at -1 and returns false.
            return checkRowIndex();
        }
        catch (SQLException ex) {
            throw new ModelControlException(ex);
        }
    }

    /** {@inheritDoc} **/
    public boolean last() throws ModelControlException
    {
        // go to the last row (resolved externally) for this
        // result set by iterating to the last row

        // LIMITATION: We must go all the way to the end

        // use next implementation
        while(next()) { }

        // This reads every remaining row of the result set into the model.
        return checkRowIndex();
    }

    /** {@inheritDoc} **/
    public boolean next() throws ModelControlException
    {
        boolean nextRow = false;

        // attempt to synchronize the internal data with desired row
        try {
            int internalRow = getRowIndex();
            int nextRowOffset = internalRow+1;

            int syncState = synchronizeRow(nextRowOffset);
            // if there was no data to read then
            // we are at the end already and
            // cannot go next
            switch (syncState) {
            // synchronizeRow is asked for exactly one row here, so any row read means the next row
            // exists.
            case SYNCROW_NO_MORE_DATA :
                // already at last row (from this query)
                nextRow = false;
                break;
            case SYNCROW_ALREADY_SYNCHRONIZED :
                // row has been synchronized so next row
                nextRow = true;
                break;
            case SYNCROW_FOUND_DATA :
                // row has been synchronized because of new data
                nextRow = true;
                break;
            }
        }
        catch (SQLException ex) {
            throw new ModelControlException(ex);
        }

        return nextRow;
    }

    /**
     * {@inheritDoc}.
     * Navigation is relative to the rows already in the model.
     */
    public boolean previous() throws ModelControlException
    {
        return super.previous();
    }


    protected boolean checkRowIndex()
    {
        // Out-of-range indexes are clamped and reported as false. An empty model goes to -1, an
        // index past the end goes to the last row, and a negative index goes to row 0.
        if ((getNumRows() <= 0))
        {
            setRowIndex(UNDEFINED_ROW_INDEX);
            return false;
        }
        else if (getRowIndex() >= getNumRows())
        {
            setRowIndex(getNumRows() - 1);
            return false;
        }
        else if (getRowIndex() < 0) {
            setRowIndex(0);
            return false;
        }

        return true;
    }

    //////////////////////////////////////////////////////////////////////////
    // Model data handling methods
    //////////////////////////////////////////////////////////////////////////

    /**
     * Returns the Java class associated with the data type of a particular
     * field.
     *
     * @param name name of the field
     * @return Java class represented by field if it is known; otherwise,
     *         <code>null</code>
     * @see com.meltatra.jato.model.Model#getFieldClass
     */
    public Class getFieldClass(String name)
    {
        Class fieldClass = null;
        // A field schema must be set before this is called. Unknown field names give null.
        QueryFieldDescriptor qfd = getFieldSchema().getFieldDescriptor(name);
        if (qfd != null) {
            fieldClass = qfd.getFieldClass();
        }
        return fieldClass;
    }

    /**
     * Returns indication if the field value has been defined.
     *
     * @param fieldName name of the field
     * @return <code>true</code> if the field value is currently defined
     */
    public boolean hasValue(String fieldName)
    {
        boolean result = false;

        // A stored value that converts to null for the field class counts as undefined.
        if (super.hasValue(fieldName)) {
            result =
                TypeConverter.asType(
                    getFieldClass(fieldName),
                    getValue(fieldName)) != null;
        }

        return result;
    }

    public void setValue(String fieldName, Object value) {
        if (OPTION_COERCE_VALUE_TYPES) {
            value =
              TypeConverter.asType(getFieldClass(fieldName), value);
        }

        // The superclass is called directly so the already converted value is not converted a
        // second time by setValues below.
        super.setValues(fieldName, new Object[] {value});
    }

    public void setValues(String fieldName, Object[] values) {
        // values must not be null. An empty array is passed on unchanged. Otherwise a new array is
        // filled, so the caller's array is never modified.
        if (values.length > 0 && OPTION_COERCE_VALUE_TYPES) {
            Object[] newValues = new Object[values.length];
            for (int i=0; i < values.length; i++) {
                newValues[i] = TypeConverter.asType(getFieldClass(fieldName), values[i]);
            }
            values = newValues;
        }

        super.setValues(fieldName, values);
    }

    
    /** clear all values. **/
    public void clear()
    {
        super.clear();

        // This runs after super.clear(), so the row counter is reset to -1 together with the data.
        clearResultSet();
    }

    /** detach the result set. **/
    protected void clearResultSet()
    {
        // reset the result set to a null value
        setResultSet(null);

        //!!! Do not attempt to close the result set here
        //!!! since it may be being used or cached somewhere else

        // reset the internal max initialized row for this result set -1
        maxInitializedRow = -1;
    }

    /**
     * @see #positionResultSet
     */
    public int getLocationOffset() {
        // This is -1 until positionResultSet has run.
        return firstRowOffset;
    }

    /**
     * @see #positionResultSet
     */
    protected void setLocationOffset(int firstRowOffset)
    {
        this.firstRowOffset = firstRowOffset;
    }

    /**
     * Positions the result set using the dataset offset and size of the
     * given context.
     */
    protected void positionResultSet(DatasetModelExecutionContext context)
      throws SQLException
    {
        // Get the dataset offset from the context
        int datasetOffset = 0;
        // A null context means offset 0 and size -1, which reads all rows.
        if (context != null) {
            datasetOffset = context.getDatasetOffset();
        }

        // Get the dataset size from the context
        int datasetSize = DatasetModelExecutionContext.DATASET_SIZE_ALL;
        if (context != null) {
            datasetSize = context.getDatasetSize();
        }

        // position the resultset using dataset properties
        positionResultSet(datasetOffset, datasetSize);
    }

    /**
     * Positions the result set at the given dataset offset and reads
     * rows into the model according to the dataset size.
     */
    protected void positionResultSet(int datasetOffset, int datasetSize)
      throws SQLException
    {
        // This stays true when no rows are skipped, so an offset of 0 still reaches the size
        // handling below.
        boolean init = true;
        ResultSet rs = getResultSet();
        if (rs == null) {
            return;
        }

        // Record number of already skipped rows (rows before current offset)
        int previousCount = 0;
        int recordsSkipped = 0;

        // Reset the flags
        setPreviousResults(false);
        setMoreResults(true);

        // Remember the offset of 1st row for subsequent getLocationOffset() call
        setLocationOffset(datasetOffset);

        // Navigation to proper offset.
        if (datasetOffset > 0) {
            // Set cursor to proper position
            while ((init = rs.next()) && ++previousCount < datasetOffset) {
            }
            // If the offset was reached, the first row is at the number of
            // rows passed; otherwise it is datasetOffset - datasetSize.
            if(init)
                setLocationOffset(previousCount);
            else{
            	// The result set ended before the offset was reached. init is false, so none of
            	// the size branches below read any rows.
            	setLocationOffset(datasetOffset - datasetSize);
                setMoreResults(false);
            }

            setPreviousResults(previousCount > 0);
        }
        try {
            // Position the cursor to a proper record
            int maxResults = datasetSize;
            // && binds tighter than ||, so any negative offset enters this branch. The skip loop
            // above did not run for it.
            if (init && datasetOffset == DatasetModelExecutionContext.DATASET_OFFSET_END || datasetOffset < 0) {
                // Position on end of rowset
                if (maxResults == DatasetModelExecutionContext.DATASET_SIZE_ALL_INCREMENTAL || datasetSize == DatasetModelExecutionContext.DATASET_SIZE_ALL) {
                    throw new IllegalArgumentException("An offset of " +
                      "DATASET_OFFSET_END cannot be combined with the " +
                      "DATASET_SIZE_ALL_INCREMENTAL or " +
                      "DATASET_SIZE_ALL_PREFETCH directives");
                }
                last();
                setMoreResults(false);
                // For datasetSize <= 1 the model stays at the last record
                recordsSkipped = 0;
                // Worked example: with 10 rows and size 3, last() leaves the index at 9. Two
                // previous() calls reach index 7. Rows 0 to 6 are then removed, and the location
                // offset becomes 7.
                if (maxResults > 1) {
                    // Move back so that datasetSize rows remain
                    boolean previousResults;
                    while (previousResults = previous()) {
                        recordsSkipped++;
                        if (recordsSkipped >= maxResults - 1) {
                            break;
                        }
                    }
                    // This is false when the start of the rows was reached before the size was
                    // filled.
                    setPreviousResults(previousResults);
                } 
                // Remove the rows before the current row
                List values = super.getRowList();
                int skipped = getRowIndex();
                // RowValueArrayList removes the leading rows in one shift. Any other list removes
                // them one at a time through its iterator.
                if (!(values instanceof DefaultModel.RowValueArrayList)) {
                    Iterator it = values.iterator();
                    for (int i = 0; i < skipped; i++) {
                        it.next();
                        it.remove();
                    }
                } else if (skipped > 0) {
                    ((DefaultModel.RowValueArrayList)values).removeRange(0, skipped);
                }
                // The rows read so far now end that many rows earlier.
                maxInitializedRow -= skipped;
                // The offset is the position in the result set of the first row kept.
                setLocationOffset(skipped);
            } else if (init && datasetSize == DatasetModelExecutionContext.DATASET_SIZE_ALL_INCREMENTAL) {
                // Rows are read incrementally later
                setPreviousResults(false);
                // The result set stays attached, so rows are read on demand through
                // synchronizeRow.
                setMoreResults(true);
            } else if (init && datasetSize == DatasetModelExecutionContext.DATASET_SIZE_ALL) {
                // Set to end of rowset
                last();
                setPreviousResults(false);
                setMoreResults(false);
            } else if (init && datasetSize >= 0) {
                recordsSkipped = 0;
                // The count is tested before next(), so no extra row is consumed. Size 0 reads
                // nothing. When exactly datasetSize rows remain, the more-results flag stays true,
                // because the end is never probed.
                while (recordsSkipped < datasetSize && (init = next())) {
                    recordsSkipped++;
                }
                if (!init) {
                    setMoreResults(false);
                }
            }
            // For every size except -2, the index is reset and the result set is detached but not
            // closed. After that, getSize reports the model size.
            if (datasetSize != DatasetModelExecutionContext.DATASET_SIZE_ALL_INCREMENTAL) {
                // Release result set
                beforeFirst();
                setResultSet(null);
            }
        } catch (ModelControlException mce) {
            // JDBC errors reach the caller as the original SQLException. Any other cause is
            // reported only in the message text.
            if (mce.getRootCause() instanceof SQLException) {
                throw (SQLException)mce.getRootCause();
            } else {
                throw new SQLException("Unexpected " +
                  "ModelControlException while position result set: " + mce);
            }
        }
    }

    public boolean hasPreviousResults() {
        return hasPreviousResults;
    }

    protected void setPreviousResults(boolean preResults) {
        this.hasPreviousResults = preResults;
    }

    public boolean hasMoreResults() {
        return hasMoreResults;
    }

    protected void setMoreResults(boolean moreResults) {
        this.hasMoreResults = moreResults;
    }

    /**
     * Provide map of column names to values.
     *
     * @param rowIndex internal zero based row index, or -1 for the current row
     * @return map of column data names to values for row
     */
    protected Map getValueMap(int rowIndex)
    {
        // -1 denotes the current row
        if (rowIndex == UNDEFINED_ROW_INDEX) {
            // The map is taken before synchronizing. synchronizeRow(0) reads the first row if none
            // has been read. If rows have been read, it moves the current row to 0. SQLException
            // is wrapped because this method declares none.
            Map vm = super.getValueMap(rowIndex);
            try {
                synchronizeRow(0);
                return vm;
            }
            catch (SQLException ex) {
                throw new WrapperRuntimeException(ex);
            }
        }

        return super.getValueMap(rowIndex);
    }

    /**
     * Copies the values of the current row of the result set into the
     * current row of the model.
     *
     * @see QueryFieldSchema
     */
    protected void updateModel() throws SQLException {
        // With no result set this returns without doing anything. A missing schema is reported as
        // an SQLException.
        ResultSet resultSet = getResultSet();
        // if none yet exists return
        if (resultSet == null) {
            return;
        }

        QueryFieldSchema schema = getFieldSchema();
        if (schema == null) {
            throw new SQLException("No field schema has been provided");
        }

        QueryFieldDescriptor descriptors[] =
          getFieldSchema().getFieldDescriptors();

        for (int i = 0; i < descriptors.length; i++) {
            QueryFieldDescriptor descriptor = descriptors[i];

            // only fields enabled for query type 1 are read
            if (descriptor.isQueryTypeEnabled(QueryFieldDescriptor.QUERY_TYPE_SELECT)) {
                // Each value is read by the descriptor's column name and stored under the field
                // name. Calling super.setValues skips the type coercion done in setValues.
                Object value =
                    resultSet.getObject(descriptor.getColumnName());

                super.setValues(descriptors[i].getName(), new Object[] {value});
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Instance variables
    //////////////////////////////////////////////////////////////////////////

    private transient ResultSet resultSet = null;

    /**
     * Filled by resolveResultSetColumnSet. It is null while no result set is attached.
     */
    private transient Set resultSetColumns = null;

    /**
     * This is the index of the last model row filled from the result set, or -1 when none has been
     * filled.
     */
    private int maxInitializedRow = -1;

    /** Offset of the first row of the model within the result set */
    private int firstRowOffset = -1;

    /** Remember if there are previous value before current datasetOffset **/
    private boolean hasPreviousResults = false;

    /** Remember if there are more values for fetching from result set **/
    private boolean hasMoreResults = false;

}
