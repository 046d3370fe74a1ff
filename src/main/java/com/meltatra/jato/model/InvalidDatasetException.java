package com.meltatra.jato.model;

import com.meltatra.jato.util.WrapperRuntimeException;

/**
 * InvalidDatasetException is thrown when a DatasetModel operation attempts
 * to access a dataset with an index that doesn't exist in the current
 * collection.
 *
 * @see DatasetModel
 *
 */
public class InvalidDatasetException extends WrapperRuntimeException {

    /**
     * basic message constructor
     * @param aMessage exception message
     */
    public InvalidDatasetException(String aMessage) {
        // Message-only form; the two-argument constructor below also keeps the cause.
        super(aMessage);
    }

    /**
     * nested exception constructor
     * @param aMessage exception message
     * @param nestedThrowable the nested exception
     */
    public InvalidDatasetException(String aMessage, Throwable nestedThrowable) {
        super(aMessage, nestedThrowable);
    }

    /**
     * basic constructor
     */
    public InvalidDatasetException() {
        super();
    }

}
