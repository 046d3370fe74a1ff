package com.meltatra.jato.model;

/**
 * A model that supports the "update" operation.
 */
public interface UpdatingModel extends Model {

    /**
     * @param context parameters of the operation
     * @return a model specific result, or null
     */
    public Object update(ModelExecutionContext context) throws ModelControlException;
}
