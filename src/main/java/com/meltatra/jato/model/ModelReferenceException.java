/*
 * Exception type built on WrapperRuntimeException; each constructor adds no state of its own and
 * passes its message, nested Throwable, or both straight to the matching superclass constructor.
 */
package com.meltatra.jato.model;

import com.meltatra.jato.util.WrapperRuntimeException;

public class ModelReferenceException extends WrapperRuntimeException  {


    //-------------------------------------------------------------------------
    //                              CONSTRUCTORS
    //-------------------------------------------------------------------------
    public ModelReferenceException() {
    }
    
    
    public ModelReferenceException(String message) {
        super(message);
    }


    public ModelReferenceException(Throwable nested) {
        super(nested);
    }


    /**
     * Use this form to keep both a readable message and the causing Throwable.
     */
    public ModelReferenceException(String message, Throwable nested) {
        super(message, nested);
    }
}
