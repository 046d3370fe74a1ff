/*
 * Links the current thread to the context of the request it is processing, so code without a
 * context parameter can reach it.
 */
package com.meltatra.jato;

/**
 * Holds the request context of the request the current thread is processing.
 */
public class RequestManager
{
    /**
     * Each thread sees only the value it set itself.
     */
    private static final ThreadLocal currentContext = new ThreadLocal();

    private RequestManager() {}

    /**
     * Returns the request context of the current thread, or <code>null</code>
     * outside of a request.
     */
    public static RequestContext getRequestContext()
    {
        return (RequestContext) currentContext.get();
    }

    /**
     * Sets the request context of the current thread (<code>null</code>
     * clears it).
     */
    public static void setRequestContext(RequestContext requestContext)
    {
        // remove() drops the thread's entry instead of storing null, so a reused thread keeps no
        // old context.
        if (requestContext == null)
            currentContext.remove();
        else
            currentContext.set(requestContext);
    }
}
