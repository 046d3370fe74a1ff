/*
 * The checked exception for command creation and execution, with an optional root cause.
 */
package com.meltatra.jato.command;

import com.meltatra.jato.util.WrapperException;

/**
 * Thrown when a command cannot be created or fails.
 */
public class CommandException extends WrapperException
{
    public CommandException(String message)
    {
        super(message);
    }

    public CommandException(String message, Throwable rootCause)
    {
        super(message, rootCause);
    }
}
