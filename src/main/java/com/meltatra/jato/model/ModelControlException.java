package com.meltatra.jato.model;

/**
 * Thrown when a model control operation, such as sizing or positioning
 *   within the model, fails.
 *
 */
public class ModelControlException
 extends ModelException {

    public ModelControlException() {
        super();
    }

    /**
     * The single String is passed unchanged to the ModelException constructor.
     */
    public ModelControlException(String aMessage) {
        super(aMessage);
    }

    public ModelControlException(java.lang.Throwable superThrowable) {
        super(superThrowable);
    }

    public ModelControlException(String aMessage, Throwable throwable) {
        super(aMessage, throwable);
    }

}
