/*
 * Describes which command to run, and how. The class can be given as a Class object or as a name,
 * which is loaded on first need and kept. A ready instance may be set in place of the class.
 * Parameters go in a mutable map owned by the descriptor.
 */
package com.meltatra.jato.command;

import com.meltatra.jato.util.ClassUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration of a command: its class (or class name, or a ready
 * instance), the operation it performs and its parameters.  It is also a
 * design-time property value, hence a serializable bean.
 */
public class CommandDescriptor implements Serializable
{
    public CommandDescriptor()
    {
    }

    /**
     * Goes through the setters, so the class name is filled in from the class.
     */
    public CommandDescriptor(Class commandClass, String operationName)
    {
        setCommandClass(commandClass);
        setOperationName(operationName);
    }

    /**
     * Returns the command instance installed with {@link #setCommand}, or
     * <code>null</code>; then a command is created from the command class.
     */
    public Command getCommand()
    {
        return command;
    }

    public void setCommand(Command command)
    {
        this.command = command;
    }

    /**
     * Returns the command class: the one set with {@link #setCommandClass},
     * else the class named by the command class name, else
     * {@link #getDefaultCommandClass()}.
     */
    public Class getCommandClass()
    {
        // The loaded class is kept, so the name is resolved only once.
        if (commandClass == null && commandClassName != null)
        {
            try
            {
                commandClass = ClassUtil.getClass(commandClassName);
            }
            catch (ClassNotFoundException e)
            {
                // Fall back to the default class
            }
        }
        // After setCommandClassName("a.B"), the first call loads a.B. If a.B is missing, the
        // result is getDefaultCommandClass(), which is null in this class.
        return commandClass != null ? commandClass : getDefaultCommandClass();
    }

    public void setCommandClass(Class commandClass)
    {
        this.commandClass = commandClass;
        // Keeps the name in step with the class, so toString and getCommandClassName show it and a
        // null class clears both.
        this.commandClassName = commandClass == null ? null : commandClass.getName();
    }

    public String getCommandClassName()
    {
        return commandClassName;
    }

    /**
     * Sets the name of the command class, loaded when first needed.
     */
    public void setCommandClassName(String commandClassName)
    {
        this.commandClassName = commandClassName;
        // Drops any loaded class, so the next getCommandClass loads the new name.
        this.commandClass = null;
    }

    public String getOperationName()
    {
        return operationName;
    }

    public void setOperationName(String operationName)
    {
        this.operationName = operationName;
    }

    /**
     * Returns the parameters of the command (never <code>null</code>; the
     * map itself, not a copy).
     */
    public Map getParameters()
    {
        return parameters;
    }

    public Object getParameter(String name)
    {
        return parameters.get(name);
    }

    public void setParameter(String name, Object value)
    {
        // Adds to, or replaces in, the map that getParameters returns.
        parameters.put(name, value);
    }

    /**
     * Returns the command class used when none is set; <code>null</code>
     * here, subclasses override it.
     */
    protected Class getDefaultCommandClass()
    {
        return null;
    }

    public String toString()
    {
        return getClass().getName() + "[commandClass=" + getCommandClassName()
            + ", operationName=" + getOperationName() + ", parameters=" + getParameters() + "]";
    }

    /**
     * Transient, so a serialized descriptor keeps only the class, name, operation and parameters.
     */
    private transient Command command;
    private Class commandClass;
    private String commandClassName;
    private String operationName;
    private Map parameters = new HashMap();
}
