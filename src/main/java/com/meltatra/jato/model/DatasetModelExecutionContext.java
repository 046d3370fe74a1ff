package com.meltatra.jato.model;

/**
 * Execution context selecting a page of rows of a dataset model.
 */
public interface DatasetModelExecutionContext extends ModelExecutionContext {

    /** Size value: process all rows. */
    public static final int DATASET_SIZE_ALL = -1;

    /** Size value: process all rows, in increments of a page. */
    public static final int DATASET_SIZE_ALL_INCREMENTAL = -2;

    /** Offset value: start with the last page. */
    public static final int DATASET_OFFSET_END = -1;

    /**
     * @return index of the first row to process
     */
    public int getDatasetOffset();

    /**
     * @return number of rows to process, or one of the DATASET_SIZE_* values
     */
    public int getDatasetSize();
}
