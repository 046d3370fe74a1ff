/*
 * Checked model failure that carries an optional message and an optional root cause. Each
 * constructor passes its arguments straight to WrapperException.
 */
package com.meltatra.jato.model;

import com.meltatra.jato.util.WrapperException;

/**
 * Checked base exception of model failures.
 */
public class ModelException extends WrapperException {

    public ModelException() {
        super();
    }

    public ModelException(String message) {
        super(message);
    }

    public ModelException(Throwable rootCause) {
        super(rootCause);
    }

    public ModelException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
