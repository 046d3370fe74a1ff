package com.meltatra.jato.model;

/**
 * A model that supports the "delete" operation.
 */
public interface DeletingModel extends Model {

    /**
     * @param context parameters of the operation
     * @return a model specific result, or null
     */
    public Object delete(ModelExecutionContext context) throws ModelControlException;
}
