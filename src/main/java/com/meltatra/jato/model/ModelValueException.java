/*
 * Exception type built on WrapperRuntimeException; each constructor adds no state of its own and
 * forwards its message, nested Throwable, or both to the matching superclass constructor.
 */
package com.meltatra.jato.model;

import com.meltatra.jato.util.WrapperRuntimeException;

public class ModelValueException extends WrapperRuntimeException  {


    //-------------------------------------------------------------------------
    //                              CONSTRUCTORS
    //-------------------------------------------------------------------------
    public ModelValueException() {
    }
    
    
    public ModelValueException(String message) {
        super(message);
    }


    public ModelValueException(Throwable nested) {
        super(nested);
    }


    /**
     * Use this form to keep both a readable message and the causing Throwable.
     */
    public ModelValueException(String message, Throwable nested) {
        super(message, nested);
    }
}
