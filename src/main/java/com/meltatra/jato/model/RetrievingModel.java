package com.meltatra.jato.model;

/**
 * A model that supports the "retrieve" operation.
 */
public interface RetrievingModel extends Model {

    /**
     * @param context parameters of the operation
     * @return a model specific result, or null
     */
    public Object retrieve(ModelExecutionContext context) throws ModelControlException;
}
