package com.meltatra.jato.model;

/**
 * A model that keeps its values in several named contexts, one of which is
 * selected at a time.
 */
public interface ContextualModel extends Model {

    /**
     * @return names of the available contexts
     */
    public String[] getContextNames();

    /**
     * @return name of the selected context
     */
    public String getCurrentContextName();

    /**
     * @param contextName name of the context to select
     * @throws InvalidContextException if the context does not exist
     */
    public void selectContext(String contextName) throws InvalidContextException;

    /**
     * Selects the default context.
     */
    public void selectDefaultContext() throws InvalidContextException;

    /**
     * @return true if the default context is selected
     */
    public boolean isDefaultContext();
}
