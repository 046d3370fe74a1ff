package com.meltatra.jato.model;

/**
 * Parameters of a model operation ("retrieve", "update", "insert",
 * "delete", "execute" or a model specific name).
 */
public interface ModelExecutionContext {

    /**
     * @return the name of the operation to perform, or null
     */
    public String getOperationName();
}
