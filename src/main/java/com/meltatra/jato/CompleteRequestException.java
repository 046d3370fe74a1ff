/*
 * An unchecked exception that the module servlet recognizes, also as the root cause of a wrapper,
 * and then answers by returning with no log and no error status.
 */
package com.meltatra.jato;

import com.meltatra.jato.util.WrapperRuntimeException;

/**
 * Thrown to end the processing of the current request early, once the
 * response has been completed (for example by a forward from a display
 * event).  The framework treats it as a normal end of the request.
 */
public class CompleteRequestException extends WrapperRuntimeException
{
    public CompleteRequestException()
    {
    }

    public CompleteRequestException(String message)
    {
        super(message);
    }
}
