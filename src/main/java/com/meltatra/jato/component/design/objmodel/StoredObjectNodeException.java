package com.meltatra.jato.component.design.objmodel;

import com.meltatra.jato.util.WrapperException;

/**
 * Exception that indicates something has gone wrong in a stored object node.
 */
public class StoredObjectNodeException extends WrapperException {

    /**
     * Constructs a <code>StoredObjectNodeException</code> with no detail
     * message.
     */
    public StoredObjectNodeException() {
        // All four constructors only pass their arguments to WrapperException. This class adds no
        // state or behavior of its own, so message and cause handling is whatever the superclass
        // does.
        super();
    }
    
    /**
     * Constructs a <code>StoredObjectNodeException</code> with the specified
     * detail message.
     * 
     * @param message the detail message
     */
    public StoredObjectNodeException(String message) {
        super(message);
    }

    /**
     * Constructs a <code>StoredObjectNodeException</code> with the specified
     * cause and a detail message that is derived from that cause.
     * 
     * @param cause  the cause
     */
    public StoredObjectNodeException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs a <code>StoredObjectNodeException</code> with the specified
     * detail message and cause.
     * 
     * @param message  the detail message
     * @param cause  the cause
     */
    public StoredObjectNodeException(String message, Throwable cause) {
        // The argument order matches the superclass constructor: message first, then cause.
        super(message,cause);
    }
    
}
