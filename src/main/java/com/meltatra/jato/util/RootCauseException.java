package com.meltatra.jato.util;

/**
 * Implemented by exceptions that wrap another exception (their root cause).
 * Framework code unwraps chains of such exceptions to report the original
 * failure.
 */
public interface RootCauseException
{
    /**
     * Returns the wrapped exception, or <code>null</code> if there is none.
     */
    public Throwable getRootCause();
}
