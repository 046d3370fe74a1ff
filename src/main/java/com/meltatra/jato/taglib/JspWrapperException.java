package com.meltatra.jato.taglib;

import com.meltatra.jato.util.RootCauseException;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.servlet.jsp.JspException;

/**
 * JspWrapperException holds an underlying exception and
 * preserves its stack trace.
 */
public class JspWrapperException
	extends JspException
	implements RootCauseException
{
    /**
     * The cause is kept in this field. It stays null when the no-argument or message-only
     * constructor is used.
     */
    private Throwable rootCause = null;

    /**
     * Constructors.
     */
    public JspWrapperException()
    {
        super();
    }

    public JspWrapperException(String msg)
    {
        super(msg);
    }

    public JspWrapperException(Throwable rootCause)
    {
        super();
        this.rootCause = rootCause;
    }

    public JspWrapperException(String msg, Throwable rootCause)
    {
        super(msg);
        this.rootCause = rootCause;
    }

    /**
     * Returns the root cause of this exception.
     *
     * @return the root cause of this exception.
     */
    public Throwable getRootCause()
    {
        return rootCause;
    }

    /**
     *  Returns the root cause if there is one, otherwise this exception.
     *  <p>
     */
    public Throwable getException()
    {
	// Never returns null: either the root cause or this exception.
	if ( getRootCause() != null ) {
	    return getRootCause();
	} else {
	    return this;
	}
    }

    /**
     *  printStackTrace
     *  <p>
     */
    public void printStackTrace(PrintStream ps)
    {
	if ( getRootCause() != null ) {
	    // Prints only this exception's toString line, followed by the root cause's full trace.
	    // This exception's own stack frames are not printed.
	    ps.println( super.toString() );
	    getRootCause().printStackTrace(ps);
	} else {
	    super.printStackTrace(ps);
	}
    }

    /**
     *  printStackTrace
     *  <p>
     */
    public void printStackTrace(PrintWriter pw)
    {
	if ( getRootCause() != null ) {
	    pw.println( super.toString() );
	    getRootCause().printStackTrace(pw);
	} else {
	    super.printStackTrace(pw);
	}
    }

    /**
     *  printStackTrace
     *  <p>
     */
    public void printStackTrace()
    {
	if ( getRootCause() != null ) {
	    // Goes to System.err, the same stream as Throwable.printStackTrace().
	    System.err.println( super.toString() );
	    getRootCause().printStackTrace();
	} else {
	    super.printStackTrace();
	}
    }

    /**
     *  toString
     *  <p>
     */
    public String toString()
    {
	if ( getRootCause() != null ) {
	    StringBuffer sb = new StringBuffer();

	    // Example: "[com.meltatra.jato.taglib.JspWrapperException: msg][root cause =
	    // java.io.IOException: x]".
	    sb.append("[")
		    .append( super.toString() )
		    .append("][root cause = ")
		    .append( getRootCause().toString() )
		    .append("]");

	    return sb.toString();
	} else {
	    return super.toString();
	}
    }
}
