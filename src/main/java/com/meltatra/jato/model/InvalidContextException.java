package com.meltatra.jato.model;

import com.meltatra.jato.util.WrapperException;

/**
 * InvalidContextException is thrown when an operation on a contextual
 * model refers to a context that is not available in the model.
 *
 * @see Model
 *
 */
public class InvalidContextException extends WrapperException {

    /**
     * basic message constructor
     * @param aMessage exception message
     */
    public InvalidContextException(String aMessage) {
        // DefaultModel.selectContext throws this with a message naming both the context and the
        // model.
        super(aMessage);
    }

    /**
     * nested exception constructor
     * @param aMessage exception message
     * @param nestedThrowable the nested exception
     */
    public InvalidContextException(String aMessage, Throwable nestedThrowable) {
        super(aMessage, nestedThrowable);
    }

    /**
     * basic constructor
     */
    public InvalidContextException() {
        super();
    }

}
