/*
 * An action that is given an event with the request context, operation name and parameters.
 */
package com.meltatra.jato.command;

/**
 * An action run in response to a request invocation, configured by a
 * {@link CommandDescriptor}.
 */
public interface Command
{
    public void execute(CommandEvent event)
        throws CommandException;
}
