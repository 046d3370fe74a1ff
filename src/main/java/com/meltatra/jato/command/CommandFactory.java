/*
 * A static factory that turns a command class into a new Command instance and reports every
 * failure as a CommandException.
 */
package com.meltatra.jato.command;

import com.meltatra.jato.util.ClassUtil;

/**
 * Creates commands from their class.
 */
public class CommandFactory
{
    private CommandFactory() {}

    /**
     * Returns a new instance of a command class, created with its public
     * no-argument constructor.  A new instance is created on each call, so
     * commands may keep state during their execution.
     *
     * @throws CommandException if the class is <code>null</code> or cannot
     * be instantiated as a Command
     */
    public static Command getCommand(Class commandClass)
        throws CommandException
    {
        // A null class is rejected here, before any instantiation is tried.
        if (commandClass == null)
            throw new CommandException("No command class");

        try
        {
            return (Command) ClassUtil.instantiate(commandClass);
        }
        catch (InstantiationException e)
        {
            throw new CommandException("Could not create command " + commandClass.getName(), e);
        }
        catch (ClassCastException e)
        {
            // Reached when the new object does not implement Command; the name is checked only
            // through the cast.
            throw new CommandException(commandClass.getName() + " is not a Command", e);
        }
    }
}
