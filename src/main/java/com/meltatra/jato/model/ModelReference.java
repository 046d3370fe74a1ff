/*
 * Identifies a model by class and instance name, with flags for looking it up in and storing it in
 * the session. getModel is the only method that can fail.
 */
package com.meltatra.jato.model;

/**
 * Names a model by class and instance name, so that it can be looked up when
 * needed.
 *
 * @see SimpleModelReference
 */
public interface ModelReference {

    public String getModelClassName();

    public Class getModelClass();

    public String getInstanceName();

    public boolean getLookInSession();

    public boolean getStoreInSession();

    /**
     * @return the referenced model
     * @throws ModelReferenceException if the model cannot be obtained
     */
    public Model getModel() throws ModelReferenceException;
}
