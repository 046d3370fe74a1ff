package com.meltatra.jato.model.object;

import com.meltatra.jato.util.WrapperRuntimeException;

/**
 *
 * Exception thrown when a PathEvaluator failure is noticed.
 *
 */
public class PathEvaluatorException extends WrapperRuntimeException {

    /**
     * Contructs an Evaluation exception.
     */
    public PathEvaluatorException() {
        // Unchecked: PathEvaluator throws it from methods that declare no exceptions, so callers
        // of eval and setValue need not catch it.
        super();
    }

    /**
     * Contructs an Evaluation exception with a message.
     * @param msg describing the exception
     */
    public PathEvaluatorException(String msg) {
        super(msg);
    }

    /**
     * Contructs an Evaluation exception with a throwable.
     * @param ex nested throwable wrapped by this exception
     */
    public PathEvaluatorException(Throwable ex) {
        super(ex);
    }

    /**
     * Contructs an Evaluation exception.
     * @param msg describing the exception
     * @param ex nested throwable wrapped by this exception
     */
    public PathEvaluatorException(String msg, Throwable ex) {
        super(msg, ex);
    }
}
