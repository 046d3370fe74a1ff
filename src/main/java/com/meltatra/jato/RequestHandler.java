package com.meltatra.jato;

import javax.servlet.http.HttpServletRequest;

/**
 * An object able to handle a request invocation (a pressed button, a
 * clicked link, ...).
 */
public interface RequestHandler extends RequestParticipant
{
    /**
     * Examines the request and returns an invocation object describing what
     * this handler should do with it, or <code>null</code> if it does not
     * handle the request.
     */
    public Object acceptRequest(HttpServletRequest request);

    /**
     * Handles an invocation returned by {@link #acceptRequest}.
     */
    public void handleRequest(Object invocation)
        throws Exception;
}
