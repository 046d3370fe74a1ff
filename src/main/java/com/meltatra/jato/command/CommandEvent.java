package com.meltatra.jato.command;

import com.meltatra.jato.RequestContext;

import java.util.Map;

/**
 * The event a {@link Command} is executed with.
 */
public interface CommandEvent
{
    /**
     * Returns the request context in which the command runs.
     */
    public RequestContext getRequestContext();

    /**
     * Returns the name of the operation the command is to perform.
     */
    public String getOperationName();

    /**
     * Returns the parameters of the command (those of its descriptor).
     */
    public Map getParameters();
}
