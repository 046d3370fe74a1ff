package com.meltatra.jato;

/**
 * An object associated with the request context while a request is being
 * processed.
 */
public interface RequestParticipant
{
    /**
     * Returns the request context this object is associated with, or
     * <code>null</code> outside of a request.
     */
    public RequestContext getRequestContext();

    /**
     * Associates this object with a request context, or dissociates it
     * when passed <code>null</code> at the end of the request.
     */
    public void setRequestContext(RequestContext requestContext);
}
