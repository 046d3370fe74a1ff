package com.meltatra.jato.model.object;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;

/**
 * Supplies the object an {@link ObjectAdapterModel} adapts, when none was
 * set.
 */
public interface ObjectFactory {

    /**
     * @param context the current request context, may be null
     * @return the object to adapt, or null if none is available
     */
    public Object getObject(RequestContext context) throws ModelControlException;
}
