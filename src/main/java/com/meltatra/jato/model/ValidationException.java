/*
 * Unchecked failure for field values. Every constructor takes a message, a nested cause, or both,
 * and passes them to WrapperRuntimeException.
 */
package com.meltatra.jato.model;

import com.meltatra.jato.util.WrapperRuntimeException;

/**
 * Thrown when a value cannot be read from or stored into a model field.
 * Unchecked, so model methods need not declare it.
 */
public class ValidationException extends WrapperRuntimeException {

    public ValidationException(String message) {
        super(message);
    }

    public ValidationException(Throwable nested) {
        super(nested);
    }

    public ValidationException(String message, Throwable nested) {
        super(message, nested);
    }
}
