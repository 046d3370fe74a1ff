package com.meltatra.jato.view;

import com.meltatra.jato.command.CommandDescriptor;
import com.meltatra.jato.command.CommandEvent;

import java.util.Map;

/**
 * A display field that triggers a command when activated (a button or a
 * link).
 */
public interface CommandField extends DisplayField {

    /**
     * Returns the descriptor of the command to execute, or <code>null</code>
     * for the default request handling command.
     */
    public CommandDescriptor getCommandDescriptor();

    /**
     * Returns the command field descriptor, or <code>null</code>.
     */
    public CommandFieldDescriptor getCommandFieldDescriptor();

    /**
     * Called just before the command of this field executes.
     *
     * @param event the command event
     */
    public void beforeCommand(CommandEvent event);

    /**
     * Returns the extra values rendered with the field (hidden inputs or
     * query parameters), or <code>null</code>.
     */
    public Map getExtraValuesMap();
}
