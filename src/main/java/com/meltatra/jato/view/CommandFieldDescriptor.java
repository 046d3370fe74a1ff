/*
 * Extends the display field descriptor with two settable properties: the command descriptor to run
 * and the array of source/target pairs. It performs no logic of its own and hands back exactly
 * what was set.
 */
package com.meltatra.jato.view;

import com.meltatra.jato.command.CommandDescriptor;

import java.util.Map;

/**
 * The descriptor of a command field: the command it triggers and the
 * source/target pairs whose source values are sent along with it.
 */
public class CommandFieldDescriptor extends DisplayFieldDescriptor {

    private CommandDescriptor commandDescriptor;
    /**
     * This starts as an empty array so readers can loop before any pairs are set. The setter
     * stores whatever array it is given, null included, without copying it.
     */
    private CommandSourceTargetPair[] sourceTargetPairs =
        new CommandSourceTargetPair[0];

    public CommandFieldDescriptor() {
    }

    /**
     * @param properties the display field attributes
     */
    public CommandFieldDescriptor(Map properties) {
        super(properties);
    }

    public CommandDescriptor getCommandDescriptor() {
        return commandDescriptor;
    }

    public void setCommandDescriptor(CommandDescriptor commandDescriptor) {
        this.commandDescriptor = commandDescriptor;
    }

    /**
     * Returns the source/target pairs; an empty array if there are none.
     */
    public CommandSourceTargetPair[] getSourceTargetPairs() {
        return sourceTargetPairs;
    }

    public void setSourceTargetPairs(CommandSourceTargetPair[] pairs) {
        sourceTargetPairs = pairs;
    }
}
