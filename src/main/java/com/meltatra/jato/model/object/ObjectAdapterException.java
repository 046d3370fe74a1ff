/*
 * Unchecked failure for object adapter models. Each constructor takes a message, a nested cause,
 * or both, and passes them to WrapperRuntimeException.
 */
package com.meltatra.jato.model.object;

import com.meltatra.jato.util.WrapperRuntimeException;

/**
 * Unchecked failure of an {@link ObjectAdapterModel}.
 */
public class ObjectAdapterException extends WrapperRuntimeException {

    public ObjectAdapterException(String message) {
        super(message);
    }

    public ObjectAdapterException(Throwable nested) {
        super(nested);
    }

    public ObjectAdapterException(String message, Throwable nested) {
        super(message, nested);
    }
}
