package com.meltatra.jato.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Runtime Exception wrapper class that supports the RootCauseException interface.
 *
 */

public class WrapperRuntimeException extends RuntimeException implements RootCauseException
{
    /**
     * Default constructor.  Does nothing, except provide a way
     * for derived classes to not have to define any constructors.
     */
    public WrapperRuntimeException() {}

    /**
     * Constructs a WrapperRuntimeException with a detail message
     *
     * @param msg The exception message (accessible via getMessage())
     */
    public WrapperRuntimeException(String msg)
    {
        // Only a message; no root cause is set.
        super(msg);
    }

    /**
     * Constructs a WrapperRuntimeException with a root exception cause.
     *
     * @param rootCause The root exception causing this exception
     * @see   #getRootCause
     */
    public WrapperRuntimeException(Throwable rootCause)
    {
        // No message is set, so getMessage returns null. The cause is stored in this class's own
        // field and Throwable's cause stays unset, so getCause does not report it.
        this.rootCause = rootCause;
    }

    /**
     * Constructs a WrapperRuntimeException with a detail message and
     * a root exception cause.
     *
     * @param msg The exception message
     * @param rootCause The root exception causing this exception
     */
    public WrapperRuntimeException(String msg, Throwable rootCause)
    {
        super(msg);
        this.rootCause = rootCause;
    }

    /**
     * Retrieves the Throwable (root cause exception) that caused this
     * exception to be thrown.
     *
     * @return Root cause exception associated with this instance
     */
    public Throwable getRootCause()
    {
        return rootCause;
    }

    /**
     * Retrieves the exception associated with this instance.
     * Note, if a rootCause has been associated with this instance,
     * it will be reported as the associated exception.  If there
     * is no root cause, this method returns itself.
     *
     * @return exception associated with this instance
     */
    public Throwable getException()
    {
        // Returns the direct root cause, not that cause's own root cause. With none set, it
        // returns this exception itself.
        return (getRootCause() != null ? getRootCause() : this);
    }

    /**
     * Prints this and any root cause exceptions' stack trace
     * to the specified PrintStream.
     *
     * @param s The PrintStream to print to
     */
    public void printStackTrace(PrintStream s)
    {
        // The own trace is printed before the cause's. Without a cause, the output equals the
        // plain Throwable trace.
        super.printStackTrace(s);
        if (getRootCause() != null)
        {
            s.println("\nRoot cause:");
            getRootCause().printStackTrace(s);
        }
    }

    /**
     * Prints this and any root cause exceptions' stack trace
     * to the specified PrintWriter.
     *
     * @param s The PrintWriter to print to
     */
    public void printStackTrace(PrintWriter s)
    {
        super.printStackTrace(s);
        if (getRootCause() != null)
        {
            s.println("\nRoot cause:");
            getRootCause().printStackTrace(s);
        }
    }

    /**
     * Prints this and any root cause exceptions' stack trace
     * to System.err.
     */
    public void printStackTrace()
    {
        super.printStackTrace();
        if (getRootCause() != null)
        {
            System.err.println("\nRoot cause:");
            getRootCause().printStackTrace();
        }
    }

    /**
     * Returns string representation of this and any root cause exceptions.
     *
     * @return string representation of this instance
     */
    public String toString()
    {
        // With message "m" and an IllegalStateException "x" as cause, this yields "<runtime class
        // name>: m\nRoot cause = [java.lang.IllegalStateException: x]".
        if (getRootCause() != null)
            return super.toString() +
                   "\nRoot cause = [" + getRootCause().toString() + "]";
        else
            return super.toString();
    }

    /**
     * The root exception associated with this exception
     */
    private Throwable rootCause = null;
}
