package com.meltatra.jato.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exception wrapper class that supports the RootCauseException interface.
 *
 */

public class WrapperException extends Exception implements RootCauseException
{
    /**
     * Default constructor.  Does nothing, except provide a way
     * for derived classes to not have to define any constructors.
     */
    public WrapperException() {}

    /**
     * Constructs a WrapperException with a detail message
     *
     * @param msg The exception message (accessible via getMessage())
     */
    public WrapperException(String msg)
    {
        // Message only; getRootCause stays null.
        super(msg);
    }

    /**
     * Constructs a WrapperException with a root exception cause.
     *
     * @param rootCause The root exception causing this exception
     * @see   #getRootCause
     */
    public WrapperException(Throwable rootCause)
    {
        // getMessage is null here. The cause lives only in this class's field, not in Throwable's,
        // so getCause does not return it.
        this.rootCause = rootCause;
    }

    /**
     * Constructs a WrapperException with a detail message and
     * a root exception cause.
     *
     * @param msg The exception message
     * @param rootCause The root exception causing this exception
     */
    public WrapperException(String msg, Throwable rootCause)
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
        // This unwraps one level only. A root cause that itself wraps another is returned as is.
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
        // This trace comes first, then the cause's. The header appears only when a cause is set.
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
        // Example: with message "m" and an IOException "x" as cause, this gives "<class name>:
        // m\nRoot cause = [java.io.IOException: x]", using the name of the runtime class.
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
