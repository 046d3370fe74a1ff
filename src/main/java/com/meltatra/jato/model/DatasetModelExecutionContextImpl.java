package com.meltatra.jato.model;

/**
 *
 * Default implementation of {@link DatasetModelExecutionContext},
 * carrying execution parameters specific to model implementations that work
 * with a collection of datasets.
 *
 */
public class DatasetModelExecutionContextImpl
    extends ModelExecutionContextBase
    implements DatasetModelExecutionContext {

    //============================================================
    // Constructors

    /**
     * basic constructor
     */
    public DatasetModelExecutionContextImpl() {

        // default operation name
        setOperationName("retrieve");
    }

    /**
     * basic constructor with the option to set the operation name
     * during construction;
     * name should be one of the DATASET_OPERATION_* constants; if not,
     * the model can choose to throw an exception or ignore.
     *
     * @param aName Name of the operation
     */
    public DatasetModelExecutionContextImpl(String aName) {

        setOperationName(aName);
    }

    /**
     * extended constructor that initializes the index and size properties
     *
     * @param aDatasetIndex  tentative index of first dataset to process
     * @param aDatasetSize  tentative nbr of datasets to process
     */
    public DatasetModelExecutionContextImpl(int aDatasetIndex,
                                            int aDatasetSize) {

        // Offset is stored before size, and the operation name is fixed to "retrieve", the same as
        // in the no-argument constructor.
        setDatasetOffset(aDatasetIndex);
        setDatasetSize(aDatasetSize);
        setOperationName("retrieve");
    }

    /**
     * extended constructor with the option to set the operation name during
     * construction;
     * extended constructor that initializes the index and size properties
     *
     * @param aName  name of the operation being performed
     * @param aDatasetIndex  tentative index of first dataset to process
     * @param aDatasetSize  tentative nbr of datasets to process
     */
    public DatasetModelExecutionContextImpl(String aName,
                                            int aDatasetIndex,
                                            int aDatasetSize) {

        // Same order as the two-int constructor, but the caller supplies the operation name
        // instead of "retrieve".
        setDatasetOffset(aDatasetIndex);
        setDatasetSize(aDatasetSize);
        setOperationName(aName);
    }


    //============================================================
    // Public Methods

    /**
     * The index of the first dataset (within the collection) that should be
     * processed.
     * If the size property is also specified, starting with the first dataset
     * and limiting the total number of sets to be processed to the size given.
     * If the size property is not given, starting with the first dataset and
     * continuing until the end of the collection.
     * If DATASET_OFFSET_END, starting with the last dataset in the collection
     *
     * @return the index of the first dataset to be processed
     */
    public int getDatasetOffset() {

        return datasetOffset;
    }

    /**
     * sets The index of the first dataset (within the collection) that should
     * be processed.  If the size property is also specified, starting with the
     * first dataset and limiting the total number of sets to be processed to
     * the size given.
     * If the size property is not given, starting with the first dataset
     * and continuing until the end of the collection.
     * If DATASET_OFFSET_END, starting with the last dataset in the collection
     *
     * @param aDatasetIndex index of the first dataset to process
     *
     * @exception IllegalArgumentException if aDatasetIndex is less than
     *            zero and not DATASET_OFFSET_END
     */
    public void setDatasetOffset(int aDatasetIndex) {
        if (aDatasetIndex < DATASET_OFFSET_END) {
            throw new IllegalArgumentException("Result offset must be "
                + "zero or more, or DATASET_OFFSET_END (value = " + aDatasetIndex + ")");
        }

        datasetOffset = aDatasetIndex;
    }

    /**
     * how many dataset should be processed.
     *
     * @return how many datasets to be processed:
     *  positive, process this specific number if available;
     *  {@link DatasetModelExecutionContext#DATASET_SIZE_ALL} for all available;
     *  {@link DatasetModelExecutionContext#DATASET_SIZE_ALL_INCREMENTAL} for all
     *                available, retrieved in increments of pageSize
     */
    public int getDatasetSize() {

        return datasetSize;
    }

    /**
     * sets the maximum number datasets that will be processed.
     *
     * @param aDatasetSize set number of datasets that should be processed.
     */
    public void setDatasetSize(int aDatasetSize) {

        datasetSize = aDatasetSize;
    }

    /**
     * Calculate the pagination offset on the current model.
     * The DatasetModelExecutionContext.DATASET_SIZE_ALL_INCREMENTAL size
     * option is not accepted by this method.
     * This static method is available as a convenience to DatasetModel
     * implementations.
     *
     * @param aModel model to calculate a pagination offset from
     * @param aContext context containing the offset and size settings
     *        used to paginate the model
     * @return the offset in the specified model specified by the execution
     *        context, possibly equal to the contextOffset parameter
     *        if the model contained data to cover the requested pagination
     *        round; otherwise, it will be as close an offset as possible to
     *        to the requested offset and reachable as indicated by the current
     *        model size and pagination size settings.
     * @throws ModelControlException if an error is encountered while obtaining
     *                               current size information from the
     *                               specified model
     */
    public static int calculatePaginationOffset(DatasetModel aModel,
            DatasetModelExecutionContext aContext)
                throws ModelControlException {

        // With a null context the offset stays 0, so the first branch below returns 0 and pageSize
        // is never used.
        int contextOffset = 0;
        if (aContext != null) {
            contextOffset = aContext.getDatasetOffset();
        }

        // Stays -1 only when there is no context.
        int pageSize = -1;
        if (aContext != null) {

            // check that paginated loading is not used,
            // since it must be handled by DatasetModel to work correctly
            if (aContext.getDatasetSize() == DATASET_SIZE_ALL_INCREMENTAL) {
                throw new IllegalArgumentException(
                    "DatasetModelExecutionContext property 'DatasetSize' may "
                    + "not be DATASET_SIZE_ALL_INCREMENTAL when calling this "
                    + "method");
            }

            pageSize = aContext.getDatasetSize();
        }


        int actualOffset = 0;
        // aModel must not be null, even when aContext is null.
        int modelSize = aModel.getSize();

        // if we have no model size, then must be 0
        if (modelSize == 0 || 0 == contextOffset) {
            actualOffset = 0;

        // -1 means last page
        } else if (DATASET_OFFSET_END == contextOffset) {

            // Last page: with 25 rows and pageSize 10 the offset is 25 - 10 = 15. If the model
            // holds fewer rows than a page, the offset stays 0.
            if (modelSize >= pageSize) {
                actualOffset = modelSize - pageSize;
            }

        // if our offset goes beyond our current model size, then we
        //   need to show what we have, but only if we really do
        //   not have anything further to show
        } else if (modelSize < (contextOffset+1)) {

            // first check to see if current model offset is legal and will
            //   provide us with a full paginated page
            if (aModel.getLocationOffset() < modelSize &&
                    aModel.getLocationOffset()+pageSize >= modelSize) {

                // ok, just use current model offset
                actualOffset = aModel.getLocationOffset();
            } else {

                // take the first row and show as much as we can;
                //   must take the page size into account,
                //   since we'd like to show a full paginated page of results
                if (pageSize < modelSize) {
                    // Otherwise back off one full page from the end: 25 - 10 = 15. When the page
                    // covers the whole model, the offset stays 0.
                    actualOffset = modelSize - pageSize;
                }
            }

        // normal (= legal)
        } else {
            // An offset inside the rows is returned unchanged.
            actualOffset = contextOffset;
        }

        return actualOffset;
    }


    //============================================================
    // Private

    private int datasetOffset = 0;
    /**
     * The default equals the marker that calculatePaginationOffset rejects.
     */
    private int datasetSize = DATASET_SIZE_ALL_INCREMENTAL;

}
