package com.meltatra.jato.component.design;

import com.meltatra.jato.util.WrapperException;

/**
 * Exception for errors related to component design actions.
 */
public class DesignActionException extends WrapperException {
  // Constructors

  /**
   * Construct a new <code>DesignActionException</code>with no
   * detail message.
   */
  public DesignActionException() {
    // Each constructor passes its arguments straight to WrapperException. This class adds no state
    // and only marks design action failures by type.
    super();
  }

  /**
   * Construct a new <code>DesignActionException</code>with the
   * specified detail message.
   * 
   * @param message
   *          The detail message for this exception
   */
  public DesignActionException(String message) {
    super(message);
  }

  /**
   * Construct a new <code>DesignActionException</code>with the
   * specified detail message and root cause.
   * 
   * @param message
   *          The detail message for this exception
   * @param rootCause
   *          The root cause of the exception being handled
   */
  public DesignActionException(String message, Throwable rootCause) {
    // Both the message and the root cause are passed on unchanged.
    super(message, rootCause);
  }

  /**
   * Construct a new <code>DesignActionException</code>with the
   * specified root cause.
   * 
   * @param rootCause
   *          The root cause of the exception being handled
   */
  public DesignActionException(Throwable rootCause) {
    // Only the root cause is passed, and no separate message is given.
    super(rootCause);
  }
}
