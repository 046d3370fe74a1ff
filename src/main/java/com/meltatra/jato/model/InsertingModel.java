package com.meltatra.jato.model;

/**
 * A model that supports the "insert" operation.
 */
public interface InsertingModel extends Model {

    /**
     * @param context parameters of the operation
     * @return a model specific result, or null
     */
    public Object insert(ModelExecutionContext context) throws ModelControlException;
}
