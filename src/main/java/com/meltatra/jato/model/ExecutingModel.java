package com.meltatra.jato.model;

/**
 * A model that supports the "execute" operation.
 */
public interface ExecutingModel extends Model {

    /**
     * @param context parameters of the operation
     * @return a model specific result, or null
     */
    public Object execute(ModelExecutionContext context) throws ModelControlException;
}
